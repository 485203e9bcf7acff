/*
 * Turns a long press into a drag state held in mDragPosition, and while that state is set takes
 * over every touch event. Each move over a different cell asks the adapter to exchange the two
 * positions, and the drag then follows the item to its new cell. Lifting or cancelling ends the
 * drag; with no drag in progress the grid handles touches as usual.
 */
package com.galrero.pbmobile.customui.draggridview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.galrero.pbmobile.customui.draggridview.adapter.PbOtherBaseAdapter;

/**
 * Grid whose items are reordered by dragging: a long press picks an item up, moving over another
 * item swaps it into that place (the adapter's exchange), lifting the finger drops it.
 */
public class PbDragGridView extends GridView {

    /**
     * Adapter position of the item being dragged, or INVALID_POSITION when no drag is in progress;
     * onTouchEvent checks it first.
     */
    public int mDragPosition = AdapterView.INVALID_POSITION;

    public PbDragGridView(Context context) {
        super(context);
        init();
    }

    public PbDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        setOnItemLongClickListener((parent, view, position, id) -> {
            ListAdapter adapter = getAdapter();
            // Only a PbOtherBaseAdapter that reports itself draggable starts a drag, and returning
            // true marks the long press as handled; otherwise false leaves it to the grid.
            if (adapter instanceof PbOtherBaseAdapter && ((PbOtherBaseAdapter) adapter).isDraggable()) {
                mDragPosition = position;
                return true;
            }
            return false;
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == AdapterView.INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // A move over a gap (INVALID_POSITION) or over the held cell does nothing. E.g.
                // dragging from 2 onto 5 exchanges 2 and 5, and the drag then continues from 5.
                if (position != AdapterView.INVALID_POSITION && position != mDragPosition) {
                    ((PbOtherBaseAdapter) getAdapter()).exchange(mDragPosition, position);
                    mDragPosition = position;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragPosition = AdapterView.INVALID_POSITION;
                return true;
            // Every event during a drag is consumed, so the grid does not scroll while an item is
            // held.
            default:
                return true;
        }
    }
}
