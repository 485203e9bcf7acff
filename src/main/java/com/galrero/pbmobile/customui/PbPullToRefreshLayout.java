/*
 * Bridges SwipeRefreshLayout to this class's own listener type. The platform refresh callback
 * forwards to mListener, or ends the spinner at once with SUCCEED when no listener is set.
 * refreshFinish and loadmoreFinish both store the result in lastResult, but only refreshFinish
 * stops the spinner.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull down to refresh: the listener is told, and refreshFinish ends the spinner.
 */
public class PbPullToRefreshLayout extends SwipeRefreshLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface OnRefreshListener {
        void onRefresh(PbPullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PbPullToRefreshLayout pullToRefreshLayout);
    }

    public OnRefreshListener mListener;
    public int lastResult = SUCCEED;

    public PbPullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PbPullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super makes it plain that the platform listener is installed here; the overload below
        // only stores mListener.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) {
                    mListener.onRefresh(PbPullToRefreshLayout.this);
                } else {
                    // Without this the spinner would keep turning, since nothing else would call
                    // setRefreshing(false).
                    refreshFinish(SUCCEED);
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void refreshFinish(int refreshResult) {
        lastResult = refreshResult;
        setRefreshing(false);
    }

    public void loadmoreFinish(int refreshResult) {
        lastResult = refreshResult;
    }
}
