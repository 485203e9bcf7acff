package com.galrero.pbmobile.settings;

import android.app.Activity;
import android.view.View;

import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;

/**
 * 撤单时间弹窗: the auto-cancel time list, shown under its anchor like the price mode popup.
 */
public class PbCDTimePopWindow extends PbMoreKLinePopWindow {

    public PbCDTimePopWindow(Activity activity, View anchor, boolean isLandscape) {
        super(activity, anchor, isLandscape);
    }
}
