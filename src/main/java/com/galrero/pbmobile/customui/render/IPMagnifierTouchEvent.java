/*
 * Callbacks a chart uses to enter, move within and leave magnifier mode, each passing the touch
 * point.
 */
package com.galrero.pbmobile.customui.render;

import android.graphics.PointF;

/**
 * 长按图表进入放大镜、移动、退出的回调
 */
public interface IPMagnifierTouchEvent {

    void intoMagnifyMode(PointF centerF, PbFFView sourceView);

    void magnifying(PointF centerF);

    void quitMagnifyMode(PointF centerF);
}
