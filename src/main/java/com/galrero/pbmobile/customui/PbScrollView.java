/*
 * Exposes ScrollView's protected onScrollChanged to an outside listener. The platform's own
 * handling runs first, then the listener gets the new and old scroll offsets in pixels.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll changes.
 */
public class PbScrollView extends ScrollView {

    public interface OnScrollchangedListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);
    }

    public OnScrollchangedListener mListener;

    public PbScrollView(Context context) {
        super(context);
    }

    public PbScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollchangedListener(OnScrollchangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling behaves exactly as in a plain ScrollView.
        if (mListener != null) {
            mListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
