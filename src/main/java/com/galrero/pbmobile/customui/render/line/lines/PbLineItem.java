package com.galrero.pbmobile.customui.render.line.lines;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galrero.pbmobile.customui.render.line.Distance;
import com.galrero.pbmobile.customui.render.line.PbLineConstants;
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

    public int lineType;
    public short marketId;
    public String contractId;
    public String extCode;
    public Setting setting;

    public LinkedList<PbPoint> controlPoints = new LinkedList<>();
    public ArrayList<PbSegment> edges = new ArrayList<>();
    public RectF bounds;
    public Rect limitRect;

    /**
     * 成形所需的控制点个数
     */
    public int needPointCount = 2;

    public boolean selected;
    public boolean locked;
    public boolean hidden;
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
        return bounds != null && bounds.contains(x, y);
    }

    /**
     * 找到触点附近（选中半径内）最近的控制点，没有则返回 -1
     */
    public int findSelectedPoint(PointF touch) {
        int found = -1;
        float nearest = PbLineConstants.getSelectedPointRadius();
        for (int i = 0; i < controlPoints.size(); i++) {
            float d = Distance.distance(controlPoints.get(i), touch);
            if (d <= nearest) {
                nearest = d;
                found = i;
            }
        }
        selectedPoint = found >= 0 ? controlPoints.get(found) : null;
        return found;
    }

    /**
     * 重绘前清除由控制点算出的边和外框
     */
    public void clearStateBeforeInvalid() {
        edges.clear();
        if (bounds != null) {
            bounds.setEmpty();
        }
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
        return setting != null && setting.tagShow != PbLineConstants.TAG_HIDE;
    }

    public boolean isTagShowLeft() {
        return setting != null && setting.tagShow == PbLineConstants.TAG_LEFT;
    }

    public int getTextPadding() {
        return PbViewTools.dip2px(4);
    }

    @Override
    public PbLineItem clone() {
        try {
            PbLineItem copy = (PbLineItem) super.clone();
            copy.controlPoints = new LinkedList<>();
            for (PbPoint p : controlPoints) {
                PbPoint np = new PbPoint(p.x, p.y);
                np.date = p.date;
                np.time = p.time;
                np.price = p.price;
                copy.controlPoints.add(np);
            }
            copy.edges = new ArrayList<>();
            for (PbSegment s : edges) {
                copy.edges.add(new PbSegment(s.startX, s.startY, s.endX, s.endY));
            }
            copy.bounds = bounds == null ? null : new RectF(bounds);
            copy.limitRect = limitRect == null ? null : new Rect(limitRect);
            copy.setting = setting == null ? null : setting.clone();
            copy.selectedPoint = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
