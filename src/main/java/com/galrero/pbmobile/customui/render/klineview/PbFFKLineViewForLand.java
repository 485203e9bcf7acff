/*
 * Landscape K-line chart; it is identical to PbFFKLineView except that isPortrait returns false.
 */
package com.galrero.pbmobile.customui.render.klineview;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galrero.pbmobile.customui.render.IPTouchEvent;

/**
 * 横屏 K 线图：与竖屏相同，只按横屏的边距和字号布局
 */
public class PbFFKLineViewForLand extends PbFFKLineView {

    public PbFFKLineViewForLand(@NonNull Context context, IPKlineData data, IPTouchEvent ipEvent) {
        super(context, data, ipEvent);
    }

    @Override
    public boolean isPortrait() {
        return false;
    }
}
