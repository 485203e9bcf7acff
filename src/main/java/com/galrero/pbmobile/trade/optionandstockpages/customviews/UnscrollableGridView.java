/*
 * Makes a GridView as tall as all its adapter items, so the grid never scrolls by itself.
 * onMeasure walks the items row by row using the current column count and measures each item view
 * at the computed column width. It adds up the tallest item of each row and passes that sum to
 * GridView's own measurement as an exact height. totalHeight keeps the sum from the latest pass.
 */
package com.galrero.pbmobile.trade.optionandstockpages.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * 不滚动的GridView,按所有行的高度展开显示全部内容
 */
public class UnscrollableGridView extends GridView {

    public boolean enabled;
    /**
     * Sum of row heights from the most recent onMeasure pass; read it only after measurement.
     */
    public int     totalHeight;

    public UnscrollableGridView(Context context) {
        this(context, null);
    }

    public UnscrollableGridView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public UnscrollableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** {@inheritDoc} */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Reset at the start of every pass so repeated measure calls do not add onto the previous
        // total.
        totalHeight = 0;
        // Without an adapter or with a negative (unresolved) column count, rows cannot be
        // computed, so GridView measures with a very large AT_MOST height that still fits in a
        // MeasureSpec's size bits.
        if(getNumColumns() < 0 || getAdapter() == null){
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                            MeasureSpec.AT_MOST));
            return;
        }

        // Assumes the adapter is a BaseAdapter; any other ListAdapter makes this cast throw
        // ClassCastException.
        BaseAdapter adapter = (BaseAdapter) getAdapter();
        // Example: width 1000, padding 20 and 20, 3 columns, spacing 10 gives (1000 - 40 - 20) / 3
        // = 313 px per column.
        int columnWidth = (MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()
                - (getNumColumns() - 1) * getHorizontalSpacing()) / getNumColumns();
        int childWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? widthMeasureSpec
                : MeasureSpec.makeMeasureSpec(Math.max(columnWidth, 0), MeasureSpec.EXACTLY);

        boolean flag = true;
        // Example with 7 items and 3 columns: rows 0 and 1 are full, and row 2 measures item 6 and
        // stops at index 7, yet its height is still added before the loop ends. An empty adapter
        // yields a total of 0.
        for (int rowIndex = 0; flag; rowIndex++) {
            int rowHeight = 0;
            for (int columnIndex = 0; columnIndex < getNumColumns(); columnIndex++) {
                int i = getNumColumns() * rowIndex + columnIndex;
                if (i >= adapter.getCount()) {
                    flag = false;
                    break;
                }
                // With no convertView, a new item view is created for every item on every measure
                // pass.
                View view = adapter.getView(i, null, null);
                if (view == null) {
                    flag = false;
                    break;
                }
                view.measure(childWidthSpec,
                        MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                                MeasureSpec.AT_MOST));
                rowHeight = Math.max(rowHeight, view.getMeasuredHeightAndState());
            }
            totalHeight += rowHeight;
        }
        // EXACTLY forces GridView to take the summed height rather than a scrollable one.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(totalHeight,
                        MeasureSpec.EXACTLY));
    }
}
