/*
 * Wraps a Dialog that pages through a map of notifications via PbDialogViewHolder. It forwards
 * clicks on the left, right and close views to one OnButtonClickedListener. The LinkedHashMap
 * keeps insertion order, and keyTag receives the msgId only when the map holds exactly one
 * notification. Setters return this so callers can chain them before show. Clicks reach the
 * listener only after setOnClickListener attaches this object to the three views, and dismiss
 * releases the Dialog reference.
 */
package com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbDialogViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;

import java.util.LinkedHashMap;

public class PbNotificationDialog implements View.OnClickListener {
    public static final int DIALOG_TYPE_SIMPLE = 1;
    public static final int DIALOG_TYPE_MULTI = 2;
    /**
     * Fractions of the screen passed to PbActivityUtils.setupWindowSize; the height changes from
     * 0.45 to 0.5 when the view holder asks for adjustment.
     */
    public static final float DIALOG_WIDTH_RATIO = 0.8f;
    public static final float DIALOG_HEIGHT_RATIO = 0.45f;

    public Dialog dialog;
    /**
     * The msgId as text for a single-notification dialog; it stays null when the map is null or
     * holds zero or several entries.
     */
    public String keyTag;

    public PbDialogViewHolder viewHolder;
    public PbDialogViewHolder.OnButtonClickedListener listener;

    public LinkedHashMap<Long, PbNotificationBean> notificationMap;

    public PbNotificationDialog(Context context,
                                LinkedHashMap<Long, PbNotificationBean> notificationMap) {
        this.notificationMap = notificationMap;
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        initDialog(context);
    }

    /**
     * The content view is set before the map is handed to the holder, and the default size is
     * applied last, after the resize listener is registered.
     */
    private void initDialog(Context context) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        viewHolder = new PbDialogViewHolder(context);
        dialog.setContentView(viewHolder.mRootView);
        viewHolder.setNotificationMap(notificationMap);
        // With one entry, position 0 is that notification; a null result from the lookup leaves
        // keyTag null.
        if (notificationMap != null && notificationMap.size() == 1) {
            PbNotificationBean bean = PbYTZUtils.getNotificationBeanFromPosition(notificationMap, 0);
            if (bean != null) {
                keyTag = String.valueOf(bean.msgId);
            }
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // The holder calls back with true to use height ratio 0.5 and with false to return to
        // 0.45; width stays 0.8 in both cases.
        viewHolder.setAdjustWindowHeightAfterViewPagerIndicatorListener(new PbDialogViewHolder.
                AdjustWindowHeightAfterViewPagerIndicatorIsSet() {
            @Override
            public void adjustWindowHeight(boolean adjust) {
                if (adjust) {
                    PbActivityUtils.setupWindowSize(context, dialog.getWindow(),
                            DIALOG_WIDTH_RATIO, 0.5f);
                } else {
                    PbActivityUtils.setupWindowSize(context, dialog.getWindow(),
                            DIALOG_WIDTH_RATIO, DIALOG_HEIGHT_RATIO);
                }
            }
        });

        PbActivityUtils.setupWindowSize(context, dialog.getWindow(),
                DIALOG_WIDTH_RATIO, DIALOG_HEIGHT_RATIO);
    }

    /**
     * Checks the context before dismissing and then clears dialog, so a second call does nothing.
     */
    public void dismiss() {
        if (dialog != null) {
            if (dialog.getContext() != null) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public LinkedHashMap<Long, PbNotificationBean> getNotificationList() {
        return notificationMap;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Views are matched by identity, and clicks from any other view fall through with no
        // effect.
        if (v == viewHolder.btnLeft) {
            listener.onLeftClicked(v, this);
        } else if (v == viewHolder.btnRight) {
            listener.onRightClicked(v, this);
        } else if (v == viewHolder.imgViewClose) {
            listener.onCloseClicked(v, this);
        }
    }

    public PbNotificationDialog setButtonsAppearance(boolean left, String leftText,
                                                     boolean right, String rightText) {
        viewHolder.setButtonsAppearance(left, leftText, right, rightText);
        return this;
    }

    public PbNotificationDialog setButtonsShown(boolean left, boolean right) {
        viewHolder.setButtonsShown(left, right);
        return this;
    }

    public PbNotificationDialog setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }

    public PbNotificationDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Updates only the holder; the notificationMap field, which getNotificationList returns, and
     * keyTag keep their constructor values.
     */
    public void setNotificationMap(LinkedHashMap<Long, PbNotificationBean> notificationMap) {
        viewHolder.setNotificationMap(notificationMap);
    }

    /**
     * Must be called for any click to be forwarded, since no other method in this class attaches
     * onClick to the views.
     */
    public void setOnClickListener(PbDialogViewHolder.OnButtonClickedListener listener) {
        this.listener = listener;
        viewHolder.btnLeft.setOnClickListener(this);
        viewHolder.btnRight.setOnClickListener(this);
        viewHolder.imgViewClose.setOnClickListener(this);
    }

    public void show() {
        dialog.show();
    }

    public void updateDialogContent() {
        viewHolder.updateDialogContent();
    }
}
