/*
 * Models one chart line. createPathAndTexts turns the user's control points into edge segments,
 * strokes in a Path, reference texts and a padded bounding box. isInRectArea and findSelectedPoint
 * then use these for hit testing. Edges, refStrings and bounds are derived state, and both
 * createPathAndTexts and clearStateBeforeInvalid clear them before rebuilding. clone deep-copies
 * points, edges, rectangles, setting and paint attributes, while clonePoints copies only the
 * points into another item.
 */
package com.galrero.pbmobile.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galrero.pbmobile.customui.render.PbRenderView.PbDrawLimit;
import com.galrero.pbmobile.customui.render.line.Distance;
import com.galrero.pbmobile.customui.render.line.PbLineConstants;
import com.galrero.pbmobile.customui.render.line.PbLineType;
import com.galrero.pbmobile.customui.render.line.PbPoint;
import com.galrero.pbmobile.customui.render.line.data.Setting;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 一条画线：所属合约、控制点、由控制点算出的边和外框，以及选中、锁定、隐藏状态
 */
public class PbLineItem implements Serializable, Cloneable {

    /**
     * 画笔属性：颜色（主题颜色 id）、线型、线宽档位
     */
    public static class PaintAttrs implements Serializable {
        /**
         * A new line defaults to the first palette color, a solid dash and width step 1.
         */
        public String color = PbLineConstants.LINE_COLOR[0];
        public int dashStyle = PbLineConstants.DASH_SOLID;
        public int width = 1;
    }

    public int lineType;
    public PaintAttrs paintAttrs = new PaintAttrs();
    public LinkedList<PbLineRefText> refStrings = new LinkedList<>();
    public short marketId;
    public String contractId;
    public String extCode;
    public Setting setting;

    /**
     * Order matters: replaceControlPoint and findSelectedPoint work by index, and
     * createPathAndTexts treats the first two points as the ray or straight direction.
     */
    public LinkedList<PbPoint> controlPoints = new LinkedList<>();
    public ArrayList<PbSegment> edges = new ArrayList<>();
    /**
     * Stays null until the first createPathAndTexts that has points, so isInRectArea returns false
     * before that.
     */
    public RectF bounds;
    public Rect limitRect;

    /**
     * 成形所需的控制点个数
     */
    public int needPointCount = 2;

    public boolean selected;
    public boolean locked;
    public boolean hidden;
    /**
     * Holds the same object as the list element, so moving it moves the control point itself.
     */
    public PbPoint selectedPoint;

    public LinkedList<PbPoint> getControlPoints() {
        return controlPoints;
    }

    public void addControlPoint(PbPoint point) {
        controlPoints.add(point);
    }

    /**
     * 替换指定位置的控制点，位置越界时不变
     */
    public void replaceControlPoint(PbPoint point, int index) {
        // An out-of-range index is silently ignored, for example index 2 on a two-point line.
        if (index >= 0 && index < controlPoints.size()) {
            controlPoints.set(index, point);
        }
    }

    public void addEdgeSegment(float startX, float startY, float endX, float endY) {
        edges.add(new PbSegment(startX, startY, endX, endY));
    }

    public boolean isControlPointsEnough() {
        return controlPoints.size() >= needPointCount;
    }

    /**
     * 点是否落在外框内
     */
    public boolean isInRectArea(float x, float y) {
        // bounds already includes the dot-radius padding, so touches slightly off the drawn edges
        // still count as inside.
        return bounds != null && bounds.contains(x, y);
    }

    /**
     * 找到触点附近（选中半径内）最近的控制点，没有则返回 -1
     */
    public int findSelectedPoint(PointF touch) {
        int found = -1;
        // Seeding nearest with the selection radius rejects any point farther away than that
        // radius.
        float nearest = PbLineConstants.getSelectedPointRadius();
        for (int i = 0; i < controlPoints.size(); i++) {
            float d = Distance.distance(controlPoints.get(i), touch);
            // Using <= means that on a tie the later index wins. For example, with two points both
            // 15 px away, index 1 is chosen.
            if (d <= nearest) {
                nearest = d;
                found = i;
            }
        }
        // Always overwritten, so a miss also clears the previous selection.
        selectedPoint = found >= 0 ? controlPoints.get(found) : null;
        return found;
    }

    /**
     * 重绘前清除由控制点算出的边和外框
     */
    public void clearStateBeforeInvalid() {
        edges.clear();
        refStrings.clear();
        if (bounds != null) {
            // setEmpty keeps the RectF object for reuse instead of dropping it.
            bounds.setEmpty();
        }
    }

