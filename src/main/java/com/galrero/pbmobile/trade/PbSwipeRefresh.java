/*
 * Extends the refresh layout to watch each touch sequence for an upward pull. dispatchTouchEvent
 * records where the finger went down and where it last was, and on release asks canLoad whether to
 * call the listener's onLoad. Every event still goes on to the parent class, so pull-down refresh
 * keeps working.
 */
package com.galrero.pbmobile.trade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新之外加上拉加载：列表已到底(OnLoadListener.isBottom)且手指上拉超过触摸阈值、当前不在刷新时可以加载，
 * 抬手时回调 onLoad。
 */
public class PbSwipeRefresh extends SwipeRefreshLayout {

    public interface OnLoadListener {
        boolean isBottom();

        void onLoad();
    }

    public OnLoadListener onLoadListener;
    /**
     * System touch threshold in pixels, read once for each view.
     */
    public final int touchSlop;
    public float downY;
    public float lastY;

    public PbSwipeRefresh(Context context) {
        this(context, null);
    }

    public PbSwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    /**
     * Example: a finger down at y 800 and released at 760, with a threshold of 24, gives a gap of
     * 40, enough to load if the list is at the bottom and no refresh is running.
     */
    public boolean canLoad() {
        return onLoadListener != null && !isRefreshing() && downY - lastY >= touchSlop && onLoadListener.isBottom();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                lastY = event.getY();
                if (canLoad()) {
                    onLoadListener.onLoad();
                }
                // Resetting downY makes the gap 0 until the next down, so one gesture triggers at
                // most one load.
                downY = lastY;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
