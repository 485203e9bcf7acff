package com.galrero.pbmobile.customui.render.trendview;

import android.content.Context;

/**
 * 期权详情页的分时图：与可画线分时图相同，期权合约的涨跌以昨结算为基准（由合约记录决定）。
 */
public class PbFFTrendFrameForQQ extends PbFFTrendDrawingFrame {

    public PbFFTrendFrameForQQ(Context context, IPTrendData trendData, boolean isPortrait) {
        super(context, trendData, isPortrait);
    }
}