    /**
     * 由已定位到屏幕坐标的控制点生成线条路径、边、外框和参考文字。
     * 线段连接各控制点；射线从第一点经第二点延至绘图区边缘；直线向两端延伸；
     * 水平线横贯绘图区，并在线上标出第一点的价格。
     */
    public void createPathAndTexts(PbDrawLimit drawLimit, Path linePath, Path refPath, Path guildPath, Path fillPath, Path selectedFillPath) {
        // Only edges and refStrings are cleared here. The Path arguments are appended to and never
        // reset, so the caller must reset them before each call.
        edges.clear();
        refStrings.clear();
        // With no points, bounds keep their old values, because the method returns before they are
        // recomputed.
        if (controlPoints.isEmpty()) {
            return;
        }
        PbPoint first = controlPoints.getFirst();
        // A horizontal line uses only the first point's y and spans the full draw width. Its
        // reference text carries that point's int price as a float.
        if (lineType == PbLineType.HORIZONTAL) {
            addEdgeSegment(drawLimit.left, first.y, drawLimit.right, first.y);
            refStrings.add(new PbLineRefText(first.x, first.y, first.price));
        } else if ((lineType == PbLineType.RAY || lineType == PbLineType.STRAIGHT) && controlPoints.size() >= 2) {
            PbPoint second = controlPoints.get(1);
            PointF end = extendToLimit(first, second, drawLimit);
            // A straight line also extends backward by swapping the two points. A ray starts
            // exactly at the first point.
            PointF start = lineType == PbLineType.STRAIGHT ? extendToLimit(second, first, drawLimit) : first;
            addEdgeSegment(start.x, start.y, end.x, end.y);
        } else {
            // Joins consecutive points, so three points give two edges.
            for (int i = 1; i < controlPoints.size(); i++) {
                PbPoint a = controlPoints.get(i - 1);
                PbPoint b = controlPoints.get(i);
                addEdgeSegment(a.x, a.y, b.x, b.y);
            }
        }
        if (bounds == null) {
            bounds = new RectF();
        }
        // Seeding at the first point means the box covers it even when no edge was added.
        bounds.set(first.x, first.y, first.x, first.y);
        for (PbSegment seg : edges) {
            linePath.moveTo(seg.startX, seg.startY);
            linePath.lineTo(seg.endX, seg.endY);
            bounds.union(seg.startX, seg.startY);
            bounds.union(seg.endX, seg.endY);
        }
        float r = PbLineConstants.getDrawDotRadius();
        // A negative inset grows the box by r on each side. For example, x 100..200 with r 5
        // becomes 95..205.
        bounds.inset(-r, -r);
    }

    /**
     * 从 from 经 to 的射线与绘图区边框的交点
     */
    private static PointF extendToLimit(PointF from, PointF to, PbDrawLimit limit) {
        // Solves from + t·d for each boundary the direction heads toward and keeps the smallest t.
        // Example: from (0,0) toward (10,5), with right 100 and bottom 200, gives t = 10 for x and
        // 40 for y. So t is 10 and the result is (100,50).
        float dx = to.x - from.x;
        float dy = to.y - from.y;
        // Coincident points give no direction, so the second point is returned as a copy.
        if (dx == 0 && dy == 0) {
            return new PointF(to.x, to.y);
        }
        float t = Float.MAX_VALUE;
        if (dx > 0) {
            t = Math.min(t, (limit.right - from.x) / dx);
        } else if (dx < 0) {
            t = Math.min(t, (limit.left - from.x) / dx);
        }
        if (dy > 0) {
            t = Math.min(t, (limit.bottom - from.y) / dy);
        } else if (dy < 0) {
            t = Math.min(t, (limit.top - from.y) / dy);
        }
        // Clamping t to at least 1 keeps the end no nearer than the second point, for example when
        // that point already lies past the limit.
        t = Math.max(t, 1);
        return new PointF(from.x + dx * t, from.y + dy * t);
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isHidden() {
        return hidden;
    }

    public PbPoint getSelectedPoint() {
        return selectedPoint;
    }

    /**
     * 选中时画出控制点
     */
    public boolean isDrawControlPoints() {
        return selected;
    }

    public boolean isTagShow() {
        // A missing setting means no tag is shown.
        return setting != null && setting.tagShow != PbLineConstants.TAG_HIDE;
    }

    public boolean isTagShowLeft() {
        return setting != null && setting.tagShow == PbLineConstants.TAG_LEFT;
    }

    public int getTextPadding() {
        // Recomputes the 4dp padding in pixels on every call.
        return PbViewTools.dip2px(4);
    }

    /**
     * 把本线的控制点复制给 dest（拖动时从备份恢复原位）
     */
    public void clonePoints(PbLineItem dest) {
        // dest's points are cleared first, then each point is rebuilt with its date, time, price
        // and cycle. Later moves in dest therefore don't change this line.
        dest.controlPoints.clear();
        for (PbPoint p : controlPoints) {
            PbPoint np = new PbPoint(p.x, p.y);
            np.date = p.date;
            np.time = p.time;
            np.price = p.price;
            np.cycle = p.cycle;
            dest.controlPoints.add(np);
        }
    }

    @Override
    public PbLineItem clone() {
        try {
            // super.clone copies primitives, flags and string references. Every mutable container
            // is replaced below.
            PbLineItem copy = (PbLineItem) super.clone();
            copy.controlPoints = new LinkedList<>();
            clonePoints(copy);
            copy.edges = new ArrayList<>();
            for (PbSegment s : edges) {
                copy.edges.add(new PbSegment(s.startX, s.startY, s.endX, s.endY));
            }
            copy.bounds = bounds == null ? null : new RectF(bounds);
            copy.limitRect = limitRect == null ? null : new Rect(limitRect);
            copy.setting = setting == null ? null : setting.clone();
            // The original selectedPoint refers to an element of the original list, so it is
            // dropped rather than left pointing outside the copy.
            copy.selectedPoint = null;
            // The list is new, but it holds the same PbLineRefText objects.
            copy.refStrings = new LinkedList<>(refStrings);
            // When paintAttrs is null, the copy keeps the null from super.clone.
            if (paintAttrs != null) {
                copy.paintAttrs = new PaintAttrs();
                copy.paintAttrs.color = paintAttrs.color;
                copy.paintAttrs.dashStyle = paintAttrs.dashStyle;
                copy.paintAttrs.width = paintAttrs.width;
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Unreachable, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
