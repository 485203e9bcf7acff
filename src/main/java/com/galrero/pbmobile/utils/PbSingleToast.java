/*
 * Keeps a single Toast whose content is a styled TextView, so only one message is on screen at a
 * time. makeText creates the shared instance on first use, rebuilds the Toast and view if the
 * previous one was shown, and then sets the text and theme colors. show attaches the view and
 * marks it as showing. All state lives in static fields, so every caller works on the same Toast,
 * view and background.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/*
 * 单例 Toast
 * 只在屏幕上显示一个 toast，已经显示则取消之前的
 *
 * */

public class PbSingleToast {
    public static PbSingleToast sInstance;
    public static Context sContext;

    public static Toast sToast;
    public static TextView sToastView;

    public static GradientDrawable sBackground;
    /**
     * Set by show and cleared by prepareToast, this flag decides whether the next message must
     * replace the current Toast.
     */
    public static boolean sShowing;

    public static PbSingleToast getInstance() {
        if (sInstance != null) return sInstance;

        return sInstance = new PbSingleToast();
    }

    public PbSingleToast() {
        // Uses the application-wide context from PbGlobalData rather than any caller's context.
        sContext = PbGlobalData.getInstance().getContext();
        sToast = new Toast(sContext);
        sToastView = new TextView(sContext);
    }

    public static PbSingleToast makeText(Context context, CharSequence text, int duration) {
        getInstance();
        prepareToast(duration);
        setToastContent(text);
        return sInstance;
    }

    /**
     * Cancels a Toast that has been shown and replaces it with a fresh Toast and TextView, so the
     * new message does not queue behind the old one.
     */
    public static void prepareToast(int duration) {
        if (sShowing) {
            sToast.cancel();
            sShowing = false;

            sToast = new Toast(sContext);
            sToastView = new TextView(sContext);
        }

        sToast.setDuration(duration);
    }

    public static void setToastContent(CharSequence text) {
        sToastView.setText(text);
        // Colors come from the current theme by id, and later setBackgroundColor or setTextColor
        // calls override them for this message.
        Drawable grayDrawable = createRoundedBackground(PbThemeManager.getInstance().getColorById("c_8_1"));
        sToastView.setBackground(grayDrawable);
        sToastView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));
        sToastView.setPadding(PbViewTools.dip2px(20), PbViewTools.dip2px(10), PbViewTools.dip2px(20), PbViewTools.dip2px(10));
    }

    public void setBackgroundColor(int color) {
        sToastView.setBackground(createRoundedBackground(color));
    }

    public void setTextColor(int color) {
        sToastView.setTextColor(color);
    }


    public void show() {
        View currentView = sToast.getView();
        // Reattaches the view only when prepareToast has created a new TextView since the last
        // show.
        if (currentView == null || currentView != sToastView) {
            sToast.setView(sToastView);
        }

        sToast.show();
        sShowing = true;
    }

    public void showInCenter() {
        sToast.setGravity(Gravity.CENTER, 0, 0);
        show();
    }

    /**
     * Reuses and recolors one GradientDrawable on each call, so every view holding it shows the
     * latest color.
     */
    public static Drawable createRoundedBackground(int color) {
        if (sBackground == null) {
            sBackground = new GradientDrawable();
        }

        sBackground.setColor(color);
        sBackground.setCornerRadius(15);
        sBackground.setStroke(0, color);
        return sBackground;
    }
}
