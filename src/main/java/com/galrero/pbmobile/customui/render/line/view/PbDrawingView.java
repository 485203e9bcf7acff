/*
 * Edits drawn lines over a chart. onDraw turns each visible line's control points into screen
 * paths through the IPLimitInput and paints them. onTouchEvent hit-tests a touch, selects the
 * line, and drags either the whole line or one control point. A new line is started by
 * onLineTypeSelected and is completed by taps on blank space, which go through addDrawingPoint.
 * The selected line is tracked in selectedItem together with the item's own selected flag, and
 * both change only in selectItem, so the focus listener hears of every change. onDraw needs both
 * limit and lineItems, onTouchEvent needs limit, and both do nothing outside edit mode.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.pbmobile.customui.render.IPMagnifierTouchEvent;
import com.galrero.pbmobile.customui.render.PbRenderView.PbDrawLimit;
import com.galrero.pbmobile.customui.render.line.Distance;
import com.galrero.pbmobile.customui.render.line.DrawSelectionListener;
import com.galrero.pbmobile.customui.render.line.IPLimitInput;
import com.galrero.pbmobile.customui.render.line.PbLineConstants;
import com.galrero.pbmobile.customui.render.line.PbLineFocusChangeListener;
import com.galrero.pbmobile.customui.render.line.PbLineType;
import com.galrero.pbmobile.customui.render.line.PbPoint;
import com.galrero.pbmobile.customui.render.line.data.Setting;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.pbmobile.customui.render.line.lines.PbSegment;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.LinkedList;

/**
 * 画线编辑层：盖在 K 线图上，编辑模式下画出当前合约周期的画线，
 * 点选一条线、拖动整条线或它的一个控制点（拖点时显示放大镜），点空白处取消选中。
 */
public class PbDrawingView extends View implements DrawSelectionListener {

    /**
     * Touch tolerance for hitting a line's edge: 10 dp, converted to pixels once when the class
     * loads.
     */
    private static final int HIT_DISTANCE = PbViewTools.dip2px(10);

    /**
     * Bridge to the chart, used for screen bounds, for converting points to and from k-line data,
     * and for the current contract.
     */
    private IPLimitInput limit;
    /**
     * Held by reference, not copied, so appending a finished line also changes the caller's list.
     */
    private LinkedList<PbLineItem> lineItems;
    private PbLineItem selectedItem;
    /**
     * Index of the control point being dragged, or -1 when the whole line moves or no drag is in
     * progress.
     */
    private int selectedPointIndex = -1;
    private IPMagnifierTouchEvent magnifierListener;
    private PbLineFocusChangeListener focusChangeListener;
    // 画线层只在画线时加上，新建时即为编辑模式
    private boolean editMode = true;

    /**
     * Touch position at ACTION_DOWN; ACTION_MOVE measures its offsets from here.
     */
    private final PointF downPoint = new PointF();
    /**
     * Copy of the touched line taken at ACTION_DOWN; it is null for locked lines and between
     * drags, and while it is null ACTION_MOVE does nothing.
     */
    private PbLineItem dragBackup;
    /**
     * Line being placed point by point after a type is chosen; null when no new line is pending.
     */
    private PbLineItem drawingItem;

    /**
     * The paints and paths are shared by all items and rebuilt for each one in buildPath, so
     * drawing allocates nothing per frame.
     */
    private final Paint pathPaint = PbLineConstants.getInitPathPaint();
    private final Paint fillPaint = PbLineConstants.getInitFillPaint();
    private final Paint guildPaint = PbLineConstants.getInitGuildPathPaint();
    private final Paint textPaint = PbLineConstants.getInitTextPaint();
    private final Paint dotsPaint = PbLineConstants.getInitControlDotsPaint();
    private final Path linePath = new Path();
    private final Path refPath = new Path();
    private final Path guildPath = new Path();
    private final Path fillPath = new Path();
    private final Path selectedFillPath = new Path();

    public PbDrawingView(Context context) {
        super(context);
        // Fills the parent so the view covers the whole chart and can receive touches anywhere
        // over it.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setLimit(IPLimitInput limit) {
        this.limit = limit;
    }

    public void setLineItems(LinkedList<PbLineItem> lineItems) {
        this.lineItems = lineItems;
        // A new list drops the old selection, and the focus listener is told null if a line was
        // selected.
        selectItem(null);
        invalidate();
    }

    /**
     * 当前画线（magnifier 为 true 时供放大镜使用，内容相同）
     */
    public LinkedList<PbLineItem> getLineItems(boolean magnifier) {
        return lineItems;
    }

    /**
     * 保存用的画线副本
     */
    public LinkedList<PbLineItem> getCopyLineItemsForSave() {
        // Selection is cleared on the clones only, so saved data carries no selected flag while
        // the live lines keep theirs; a null list yields an empty copy.
        LinkedList<PbLineItem> copy = new LinkedList<>();
        if (lineItems != null) {
            for (PbLineItem item : lineItems) {
                PbLineItem c = item.clone();
                c.selected = false;
                copy.add(c);
            }
        }
        return copy;
    }

