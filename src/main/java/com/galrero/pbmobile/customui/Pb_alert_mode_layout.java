package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.galrero.pbmobile.customui.hqmenu.PbHqDrawerMenuItemToggle;

/**
 * The on/off row of an alert mode (ring, vibration): a title and a toggle; the screen keeps the
 * state itself through the toggle's listener.
 */
public class Pb_alert_mode_layout extends PbHqDrawerMenuItemToggle {

    public Pb_alert_mode_layout(Context context) {
        super(context);
    }

    public Pb_alert_mode_layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTb2CheckListener(CompoundButton.OnCheckedChangeListener listener) {
        setOnCheckedListener(isChecked -> listener.onCheckedChanged(mToggle, isChecked));
    }

    public void setTB2Checked(boolean checked) {
        setCheck(checked);
    }
}
