/*
 * Portrait trend frame for the trade page with no switch button; once fromDetailPage is set, the
 * tip view stays hidden.
 */
package com.galrero.pbmobile.customui.render.trendview;

import android.content.Context;

/**
 * 下单页里的分时图：竖屏、没有横屏切换按钮；从行情详情进来时不显示去详情的提示。
 */
public class PbFFTrendFrameForTrade extends PbFFTrendFrame {
    public boolean fromDetailPage;

    public PbFFTrendFrameForTrade(Context context, IPTrendData trendData) {
        super(context, trendData, true);
    }

    @Override
    public boolean needSwitchButton() {
        return false;
    }

    public void setFromDetailPage(boolean fromDetailPage) {
        this.fromDetailPage = fromDetailPage;
        if (fromDetailPage) {
            setTipViewVisible(false);
        }
    }

    @Override
    public void setTipViewVisible(boolean visible) {
        // Every visibility request goes through the flag, so later calls cannot show the tip again
        // while fromDetailPage is true.
        super.setTipViewVisible(visible && !fromDetailPage);
    }
}
