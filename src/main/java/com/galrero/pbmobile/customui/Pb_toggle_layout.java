package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;

import com.galrero.pbmobile.customui.hqmenu.PbHqDrawerMenuItemToggle;

/**
 * A settings row with a title and a toggle whose state lives in a boolean preference
 * (setPrefAttrs), with an optional one-time guide marker: the drawer menu's toggle row.
 */
public class Pb_toggle_layout extends PbHqDrawerMenuItemToggle {

    public Pb_toggle_layout(Context context) {
        super(context);
    }

    public Pb_toggle_layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGuidePrefShowed() {
        setGuideShowed();
    }
}
