/*
 * Reads the platform's status_bar_height dimension in pixels; getIdentifier returns 0 when the
 * dimension is missing, which yields 0.
 */
package com.galrero.pbmobile.notchutils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕尺寸工具
 */
public class SizeUtils {
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
