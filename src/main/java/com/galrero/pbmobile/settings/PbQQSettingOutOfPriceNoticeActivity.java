/*
 * Lets the user view and edit stored settings under "MySettingConfig": a first-order switch, a
 * notice mode picked by two radio buttons, and a percentage whose preference key depends on that
 * mode. onPreCreated inflates the layout first. Then initView binds views and listeners, initData
 * loads stored values into them, and initViewColors applies theme colors. Changes are saved as
 * they happen: the toggle and the radio group through the activity's own listeners, the percent
 * field through a TextWatcher that calls applyPercent and then savePercent. The stored mode (2 or
 * 3) decides which percent key is read and written, so the mode must be saved before the field's
 * text changes.
 */
package com.galrero.pbmobile.settings;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;

public class PbQQSettingOutOfPriceNoticeActivity extends PbBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    public ImageView backButton;

    public TextView titleView;

    /**
     * Shown checked when NoticeAtFirstOrder is stored as 0, so the stored value is the inverse of
     * the checked state.
     */
    public ToggleButton firstOrderToggle;

    /**
     * Shows the percent for the stored mode; the watcher added in initData saves each positive
     * edit.
     */
    public EditText percentEditText;

    public RadioGroup noticeRadioGroup;

    public RadioButton virtualValueRadio;

    public RadioButton premiumRateRadio;

    /**
     * Handler whose messages return early on a null bundle or a false preHandleMessage; the switch
     * on msg.what has only a default branch, so it takes no further action.
     */
    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            if (!preHandleMessage(msg)) {
                return;
            }
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * Requires initView to have run, because it writes into the bound views and triggers the
     * listeners initView registered.
     */
    private void initData() {
        int first_order = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeAtFirstOrder", 0);
        // With no stored mode the default of 2 applies, which selects the virtual-value radio and
        // the OutOfPercent_virtual key.
        int notice_model = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeONVirtualValue", 2);
        // Any mode other than 2 reads the price key; both keys fall back to 10.
        int notice_percent = notice_model == 2
                ? PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_virtual", 10)
                : PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_price", 10);
        // The checked-change listener is already registered, so if this changes the state it fires
        // and writes back the same value just loaded.
        firstOrderToggle.setChecked(first_order == 0);
        percentEditText.setText(notice_percent + "");
        // Moves the cursor to the end of the loaded number.
        percentEditText.setSelection(percentEditText.getText().length());
        // Added after the first setText, so loading the stored percent does not write it back.
        percentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                int percentValue = PbSTD.StringToInt(text);
                // Positive values are saved unchanged, 0 is saved as 1, and negative values are
                // not saved. For example, typing "0" leaves 0 in the field but stores 1.
                if (percentValue > 0) {
                    applyPercent(PbQQSettingOutOfPriceNoticeActivity.this, percentValue);
                } else if (percentValue == 0) {
                    applyPercent(PbQQSettingOutOfPriceNoticeActivity.this, 1);
                }
            }
        });

        // setChecked fires the group listener. That saves the mode again and resets the field
        // text, and the watcher then saves the same percent back. A stored mode that is neither 2
        // nor 3 leaves both radios unchecked.
        if (notice_model == 2) {
            virtualValueRadio.setChecked(true);
            virtualValueRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            premiumRateRadio.setTextColor(getResources().getColor(R.color.pb_color17));
        } else if (notice_model == 3) {
            premiumRateRadio.setChecked(true);
            premiumRateRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            virtualValueRadio.setTextColor(getResources().getColor(R.color.pb_color17));
        }
    }

    /**
     * Static entry point that the anonymous watcher uses to reach the outer instance's private
     * savePercent.
     */
    public static void applyPercent(PbQQSettingOutOfPriceNoticeActivity activity, int percent) {
        activity.savePercent(percent);
    }

    private void savePercent(int percent) {
        // Reads the mode from preferences, not from the radios, so it depends on onCheckedChanged
        // having saved the new mode before the text changes. Any value other than 2 writes the
        // price key.
        int notice_model = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeONVirtualValue", 2);
        if (notice_model == 2) {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "OutOfPercent_virtual", percent);
        } else {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "OutOfPercent_price", percent);
        }
    }

    /**
     * Must run after setContentView so findViewById finds the views. It registers the toggle and
     * radio-group listeners before initData sets their initial state.
     */
    private void initView() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_QingXuanZe);
        titleView.setVisibility(View.VISIBLE);

        firstOrderToggle = (ToggleButton) findViewById(R.id.tb_out_of_price_first_order);
        percentEditText = (EditText) findViewById(R.id.ed_out_of_percent);
        firstOrderToggle.setOnCheckedChangeListener(this);
        noticeRadioGroup = (RadioGroup) findViewById(R.id.rgroup_out_of_price_notice);
        noticeRadioGroup.setOnCheckedChangeListener(this);
        virtualValueRadio = (RadioButton) findViewById(R.id.rb_notice_virtual_value);
        premiumRateRadio = (RadioButton) findViewById(R.id.rb_notice_premium_rate);
    }

    private void saveNoticeMode(int mode) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "NoticeONVirtualValue", mode);
    }

    private void exitPage() {
        this.finish();
    }

    /**
     * Sets theme background and text colors on layout views by id, using color keys that
     * PbThemeManager resolves.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_qq_xzd, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_advanced_type_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_xzd, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_xzd, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_out_of_price_t1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_out_of_price_t2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.ed_out_of_percent, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_out_of_price_t3, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_out_of_price_t4, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_xzd_down, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_notice, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_notice, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_notice, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_out_of_price_t2, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_notice_down, "c_4_14");
    }

    /**
     * Order matters: the layout must exist before initView, and initData uses the fields initView
     * assigns.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_my_trade_setting_qq_out_of_price);
        initView();
        initData();
        initViewColors();
    }

    /**
     * Gives the chosen radio one text color and the other a second color, then saves the mode
     * before calling setText. The watcher fired by setText saves into the new mode's key. If
     * setText came first, the new mode's percent would be written into the old mode's key.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_notice_virtual_value) {
            virtualValueRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            premiumRateRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            saveNoticeMode(2);
            int notice_percent_virtual = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_virtual", 10);
            percentEditText.setText(notice_percent_virtual + "");
            percentEditText.setSelection(percentEditText.getText().length());

        } else if (checkedId == R.id.rb_notice_premium_rate) {
            premiumRateRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            virtualValueRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            saveNoticeMode(3);
            int notice_percent_price = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_price", 10);
            percentEditText.setText(notice_percent_price + "");
            percentEditText.setSelection(percentEditText.getText().length());
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; it closes the activity.
        int id = v.getId();
        if (id == R.id.img_public_head_left_back) {
            exitPage();
        }
    }

    /**
     * Checked stores 0 and unchecked stores 1, matching the inverted read in initData.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.tb_out_of_price_first_order) {
            int value = 0;
            if (!isChecked) {
                value = 1;
            }
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "NoticeAtFirstOrder", value);
        }
    }

}
