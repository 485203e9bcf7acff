/*
 * Callbacks for range statistics: entering with start and end points and the source chart,
 * dragging those points, and leaving.
 */
package com.galrero.pbmobile.customui.render;

import android.graphics.PointF;

/**
 * 区间统计的进入、拖动、退出回调
 */
public interface IPStatisticTouchEvent {

    void enterStatisticMode(PointF startF, PointF endF, PbFFView sourceView);

    void exitStatisticMode();

    void pointMoving(PointF startF, PointF endF);
}
