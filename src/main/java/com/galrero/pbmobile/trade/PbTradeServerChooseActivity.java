/*
 * Turns the "NodeList" extra into a single-choice list of node names. On a tap it returns the
 * tapped row index to the caller and finishes.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;

import net.minidev.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * 交易服务器(节点)选择：列出 "NodeList" 的 Node1..NodeCount 的 NodeName，选中后以结果码 51 返回
 * 从 0 起的 "LoginServerIndex"。
 */
public class PbTradeServerChooseActivity extends PbBaseActivity {

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_choose_list_activity);
        processTitle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "选择服务器");
        ArrayList<String> names = new ArrayList<>();
        Map<?, ?> nodeList = (Map<?, ?>) getIntent().getSerializableExtra("NodeList");
        if (nodeList != null) {
            // Wrapping the map in a JSONObject makes getAsNumber available for reading the count.
            JSONObject config = new JSONObject((Map<String, ?>) nodeList);
            Number count = config.getAsNumber("NodeCount");
            // Node keys count from 1 while rows count from 0, so row i-1 holds "Node"+i. With
            // NodeCount 3, a tap on the second row returns index 1, meaning Node2. A missing count
            // leaves the list empty.
            for (int i = 1; count != null && i <= count.intValue(); i++) {
                Map<?, ?> node = (Map<?, ?>) config.get("Node" + i);
                // A missing node still adds an empty row so that later rows keep their index.
                names.add(node == null ? "" : String.valueOf(node.get("NodeName")));
            }
        }
        ListView listView = (ListView) findViewById(R.id.lv_trade_choose);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        int current = getIntent().getIntExtra("CurrentLoginServerIndex", -1);
        // The current index is checked only when it falls inside the list, so -1 (no extra) checks
        // nothing.
        if (current >= 0 && current < names.size()) {
            listView.setItemChecked(current, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("LoginServerIndex", position);
                // Result code 51 is what the caller must test for; leaving through the title back
                // button sets no result.
                setResult(51, data);
                finish();
            }
        });
    }
}
