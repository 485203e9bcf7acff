/*
 * Places every adapter item as a child in one row and shifts the row sideways by a scroll offset,
 * mScrollX, kept between 0 and mMaxX. Touches go to the children first and then to a
 * GestureDetector, whose drags and flings move the offset through scrollContentTo. Each offset
 * change requests a layout. onLayout rebuilds all children when mDataChanged is set, then places
 * each one at its row offset less mScrollX. A fling runs on the Scroller, and computeScroll feeds
 * its position back frame by frame.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * List whose items stand side by side and scroll horizontally.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    public ListAdapter mAdapter;
    public int mScrollX = 0;
    public int mMaxX = 0;
    public Scroller mScroller;
    public GestureDetector mGesture;
    public boolean mDataChanged = true;

    /**
     * Adapter changes only mark the children stale for the next layout; onChanged keeps the
     * offset, while onInvalidated starts again at 0.
     */
    public DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            mScrollX = 0;
            mDataChanged = true;
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling; returning true lets the detector follow the
                // rest of the gesture.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the old position minus the new one, so a finger moving left gives a
                // positive value and shows later items.
                scrollContentTo(mScrollX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated for the same reason, and the fling is bounded to 0..mMaxX.
                mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // Children are added in adapter order, so the child index is the item
                        // position.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mScrollX = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // A child's left is its row offset minus mScrollX, so adding mScrollX back gives its
            // offset; e.g. left -50 at mScrollX 300 scrolls to 250.
            scrollContentTo(getChildAt(position).getLeft() + mScrollX);
        }
    }

    /**
     * True when the content is wider than the view and can still move in the given direction.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return direction < 0 ? mScrollX > 0 : mScrollX < mMaxX;
    }

    public void scrollContentTo(int x) {
        // Clamps to 0..mMaxX; e.g. with mMaxX 150, 200 becomes 150 and -20 becomes 0.
        mScrollX = Math.max(0, Math.min(x, mMaxX));
        requestLayout();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollContentTo(mScroller.getCurrX());
            // Keeps frames coming until the Scroller reports the fling is done.
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            removeAllViewsInLayout();
            return;
        }
        if (mDataChanged) {
            removeAllViewsInLayout();
            // No views are recycled: each item is built afresh with a null convert view.
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // Passing true adds the child without requesting another layout while this one
                // runs.
                addViewInLayout(child, -1, params, true);
            }
            mDataChanged = false;
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child may be at most as wide as this view and is exactly as tall.
            child.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x - mScrollX, 0, x - mScrollX + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // E.g. three 200 px children in a 450 px view give x 600 and mMaxX 150; content narrower
        // than the view gives 0, so it cannot scroll.
        mMaxX = Math.max(0, x - (right - left));
        // Keeps the offset in range when the content has become narrower.
        if (mScrollX > mMaxX) {
            mScrollX = mMaxX;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector sees every event, including those a child handled, so drags that start on
        // clickable children still scroll.
        return mGesture.onTouchEvent(ev) || handled;
    }
}
