/*
 * Trend frame for the option trade page that can show a second chart below the inherited content.
 * When underlying data is given, it moves the inherited content into a vertical column and places
 * a trend view for the underlying under it, and the two share the height equally. After the parent
 * handles data refreshes, full-view updates and theme changes, they are passed on to that second
 * view. With null underlying data, the layout stays as the parent built it.
 */
package com.galrero.pbmobile.customui.render.trendview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 期权下单页的分时图：上为期权合约的分时，下为其标的的分时，两图一同刷新。
 */
public class PbFFTrendFrameForQQTrade extends PbFFTrendFrameForTrade {
    public IPTrendData biaodiTrendData;
    public PbFFTrendView biaodiTrendView;

    public PbFFTrendFrameForQQTrade(Context context, IPTrendData trendData, IPTrendData biaodiTrendData) {
        super(context, trendData);
        this.biaodiTrendData = biaodiTrendData;
        // With no underlying data, biaodiTrendView stays null, so every override below skips it.
        if (biaodiTrendData == null) {
            return;
        }
        // 期权图与标的图上下各占一半
        removeView(horizontalLayout);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 on both children splits the column's height evenly between the
        // option and underlying charts.
        column.addView(horizontalLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        biaodiTrendView = new PbFFTrendView(context, biaodiTrendData);
        // Asks for no sub-views on the underlying chart, so the volume panel is left out.
        biaodiTrendView.setSubViewNum(0);
        column.addView(biaodiTrendView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(column);
    }

    @Override
    public void updateData() {
        super.updateData();
        if (biaodiTrendView != null) {
            biaodiTrendView.updateData();
        }
    }

    @Override
    public void updateAllView() {
        super.updateAllView();
        if (biaodiTrendView != null) {
            // On a full-view update, the underlying view only receives a data refresh.
            biaodiTrendView.updateData();
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (biaodiTrendView != null) {
            biaodiTrendView.onThemeChanged();
        }
    }
}
