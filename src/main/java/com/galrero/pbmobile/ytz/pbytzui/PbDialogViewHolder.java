/*
 * Inflates the notification dialog layout and keeps an ordered list of beans with a current index.
 * setNotificationMap copies the map values in insertion order and goes back to the first bean;
 * tapping the indicator moves to the next one and wraps around. updateDialogContent shows the
 * current bean, shows the indicator only when there is more than one, and tells adjustListener
 * whether it is shown so the host can resize the window. The button methods only set text and
 * visibility.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbNotificationDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 云通知弹窗的内容：标题、正文，多条时可左右翻看并显示"第n/共m条"
 */
public class PbDialogViewHolder {
    public View mRootView;
    public TextView titleView;
    public TextView contentView;
    public TextView indicatorView;
    public TextView btnLeft;
    public TextView btnRight;
    public ImageView imgViewClose;
    /**
     * Starts empty and is replaced on each setNotificationMap, never null after that; current is
     * an index into this list.
     */
    public ArrayList<PbNotificationBean> beans = new ArrayList<>();
    public int current = 0;
    public AdjustWindowHeightAfterViewPagerIndicatorIsSet adjustListener;

    public interface OnButtonClickedListener {
        void onLeftClicked(View v, PbNotificationDialog dialog);

        void onRightClicked(View v, PbNotificationDialog dialog);

        void onCloseClicked(View v, PbNotificationDialog dialog);
    }

    public interface AdjustWindowHeightAfterViewPagerIndicatorIsSet {
        void adjustWindowHeight(boolean adjust);
    }

    public PbDialogViewHolder(Context context) {
        mRootView = View.inflate(context, R.layout.pb_ytz_notification_dialog, null);
        titleView = mRootView.findViewById(R.id.tv_ytz_dialog_title);
        contentView = mRootView.findViewById(R.id.tv_ytz_dialog_content);
        indicatorView = mRootView.findViewById(R.id.tv_ytz_dialog_indicator);
        btnLeft = mRootView.findViewById(R.id.btn_ytz_dialog_left);
        btnRight = mRootView.findViewById(R.id.btn_ytz_dialog_right);
        imgViewClose = mRootView.findViewById(R.id.iv_ytz_dialog_close);
        indicatorView.setOnClickListener(v -> {
            if (!beans.isEmpty()) {
                // Wraps around: with 3 beans, index 2 goes back to 0.
                current = (current + 1) % beans.size();
                updateDialogContent();
            }
        });
    }

    public void setAdjustWindowHeightAfterViewPagerIndicatorListener(AdjustWindowHeightAfterViewPagerIndicatorIsSet listener) {
        adjustListener = listener;
    }

    public void setNotificationMap(LinkedHashMap<Long, PbNotificationBean> map) {
        // LinkedHashMap values keep insertion order. A null map gives an empty list, which clears
        // both texts and hides the indicator.
        beans = map == null ? new ArrayList<>() : new ArrayList<>(map.values());
        current = 0;
        updateDialogContent();
    }

    public void setButtonsAppearance(boolean left, String leftText, boolean right, String rightText) {
        btnLeft.setText(leftText);
        btnRight.setText(rightText);
        setButtonsShown(left, right);
    }

    public void setButtonsShown(boolean left, boolean right) {
        btnLeft.setVisibility(left ? View.VISIBLE : View.GONE);
        btnRight.setVisibility(right ? View.VISIBLE : View.GONE);
    }

    public void updateDialogContent() {
        if (beans.isEmpty()) {
            titleView.setText("");
            contentView.setText("");
            indicatorView.setVisibility(View.GONE);
            return;
        }
        // Guards against an index left past the end after beans was replaced directly, by
        // resetting it to the first bean.
        if (current >= beans.size()) {
            current = 0;
        }
        PbNotificationBean bean = beans.get(current);
        titleView.setText(bean.title);
        contentView.setText(bean.content);
        boolean multi = beans.size() > 1;
        indicatorView.setVisibility(multi ? View.VISIBLE : View.GONE);
        // Example: current 1 of 3 beans shows 第2/共3条; the text is set even while the indicator is
        // hidden.
        indicatorView.setText("第" + (current + 1) + "/共" + beans.size() + "条");
        if (adjustListener != null) {
            // Called on every update with the indicator's visibility, so the host can grow or
            // shrink the window to match.
            adjustListener.adjustWindowHeight(multi);
        }
    }
}
