/*
 * Shows a picture notification in an untitled dialog that the back key can close but an outside
 * touch cannot. The constructor picks vertical and side margins in dp by orientation and derives
 * the height cap and width ratio from them. It then builds PbMustReadMsgPicDialogViewHolder with
 * the bitmap and two actions and sizes the window from the holder's height. Only after that does
 * it ask the holder to re-lay itself out using its own leftMargin. The holder can resize the
 * window later via adjustWindowHeight.
 */
package com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbMustReadMsgPicDialogViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbMustReadMsgPicDialog implements PbMustReadMsgPicDialogViewHolder.PbOnWindowChangeCallback {
    public final Dialog dialog;
    public final Display display;

    // window width ratio
    public float widthRatio;
    public int maxWindowHeight;

    public Context context;
    public PbMustReadMsgPicDialogViewHolder viewHolder;
    public ArrayList<PbNotificationBean> notifications;

    public PbMustReadMsgPicDialog(Context context, Bitmap bitmap,String url) {
        display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int margin = 100;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Wider than tall, as in landscape, halves the vertical margin to 50 dp to leave more
        // height for the picture; the side margin stays 28 dp.
        if(screenWidth > screenHeight){
            margin = 50;
        }
        // The margin is in dp and is converted here; if 50 dp gives 100 px on a 1080 px tall
        // display, the cap is 880 px.
        maxWindowHeight = display.getHeight() - 2 * PbViewTools.dip2px(context,margin);
        int dialogMargin = 28;
        int maxWindowWidth = display.getWidth() - 2 * PbViewTools.dip2px(context,dialogMargin);
        widthRatio = maxWindowWidth * 1.0f / display.getWidth();
        this.context = context;

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        this.viewHolder = new PbMustReadMsgPicDialogViewHolder(context,bitmap,ok ->{
            dismiss();
        },
                picPoplicy -> {
                    if(url != null && !url.isEmpty()){
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                    }
                    dismiss();
                }, this);
        dialog.setContentView(viewHolder.mRootView);
        // getTotalHeight receives the dp margins chosen above, not their pixel values.
        adjustWindowHeight(viewHolder.getTotalHeight(margin,dialogMargin));
        // Runs after the window has been sized and passes back the holder's own leftMargin field.
        viewHolder.reLayout(viewHolder.leftMargin);
    }

    @Override
    public void adjustWindowHeight(int height) {
        // Same clamp as the list dialog: zero, negative or over-cap heights become maxWindowHeight
        // before the ratio to display height is taken.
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
