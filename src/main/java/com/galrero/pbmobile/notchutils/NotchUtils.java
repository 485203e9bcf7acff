/*
 * Checks whether the activity's window has a side cutout on each call. When it does, it records
 * the wider side inset in the static offsetForNotch and lets the window lay out into the short
 * edges; cancelProcessNotch restores the default mode. Root insets exist only once the decor view
 * is attached, so call it after that.
 */
package com.galrero.pbmobile.notchutils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 刘海屏横屏适配：有刘海时内容让出offsetForNotch像素，并允许布局延伸进刘海区域
 */
public class NotchUtils {
    public static int offsetForNotch = 0;

    public static boolean shouldProcessNotch(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return false;
        }
        // For example, a left inset of 88 px and a right inset of 0 give 88. Only this line writes
        // the field, so the earlier returns leave its previous value.
        offsetForNotch = Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight());
        if (offsetForNotch <= 0) {
            return false;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
        return true;
    }

    public static void cancelProcessNotch(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        activity.getWindow().setAttributes(lp);
    }
}
