/*
 * Draws and edits an interval selection over a K-line chart: two vertical edges at two control
 * points, a filled band between them, a drag handle on each point and a close icon at the
 * top-left. Each onDraw runs drawIntervalStatistic, which places default points if needed,
 * rescales restored points, snaps the points onto bars through the attached PbFFKLineView, clamps
 * their y, rebuilds the paths and paints them in the style of the current touch mode. Touches that
 * start inside the line's rect area go to TransformTouch, which picks a point, an edge or the
 * whole band on down and moves it on each move, and each such event ends with invalidate. The
 * GestureDetector handles taps on the close icon. The K-line view must be set through setLimit
 * before drawing, and the line can be saved and restored through the PbSwitchStateInterface
 * methods.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.customui.render.IPStatisticTouchEvent;
import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.PbSwitchStateInterface;
import com.galrero.pbmobile.customui.render.klineview.PbFFKLineView;
import com.galrero.pbmobile.customui.render.line.IPLimitInput;
import com.galrero.pbmobile.customui.render.line.PbPoint;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.pbmobile.customui.render.line.lines.PbSegment;
import com.galrero.pbmobile.customui.render.line.lines.PbStatisticLine;
import com.galrero.pbmobile.customui.render.line.touch.TouchTracker;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * All drawing state lives in public fields that the inner TransformTouch reads and writes
 * directly, including the selection indices, the clamp range and the line itself.
 */
public class PbStatisticLineView extends View implements PbSwitchStateInterface {
    public static final String MTAG = "PbDrawingStaticView-Motion";
    public static final String TAG = PbStatisticLineView.class.getSimpleName();
    /**
     * Notified when default points are placed, when state is restored, and when the interval's bar
     * indices change during drawing or dragging; null means no notifications are sent.
     */
    public IPStatisticTouchEvent touchEvent;

    //画线管理器
    public PbStatisticImpl controller;
    /**
     * Supplies the drawing limit, the stock record and every coordinate-to-bar conversion; it is
     * set only through setLimit, and drawing assumes it has been set.
     */
    public PbFFKLineView kLineView;
    public PbStatisticLine statisticLine;
    /**
     * Screen rectangle of the close icon from the last draw; it stays null until the icon is first
     * drawn, and onSingleTapConfirmed tests taps against it.
     */
    public RectF closeRect;
    /**
     * startEdgePath and endEdgePath hold the vertical lines through control points 0 and 1, and
     * fillPath holds the band between them; all of them are rebuilt on every draw.
     */
    public Path startEdgePath,endEdgePath,scratchPath,fillPath;
    public TransformTouch transformTouch;

    public GestureDetector gestureDetector;
    public Paint normalLinePaint;
    public Paint normalFillPaint;
    /**
     * Allowed y range for control points, recomputed on each draw as the limit top and bottom,
     * each inset by half the drag icon width.
     */
    public int minControlY;
    public int maxControlY;
    public Bitmap closeBitmap, dragBitmap;

    public static final int SELECT_NONE = 0;
    public static final int SELECT_ONE = 1;
    /**
     * Index of the control point or edge hit on the last down, or -1 for none; an index of 0 or 1
     * decides which edge is drawn selected and which other end clampToKLine uses.
     */
    public int selectedPointIndex;
    public int selectedSegmentIndex;
    public Paint selectedLinePaint, selectedFillPaint;
    public DashPathEffect dashEffect;

    public RemoveCallback mRemoveCallback ;

    /**
     * Bar indices of the start and end points from the previous draw, compared in
     * drawIntervalStatistic so that pointMoving is only sent when the interval changes bars.
     */
    public int lastStartIndex;
    public int lastEndIndex;

    /**
     * Serializable snapshot passed between views on a switch; needFillState tells the receiving
     * view to rescale the point y values on its next draw.
     */
    public static class StatisticLineState implements Serializable {
        public PbLineItem lineItem;
        public boolean needFillState;
    }

    /**
     * Set by onSwitchOver and cleared by the first draw after fillFromPreState has run.
     */
    public boolean needFillState;

    public PbStatisticLineView(Context context) {
        this(context, null);
    }

    public PbStatisticLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Loads both icons from the theme, then builds the paints, paths, gesture detector and touch
     * tracker; the TransformTouch constructor also sets both selection indices to -1.
     */
    private void initViews(Context context) {
        closeBitmap = PbThemeManager.getInstance().getBitmapByResourceId("pb_statistics_close");
        dragBitmap = PbThemeManager.getInstance().getBitmapByResourceId("pb_statistics_drag");
        initPaints();
        initPaths();
        gestureDetector = new GestureDetector(context, new PbDrawViewGestureListener());
        transformTouch = new TransformTouch();
    }

