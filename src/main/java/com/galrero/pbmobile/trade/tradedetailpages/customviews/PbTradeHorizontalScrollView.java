/*
 * A HorizontalScrollView that scrolls only after being told it holds more than five columns. Below
 * that it neither intercepts nor handles touches, leaving them to its children and parents.
 */
package com.galrero.pbmobile.trade.tradedetailpages.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 委托、成交列表的横向滚动容器：列标题超过一屏能放下的列数时才允许横向滑动
 */
public class PbTradeHorizontalScrollView extends HorizontalScrollView {

    /**
     * 一屏能完整显示的列数
     */
    public static final int MAX_VISIBLE_TITLE_COUNTS = 5;

    public int childTitleCounts;

    public PbTradeHorizontalScrollView(Context context) {
        super(context);
    }

    public PbTradeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbTradeHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChildTitleCounts(int counts) {
        this.childTitleCounts = counts;
    }

    private boolean canScroll() {
        // With 5 columns the view stays fixed; with 6 it can scroll. The count starts at 0, so
        // scrolling stays off until setChildTitleCounts is called.
        return childTitleCounts > MAX_VISIBLE_TITLE_COUNTS;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of the short-circuit, the scroll view's own touch handling never runs while
        // scrolling is off.
        return canScroll() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll() && super.onTouchEvent(ev);
    }
}
