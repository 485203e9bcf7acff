/*
 * Builds an untitled dialog that lists notifications through PbMustReadMsgDialogViewHolder, which
 * also receives this object as its window-change callback. The constructor derives a height cap
 * and a width ratio from the default display, then sizes the window once from the holder's total
 * height. The holder can resize the window later through adjustWindowHeight. The back key and
 * outside touches cannot close it, and the holder's OK action dismisses it.
 */
package com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbMustReadMsgDialogViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbMustReadMsgDialog implements PbMustReadMsgDialogViewHolder.PbOnWindowChangeCallback {
    public final Dialog dialog;
    public final Display display;

    // window width ratio
    public float widthRatio;
    /**
     * Display height minus 100 dp of margin above and below, in pixels; if 100 dp gives 200 px on
     * a 2000 px display, the cap is 1600.
     */
    public int maxWindowHeight;

    public Context context;
    public PbMustReadMsgDialogViewHolder viewHolder;
    public ArrayList<PbNotificationBean> notifications;

    public PbMustReadMsgDialog(final Context context, ArrayList<PbNotificationBean> notifications) {
        display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int margin = PbViewTools.dip2px(context, 100);
        maxWindowHeight = display.getHeight() - 2 * margin;
        int dialogMargin = PbViewTools.dip2px(context, 28);
        int maxWindowWidth = display.getWidth() - 2 * dialogMargin;
        widthRatio = maxWindowWidth * 1.0f / display.getWidth();
        this.context = context;
        this.notifications = notifications;

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Cancel and outside-touch closing are turned off above, so the OK action is the holder's
        // way to close the dialog.
        this.viewHolder = new PbMustReadMsgDialogViewHolder(context,this.notifications,ok ->{
            dismiss();
        }, this);
        dialog.setContentView(viewHolder.mRootView);
        adjustWindowHeight(viewHolder.getTotalHeight());
    }

    @Override
    public void adjustWindowHeight(int height) {
        // Non-positive or too-large heights fall back to maxWindowHeight before becoming a
        // fraction of display height: 900 of 2000 gives 0.45, and 0 gives 1600/2000 = 0.8.
        int newHeight = height > maxWindowHeight || height <= 0 ? maxWindowHeight : height;
        float heightRatio = newHeight * 1.0f / display.getHeight();
        PbActivityUtils.setupWindowSize(context, dialog.getWindow(), widthRatio, heightRatio);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }
}