    private void initPaints() {
        normalLinePaint = getInitLinePaint();
        normalFillPaint = getInitFillPaint();

        // Dash and gap are both 3 dp. This must be created before getSelectedLinePaint, which
        // attaches it, so the selected edge is drawn dashed while normal edges stay solid.
        dashEffect = new DashPathEffect(new float[]{PbViewTools.dip2px(3), PbViewTools.dip2px(3)}, 0);
        selectedLinePaint = getSelectedLinePaint();
        selectedFillPaint = getSelectedFillPaint();
    }

    private void initPaths(){
        startEdgePath = new Path();
        endEdgePath = new Path();
        scratchPath = new Path();
        fillPath = new Path();
    }

    private Paint getSelectedFillPaint() {
        Paint paint = new Paint();
        paint.setColor(PbThemeManager.getInstance().getColorById("c_25_3"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
        return paint;
    }

    private Paint getSelectedLinePaint() {
        Paint paint = new Paint();
        paint.setColor(PbThemeManager.getInstance().getColorById("c_25_24"));
        paint.setStrokeWidth(PbViewTools.dip2px(1));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setPathEffect(dashEffect);
        return paint;
    }

    public Paint getInitLinePaint() {
        Paint paint = new Paint();
        paint.setColor(PbThemeManager.getInstance().getColorById("c_25_24"));
        paint.setStrokeWidth(PbViewTools.dip2px(1));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }


    public Paint getInitFillPaint() {
        Paint paint = new Paint();
        paint.setColor(PbThemeManager.getInstance().getColorById("c_25_3"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
        return paint;
    }

    public void setController(PbStatisticImpl statisticImpl) {
        controller = statisticImpl;
    }

    public void setStatisticTouchEvent(IPStatisticTouchEvent statisticTouchEvent) {
        touchEvent = statisticTouchEvent;
    }

    /**
     * The item must be a PbStatisticLine, or the cast throws ClassCastException.
     */
    public void setLineItem(@NonNull PbLineItem lineItem) {
        statisticLine = (PbStatisticLine) lineItem;
        invalidate();
    }

    /**
     * Only a PbFFKLineView is accepted; any other IPLimitInput is ignored and kLineView keeps its
     * previous value.
     */
    public void setLimit(IPLimitInput limitInput) {
        if (limitInput instanceof PbFFKLineView) {
            kLineView = (PbFFKLineView) limitInput;
            updateLayoutHeight();
        }
    }

    /**
     * Returns false when no line is set, and in that case drawIntervalStatistic places default
     * points.
     */
    private boolean hasEnoughControlPoints() {
        return statisticLine != null && statisticLine.isControlPointsEnough();
    }

    /**
     * Puts the close icon's top-left at the left of the two edges and at the top of edge 0, which
     * createPathFromControlPoints sets to the limit top, and stores closeRect so taps can be
     * matched against it. Nothing is drawn unless there are exactly two edges.
     */
    private void drawCloseButton(Canvas canvas,PbLineItem lineItem) {
        if(lineItem != null && lineItem.edges != null && lineItem.edges.size() == 2){
            float drawLeftSide = Math.min(lineItem.edges.get(0).startX,lineItem.edges.get(1).startX);
            float drawTopSide = lineItem.edges.get(0).startY;
            float drawRightSide = drawLeftSide + closeBitmap.getWidth();
            float drawBottomSide = drawTopSide + closeBitmap.getHeight();
            PbLog.d(TAG,"drawCloseButton: top"+drawTopSide);
            closeRect = new RectF(drawLeftSide,drawTopSide,drawRightSide,drawBottomSide);
            canvas.drawBitmap(closeBitmap,drawLeftSide, drawTopSide,null);
        }
    }

    private void drawControlPoints(Canvas canvas,PbLineItem lineItem) {
        LinkedList<PbPoint> controlPoints = lineItem.getControlPoints();
        if (controlPoints != null && !controlPoints.isEmpty()) {
            for (PbPoint pbPoint : controlPoints) {
                // Shifting right by one halves the icon size, which centres the icon on the point;
                // a 40 px icon at (100, 200) is drawn from (80, 180).
                float drawLeftSide = pbPoint.x - (dragBitmap.getWidth() >> 1);
                float drawTopSide = pbPoint.y - (dragBitmap.getHeight() >> 1);
                canvas.drawBitmap(dragBitmap, drawLeftSide, drawTopSide, null);
            }
        }
    }


    /**
     * MODE_DRAG_ALL draws the band in the selected colour with both edges dashed and no handles.
     * The point and line modes dash only the edge whose index was hit and keep the handles. Any
     * other mode draws everything in the normal style.
     */
    private void drawByMode(Canvas canvas, int mode) {
        if(mode == TransformTouch.MODE_DRAG_ALL) {
            canvas.drawPath(fillPath,selectedFillPaint);

            // 画两边选中
            canvas.drawPath(startEdgePath,selectedLinePaint);
            canvas.drawPath(endEdgePath,selectedLinePaint);

        }else if(mode == TransformTouch.MODE_DRAG_POINT || mode == TransformTouch.MODE_DRAG_LINE){
            // Index 0 refers to control point 0, whose edge is startEdgePath, so a hit on point 0
            // or on edge 0 highlights the start edge.
            if(selectedSegmentIndex == 0 || selectedPointIndex == 0){
                canvas.drawPath(startEdgePath,selectedLinePaint);
                canvas.drawPath(endEdgePath,normalLinePaint);
            }else if(selectedSegmentIndex == 1 || selectedPointIndex == 1){
                canvas.drawPath(startEdgePath,normalLinePaint);
                canvas.drawPath(endEdgePath,selectedLinePaint);
            }

            drawControlPoints(canvas,statisticLine);
            canvas.drawPath(fillPath,normalFillPaint);

        }else{
            drawControlPoints(canvas,statisticLine);
            canvas.drawPath(fillPath,normalFillPaint);
            // 画两边
            canvas.drawPath(startEdgePath,normalLinePaint);
            canvas.drawPath(endEdgePath,normalLinePaint);
        }
    }

    /**
     * Used when the line lacks enough points. It copies the market identifiers from the K-line
     * stock record into the line and places two points at mid height, one at three fifths of the
     * limit width and one at the full width. For a 500 by 300 limit this gives (300, 150) and
     * (500, 150); both values come from width and height only and are not offset by the limit's
     * left or top.
     */
    private void addDefaultControlPoints() {
        PbLog.d(TAG, "drawQJTJ: controlPoints.size=" + statisticLine.controlPoints.size() + "，going to add controlPoint");
        statisticLine.controlPoints.clear();
        PbStockRecord pbStockRecord = kLineView.getStockRecord();
        statisticLine.marketId = pbStockRecord.MarketID;
        statisticLine.contractId = pbStockRecord.ContractID;
        statisticLine.extCode = pbStockRecord.ExchContractID;
        Rect rect = getDrawLimit().getRect();
        PbPoint pbPoint1 = new PbPoint((rect.right - rect.left) / 5 * 3,
                (rect.bottom - rect.top) / 2);
        // Each point is converted by the K-line view before it is added, and the listener is told
        // that the interval has been entered.
        kLineView.getKLineInfo(pbPoint1);
        statisticLine.addControlPoint(pbPoint1);

        PbPoint pbPoint2 = new PbPoint((rect.right - rect.left),
                (rect.bottom - rect.top) / 2);
        kLineView.getKLineInfo(pbPoint2);
        statisticLine.addControlPoint(pbPoint2);

        if (touchEvent != null) {
            touchEvent.enterStatisticMode(pbPoint1, pbPoint2, kLineView);
        }
    }

    /**
     * Rescales point y values from the limit height recorded on the restored line to the current
     * height. Ratio is old height over new height, so dividing by it multiplies by new over old:
     * with an old height of 400 and a new one of 800, ratio is 0.5 and a y of 100 becomes 200. If
     * the old height was zero, every point moves to half the current height instead.
     */
    private void fillFromPreState() {
        Rect pbDrawLimitPre = statisticLine.limitRect;
        Rect pbDrawLimit = getDrawLimit().getRect();
        float ratio = (float) (pbDrawLimitPre.bottom - pbDrawLimitPre.top) / (pbDrawLimit.bottom - pbDrawLimit.top);
        PbLog.d(TAG,"fillLineItemFromPreState:ratio= "+ ratio);
        if(ratio != 0) {
            for (int j = 0; j < statisticLine.controlPoints.size(); j++) {
                statisticLine.controlPoints.get(j).y /= ratio;
            }
        }else{
            for (int j = 0; j < statisticLine.controlPoints.size(); j++) {
                statisticLine.controlPoints.get(j).y = (pbDrawLimit.bottom - pbDrawLimit.top) / 2;
            }
        }
        if (touchEvent != null) {
            // get(1) is read here, so at least two control points must exist after the restore.
            touchEvent.enterStatisticMode(statisticLine.controlPoints.get(0), statisticLine.controlPoints.get(1), kLineView);
        }
    }

    /**
     * Keeps every point between minControlY and maxControlY so the handle icon stays fully inside
     * the limit; those bounds must be computed before this runs.
     */
    private void clampControlPoints() {
        for (PbPoint controlPoint : statisticLine.controlPoints) {
            controlPoint.y = Math.max(minControlY, controlPoint.y);
            controlPoint.y = Math.min(maxControlY, controlPoint.y);
        }
    }

    private void resetPaths() {
        scratchPath.reset();
        startEdgePath.reset();
        endEdgePath.reset();
        fillPath.reset();
    }

    /**
     * Matches the view height to the bottom of the K-line drawing limit so the overlay covers the
     * chart area. It does nothing while the limit is missing or its bottom is still 0, and it runs
     * on every draw as well as from setLimit.
     */
    private void updateLayoutHeight() {
        if (kLineView.getLimit() != null) {
            Rect rect = kLineView.getLimit().getRect();
            if (rect.bottom != 0) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = rect.bottom;
                setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Drops the references to the chart, the listener and the line.
     */
    public void clearData() {
        kLineView = null;
        touchEvent = null;
        statisticLine = null;
    }

    /**
     * Builds geometry only for exactly two control points. Each edge is a vertical line at a
     * point's x that spans the full limit height, recorded both as an edge segment on the line
     * (used for hit testing, bounds and the close icon) and as a path. The band is the rectangle
     * between the two x values, ordered so that its left side is the smaller one. With any other
     * point count the paths stay empty after the reset.
     */
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit drawLimit, Path startEdgePath,Path endEdgePath,Path fillPath) {
        if(statisticLine == null){
            return;
        }
        // resetPaths clears the view's own path fields; drawIntervalStatistic passes those same
        // fields as the arguments.
        resetPaths();
        statisticLine.clearStateBeforeInvalid();
        Rect limit = drawLimit.getRect();
        if (statisticLine.controlPoints.size() == 2) {

            PbPoint pbStartPoint = statisticLine.controlPoints.get(0);
            PbPoint pbEndPoint = statisticLine.controlPoints.get(1);
            PbLog.d(TAG, "drawQJTJ:pbStartPoint= " + pbStartPoint.toString());
            PbLog.d(TAG, "drawQJTJ:pbEndPoint= " + pbEndPoint.toString());

            // Edge 0 is added for point 0 and edge 1 for point 1, matching the index that the
            // line-drag mode replaces.
            statisticLine.addEdgeSegment(pbStartPoint.x, limit.top, pbStartPoint.x, limit.bottom);
            statisticLine.addEdgeSegment(pbEndPoint.x, limit.top, pbEndPoint.x, limit.bottom);

            startEdgePath.moveTo(pbStartPoint.x, limit.top);
            startEdgePath.lineTo(pbStartPoint.x, limit.bottom);
            endEdgePath.moveTo(pbEndPoint.x, limit.top);
            endEdgePath.lineTo(pbEndPoint.x, limit.bottom);

            if(pbStartPoint.x < pbEndPoint.x) {
                fillPath.addRect(pbStartPoint.x, limit.top, pbEndPoint.x, limit.bottom, Path.Direction.CW);
            }else{
                fillPath.addRect(pbEndPoint.x, limit.top, pbStartPoint.x, limit.bottom, Path.Direction.CW);
            }


        }
    }

    /**
     * Runs the full per-frame pipeline, and the order matters: points must exist before they are
     * restored, must be located on bars before they are converted, and must be clamped before the
     * paths are built from them. Any failed K-line lookup ends the draw early, so the overlay is
     * missing for that frame.
     */
    public void drawIntervalStatistic(Canvas canvas) {
        PbLog.d(TAG, "drawQJTJ: start————————————————————");

        updateLayoutHeight();


        // Clipping to the limit keeps the edges, band and icons inside the chart area.
        canvas.clipRect(getDrawLimit().getRect());

        if (!hasEnoughControlPoints()) {

            addDefaultControlPoints();
        }


        if(needFillState){
            fillFromPreState();
            needFillState = false;
        }

        // For a limit from 0 to 400 and a 40 px wide icon, the range is 20 to 380; the icon width
        // is used for both insets.
        minControlY = getDrawLimit().top + (dragBitmap.getWidth() >> 1);
        maxControlY = getDrawLimit().bottom - (dragBitmap.getWidth() >> 1);
        PbLog.d(TAG, "drawQJTJ: mControlPointMinY=" + minControlY + ",mControlPointMaxY=" + maxControlY);

        if(statisticLine == null){
            return;
        }
        LinkedList<PbPoint> controlPoints = statisticLine.controlPoints;
        if (controlPoints != null) {
            for (PbPoint controlPoint : controlPoints) {
                // 确定控制点落在有效的K线区域里
                if (!kLineView.locationPointXByKLine(controlPoint)) {
                    return;
                }
            }
        }

        // 转换坐标 更新bindIndex
        if (!kLineView.getKLineInfo(getStartPoint(), getEndPoint(), !transformTouch.isDraggingPointOrLine())) {
            return;
        }


        clampControlPoints();

        // 更新path
        createPathFromControlPoints(getDrawLimit(),startEdgePath,endEdgePath,fillPath);
        // 绘制线
        drawByMode(canvas, transformTouch.mode);

        // 绘制关闭按钮
        drawCloseButton(canvas,statisticLine);

        updateBounds();

        // Bar indices of the left and right points; getStartPoint and getEndPoint order the points
        // by x, whatever their order in the list.
        int startIndex = kLineView.getIndexFromCordiX(getStartPoint().x);
        int endIndex = kLineView.getIndexFromCordiX(getEndPoint().x);

        // pointMoving fires when either bar index differs from the previous frame, and also on
        // every frame in which the right point sits at m_iStart plus m_iShowNum minus 1.
        if ((startIndex != lastStartIndex || endIndex != lastEndIndex)
                ||(endIndex == kLineView.m_iStart+kLineView.m_iShowNum-1)) {
            if (touchEvent != null) {
                PbLog.d(TAG, "drawIntervalStatistic  pointMoving");
                touchEvent.pointMoving(getStartPoint(), getEndPoint());
            }
        }

        // Stored after the check so that the next frame compares against this one.
        lastStartIndex = startIndex;
        lastEndIndex = endIndex;
        PbLog.d(TAG, "drawQJTJ: end————————————————————");

    }

    /**
     * Records the hit rectangle for later touches, from the left point minus a radius to the right
     * point plus that radius, spanning the first edge's top and bottom. The radius is the drag
     * icon width, or 5 dp through dip2px when there is no icon. It is updated only when there are
     * exactly two edges.
     */
    private void updateBounds() {
        RectF bounds = new RectF();
        if(statisticLine.bounds == null){
            statisticLine.bounds = new RectF();
        }
        if (statisticLine.edges.size() == 2) {
            // 记录线的范围，为拖动树形块做准备
            int radius = PbViewTools.dip2px(5);
            if(dragBitmap != null){
                radius = dragBitmap.getWidth();
            }
            statisticLine.bounds.set(getStartPoint().x - radius,statisticLine.edges.get(0).startY,getEndPoint().x + radius,statisticLine.edges.get(0).endY);
            PbLog.d(TAG, "drawQJTJ: bunds=" + bounds.toString());
        }
    }


    /**
     * Returns the control point with the smaller x, or null unless there are exactly two points;
     * when both x values are equal, this method and getEndPoint both return point 1.
     */
    public PbPoint getStartPoint() {
        if (statisticLine.getControlPoints() != null && statisticLine.getControlPoints().size() == 2) {
            if (statisticLine.getControlPoints().get(0).x < statisticLine.getControlPoints().get(1).x) {
                return statisticLine.getControlPoints().get(0);
            } else {
                return statisticLine.getControlPoints().get(1);
            }
        }
        return null;
    }

    public PbPoint getEndPoint() {
        if (statisticLine.getControlPoints() != null && statisticLine.getControlPoints().size() == 2) {
            if (statisticLine.getControlPoints().get(0).x > statisticLine.getControlPoints().get(1).x) {
                return statisticLine.getControlPoints().get(0);
            } else {
                return statisticLine.getControlPoints().get(1);
            }
        }
        return null;
    }

    /**
     * Returns null until setLimit has stored a K-line view.
     */
    public PbRenderView.PbDrawLimit getDrawLimit() {
        if (kLineView != null) {
            return kLineView.getLimit();
        } else {
            return null;
        }
    }

    @Override
    public String getBundleKey() {
        return "PbStaticLineView";
    }

    /**
     * Saves a clone of the current line with needFillState set, so the view that restores it calls
     * fillFromPreState on its first draw. A line must already be set.
     */
    @Override
    public Serializable getSwitchState() {
        PbLog.d("区间统计", "getSwitchState ");
        StatisticLineState statisticLineState = new StatisticLineState();
        statisticLineState.lineItem = statisticLine.clone();
        statisticLineState.needFillState = true;
        return statisticLineState;
    }

    @Override
    public Serializable onSwitchOver(Bundle bundle) {
        PbLog.d("区间统计", "onSwitchOver ");
        StatisticLineState statisticLineState = null;
        if(bundle != null) {
            statisticLineState = (StatisticLineState) bundle.getSerializable(getBundleKey());
            statisticLine = (PbStatisticLine) statisticLineState.lineItem;
            needFillState = statisticLineState.needFillState;
        }
        return statisticLineState;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIntervalStatistic(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        PbLog.d(TAG,"布局变化：onMeasure: ");
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        PbLog.d(TAG,"布局变化 ：onLayout: ");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();//获取事件
        // Masking drops the pointer index bits, so ACTION_POINTER_DOWN matches whichever finger
        // went down.
        action = action & MotionEvent.ACTION_MASK;//屏蔽多点触控的动作
        if(transformTouch == null){
            return super.onTouchEvent(event);
        }
        // The tracker's points must be updated before the mode handlers read curPoint.
        transformTouch.setCurrentPoints(event);
        PbLog.d(MTAG,"onTouchEvent: start=====================");
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 单指按下
                PbLog.d(MTAG,"MotionEvent.ACTION_DOWN");
                if(statisticLine == null || !statisticLine.isInRectArea(event.getX(), event.getY())){
                    // 不在范围内，返回，不消费
                    PbLog.d(MTAG,"onTouchEvent:不在范围内");
                    return super.onTouchEvent(event);
                }

                transformTouch.down1();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 另一手指按下
                // 多指触控时执行
                PbLog.d(MTAG,"MotionEvent.ACTION_POINTER_DOWN");
                transformTouch.down2();
                break;
            case MotionEvent.ACTION_MOVE:
                PbLog.d(MTAG,"MotionEvent.ACTION_MOVE");
                transformTouch.move();
                break;
            case MotionEvent.ACTION_UP:
                PbLog.d(MTAG,"MotionEvent.ACTION_UP");
                transformTouch.up();
                break;
            case MotionEvent.ACTION_CANCEL:
                PbLog.d(MTAG,"MotionEvent.ACTION_CANCEL");
                // A cancel clears the mode and the selection in the same way as an up.
                transformTouch.resetState();
                break;
        }
        // The detector sees each consumed event after TransformTouch, so a tap on the close icon
        // is only seen when statisticLine.isInRectArea accepted its down point.
        gestureDetector.onTouchEvent(event);
        invalidate();
        PbLog.d(MTAG," invalidate");

        PbLog.d(MTAG,"onTouchEvent:end=====================");
        return true;
    }

    public void onActionUp() {
    }

    public class PbDrawViewGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onShowPress(MotionEvent event) {
            super.onShowPress(event);
            PbLog.d(MTAG, "GestureDetector. onShowPress.");
        }

        @Override
        public boolean onDown(MotionEvent event) {
            PbLog.d(MTAG, "GestureDetector. onDown.");
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            PbLog.d(MTAG, "GestureDetector. onSingleTapConfirmed");

            // Calls the owner's remove callback when the confirmed tap falls on the close icon
            // from the last draw; with no callback set, the tap is only logged.
            if(closeRect != null && closeRect.contains(event.getX(), event.getY())){
                if(mRemoveCallback != null){
                    mRemoveCallback.onRemove();
                }
                PbLog.d(MTAG, "up: 关闭");
            }

            return super.onSingleTapConfirmed(event);
        }

        @Override
        public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
            PbLog.d(MTAG, "GestureDetector. onFling.");
            return super.onFling(event, event1, velocityX, velocityY);
        }


        @Override
        public boolean onDoubleTap(MotionEvent event) {
            PbLog.d(MTAG, "GestureDetector. onDoubleTap.");
            return super.onDoubleTap(event);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            PbLog.d(MTAG, "GestureDetector. onLongPress.");
            super.onLongPress(event);
        }

        @Override
        public boolean onScroll(MotionEvent event, MotionEvent event1, float x, float y) {
            PbLog.d(MTAG, "GestureDetector. onScroll.");
            return true;
        }
    }

    public void setRemoveCallback(RemoveCallback r){
        this.mRemoveCallback = r;
    }

    /**
     * Turns the tracked touch points into edits of statisticLine: down1 chooses what to move, move
     * applies the change, and up or cancel clear the choice. It reads and writes the outer view's
     * selection indices and clamp range.
     */
    public class TransformTouch extends TouchTracker {
        public static final int MODE_NONE = 0;
        /* ontouch 时的状态*/


        public static final int MODE_DRAG_ALL = 1;//整条线都可以拖动，不区分首尾
        public static final int MODE_DRAG_POINT = 2;//拖动线末端 可以拖动一条边
        public static final int MODE_DRAG_LINE = 5;//拖动线中间，只能水平拖动
        public static final float MAX_DRAG_DP = 70;
        public static final float HIT_RADIUS_DP = 10;

        /**
         * Drag mode chosen on down; drawByMode and drawIntervalStatistic both read it.
         */
        public int mode = MODE_NONE;
        public boolean dragging = false;
        /**
         * The down position. dragStartPoint refers to this same object, so horizontal offsets are
         * measured from the down point.
         */
        public final PointF startTouch = new PointF();
        /**
         * Clone of the line, taken on each down that lands inside the line's area.
         */
        public PbLineItem dragBackupLine;
        public PointF scratchPoint;
        public PointF dragStartPoint;

        public TransformTouch(){
            selectedPointIndex = -1;
            selectedSegmentIndex = -1;
            scratchPoint = new PointF();
        }

        /**
         * Boundary checks and snapping are delegated to the K-line view; attachPoint returns the
         * same point object when getKLineInfo succeeds and null otherwise.
         */
        @Override
        public boolean isOutOfBoundary(float x, float y) {
            return kLineView.isPointOutOfDataBoundary(x, y, true);
        }

        @Override
        public PbPoint attachPoint(PbPoint point) {
            boolean result = kLineView.getKLineInfo(point, true);
            return result?point:null;
        }

        @Override
        public void down1() {
            super.down1();
            // 确定实际的down点，对应拖动时候，那个点发生变化的。
            startTouch.set(curPoint);
            dragStartPoint = startTouch;
            if(statisticLine == null || !statisticLine.isInRectArea(startTouch.x,startTouch.y)){
                return;
            }

            dragBackupLine = statisticLine.clone();

            mode = MODE_NONE;
            selectedPointIndex = statisticLine.findSelectedPoint(startTouch);
            selectedSegmentIndex = findSelectedSegment(startTouch);
            PbLog.d(TAG, "down1: mode=NONE select point="+selectedPointIndex+"，select segment="+selectedSegmentIndex);

            if (selectedPointIndex != -1) {
                mode = MODE_DRAG_POINT;
                PbLog.d(TAG, "down1: mode=DRAG_POINT");
            } else if (selectedSegmentIndex != -1) {
                mode = MODE_DRAG_LINE;
                PbLog.d(TAG, "down1: mode=DRAG_LINE");
            } else {
                mode = MODE_DRAG_ALL;
                PbLog.d(TAG, "down1: mode=DRAG_ALL");
            }
        }

        @Override
        public void down2() {
        }

        @Override
        public void move() {
            super.move();
            if(statisticLine == null){
                return;
            }
            // Nothing moves until isEnoughDistance reports that the finger has gone far enough.
            if (!isEnoughDistance()) {
                return;
            }
            PointF savedPoint = dragStartPoint;//一开始得到的唯一点

            // dx is the total horizontal movement since the down, not since the previous move
            // event.
            float dx = curPoint.x - savedPoint.x;

            // A point drag moves the chosen point to the finger in both x and y, after
            // clampToKLine has snapped it to a bar and limited its y.
            if (mode == MODE_DRAG_POINT) {
                // 拖动一个点
                if (selectedPointIndex != -1) {
                    PbPoint pbPoint = clampToKLine(new PbPoint(curPoint.x, curPoint.y));
                    statisticLine.replaceControlPoint(pbPoint, selectedPointIndex);
                    if(touchEvent != null){
                        touchEvent.pointMoving(getStartPoint(),getEndPoint());
                    }
                }
            } else if(mode == MODE_DRAG_LINE){
                // 拖动线
                if(selectedSegmentIndex == -1){
                    return;
                }
                if (selectedSegmentIndex >= 0 && selectedSegmentIndex < statisticLine.edges.size()) {
                    PointF selectedPoint = null;
                    for (PbPoint point : statisticLine.controlPoints) {
                        // Finds the control point on the selected edge by an exact x match, then
                        // changes only its x and keeps its y, so an edge drag is purely
                        // horizontal.
                        if (statisticLine.edges.get(selectedSegmentIndex).startX == point.x) {
                            selectedPoint = point;
                            break;
                        }
                    }
                    if(selectedPoint == null){
                        return;
                    }
                    PbPoint pbPoint = clampToKLine(new PbPoint(curPoint.x, selectedPoint.y));
                    // The edge index is used as the point index; this holds because edge i is
                    // built from point i.
                    statisticLine.replaceControlPoint(pbPoint, selectedSegmentIndex);
                    if(touchEvent != null){
                        touchEvent.pointMoving(getStartPoint(),getEndPoint());
                    }
                }

            } else if (mode == MODE_DRAG_ALL) {
                // 拖动整个图形

                dragBackupLine.clonePoints(statisticLine);

                // The band moves only horizontally, so dy is always 0.
                dragLineItem(statisticLine, dx, 0);
                if(touchEvent != null){
                    touchEvent.pointMoving(getStartPoint(),getEndPoint());
                }
            }
        }

        @Override
        public void up() {
            resetState();
        }

        @Override
        public void resetState() {
            super.resetState();
            mode = MODE_NONE;
            selectedPointIndex = -1;
            selectedSegmentIndex = -1;
            dragging = false;
        }

        /**
         * 查找线段
         * @param point 点击检测点
         */
        private int findSelectedSegment(PointF point) {
            if (statisticLine.edges == null) {
                return -1; // 无任何形状
            }
            // 判断当前点是否在线段上
            for (int i = 0; i < statisticLine.edges.size(); i++) {
                PbSegment segment = statisticLine.edges.get(i);
                if(segment.startX == segment.endX){
                    int radius = PbViewTools.dip2px(HIT_RADIUS_DP);
                    float x = (int) (segment.startX - radius);
                    float nextX = (int) (segment.startX + radius);

                    if(point.x > x && point.x < nextX){
                        PbLog.d(TAG, "findSelectLine: i=" + i);
                        return i;
                    }
                }
            }
            return -1;
        }

        public boolean isDraggingPointOrLine() {
            return mode == MODE_DRAG_POINT || mode == MODE_DRAG_LINE;
        }

        /**
         * Snaps a dragged point to the K-line. For index 0 it passes the bar index of getEndPoint
         * and true; for index 1 it passes the bar index of getStartPoint and false. It then limits
         * y to the clamp range. Returns null when the lookup fails or when neither index is 0 or
         * 1.
         */
        private PbPoint clampToKLine(PbPoint point) {
            boolean result = false;
            if(selectedPointIndex == 0 || selectedSegmentIndex == 0){
                int indexFromCordiX = kLineView.getIndexFromCordiX(getEndPoint().x);
                result = kLineView.getKLineInfo(point,true,indexFromCordiX,true);
            }else if(selectedPointIndex == 1 || selectedSegmentIndex == 1){
                int indexFromCordiX = kLineView.getIndexFromCordiX(getStartPoint().x);
                result = kLineView.getKLineInfo(point,false,indexFromCordiX,true);
            }

            point.y = Math.max(minControlY, point.y);
            point.y = Math.min(maxControlY, point.y);

            return result?point:null;
        }

        /**
         * Limits a whole-band drag to the data boundary using the point that leads in the drag
         * direction: the rightmost for positive dx, otherwise the leftmost. If that point would
         * leave the boundary, it is snapped with attachPoint and dx shrinks to the distance it can
         * actually travel; for a rightmost x of 480 and dx 50, a snap to 500 gives dx 20. An empty
         * point list returns dx unchanged.
         */
        private float getBoundaryOffsetX(PbLineItem renderItem, float dx, float dy) {
            if (renderItem.controlPoints.size() <= 0) return dx;

            // 拖动图形，边界检测
            PbPoint checkPoint = getStartPoint();
            for (PbPoint pp : renderItem.controlPoints) {
                if (dx > 0) {
                    if (pp.x > checkPoint.x) {
                        checkPoint = pp;
                    }
                } else {
                    if (pp.x < checkPoint.x) {
                        checkPoint = pp;
                    }
                }
            }

            float offsetX = checkPoint.x + dx;
            float offsetY = checkPoint.y + dy;

            if (isOutOfBoundary(offsetX, offsetY)) {
                PbPoint attach = new PbPoint(offsetX, offsetY);
                attachPoint(attach);
                float newDx = attach.x - checkPoint.x;
                PbLog.d(TAG, " getBoundaryOffsetX().  meet boundary, original dx:" + dx + " new offset x:" + newDx);

                dx = newDx;
            }
            return dx;
        }

        /**
         * Shifts every point by the limited offset, then snaps each one onto the K-line; the snap
         * results are not checked.
         */
        private void dragLineItem(PbLineItem renderItem, float dx, float dy) {
            PbLog.d(TAG, "dragLineItem. dx:" + dx + " dy:" + dy);

            dx = getBoundaryOffsetX(renderItem, dx, dy);

            for (PbPoint pbPoint : renderItem.controlPoints) {
                pbPoint.offset(dx, dy);
            }

            for (PbPoint point : renderItem.getControlPoints()) {
                attachPoint(point);
            }

        }
    }
}
