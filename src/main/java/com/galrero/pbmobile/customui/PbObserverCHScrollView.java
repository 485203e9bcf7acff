/*
 * A horizontal scroll view that copies its own scroll position onto a linked view and reports the
 * scroll phase to a listener. A touch down or move reports `TOUCH_SCROLL`. On touch up, a task
 * posted on this view polls every `scrollCheckDelay` ms. The poll reports `FLING` while `scrollX`
 * keeps changing. Once `scrollX` stays the same between two polls, it reports `IDLE`, the stop
 * callback, and one of the left-edge, right-edge or middle callbacks.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class PbObserverCHScrollView extends PbCHScrollView {

    public enum ScrollType {
        IDLE,
        TOUCH_SCROLL,
        FLING
    }

    // 外部监听器
    public ScrollViewListener scrollListener = null;

    public ScrollType scrollType = ScrollType.IDLE;// 当前是何种滚动

    // 被跟随的ScrollView
    public View scrollTarget;

    /**
     * The delay in milliseconds between polls. A fling counts as stopped only after `scrollX`
     * stays the same across one full delay.
     */
    public int scrollCheckDelay = 100;

    /**
     * The sentinel keeps the first poll from matching a real position, so that poll reports
     * `FLING` and records the actual `scrollX`.
     */
    public int lastScrollX = -9999999;// 记录上一次滚动值

    /**
     * This is the sum of the direct children's widths. It is computed on the first touch up that
     * gives a positive sum, and is then never recomputed.
     */
    public int contentWidth = 0;// 该滚动控件的内容宽度

    public PbObserverCHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public PbObserverCHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PbObserverCHScrollView(Context context) {
        super(context);

    }

    public void setScrollView(View v) {
        scrollTarget = v;
    }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollType scrollType);

        void onScrollToLeftEdge();

        void onScrollToRightEdge();

        void onScrollToMiddle();

        void onScrollStoped();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Both coordinates are copied, so the target follows this view exactly while it scrolls.
        if (scrollTarget != null)
            scrollTarget.scrollTo(l, t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                startScrollerTask();
                break;
            // Down falls through to move, so the listener receives `TOUCH_SCROLL` twice on a touch
            // down.
            case MotionEvent.ACTION_DOWN:
                scrollType = ScrollType.TOUCH_SCROLL;
                if (scrollListener != null)
                    scrollListener.onScrollChanged(scrollType);
                // falls through
            case MotionEvent.ACTION_MOVE:
                scrollType = ScrollType.TOUCH_SCROLL;
                if (scrollListener != null)
                    scrollListener.onScrollChanged(scrollType);
                break;
        }

        // The parent still performs the actual scrolling; this method only adds phase reporting.
        return super.onTouchEvent(ev);
    }

    public Runnable scrollerTask = new Runnable() {// 定时器 处理方法
        @Override
        public void run() {
            // An unchanged `scrollX` since the previous poll means scrolling has stopped.
            if (getScrollX() == lastScrollX) {
                scrollType = ScrollType.IDLE;
                if (scrollListener != null) {
                    scrollListener.onScrollChanged(scrollType);
                    // The listener may clear itself inside `onScrollChanged`, so it is checked
                    // again before the stop callbacks.
                    if (scrollListener == null)
                        return;
                    scrollListener.onScrollStoped();

                    Rect scrollBounds = new Rect();
                    getDrawingRect(scrollBounds);

                    if (getScrollX() == 0) {
                        // 左边界
                        scrollListener.onScrollToLeftEdge();
                    } else if (contentWidth + getPaddingLeft() + getPaddingRight() == scrollBounds.right)
                        // 右边界
                        scrollListener.onScrollToRightEdge();
                    else
                        // 不是边界
                        scrollListener.onScrollToMiddle();

                    // Returning here skips the repost, which ends the polling loop.
                    return;
                }
            } else {
                scrollType = ScrollType.FLING;
                if (scrollListener != null) {
                    scrollListener.onScrollChanged(scrollType);
                }
            }

            lastScrollX = getScrollX();
            // The task reposts itself until a stop is detected with a listener present.
            PbObserverCHScrollView.this.postDelayed(scrollerTask,
                    scrollCheckDelay);
        }
    };

    public void startScrollerTask() {// 处理ACTION_UP点击屏幕抬起时调用的方法

        // Removing any pending task first keeps only one polling loop running, even on rapid
        // repeated touch ups.
        PbObserverCHScrollView.this.removeCallbacks(scrollerTask);
        PbObserverCHScrollView.this.postDelayed(scrollerTask, scrollCheckDelay);

        computeContentWidth();
    }

    private void computeContentWidth() {

        // For example, children of width 300 and 500 give 800. If the children are not yet
        // measured, the sum stays 0 and is retried on the next touch up.
        if (contentWidth > 0)
            return;

        for (int i = 0; i < getChildCount(); i++) {
            contentWidth += getChildAt(i).getWidth();
        }
    }

    /**
     * 设置滚动接口
     */
    public void setOnScrollStopListner(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }


    // Return true if we're scrolling more in the x direction than in the y direction
    public class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // For example, `distanceX` 10 and `distanceY` 4 return true, while `distanceX` 3 and
            // `distanceY` 5 return false.
            return Math.abs(distanceY) < Math.abs(distanceX);
        }
    }


}
