/*
 * Extends ScrollView to pass every scroll offset to its listeners, to flag reaching the top or
 * bottom, and to report a moving or idle state. Any scroll change marks the view moving and
 * reschedules a check 100 ms later. The check compares the current offset with the recorded one:
 * it reports idle when they match, and otherwise records the new offset and checks again. Lifting
 * or cancelling a touch also schedules that check.
 */
package com.galrero.pbmobile.stockdetail.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * A ScrollView that tells its listeners where it is (top, bottom, any offset) and whether it is
 * being moved (1) or has come to rest (0).
 */
public class PbMyScrollView extends ScrollView {

    public interface OnMyScrollListener {
        void onScrollToTop();

        void onScrollToBottom();

        void onScroll(PbMyScrollView mScrollView, int scrollTop);

        void onScrollStateChanged(PbMyScrollView view, int scrollState);
    }

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_MOVING = 1;

    private static final int IDLE_CHECK_DELAY = 100;

    private final ArrayList<OnMyScrollListener> listeners = new ArrayList<>();
    private int scrollState = SCROLL_STATE_IDLE;
    private int lastCheckY = -1;

    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            // The view is idle only once the offset has stayed the same across a whole 100 ms
            // interval, so a fling that keeps moving keeps rescheduling the check.
            if (lastCheckY == getScrollY()) {
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                lastCheckY = getScrollY();
                postDelayed(this, IDLE_CHECK_DELAY);
            }
        }
    };

    public PbMyScrollView(Context context) {
        super(context);
    }

    public PbMyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbMyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnScrollListner(OnMyScrollListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnScrollListener(OnMyScrollListener listener) {
        listeners.remove(listener);
    }

    private void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        // Listeners hear only real state changes. Iterating a copy lets a listener add or remove
        // listeners during its callback.
        for (OnMyScrollListener l : new ArrayList<>(listeners)) {
            l.onScrollStateChanged(this, state);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastCheckY = getScrollY();
            removeCallbacks(idleCheck);
            postDelayed(idleCheck, IDLE_CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        setScrollState(SCROLL_STATE_MOVING);
        removeCallbacks(idleCheck);
        lastCheckY = t;
        postDelayed(idleCheck, IDLE_CHECK_DELAY);
        for (OnMyScrollListener l2 : new ArrayList<>(listeners)) {
            l2.onScroll(this, t);
            // Top is reported when the offset is at most 0. Bottom is reported when the offset
            // plus the view height reaches the first child's measured height, e.g. 600 + 800 ≥
            // 1400. A single event reports one of them or neither.
            if (t <= 0) {
                l2.onScrollToTop();
            } else if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
                l2.onScrollToBottom();
            }
        }
    }
}
