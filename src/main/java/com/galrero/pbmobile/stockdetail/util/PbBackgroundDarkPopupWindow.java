/*
 * A focusable PopupWindow with a translucent black background (alpha 0x99, about 60%) that a touch
 * outside it dismisses.
 */
package com.galrero.pbmobile.stockdetail.util;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A pop-up window that dims what lies behind it.
 */
public class PbBackgroundDarkPopupWindow extends PopupWindow {
    public PbBackgroundDarkPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        setBackgroundDrawable(new ColorDrawable(0x99000000));
        setOutsideTouchable(true);
    }
}
