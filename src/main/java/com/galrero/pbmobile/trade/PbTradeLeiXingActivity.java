/*
 * Lists login type names for the type ids passed in by the caller, pre-checks the current one, and
 * returns the tapped position to the caller.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

/**
 * 交易登录类型选择：列出登录页给的 "LoginTypeList"，选中后以结果码 50 返回 "LoginTypeIndex"。
 */
public class PbTradeLeiXingActivity extends PbBaseActivity {

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_choose_list_activity);
        processTitle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "交易类型");
        // A missing list gives an empty list; each entry is turned into text before its name is
        // looked up.
        ArrayList<?> types = (ArrayList<?>) getIntent().getSerializableExtra("LoginTypeList");
        ArrayList<String> names = new ArrayList<>();
        if (types != null) {
            for (Object type : types) {
                names.add(PbDataTools.getLoginTypeName(String.valueOf(type)));
            }
        }
        ListView listView = (ListView) findViewById(R.id.lv_trade_choose);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        int current = getIntent().getIntExtra("CurrentLoginTypeIndex", -1);
        // The current index is checked only when it falls inside the list, so -1 or an
        // out-of-range index checks nothing.
        if (current >= 0 && current < names.size()) {
            listView.setItemChecked(current, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The result is the position in LoginTypeList, not a type id.
                data.putExtra("LoginTypeIndex", position);
                // The caller receives result code 50; backing out instead sets no result here.
                setResult(50, data);
                finish();
            }
        });
    }
}
