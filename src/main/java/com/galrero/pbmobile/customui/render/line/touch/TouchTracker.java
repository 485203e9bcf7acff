/*
 * Tracks one touch gesture. setCurrentPoints must run on every event before down1, move or up,
 * because they read curPoint. down1 records the press point, move sets a flag once the finger has
 * travelled MIN_MOVE_DISTANCE, and up clears it. Subclasses supply the boundary test and bar
 * snapping.
 */
package com.galrero.pbmobile.customui.render.line.touch;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.galrero.pbmobile.customui.render.line.PbPoint;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 画线视图的触摸跟踪：记录当前触点与按下点，判断移动是否超过起拖距离，
 * 子类给出数据边界和贴 K 线的方法，按 down1/down2/move/up 实现各自的拖动。
 */
public abstract class TouchTracker {

    /**
     * 超过这个距离（像素）才算拖动
     */
    public static final int MIN_MOVE_DISTANCE = PbViewTools.dip2px(3);

    public final PointF curPoint = new PointF();
    public final PointF downPoint = new PointF();
    public int pointerCount;
    private boolean enoughDistance;

    /**
     * 点是否在数据区域外
     */
    public abstract boolean isOutOfBoundary(float x, float y);

    /**
     * 把点定位到 K 线（日期、时间、价格、x），定位不到返回 null
     */
    public abstract PbPoint attachPoint(PbPoint point);

    /**
     * 每个事件先调用：记下第一根手指的位置和手指数
     */
    public void setCurrentPoints(MotionEvent event) {
        pointerCount = event.getPointerCount();
        // Only the first pointer's position is kept; other fingers affect only pointerCount.
        curPoint.set(event.getX(0), event.getY(0));
    }

    /**
     * 单指按下
     */
    public void down1() {
        downPoint.set(curPoint);
        enoughDistance = false;
    }

    /**
     * 第二根手指按下
     */
    public void down2() {
    }

    public void move() {
        // The flag latches: once it is set, later moves skip the check until up or resetState.
        if (!enoughDistance) {
            float dx = curPoint.x - downPoint.x;
            float dy = curPoint.y - downPoint.y;
            // Comparing squared lengths avoids a square root. For example, with MIN_MOVE_DISTANCE
            // at 6, dx 4 and dy 5 give 41 ≥ 36, so the drag starts.
            enoughDistance = dx * dx + dy * dy >= MIN_MOVE_DISTANCE * MIN_MOVE_DISTANCE;
        }
    }

    public void up() {
        resetState();
    }

    public void resetState() {
        enoughDistance = false;
    }

    /**
     * 按下后是否已移动到起拖距离（一旦达到，直到抬起都为 true）
     */
    public boolean isEnoughDistance() {
        return enoughDistance;
    }
}
