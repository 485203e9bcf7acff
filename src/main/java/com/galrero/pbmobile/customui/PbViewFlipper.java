package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class PbViewFlipper extends ViewFlipper {

    public PbViewFlipper(Context context) {
        super(context);
    }

    public PbViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A child removed while the flipper is detached would otherwise leave its receiver registered.
     */
    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            stopFlipping();
        }
    }
}
