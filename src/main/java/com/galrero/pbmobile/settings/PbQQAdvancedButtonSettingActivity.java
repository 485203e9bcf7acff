/*
 * Shows two advanced-button layouts and lets the user choose one. The current mode is read from
 * "GaoJiButtonUiMode" in "MySettingConfig", with MODE_A as the default, and the matching row is
 * marked. Tapping a row, the back arrow or the back key sends the mode to the caller as extra
 * "GaoJiButtonUiMode" with result code 1 and finishes. The preference itself is not written here.
 * initView must run before initData, because selectMode uses the indicator views.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;

public class PbQQAdvancedButtonSettingActivity extends PbBaseActivity implements View.OnClickListener {
    public static final int MODE_A = 0;
    public static final int MODE_B = 1;
    public TextView titleView;
    public ImageView backButton;
    /**
     * -1 means no mode has been applied yet, so the first selectMode call for 0 or 1 always
     * updates the indicators. A saved value other than 0 or 1 leaves -1, and that value is
     * returned.
     */
    public int selectedMode = -1;
    public LinearLayout modeALayout;
    public LinearLayout modeBLayout;
    public ImageView modeASelect;
    public ImageView modeBSelect;

    private void initView() {
        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_QingXuanZe);
        titleView.setVisibility(View.VISIBLE);

        modeALayout = findViewById(R.id.llayout_advanced_modeA);
        modeBLayout = findViewById(R.id.llayout_advanced_modeB);
        modeALayout.setOnClickListener(this);
        modeBLayout.setOnClickListener(this);

        modeASelect = findViewById(R.id.iv_select_modeA);
        modeBSelect = findViewById(R.id.iv_select_modeB);
    }

    /**
     * Mode A previews colour buttons 1 and 3 as c_6_1 and buttons 2 and 4 as c_6_2. Mode B
     * previews buttons 1 and 2 as c_6_1 and buttons 3 and 4 as c_6_2.
     */
    private void initViewColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_qq_advanced_mode,    "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_advanced_type_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,  R.id.tv_public_head_middle_name,"c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_gjlx, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_advanced_modeA, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,  R.id.tv_btn_1_modeA,"c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,  R.id.tv_btn_2_modeA,"c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,  R.id.tv_btn_3_modeA,"c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,  R.id.tv_btn_4_modeA,"c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_1_modeA, "c_6_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_2_modeA, "c_6_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_3_modeA, "c_6_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_4_modeA, "c_6_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_modeA, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_advanced_modeB, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,  R.id.tv_btn_1_modeB,"c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,  R.id.tv_btn_2_modeB,"c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,  R.id.tv_btn_3_modeB,"c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,  R.id.tv_btn_4_modeB,"c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_1_modeB, "c_6_1");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_2_modeB, "c_6_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_3_modeB, "c_6_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tv_btn_4_modeB, "c_6_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_modeB, "c_4_14");


    }

    private void initData() {
        int currentAdvancedMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "GaoJiButtonUiMode", MODE_A);
        selectMode(currentAdvancedMode);
    }

    /**
     * Returns when the bundle is missing or when preHandleMessage rejects the message. It reads
     * the function number and the JSON payload, but every what value falls to the default branch.
     */
    public PbHandler mMessageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle;
            JSONObject RecvObject;
            int nFunctionNo;

            bundle = msg.getData();
            if (bundle == null) {
                return;
            }

            if (!preHandleMessage(msg)) {
                return;
            }
            msg.getData().getInt("reservId");
            nFunctionNo = msg.getData().getInt("functionNO");

            RecvObject = (JSONObject) bundle.getSerializable("jData");

            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * The same extra key as the preference key is used, and result code 1 is fixed.
     */
    private void returnResult(int selectedMode){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("GaoJiButtonUiMode", selectedMode);
        intent.putExtras(bundle);
        this.setResult(1, intent);
        this.finish();
    }

    /**
     * Values other than MODE_A and MODE_B fall through the switch and change nothing. Reselecting
     * the current mode also does nothing.
     */
    private void selectMode(int mode){
        switch(mode){
            case MODE_A:{
                if(mode != selectedMode) {
                    selectedMode = mode;
                    modeASelect.setSelected(true);
                    modeBSelect.setSelected(false);
                }
                break;
            }
            case MODE_B:{
                if(mode != selectedMode) {
                    selectedMode = mode;
                    modeASelect.setSelected(false);
                    modeBSelect.setSelected(true);
                }
                break;
            }
        }
    }
    /**
     * Tapping a mode row selects it and closes the screen in the same step.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_public_head_left_back) {
            returnResult(selectedMode);
        } else if (id == R.id.llayout_advanced_modeA){
            selectMode(MODE_A);
            returnResult(selectedMode);
        }else if (id == R.id.llayout_advanced_modeB){
            selectMode(MODE_B);
            returnResult(selectedMode);
        }
    }
    /**
     * returnResult finishes the activity, and the key event is still passed on to super
     * afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            returnResult(selectedMode);
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * initViewColors runs after initData, and only theme colours change there, not the selection.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_my_trade_setting_advanced_mode_choose_activity);
        initView();
        initData();
        initViewColors();
    }
}
