/*
 * Builds the view for a must-read text message: it inflates a layout, fills title and body from
 * the last notification in the list, and wires the two click listeners passed in. getTotalHeight
 * then measures that inflated view at a fixed width so a caller can size its window to the
 * content.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 必读文字消息：显示最后一条消息的标题和正文，"查看详情"与"我知道了"两个按钮
 */
public class PbMustReadMsgTextDialogViewHolder {
    public Context context;
    public View mRootView;
    public PbOnWindowChangeCallback callback;

    public interface PbOnWindowChangeCallback {
        void adjustWindowHeight(int height);
    }

    public PbMustReadMsgTextDialogViewHolder(Context context, ArrayList<PbNotificationBean> notifications,
                                             View.OnClickListener okListener, View.OnClickListener checkMoreListener,
                                             PbOnWindowChangeCallback callback) {
        this.context = context;
        this.callback = callback;
        mRootView = View.inflate(context, R.layout.pb_ytz_must_read_text_dialog, null);
        // With a null or empty list the texts stay as laid out, and the details button keeps its
        // layout visibility and gets no listener; the ok button is wired either way.
        if (notifications != null && !notifications.isEmpty()) {
            // Only the newest entry, the last one in the list, is shown.
            PbNotificationBean bean = notifications.get(notifications.size() - 1);
            ((TextView) mRootView.findViewById(R.id.tv_must_read_title)).setText(bean.title);
            ((TextView) mRootView.findViewById(R.id.tv_must_read_content)).setText(bean.content);
            View more = mRootView.findViewById(R.id.btn_must_read_more);
            // A null or empty url hides the details button; GONE means it takes no space in the
            // layout.
            more.setVisibility(bean.url == null || bean.url.isEmpty() ? View.GONE : View.VISIBLE);
            more.setOnClickListener(checkMoreListener);
        }
        mRootView.findViewById(R.id.btn_must_read_ok).setOnClickListener(okListener);
    }

    /**
     * @param marginDp       对话框上下留白(dp)
     * @param dialogMarginDp 对话框左右留白(dp)
     */
    public int getTotalHeight(int marginDp, int dialogMarginDp) {
        // Screen width minus the left and right margins in pixels, e.g. a 1080 px screen with 60
        // px from dip2px on each side gives 960.
        int width = context.getResources().getDisplayMetrics().widthPixels - 2 * PbViewTools.dip2px(context, dialogMarginDp);
        // Exact width with unspecified height lets the text wrap at that width and grow to its
        // natural height, which getMeasuredHeight then returns.
        mRootView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return mRootView.getMeasuredHeight();
    }
}
