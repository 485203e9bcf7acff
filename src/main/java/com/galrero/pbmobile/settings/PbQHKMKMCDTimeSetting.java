/*
 * Lets the user pick the automatic order-cancel time from the values in
 * PbQHTradeSettingFragment.CDTimesKMKM, shown as labels in a single-choice list. The saved value
 * is read from key "KJFS_ZDCD_TIME_QH_NEW" in "MySettingConfig" and preselected. Each tap saves
 * the chosen value at once. A saved value that matches no label triggers a toast and is replaced
 * with 0. onPreCreated sets the layout first, then looks up views, fills data and applies theme
 * colours.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbNameMiddleAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 撤单时间设置
 */
public class PbQHKMKMCDTimeSetting extends PbBaseActivity implements AdapterView.OnItemClickListener {
    public TextView titleView;
    public ImageView backButton;
    public ListView timeListView;

    public PbNameMiddleAdapter timeAdapter;

    public ArrayList<String> timeLabels;
    public List<String> timeOptions;


    private void initView(){
        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_QH_Trade_KMKM_CD_TIME);
        titleView.setVisibility(View.VISIBLE);

        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        timeListView = findViewById(R.id.lv_kmkm_cd);
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_qh_trade_kmkm_cd_choose,    "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qh_kmkm_cd_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,  R.id.tv_public_head_middle_name,        "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jylx, "c_4_12");
    }

    /**
     * Returns 0 when nothing has been saved, and 0 is shown as "无".
     */
    private int loadSavedCdTime(){
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0);
    }
    private void saveCdTime(int value){
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", value );
    }

    private void initData() {

        ArrayList<String> les = new ArrayList<>();
        for(int level: PbQHTradeSettingFragment.CDTimesKMKM){
            les.add(getFormatedTimeString(level));
        }
        int savedLevel = loadSavedCdTime();
        // The position is found by comparing formatted labels, not raw numbers. Saved 5 gives
        // "5秒", and 0 or any negative value gives "无".
        int defaultPosition = les.indexOf(getFormatedTimeString(savedLevel));
        // Writing 0 back means the toast appears only once for a given unknown value.
        if(defaultPosition == -1){
            Toast.makeText(this, "未知的撤单时间设置:"+savedLevel + "\n已设置为当前版本默认值:" + getFormatedTimeString(0), Toast.LENGTH_SHORT).show();
            defaultPosition = les.indexOf(getFormatedTimeString(0));
            saveCdTime(0);
        }
        // 创建适配器
        timeAdapter = new PbNameMiddleAdapter(this, les, true);
        timeAdapter.setSelection(defaultPosition);
        timeListView.setAdapter(timeAdapter);
        // 监听
        timeListView.setOnItemClickListener(this);
    }

    /**
     * Values of zero or less show as "无". Other values are shown as seconds, for example 3 becomes
     * "3秒".
     */
    public String getFormatedTimeString(int ms){
        return ms <=0 ? "无" : String.format("%d秒",ms);
    }

    /**
     * Positions past the end of the array map to 0.
     */
    public int getTimeValue(int selectedPosition){
        return selectedPosition >= PbQHTradeSettingFragment.CDTimesKMKM.length ? 0: PbQHTradeSettingFragment.CDTimesKMKM[selectedPosition];
    }

    /**
     * The choice is saved on the click itself, with no confirmation step.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        timeAdapter.setSelection(position);
        timeAdapter.notifyDataSetChanged();
        saveCdTime(getTimeValue(position));
    }
    @Override
    public void onPreCreated(){
        super.onPreCreated();

        setContentView(R.layout.pb_trade_qh_kmkm_cdtime_activity);
        initView();
        initData();
        initViewColors();
    }
}
