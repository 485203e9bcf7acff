/*
 * Shows a settings screen of switches that turn different kinds of chart lines on or off. Each
 * switch is bound to its own key in the "MySettingConfig" preferences. onPreCreated first reads
 * whether cloud trading is supported, and only then builds the views, because initView uses that
 * flag to show or hide two of the switches. The back button and the back key both leave through
 * dismissAndFinish, which marks the ZSZY guide as seen before finishing.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.Pb_toggle_layout;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 画线显示模式设置
 */
public class PbDetailDrawLineSettingActivity extends PbBaseActivity {
    public boolean cloudTradeSupported;//是否支持云交易
    public ImageView backButton;
    public TextView titleText;
    public Pb_toggle_layout drawLineToggle;
    public Pb_toggle_layout zszyLineToggle;
    public Pb_toggle_layout shapeLineToggle;
    public Pb_toggle_layout holdingLineToggle;
    public Pb_toggle_layout entrustLineToggle;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_detail_drawline_setting_activity);
        // This must run before initView, which reads the flag to decide whether the draw-line and
        // ZSZY switches are shown.
        cloudTradeSupported = PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1);
        initView();
        initViewColors();
    }

    private void initView() {
        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        // The on-screen back button uses the same exit path as the back key, so the guide is
        // marked in both cases.
        backButton.setOnClickListener(view -> dismissAndFinish());

        titleText = findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.hqmenu_drawline_display);
        titleText.setVisibility(View.VISIBLE);

        drawLineToggle = findViewById(R.id.tg_drawline_show);
        // Each switch gets a preference file and key; this activity never reads or writes the
        // values itself.
        drawLineToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_DRAW_LINE_TRADE_SHOW", true);
        zszyLineToggle = findViewById(R.id.tg_zszyline_show);
        zszyLineToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_ZSZY_LINE_SHOW", true);
        // Only the ZSZY switch also carries a guide flag in "hq_detail_guide", which
        // dismissAndFinish sets when leaving.
        zszyLineToggle.setGuidePrefAttrs("hq_detail_guide", "pb_detail_drawer_setting_zszy_new", false);
        shapeLineToggle = findViewById(R.id.tg_line_show);
        shapeLineToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_SHAPE_LINE_SHOW", true);

        // Without cloud trading these two switches are GONE, and a hidden ZSZY switch is not
        // marked as seen on exit.
        if (cloudTradeSupported) {
            drawLineToggle.setVisibility(View.VISIBLE);
            zszyLineToggle.setVisibility(View.VISIBLE);
        } else {
            drawLineToggle.setVisibility(View.GONE);
            zszyLineToggle.setVisibility(View.GONE);
        }
        holdingLineToggle = findViewById(R.id.tg_ccline_show);
        holdingLineToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_HOLDING_LINE_SHOW", true);
        entrustLineToggle = findViewById(R.id.tg_wtline_show);
        entrustLineToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW", true);
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_drawline_setting, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_drawline_setting_head, "c_2_1");
    }

    /**
     * Returns true so that onKeyDown reports the back key as consumed.
     */
    private boolean dismissAndFinish() {
        if (zszyLineToggle != null) {
            if (zszyLineToggle.getVisibility() == View.VISIBLE) {
                zszyLineToggle.setGuidePrefShowed();
            }
        }
        finish();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; every other key goes to the base activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return dismissAndFinish();
        }

        return super.onKeyDown(keyCode, event);
    }

}
