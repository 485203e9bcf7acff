/*
 * A lazily created singleton whose two public methods both go to adjustBottom. That sets the chart
 * frame's bottom margin to the height of the visible trade window, or else of the visible bottom
 * layout, or else to 0.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Layout helpers of the landscape detail page: the chart frame gives way at its bottom to the
 * quick-trade or line-trade window while that is open, else to the bottom menu.
 */
public class PbHqDetailViewTools {

    private static PbHqDetailViewTools instance;

    /**
     * synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized PbHqDetailViewTools getInstance() {
        if (instance == null) {
            instance = new PbHqDetailViewTools();
        }
        return instance;
    }

    public void adjustLayoutParamsForQuickTrade(FrameLayout drawFrame, View quickTradeWindow, ViewGroup bottomLayout) {
        adjustBottom(drawFrame, quickTradeWindow, bottomLayout);
    }

    public void adjustLayoutParamsForLineTrade(FrameLayout drawFrame, View lineTradeWindow, ViewGroup bottomLayout) {
        adjustBottom(drawFrame, lineTradeWindow, bottomLayout);
    }

    private void adjustBottom(FrameLayout drawFrame, View window, ViewGroup bottomLayout) {
        // Null frames, and frames whose layout params carry no margins, are left unchanged.
        if (drawFrame == null || !(drawFrame.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        int bottom = 0;
        if (window != null && window.getVisibility() == View.VISIBLE) {
            // getHeight is the last laid-out height, so it is 0 before the window's first layout.
            // The window takes precedence when both are visible: window 300px and menu 120px give
            // a 300px margin.
            bottom = window.getHeight();
        } else if (bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE) {
            bottom = bottomLayout.getHeight();
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) drawFrame.getLayoutParams();
        // The margin is written back only when it changed, since setLayoutParams requests a new
        // layout.
        if (params.bottomMargin != bottom) {
            params.bottomMargin = bottom;
            drawFrame.setLayoutParams(params);
        }
    }
}
