/*
 * Option-detail trend frame that only passes context, data and orientation to the drawable trend
 * frame's constructor.
 */
package com.galrero.pbmobile.customui.render.trendview;

import android.content.Context;

/**
 * 期权详情页的分时图，用法与可画线的分时图外框相同。
 */
public class PbFFTrendFrameForQQ extends PbFFTrendDrawingFrame {

    public PbFFTrendFrameForQQ(Context context, IPTrendData trendData, boolean isPortrait) {
        super(context, trendData, isPortrait);
    }
}
