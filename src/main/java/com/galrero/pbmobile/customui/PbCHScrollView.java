/*
 * Links the horizontal rows of a list: each touch marks this view as the touched one on the shared
 * listener. Only the touched view forwards its scroll changes for the listener to copy to the
 * others.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.galrero.pbmobile.home.PbOnHScrollListener;

/**
 * Horizontal scroll view of a list whose rows scroll together: the one being touched reports its
 * scroll to the listener, which moves the others.
 */
public class PbCHScrollView extends HorizontalScrollView {

    public PbOnHScrollListener mListener;

    public PbCHScrollView(Context context) {
        super(context);
    }

    public PbCHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbCHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHScrollListener(PbOnHScrollListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mListener != null) {
            // Every touch event records this view, before the base scroll handling runs.
            mListener.setTouchedView(this);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // For the touched view the base onScrollChanged is skipped; the other views, moved by the
        // listener, take the base path.
        if (mListener != null && mListener.getTouchView() == this) {
            mListener.onHScrollChanged(l, t, oldl, oldt);
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
