/*
 * Mirrors its own scroll offset onto one other view: after each scroll change, the new x and y are
 * passed to linkedView. setScrollView must pair the views first.
 */
package com.galrero.pbmobile.customui.scrolltable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class PbSyncHorizontalScrollView extends HorizontalScrollView {

    public View linkedView;

    public PbSyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbSyncHorizontalScrollView(Context context) {
        super(context);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(null != linkedView){
            // Uses absolute scrollTo, not scrollBy, so the linked view stays at the same offset.
            linkedView.scrollTo(l, t);
        }

    }

    public void setScrollView(View view){
        linkedView = view;
    }
}
