/*
 * Shows text notifications in an untitled dialog that the back key can close but an outside touch
 * cannot. Sizing follows the same steps as the picture dialog but uses wider side margins in
 * landscape. PbMustReadMsgTextDialogViewHolder receives the list and two actions. OK dismisses the
 * dialog, and the check-more action opens the URL of the last notification before dismissing. The
 * holder reports later height changes through adjustWindowHeight.
 */
package com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbMustReadMsgTextDialogViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbMustReadMsgTextDialog implements PbMustReadMsgTextDialogViewHolder.PbOnWindowChangeCallback {
    public final Dialog dialog;
    public final Display display;

    // window width ratio
    public float widthRatio;
    public int maxWindowHeight;

    public Context context;
    public PbMustReadMsgTextDialogViewHolder viewHolder;
    public ArrayList<PbNotificationBean> notifications;

    public PbMustReadMsgTextDialog(Context context, ArrayList<PbNotificationBean> notifications) {
        display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int margin = 100;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int dialogMargin = 28;
        // When width exceeds height, both margins change: the side margin goes from 28 to 100 dp
        // and the vertical margin from 100 to 50 dp, giving a narrower, taller window in
        // landscape.
        if(screenWidth > screenHeight){
            dialogMargin = 100;
            margin = 50;
        }
        maxWindowHeight = display.getHeight() - 2 * PbViewTools.dip2px(context,margin);
        int maxWindowWidth = display.getWidth() - 2 * PbViewTools.dip2px(context,dialogMargin);
        // Ratio of usable width to display width; at 1080 px wide, with 28 dp as 56 px, it is
        // 968/1080, about 0.896.
        widthRatio = maxWindowWidth * 1.0f / display.getWidth();
        this.context = context;
        this.notifications = notifications;

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        this.viewHolder = new PbMustReadMsgTextDialogViewHolder(context,this.notifications,ok ->{
            dismiss();
            },checkMore -> {
            // The list is read when the action fires, so it must still hold at least one entry
            // then; only the last entry decides the link.
            String url = notifications.get(notifications.size() - 1).url;//取最后一条消息的URL地址
            if(url != null && !url.isEmpty()){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
            dismiss();
            }, this);
        dialog.setContentView(viewHolder.mRootView);
        // Passes the dp margins chosen above, not pixels, to the holder.
        adjustWindowHeight(viewHolder.getTotalHeight(margin,dialogMargin));
    }

    @Override
    public void adjustWindowHeight(int height) {
        // Non-positive or too-large heights clamp to maxWindowHeight; the width ratio from the
        // constructor is reused unchanged on each resize.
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
