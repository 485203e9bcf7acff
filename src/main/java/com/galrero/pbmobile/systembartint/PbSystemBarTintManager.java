/*
 * Looks up the system's "status_bar_height" dimension once at construction and keeps its pixel
 * size, or 0 when the platform defines no such resource.
 */
package com.galrero.pbmobile.systembartint;

import android.app.Activity;
import android.content.res.Resources;

/**
 * 系统栏尺寸
 */
public class PbSystemBarTintManager {

    public static class SystemBarConfig {
        private final int mStatusBarHeight;

        public SystemBarConfig(Activity activity, boolean translucentStatusBar, boolean translucentNavBar) {
            Resources res = activity.getResources();
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            mStatusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
        }

        public int getStatusBarHeight() {
            return mStatusBarHeight;
        }
    }
}
