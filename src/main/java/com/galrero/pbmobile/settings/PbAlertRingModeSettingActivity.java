/*
 * Lets the user choose between continuous and interval alert ringing and set the interval, saving
 * both to the "MySettingConfig" preferences each time they change. onPreCreated builds the views
 * and registers their listeners, applies theme colours, and then loads the saved values. Loading
 * checks a radio button, which fires the group listener and so writes the mode back as well. Seek
 * bar progress is offset by MIN_INTERVAL_SECONDS, so progress 0 is stored and shown as 10 seconds.
 * applyRingModeState enables the seek bar only in interval mode and swaps its drawables to match
 * the theme.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbAlertRingModeSettingActivity extends PbBaseActivity {

    public ImageView backButton;
    public TextView titleView;
    public TextView ringModeField;
    public TextView progressText; //提醒时间间隔

    public RadioGroup ringModeGroup;
    public RadioButton continuousRadio;
    public RadioButton intervalRadio;
    public SeekBar intervalSeekBar;

    /**
     * True means continuous ringing. It mirrors the saved preference, which defaults to true when
     * nothing has been stored.
     */
    public boolean continuousMode = false;

    /**
     * Added to the raw seek bar progress to get the stored interval, so the bar's minimum position
     * means 10 seconds.
     */
    public static final int MIN_INTERVAL_SECONDS = 10;


    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_alert_ring_mode_activity);
        initView();
        initViewColors();
        loadRingModeSettings();
    }

    private void initView() {
        // 左边返回按钮
        this.backButton = this.findViewById(R.id.img_public_head_left_back);
        this.backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        this.backButton.setVisibility(View.VISIBLE);
        this.backButton.setOnClickListener((View v) -> {
            // Only this header button sets RESULT_OK; the system back key goes through
            // onBackPressed, which sets no result.
            setResult(RESULT_OK); // 设置返回值
            finish();
        });

        // 标题显示文本
        this.titleView = this.findViewById(R.id.tv_public_head_middle_name);
        this.titleView.setText(R.string.IDS_Alert_Setting_mode);
        this.titleView.setVisibility(View.VISIBLE);

        // 获取各控件
        ringModeField = findViewByIdAutoCast(R.id.alert_ring_mode_field);
        intervalSeekBar = findViewByIdAutoCast(R.id.seekbar_time);
        progressText = findViewByIdAutoCast(R.id.seekbar_progress);
        ringModeGroup = findViewByIdAutoCast(R.id.rgroup_ring_mode_setting);
        continuousRadio = findViewByIdAutoCast(R.id.rb_continuous_alert);
        intervalRadio = findViewByIdAutoCast(R.id.rb_interval_alert);

        // 为Radio设置监听事件
        ringModeGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            if (checkedId == R.id.rb_continuous_alert) {
                continuousRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
                intervalRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                continuousMode = true;
                applyRingModeState(false);
            } else {
                intervalRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
                continuousRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                continuousMode = false;
                applyRingModeState(true);
            }
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "alert_setting_ring_mode", continuousMode);
        });

        //时间间隔的监听事件
        intervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts raw progress to seconds; progress 20 gives 30 seconds. It is saved on
                // every change, including programmatic setProgress calls, not just user drags.
                int progressValue = progress + MIN_INTERVAL_SECONDS;
                progressText.setText(String.format("%s秒", String.valueOf(progressValue)));
                PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "alert_setting_ring_interval_value", progressValue);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_mode_ll, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_mode_head, "c_2_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_mode_setting_ll, "c_4_15");
        PbThemeManager.getInstance().setTextColor(ringModeField, "c_1_6");
        PbThemeManager.getInstance().setTextColor(progressText, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_ring_mode_line_up, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_ring_mode_line_down, "c_4_14");
        if (PbThemeManager.getInstance().isBlackTheme()) {
            // Black-theme drawables for the enabled state; applyRingModeState sets the drawables
            // again when the saved mode loads.
            intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme2));
            intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_alert_seekbar_thumb_theme2));
        }
    }

    //加载之前的提醒配置
    private void loadRingModeSettings() {
        // Defaults to continuous mode when no value has been saved.
        continuousMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_ring_mode", true);
        if (continuousMode) {
            continuousRadio.setChecked(true);
            applyRingModeState(false);
        } else {
            intervalRadio.setChecked(true);
            applyRingModeState(true);
        }
        // Falls back to PbAppConstants.DEFAULT_ALERT_INTERVAL when no interval is saved. The seek
        // bar is set to the value minus the offset, so a saved 30 gives progress 20.
        final int DEFALUT_INTERVALTIME = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "alert_setting_ring_interval_value", PbAppConstants.DEFAULT_ALERT_INTERVAL);
        progressText.setText(String.format("%s秒", String.valueOf(DEFALUT_INTERVALTIME)));
        // The label is set on the line above because setProgress fires the change listener only
        // when the progress actually changes; a saved 10 leaves the bar at 0 and fires nothing.
        intervalSeekBar.setProgress(DEFALUT_INTERVALTIME - MIN_INTERVAL_SECONDS);
    }

    /**
     * Passing true enables the seek bar with normal drawables and text colour "c_1_6". Passing
     * false disables it, greys the label with "c_1_9" and uses the disabled drawables, each chosen
     * per theme.
     */
    private void applyRingModeState(boolean intervalModeSelected) {
        if (intervalModeSelected) {
            intervalSeekBar.setEnabled(true);
            PbThemeManager.getInstance().setTextColor(progressText, "c_1_6");
            if (PbThemeManager.getInstance().isBlackTheme()) {
                intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme2));
                intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_alert_seekbar_thumb_theme2));
            } else {
                intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme1));
                intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_alert_seekbar_thumb_theme1));
            }
        } else {
            intervalSeekBar.setEnabled(false);
            PbThemeManager.getInstance().setTextColor(progressText, "c_1_9");
            if (PbThemeManager.getInstance().isBlackTheme()) {
                intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_progress_theme2));
                intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_thumb_theme2));
            } else {
                intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_progress_theme1));
                intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_thumb_theme1));
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
