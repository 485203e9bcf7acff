/*
 * Inflates the must-read layout, adds one inflated item per notification to listLayout in list
 * order, and wires the OK button to the caller's listener. When a layout pass changes the root's
 * height, it measures the content again and sends the total height to the callback, so the host
 * can size its window.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import java.util.ArrayList;

/**
 * 必读消息列表：每条一个标题和正文，底部"我已阅读"
 */
public class PbMustReadMsgDialogViewHolder {
    public Context context;
    public View mRootView;
    public LinearLayout listLayout;
    public TextView btnOk;
    public PbOnWindowChangeCallback callback;

    public interface PbOnWindowChangeCallback {
        void adjustWindowHeight(int height);
    }

    public PbMustReadMsgDialogViewHolder(Context context, ArrayList<PbNotificationBean> notifications,
                                         View.OnClickListener okListener, PbOnWindowChangeCallback callback) {
        this.context = context;
        this.callback = callback;
        mRootView = View.inflate(context, R.layout.pb_ytz_must_read_dialog, null);
        listLayout = mRootView.findViewById(R.id.ll_must_read_list);
        btnOk = mRootView.findViewById(R.id.btn_must_read_ok);
        btnOk.setOnClickListener(okListener);
        // A null list leaves the list empty, so only the button shows.
        if (notifications != null) {
            for (PbNotificationBean bean : notifications) {
                View item = View.inflate(context, R.layout.pb_ytz_must_read_item, null);
                ((TextView) item.findViewById(R.id.tv_must_read_title)).setText(bean.title);
                ((TextView) item.findViewById(R.id.tv_must_read_content)).setText(bean.content);
                listLayout.addView(item);
            }
        }
        mRootView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            // Reports only when the height changed: going from 0 to 600 reports, while a pass that
            // stays at 600 does not.
            if (b - t != ob - ot && this.callback != null) {
                this.callback.adjustWindowHeight(getTotalHeight());
            }
        });
    }

    /**
     * 内容按对话框宽度排版后的总高度
     */
    public int getTotalHeight() {
        // Measures at most the screen width with an unbounded height, so the result is the full
        // content height, not cut to the current window.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        mRootView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return mRootView.getMeasuredHeight();
    }
}
