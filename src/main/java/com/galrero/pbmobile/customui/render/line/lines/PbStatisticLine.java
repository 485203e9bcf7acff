/*
 * Line item fixed to the STATISTIC type with two required points. clone reuses the parent's deep
 * copy and casts the result.
 */
package com.galrero.pbmobile.customui.render.line.lines;

import com.galrero.pbmobile.customui.render.line.PbLineType;

/**
 * 区间统计线：两个控制点，各画一条竖直边
 */
public class PbStatisticLine extends PbLineItem {

    public PbStatisticLine() {
        lineType = PbLineType.STATISTIC;
        needPointCount = 2;
    }

    @Override
    public PbStatisticLine clone() {
        return (PbStatisticLine) super.clone();
    }
}
