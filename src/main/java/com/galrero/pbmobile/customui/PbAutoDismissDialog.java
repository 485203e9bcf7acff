/*
 * Shows msg in a borderless rounded box and schedules its own dismissal SHOW_TIME later, returning
 * the dialog so the caller can also close it earlier.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * A short message in a small dialog that closes itself.
 */
public class PbAutoDismissDialog {

    /**
     * In milliseconds, as used by postDelayed.
     */
    public static final long SHOW_TIME = 1500;

    public static Dialog autoDismiss(Context context, String msg, Handler handler) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tv = new TextView(context);
        // 12 dp in pixels; e.g. density 2 gives 24 px vertical padding, 48 px horizontal padding
        // and a 12 px corner radius.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad * 2, pad, pad * 2, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC333333);
        bg.setCornerRadius(pad / 2f);
        tv.setBackground(bg);
        tv.setText(msg);
        dialog.setContentView(tv);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window with no dimming leaves only the rounded box visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0f);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Without a given handler, a new Handler is tied to the calling thread's looper, so the
        // call must come from a thread that has one.
        Handler h = handler != null ? handler : new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A touch outside may already have closed the dialog.
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        // the window is already gone with its activity
                    }
                }
            }
        }, SHOW_TIME);
        return dialog;
    }
}
