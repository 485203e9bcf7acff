package com.galrero.pbmobile.customui;

import android.os.Handler;
import android.os.Looper;

/**
 * Refresh listener of a page whose content updates by push: the pull only shows the spinner for
 * a moment.
 */
public class PbMyListener implements PbPullToRefreshLayout.OnRefreshListener {

    public static final long FINISH_DELAY = 1000;

    @Override
    public void onRefresh(final PbPullToRefreshLayout pullToRefreshLayout) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.refreshFinish(PbPullToRefreshLayout.SUCCEED);
            }
        }, FINISH_DELAY);
    }

    @Override
    public void onLoadMore(final PbPullToRefreshLayout pullToRefreshLayout) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.loadmoreFinish(PbPullToRefreshLayout.SUCCEED);
            }
        }, FINISH_DELAY);
    }
}
