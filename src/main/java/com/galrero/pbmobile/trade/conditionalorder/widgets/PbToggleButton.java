/*
 * A ToggleButton whose toggle flips its checked state only while a listener is set and that
 * listener's isEnable returns true. With no listener it never toggles, so setListener must be
 * called before taps can change state.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class PbToggleButton extends ToggleButton {

    public PbConditionToggle.ToggleCheckedListener listener;

    public PbToggleButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PbToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PbToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbToggleButton(Context context) {
        super(context);
    }

    public void setListener(PbConditionToggle.ToggleCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Skipping super.toggle leaves the checked state, and any checked-change callbacks, untouched.
     */
    @Override
    public void toggle() {
        if(listener != null && listener.isEnable()){
            super.toggle();
        }
    }
}