    public void setMagnifierListener(IPMagnifierTouchEvent listener) {
        this.magnifierListener = listener;
    }

    public void setDrawFocusListener(PbLineFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode drops the selection, and onDraw and onTouchEvent then do nothing until
        // edit mode returns.
        if (!editMode) {
            selectItem(null);
        }
        invalidate();
    }

    /**
     * 取消选中并重画
     */
    public void clearDrawingView() {
        selectItem(null);
        invalidate();
    }

    /**
     * 点在空白处：取消选中
     */
    public void tapOnBlankSpace() {
        clearDrawingView();
    }

    public void onVolumeUp() {
        tuneSelected(true);
    }

    public void onVolumeDown() {
        tuneSelected(false);
    }

    private void tuneSelected(boolean isAdd) {
        // Locked lines and an empty selection are left alone.
        if (limit == null || selectedItem == null || selectedItem.isLocked()) {
            return;
        }
        // Tunes the grabbed control point if there is one, otherwise the first control point; null
        // is passed when the line has no points.
        PbPoint pt = selectedItem.getSelectedPoint() != null ? selectedItem.getSelectedPoint()
                : (selectedItem.controlPoints.isEmpty() ? null : selectedItem.controlPoints.getFirst());
        limit.onTuneVolume(pt, isAdd);
        invalidate();
    }

    @Override
    public void onSettingChanged(Setting setting) {
        // 颜色、线型、线宽在窗口中直接改在选中的线上，这里只需重画
        if (selectedItem != null && setting != null) {
            // The line gets its own clone, so later changes to the passed Setting do not alter it.
            selectedItem.setting = setting.clone();
        }
        invalidate();
    }

    @Override
    public void onLineTypeSelected(int lineType) {
        // 水平线点一下，其余线型点两下
        drawingItem = new PbLineItem();
        drawingItem.lineType = lineType;
        drawingItem.needPointCount = lineType == PbLineType.HORIZONTAL ? 1 : 2;
        selectItem(null);
        invalidate();
    }

    /**
     * 正在画的线加一个控制点，点够了加入画线并选中
     */
    private boolean addDrawingPoint(PointF p) {
        // Taps outside the chart's data area are refused with false, so ACTION_DOWN falls through
        // to deselecting.
        if (drawingItem == null || limit.isPointOutOfDataBoundary(p.x, p.y)) {
            return false;
        }
        PbPoint pt = new PbPoint(p.x, p.y);
        // Fills in the point's k-line position from its screen position, so that buildPath can
        // place it again by data rather than by pixels.
        limit.getKLineInfo(pt);
        drawingItem.addControlPoint(pt);
        if (drawingItem.isControlPointsEnough()) {
            // Once needPointCount is reached, the line is stamped with the current contract,
            // appended (the list is created if none was given) and selected, and drawingItem is
            // cleared.
            drawingItem.marketId = limit.getStockRecord().MarketID;
            drawingItem.contractId = limit.getStockRecord().ContractID;
            if (lineItems == null) {
                lineItems = new LinkedList<>();
            }
            lineItems.add(drawingItem);
            selectItem(drawingItem);
            drawingItem = null;
        }
        invalidate();
        return true;
    }

