package com.galrero.pbmobile.systembartint;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色：页面主题色铺到状态栏，浅色背景时状态栏文字用深色
 */
public class PbSystemBarEngine {
    public Activity mActivity;

    public PbSystemBarEngine(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintColor(int color) {
        if (mActivity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = mActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * 恢复默认的状态栏颜色(主题的colorPrimaryDark)
     */
    public void setDefaultStatusBarTint() {
        if (mActivity == null) {
            return;
        }
        android.util.TypedValue value = new android.util.TypedValue();
        if (mActivity.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, value, true)) {
            setStatusBarTintColor(value.data);
        }
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
