/*
 * A Button subclass whose three constructors only pass their arguments to Button, adding nothing
 * of their own.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PbButton extends Button {

    public PbButton(Context context) {
        super(context);
    }

    public PbButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
