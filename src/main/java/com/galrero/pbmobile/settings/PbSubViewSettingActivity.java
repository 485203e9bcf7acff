/*
 * Lets the user pick how many sub-views to show, from "0" to "3", and keeps the choice as a string
 * under "portrait_sub_view_num" in "MySettingConfig". The options offered depend on how many
 * sub-indexes PbIndexManager reports as selected, and a stored value outside them is reset to the
 * first option. Picking a different row saves it and returns the number, capped at PbFFConstants'
 * maximum, as a RESULT_OK extra; picking the current row returns RESULT_CANCELED. Leaving through
 * a row, the back key or the back arrow marks the zero-sub-view reminder as seen.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.pbmobile.trade.adapter.PbNameMiddleAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbSubViewSettingActivity extends PbBaseActivity implements AdapterView.OnItemClickListener {
    public TextView titleView;
    public ImageView backButton;
    public ListView listView;
    public PbNameMiddleAdapter optionAdapter;
    public ArrayList<String> subViewOptions;

    /**
     * Result extra carrying the chosen sub-view count as an int.
     */
    public final static String SUB_VIEW_NUM_SELECTION = "subview_num_selection";

    private void initData() {
        String selectStr = getSubViewNum();

        int subIndexCount = PbIndexManager.getInstance().getSelectedSubIndexNum();
        String[] subviewNums = new String[] { "0", "1", "2", "3"};
        // One more option than there are selected sub-indexes, capped at four. One selected
        // sub-index gives "0" and "1"; five give "0" to "3".
        int displayCount = Math.min(subIndexCount + 1, subviewNums.length);

        subViewOptions = new ArrayList<>();
        for (int i = 0; i < displayCount; i++) {
            subViewOptions.add(subviewNums[i]);
        }

        int index = subViewOptions.indexOf(selectStr);
        // A stored count that is no longer offered, such as "3" when only "0" and "1" are listed,
        // is replaced by the first option and saved.
        if(index == -1){
            setSubViewNum(subViewOptions.get(0));
            index = 0;
        }

        optionAdapter = new PbNameMiddleAdapter(this, subViewOptions);
        optionAdapter.setSelection(index);
        // The reminder shows until the flag is saved as true; because it defaults to false, a
        // first visit shows it.
        boolean isSubNumNewFunRemind = !PbPreferenceEngine.getInstance().getBoolean("hq_detail_guide", "pb_detail_drawer_setting_zero_sub_new", false);
        optionAdapter.setbZeroNewFunRemind(isSubNumNewFunRemind);

        listView.setAdapter(optionAdapter);
        listView.setOnItemClickListener(this);
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_SubView_Setting);
        titleView.setVisibility(View.VISIBLE);

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked(PbSubViewSettingActivity.this);
            }
        });
        listView = (ListView) findViewById(R.id.lv_jy_type);
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_login_trade_type_choose, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_type_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jylx, "c_4_12");
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_trade_login_jy_type_activity);
        // initView must run before initData, which sets the adapter on listView.
        initView();
        initData();
        initViewColors();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int currentSelection = optionAdapter.getSelection();
        // Tapping the row that is already selected changes nothing and reports RESULT_CANCELED.
        if (currentSelection != position) {
            String selectedText = subViewOptions.get(position);
            // Among "0" to "3", only "0" contains a zero, so choosing zero clears the reminder and
            // saves true under another key in the same guide group.
            if (selectedText.contains("0")) {
                optionAdapter.setbZeroNewFunRemind(false);
                PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide",
                        String.valueOf(15), true);
            }
            optionAdapter.setSelection(position);
            optionAdapter.notifyDataSetChanged();

            setSubViewNum(selectedText);
            Intent intent = new Intent();
            // The parsed count is raised to at least 0 and then capped; "3" with a maximum of 2
            // returns 2.
            int index = PbSTD.StringToInt(subViewOptions.get(position));
            if (index < 0) {
                index = 0;
            }

            intent.putExtra(SUB_VIEW_NUM_SELECTION, index > PbFFConstants.getMaxSubViewNum() ? PbFFConstants.getMaxSubViewNum() : index);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }

        // Runs in both branches, so the reminder flag is saved whichever row is tapped.
        finishAndMarkRemindSeen();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key so the default back handling does not run; any result set
            // earlier is kept.
            return finishAndMarkRemindSeen();
        }

        return super.onKeyDown(keyCode, event);
    }

    private boolean finishAndMarkRemindSeen() {
        PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide", "pb_detail_drawer_setting_zero_sub_new", true);
        finish();
        return true;
    }

    public static boolean onBackClicked(PbSubViewSettingActivity activity) {
        return activity.finishAndMarkRemindSeen();
    }

    public static String getSubViewNum() {
        // Stored as a string; when nothing has been saved yet, it falls back to PbFFConstants'
        // default count.
        return PbPreferenceEngine.getInstance().getString("MySettingConfig", "portrait_sub_view_num", String.valueOf(PbFFConstants.getDefaultSubViewNum()));
    }

    public void setSubViewNum(String num){
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "portrait_sub_view_num", num);
    }
}