    private void selectItem(PbLineItem item) {
        // Reselecting the same line does nothing, so the listener is not told again.
        if (selectedItem == item) {
            return;
        }
        // The old line loses both its selected flag and its grabbed point before the new line is
        // marked.
        if (selectedItem != null) {
            selectedItem.selected = false;
            selectedItem.selectedPoint = null;
        }
        selectedItem = item;
        if (item != null) {
            item.selected = true;
        }
        if (focusChangeListener != null) {
            focusChangeListener.onLineFocusChanged(item);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Needs edit mode, a limit with drawing bounds and a line list; otherwise the view stays
        // empty.
        if (!editMode || limit == null || lineItems == null || limit.getLimit() == null) {
            return;
        }
        PbDrawLimit drawLimit = limit.getLimit();
        canvas.save();
        // Clipping to the data rectangle keeps lines that extend past it from painting outside it.
        canvas.clipRect(drawLimit.left, drawLimit.top, drawLimit.right, drawLimit.bottom);
        for (PbLineItem item : lineItems) {
            // Hidden lines, and lines with any point that cannot be placed on the current data,
            // are skipped.
            if (item.isHidden() || !buildPath(drawLimit, item)) {
                continue;
            }
            PbLineConstants.setPaintAttr(pathPaint, fillPaint, guildPaint, textPaint, item.paintAttrs);
            // The fill is drawn first so the line and guide strokes sit on top of it.
            canvas.drawPath(fillPath, fillPaint);
            canvas.drawPath(linePath, pathPaint);
            canvas.drawPath(guildPath, guildPaint);
            if (item.isDrawControlPoints()) {
                dotsPaint.setColor(pathPaint.getColor());
                for (PbPoint pt : item.controlPoints) {
                    // Locked lines show square dots with half-width getLockedDotWidth and unlocked
                    // lines show round dots, both in the line's stroke colour.
                    if (item.isLocked()) {
                        int w = PbLineConstants.getLockedDotWidth();
                        canvas.drawRect(pt.x - w, pt.y - w, pt.x + w, pt.y + w, dotsPaint);
                    } else {
                        canvas.drawCircle(pt.x, pt.y, PbLineConstants.getDrawDotRadius(), dotsPaint);
                    }
                }
            }
        }
        canvas.restore();
    }

    /**
     * 把控制点按日期时间价格定位到屏幕，生成路径；有点定位不到时返回 false
     */
    private boolean buildPath(PbDrawLimit drawLimit, PbLineItem item) {
        // The shared paths and the item's state are reset first, so nothing from the previously
        // drawn line leaks into this one.
        linePath.reset();
        refPath.reset();
        guildPath.reset();
        fillPath.reset();
        selectedFillPath.reset();
        item.clearStateBeforeInvalid();
        for (PbPoint pt : item.controlPoints) {
            // Any point that cannot be located aborts the whole line, and its paths stay empty.
            if (!limit.locationPointByKLine(pt)) {
                return false;
            }
        }
        item.createPathAndTexts(drawLimit, linePath, refPath, guildPath, fillPath, selectedFillPath);
        return true;
    }

    /**
     * 触点下的画线：先找控制点，再找离边最近的线
     */
    private PbLineItem findItemAt(PointF p) {
        // Control points of all lines are checked before any edge, so one line's dot wins over a
        // nearby edge of another line.
        if (lineItems == null) {
            return null;
        }
        for (PbLineItem item : lineItems) {
            if (!item.isHidden() && item.findSelectedPoint(p) >= 0) {
                return item;
            }
        }
        for (PbLineItem item : lineItems) {
            if (item.isHidden()) {
                continue;
            }
            for (PbSegment seg : item.edges) {
                // An edge within HIT_DISTANCE of the touch counts as a hit, and the first matching
                // line in list order is returned.
                if (Distance.pointToLine(p.x, p.y, seg) <= HIT_DISTANCE) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false outside edit mode, or when there is no limit, lets the chart beneath
        // handle the gesture.
        if (!editMode || limit == null) {
            return false;
        }
        PointF p = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                PbLineItem hit = findItemAt(p);
                // A new line's points are placed only on blank space; a touch on an existing line
                // selects that line even while a new line is pending.
                if (hit == null && addDrawingPoint(p)) {
                    return true;
                }
                if (hit == null) {
                    // 空白处不消费，交给下面的图表
                    selectItem(null);
                    invalidate();
                    // Under Android's touch rules, declining ACTION_DOWN also means this view
                    // receives none of the rest of the gesture.
                    return false;
                }
                selectItem(hit);
                downPoint.set(p);
                // A value of -1 here means the touch hit an edge, so the whole line will move.
                selectedPointIndex = hit.findSelectedPoint(p);
                // Locked lines can be selected but get no backup, which blocks dragging.
                dragBackup = hit.isLocked() ? null : hit.clone();
                // The magnifier opens only when an unlocked line is grabbed by a control point.
                if (selectedPointIndex >= 0 && magnifierListener != null && !hit.isLocked()) {
                    magnifierListener.intoMagnifyMode(p, limit.getMagnifierSourceKline());
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (selectedItem == null || dragBackup == null) {
                    return true;
                }
                // dx and dy are totals since ACTION_DOWN, not per-event steps: a touch down at
                // x=100 that then moves to 120 and to 130 gives dx 20 and then 30.
                float dx = p.x - downPoint.x;
                float dy = p.y - downPoint.y;
                // Runs with the copy made at ACTION_DOWN before the offsets are applied, which
                // fits offsets that are totals from the down point.
                dragBackup.clonePoints(selectedItem);
                for (int i = 0; i < selectedItem.controlPoints.size(); i++) {
                    // With a grabbed point only that index moves; with -1 every point moves.
                    if (selectedPointIndex >= 0 && i != selectedPointIndex) {
                        continue;
                    }
                    PbPoint pt = selectedItem.controlPoints.get(i);
                    pt.offset(dx, dy);
                    // Points pushed outside the data area keep their shifted screen position, but
                    // their k-line info is not refreshed.
                    if (!limit.isPointOutOfDataBoundary(pt.x, pt.y)) {
                        limit.getKLineInfo(pt);
                    }
                }
                if (selectedPointIndex >= 0) {
                    // The dragged point is marked on the item again on every move.
                    selectedItem.selectedPoint = selectedItem.controlPoints.get(selectedPointIndex);
                    if (magnifierListener != null) {
                        magnifierListener.magnifying(p);
                    }
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the drag: the magnifier closes if a point was being dragged, and clearing
                // the backup and index makes later ACTION_MOVE events do nothing.
                if (selectedPointIndex >= 0 && magnifierListener != null) {
                    magnifierListener.quitMagnifyMode(p);
                }
                selectedPointIndex = -1;
                dragBackup = null;
                invalidate();
                return true;
            default:
                // Any other action, such as a second pointer, is consumed without effect.
                return true;
        }
    }
}
