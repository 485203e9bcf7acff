/*
 * Horizontal list view that passes both of its constructors, for code and for inflation with
 * attributes, straight through to HorizontalListView.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;

public class PbHorizontalListView extends HorizontalListView {

    public PbHorizontalListView(Context context) {
        super(context);
    }

    public PbHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
