/*
 * Drags without a floating row. A down event on a row's drag_handle is intercepted, which records
 * mFromPosition and hands the rest of the gesture to this list's onTouchEvent. Move events record
 * the row under the finger in mCurrentPosition, and on up DropListener gets from and to with the
 * header rows subtracted. This class moves nothing on screen, so rows change only if the listener
 * updates the adapter's data. removeItem does nothing but forward to RemoveListener.
 */
package com.galrero.pbmobile.dslv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galrero.pbmobile.R;

/**
 * 可拖动排序的列表：按住行内id为drag_handle的控件拖到目标行松手，回调drop(from, to)；
 * 调用removeItem删除一行时回调remove
 */
public class PbDragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    private DropListener mDropListener;
    private RemoveListener mRemoveListener;
    private boolean mDragEnabled = true;
    /**
     * INVALID_POSITION here means no drag is in progress; isDragging tests exactly this.
     */
    private int mFromPosition = AdapterView.INVALID_POSITION;
    private int mCurrentPosition = AdapterView.INVALID_POSITION;

    public PbDragSortListView(Context context) {
        super(context);
    }

    public PbDragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        mRemoveListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void removeItem(int which) {
        if (mRemoveListener != null) {
            mRemoveListener.remove(which);
        }
    }

    public boolean isDragging() {
        return mFromPosition != AdapterView.INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a down event on a handle starts a drag. Returning true makes this list handle that
        // event and the rest of the gesture in onTouchEvent, so child views and normal list
        // scrolling don't see it.
        if (mDragEnabled && ev.getAction() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != AdapterView.INVALID_POSITION && isOnDragHandle(position, ev)) {
                mFromPosition = position;
                mCurrentPosition = position;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no drag in progress, touches get the normal ListView handling: scrolling and
        // clicks.
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Over a divider or outside the rows, the last valid row is kept, so letting go
                // below the list drops onto the last row passed.
                if (position != AdapterView.INVALID_POSITION) {
                    mCurrentPosition = position;
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // mFromPosition is cleared before the callback, so isDragging is already false
                // inside drop.
                int from = mFromPosition;
                int to = mCurrentPosition;
                mFromPosition = AdapterView.INVALID_POSITION;
                // Example with one header row: dragging from position 3 to position 5 calls
                // drop(2, 4). Letting go on the starting row produces no callback.
                if (mDropListener != null && to != AdapterView.INVALID_POSITION && from != to) {
                    mDropListener.drop(from - getHeaderViewsCount(), to - getHeaderViewsCount());
                }
                return true;
            }
            // A cancelled gesture ends the drag without calling the listener.
            case MotionEvent.ACTION_CANCEL:
                mFromPosition = AdapterView.INVALID_POSITION;
                return true;
            // All other actions are consumed while dragging, so the list does not scroll under the
            // finger.
            default:
                return true;
        }
    }

    private boolean isOnDragHandle(int position, MotionEvent ev) {
        // getChildAt takes an index among the visible children. Example: position 12 with first
        // visible 10 gives child 2; a row that isn't on screen gives null.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        View handle = row.findViewById(R.id.drag_handle);
        if (handle == null) {
            return false;
        }
        Rect rect = new Rect();
        // getHitRect is in the coordinates of the handle's parent. The loop adds each ancestor's
        // offset up to the row, then the row's offset within the list, giving the list coordinates
        // used by ev. Example: a handle at (10,5) inside a container at (200,0), inside a row at
        // top 300, becomes (210,305).
        handle.getHitRect(rect);
        View parent = (View) handle.getParent();
        while (parent != null && parent != row) {
            rect.offset(parent.getLeft(), parent.getTop());
            // The walk ends at the row, or at the top of the tree if it reaches a parent that is
            // not a View.
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        rect.offset(row.getLeft(), row.getTop());
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }
}
