/*
 * Declares expand, collapse and toggle operations plus two state queries for an expandable list
 * area. A nested listener is told when each expand or collapse starts and ends.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

/**
 * 可上滑展开的列表区域
 */
public interface IExpandingListLayout {

    void expandContent();

    void collapseContent();

    boolean isContentExpanding();

    boolean isContentExpanded();

    void setOnExpandingFinishedListener(OnExpandingListener listener);

    void switchExpanding();

    /**
     * 展开、收起的开始和结束
     */
    interface OnExpandingListener {
        void onExpandingStart();

        void onExpandingEnd();

        void onCollapseStart();

        void onCollapseEnd();
    }
}
