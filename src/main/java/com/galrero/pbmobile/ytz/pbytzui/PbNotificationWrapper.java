/*
 * Pops up a single notification in the app: the bean goes into a one-entry map keyed by msgId, a
 * PbNotificationDialog is built with ignore and view buttons, registered with the shared
 * PbYTZDialogQueue and shown. Every button path goes through close, which takes the dialog out of
 * that queue before dismissing it; the view button then opens the intent built for the bean, if
 * there is one.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galrero.pbmobile.ytz.PbYTZNotificationManager;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbNotificationDialog;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbYTZDialogQueue;

import java.util.LinkedHashMap;

/**
 * 应用内弹出一条云通知："忽略"关闭，"查看"打开通知对应的页面
 */
public class PbNotificationWrapper {
    public Context context;
    public PbNotificationBean bean;

    public PbNotificationWrapper(Context context, PbNotificationBean bean) {
        this.context = context;
        this.bean = bean;
    }

    public void showDialog() {
        // Without a context or a bean nothing is queued or shown.
        if (context == null || bean == null) {
            return;
        }
        // The dialog takes a map of beans; here it holds only this one, keyed by its id.
        LinkedHashMap<Long, PbNotificationBean> map = new LinkedHashMap<>();
        map.put(bean.msgId, bean);
        final PbNotificationDialog dialog = new PbNotificationDialog(context, map);
        dialog.setButtonsAppearance(true, "忽略", true, "查看");
        dialog.setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
            @Override
            public void onLeftClicked(View v, PbNotificationDialog d) {
                close(d);
            }

            @Override
            public void onRightClicked(View v, PbNotificationDialog d) {
                close(d);
                // A null intent means the dialog just closes and nothing is opened.
                Intent intent = PbYTZNotificationManager.buildNoticeIntent(context, bean);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }

            @Override
            public void onCloseClicked(View v, PbNotificationDialog d) {
                close(d);
            }
        });
        // Added to the queue before show so that close can find and remove it later.
        PbYTZDialogQueue.getInstance(true).add(dialog);
        dialog.show();
    }

    private void close(PbNotificationDialog d) {
        // Removed first so the queue no longer holds the dialog once it is dismissed.
        PbYTZDialogQueue.getInstance(true).remove(d);
        d.dismiss();
    }
}
