/*
 * Sets up a back arrow and one button. Each tap flips the elder style in PbThemeManager and then
 * relabels the button from the manager's state, so the label follows the theme rather than a local
 * flag.
 */
package com.galrero.pbmobile.search;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * The elder mode page: says what the mode is and turns it on or off (PbThemeManager's
 * Style_older / Style_Younger).
 */
public class PbOpenToTheElderlyActivity extends PbBaseActivity {

    public Button switchButton;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_open_to_elderly_activity);
        ImageView back = findViewById(R.id.img_public_head_left_back);
        back.setImageResource(R.drawable.pb_my_setting_back_selector);
        back.setOnClickListener(v -> finish());
        switchButton = findViewById(R.id.pb_elderly_switch);
        switchButton.setOnClickListener(this::onSwitchClick);
        // Labels the button from the current state before the first tap.
        updateButton();
    }

    public void onSwitchClick(View v) {
        if (PbThemeManager.getInstance().isElderStyle()) {
            PbThemeManager.getInstance().closeElderStyle();
        } else {
            PbThemeManager.getInstance().openElderStyle();
        }
        // Re-reads the state rather than inverting the label, so the text matches what the manager
        // now reports.
        updateButton();
    }

    private void updateButton() {
        switchButton.setText(PbThemeManager.getInstance().isElderStyle() ? "切换回标准版" : "开启长辈版");
    }
}
