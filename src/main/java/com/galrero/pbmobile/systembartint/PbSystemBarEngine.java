/*
 * Colors and lays out an activity's status bar. It sets a solid color, either a quote-header color
 * for the detail page or the theme's colorPrimaryDark. It can let content draw under a transparent
 * bar while sizing a placeholder view to the bar's height, and it toggles dark status-bar icons.
 * The instance methods act on the window of the activity given at construction and do nothing
 * below Lollipop; the light-icon switch needs Marshmallow.
 */
package com.galrero.pbmobile.systembartint;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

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
        // The window has to draw system bar backgrounds for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * 详情页状态栏跟随行情头部的涨跌底色
     */
    public void setDetailStatusBarTint(PbStockRecord record, int fieldNo) {
        setStatusBarTintColor(PbViewTools.getColorByFieldBcgMiddle(record, fieldNo));
    }

    /**
     * 恢复默认的状态栏颜色(主题的colorPrimaryDark)
     */
    public void setDefaultStatusBarTint() {
        if (mActivity == null) {
            return;
        }
        android.util.TypedValue value = new android.util.TypedValue();
        // If the theme does not resolve the attribute, the bar keeps its current color.
        if (mActivity.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, value, true)) {
            setStatusBarTintColor(value.data);
        }
    }

    public void setStatusBarTranslucentOrNot(boolean translucent, ImageView occupant, boolean showOccupant) {
        setStatusBarTranslucentOrNot(translucent, occupant, showOccupant, Color.TRANSPARENT);
    }

    /**
     * 透明状态栏时内容延伸到状态栏下；占位视图occupant(高度为状态栏高度)按showOccupant显示并着色color
     */
    public void setStatusBarTranslucentOrNot(boolean translucent, ImageView occupant, boolean showOccupant, int color) {
        if (mActivity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = mActivity.getWindow();
        View decor = window.getDecorView();
        // Starts from the current flags so that only the two layout flags change and others, such
        // as the light-status-bar flag, are kept.
        int flags = decor.getSystemUiVisibility();
        if (translucent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decor.setSystemUiVisibility(flags);
        if (occupant != null) {
            if (translucent && showOccupant) {
                ViewGroup.LayoutParams lp = occupant.getLayoutParams();
                // The placeholder takes the status bar's pixel height, or 0 when the system
                // dimension is not found, so the content below it starts beneath the bar. The
                // occupant must already have layout params.
                lp.height = new PbSystemBarTintManager.SystemBarConfig(mActivity, true, false).getStatusBarHeight();
                occupant.setLayoutParams(lp);
                occupant.setBackgroundColor(color);
                occupant.setVisibility(View.VISIBLE);
            } else {
                occupant.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static, so it works without an engine. The light flag asks the system for dark icons and
     * text on a light bar.
     */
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
