/*
 * Draws a scrollable, zoomable K-line chart with its stacked sub-index panels, crosshair, price
 * labels, day separators and strategy signal markers, on top of the PbFFIndexView drawing base.
 * Records, stock and cycle come from an IPKlineData source. dataInit sets the bar width and works
 * out the visible window (m_iStart, m_iShowNum, mOffset_right) in getShowNum, and drawInit lays
 * out drawAR0 and the sub view areas; both must run before onDraw or any coordinate conversion
 * gives sensible numbers. Scroll, zoom and crosshair gestures arrive through onScrollLine,
 * onScaleLine and updateIndex, and each one moves the window and recomputes it through getShowNum.
 * Drawing, the popup and drawn-line snapping all share the index-to-x conversions (getIndexFromX,
 * getCordiXFromIndex) and the price-to-y conversions that go through drawAR0.
 */
package com.galrero.pbmobile.customui.render.klineview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.IPPopWindow;
import com.galrero.pbmobile.customui.render.IPTouchEvent;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.PbFFIndexView;
import com.galrero.pbmobile.customui.render.PbFFView;
import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.index.PbIndexSelection;
import com.galrero.pbmobile.customui.render.index.indexgraph.BaseIndexImpl;
import com.galrero.pbmobile.customui.render.index.indexgraph.IndexCaculator;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbYCandle;
import com.galrero.pbmobile.customui.render.index.indexgraph.TowerIndex;
import com.galrero.pbmobile.customui.render.line.PbPoint;
import com.galrero.pbmobile.settings.PbKLineStyleSettingActivity;
import com.galrero.pbmobile.stockdetail.strategy.PbGDSignalInterface;
import com.galrero.pbmobile.stockdetail.strategy.PbGDStrategy;
import com.galrero.pbmobile.stockdetail.strategy.PbGDStrategySign;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbFFKLineView extends PbFFIndexView {

    /**
     * Supplies the records, stock, cycle and view type that every method reads; switchIPData
     * replaces it and then rebuilds the window.
     */
    public IPKlineData ipData;
    /**
     * Y of the horizontal crosshair line. updatePopWindow sets it either from the touch or from
     * the selected close price, and drawRule and getPriceLabelText read it.
     */
    public float crossY;
    /**
     * Record under the crosshair, set by updatePopWindow and also used as the compare record in
     * getHistoryLastBase.
     */
    public PbKLineRecord selectedRecord;
    /**
     * Loaded on first use from the theme. Its width is the space reserved at the right of the
     * chart (getXRightPadding), so it also affects how many bars fit on screen.
     */
    public Bitmap indicatorBmp;

    /**
     * May be null; each use checks it before asking whether the popup is shown or the user is
     * scrolling left.
     */
    public IPTouchEvent ipEvent;
    /**
     * Path reused for every signal diamond, created on first use and reset per sign.
     */
    public Path signPath;
    /**
     * Minimum index distance between the two ends of a drawn line. Integer.MIN_VALUE means no
     * minimum; getKLineInfo(start, end, confine) sets it before the anchor-based overload reads
     * it.
     */
    public int spanLimit = Integer.MIN_VALUE;
    /**
     * Left x of the right-hand time label, rewritten by each drawBottomTime call.
     */
    public int timeTextLeft = 0;

    /**
     * Time the last touch was let through. shouldFilterTouch may push it forward by filterDelay so
     * that later touches are dropped until that moment has passed.
     */
    public long lastFilterTime;
    /**
     * Direction of the last accepted touch, -1 or 1, as returned by getDirection.
     */
    public int lastSide;
    /**
     * Milliseconds added to lastFilterTime after a sharp turn, during which touches are dropped.
     */
    public int filterDelay = 64;
    /**
     * Milliseconds within which a direction reversal counts as a sharp turn.
     */
    public int sharpTurnSpan = 32;
    /**
     * Created on first use by getTowerIndexImpl and then reused for every tower draw.
     */
    public TowerIndex towerIndex;

    /**
     * Index selection and its data are bound before any draw. mCurrentPoint is allocated here
     * because updateIndex writes its x without a null check.
     */
    public PbFFKLineView(@NonNull Context context, IPKlineData data, IPTouchEvent ipEvent) {
        super(context);
        this.ipData = data;
        this.ipEvent = ipEvent;

        indexSelection = getIndexSelection();
        setIpIndexData(indexSelection.getIndexDataImpls());
        mCurrentPoint = new PointF();
    }

    /**
     * Re-runs dataInit so that bar width, window, index data and price step all match the new
     * record list.
     */
    public void switchIPData(IPKlineData ipData) {
        this.ipData = ipData;
        dataInit();
    }

    /**
     * Turns a zoom distance into a bar width relative to the width when the gesture began. density
     * is screen pixels per unit of maximum width, so for example a 1080 px screen with a 40 px
     * maximum gives 27, and touchX 270 adds 10 px to m_iItemWidth_Base.
     */
    private float toItemWidth(float touchX) {
        float maxWidth = getMaxKlineWidth();
        float density = (mScreenSize.widthPixels / maxWidth * 1.0F);
        return m_iItemWidth_Base + touchX / density;
    }

    @Override
    public void initSubViewState() {
        // Number of sub-index panels comes from the shared constants; drawInit uses it to lay out
        // the areas.
        setSubViewNum(PbFFConstants.getSubViewNum());
    }

    @Override
    public double getXScale() {
        return getStepWidth();
    }

    @Override
    public float getYFromPrice(int price) {
        return drawAR0.getYFromValue(price);
    }

    /**
     * Clamps the y to the main area first, so touches above or below it map to the area's max or
     * min value rather than extrapolating.
     */
    @Override
    public int getPriceFromCordiY(float cordinateY) {
        if (cordinateY > mLineBottomY) {
            cordinateY = mLineBottomY;
        }
        if (cordinateY < mLineTopY) {
            cordinateY = mLineTopY;
        }
        return drawAR0.getValueFromY((int) cordinateY);
    }

    /**
     * Counts whole bar slots that fit between the lines once the indicator width is reserved; for
     * example 1000 px of width minus 40 px padding at a 12 px step gives 80.
     */
    @Override
    public int getScreenNum() {
        return (int) ((mLineRight - mLineLeft - getXRightPadding()) / getStepWidth());
    }

    public float getMaxKlineWidth() {
        return PbFFConstants.getMaxKlineWidth();
    }

    public float getMinKlineWidth() {
        return PbFFConstants.getMinKlineWidth();
    }

    @Override
    public int getKlineNums() {
        ArrayList<PbKLineRecord> klines = getKLineRecords();
        if (null == klines)
            return 0;
        return klines.size();
    }

    /**
     * Sets priceMovement, the rounding unit for axis prices. A move already taken from the stock
     * is kept unless isPriceMoveAboveBasePrice accepts it. Otherwise the unit derived from the
     * records' high prices replaces it when no move is set yet or when the derived one is finer.
     */
    @Override
    public void calculatePriceStep() {
        ArrayList<PbKLineRecord> klines = ipData.getKLineRecords();
        if (klines == null || klines.size() == 0) {
            return;
        }
        if (priceMovement == 0.0F) {
            priceMovement = getStockPriceMove();
        }
        if (priceMovement != 0.0F && !isPriceMoveAboveBasePrice(priceMovement)) {
            return;
        }
        ArrayList<Integer> highPrices = new ArrayList<>();
        for (PbKLineRecord record : klines) {
            highPrices.add(record.high);
        }
        float priceMoveFromData = getPriceMoveFromData(highPrices);
        if (priceMovement == 0.0F || priceMoveFromData < priceMovement) {
            priceMovement = priceMoveFromData;
            PbLog.d(PbFFView.TAG + "-priceMovement-", " klineview calculate price movement:" + priceMovement);
        }
    }

    /**
     * Works out the visible window. With 200 records, 80 slots and mOffset_right 0, m_iStart is
     * 120 and m_iShowNum is 80. The right end is limited so that at least getLimitedScreenNum bars
     * (here 26) stay visible, so m_iStart can reach 174 with mOffset_right = 200 - 174 - 80 = -54,
     * which leaves blank slots on the right.
     */
    @Override
    public void getShowNum() {
        int nLineNum = ipData.getKLineRecords().size();
        if (0 >= nLineNum) {
            return;
        }

        m_iScreenNum = getScreenNum();
        if (m_iScreenNum <= 0) {
            return;
        }
        // The x offset must be known for this screen count before positions are derived from the
        // window.
        calculateXCordOffset(m_iScreenNum);

        int nLimitedScreenNum = getLimitedScreenNum(nLineNum);
        // An offset beyond the record count cannot be honoured, so it falls back to showing the
        // newest records.
        if (mOffset_right > nLineNum) {
            mOffset_right = 0;
        }

        m_iStart = nLineNum - mOffset_right - m_iScreenNum;
        // Window runs past the oldest record. Pinning to 0 recomputes the offset, which turns
        // negative when there are fewer records than slots; for example 50 records in 80 slots
        // gives an offset of -30.
        if (0 > m_iStart) {
            m_iStart = 0;
            mOffset_right = 0 + nLineNum - m_iScreenNum;
        } else if (m_iStart > (nLineNum - nLimitedScreenNum)) {
            m_iStart = (nLineNum - nLimitedScreenNum);
            mOffset_right = (nLineNum - m_iStart) - m_iScreenNum;
        }

        // A negative offset means blank space on the right, so every record from m_iStart to the
        // end is shown.
        if (mOffset_right >= 0) {
            m_iShowNum = nLineNum - mOffset_right - m_iStart;
        } else {
            m_iShowNum = nLineNum - m_iStart;
        }
        if (m_iShowNum > m_iScreenNum) {
            m_iShowNum = m_iScreenNum;
        }
        if (m_iShowNum > nLineNum) {
            m_iShowNum = nLineNum;
        }

        // Recovery path: resets the window to the newest records instead of drawing with a
        // negative count.
        if (m_iShowNum < 0) {
            PbLog.d("PBINDEX", "********** ERROR!  m_iShowNum < 0. reset");
            resetParam();
            m_iStart = Math.max(0, nLineNum - m_iScreenNum);
            m_iShowNum = nLineNum - m_iStart;
        }

        // The selected index follows the right-most visible bar unless the popup is open, so the
        // crosshair stays where the user put it.
        moveIndexToRightEnd(nLineNum);

        PbLog.d("PBINDEX", " getShowNum() LineNum:" + nLineNum + " mOffsetRight:" + mOffset_right
                + " ScreenNum:" + m_iScreenNum + " Start:" + m_iStart + " ShowNum:" + m_iShowNum + " m_index:" + m_iIndex);
    }

    /**
     * When isInRebackArea reports true, snaps back to the newest records by zeroing the offset and
     * recomputing the window.
     */
    public void resetToRightIfNotDragEnough() {
        if (isInRebackArea()) {
            ArrayList<PbKLineRecord> klines = ipData.getKLineRecords();
            if (klines.size() <= 0) {
                return;
            }
            mOffset_right = 0;
            getShowNum();
            PbLog.d("**ONSCROLL**" , " resetToRightIfNotDragEnough.");
        }
    }

    /**
     * Direction comes from the sign of distanceX, not from bLeft. A positive distance moves
     * m_iStart towards newer records and a negative one towards older records.
     */
    public void onScrollLine(boolean bLeft, float distanceX) {
        ArrayList<PbKLineRecord> klines = ipData.getKLineRecords();
        if (klines.size() <= 0) {
            return;
        }
        // Moves shorter than 30% of a bar width are ignored. Otherwise the step is distance /
        // stepWidth + 1 truncated, so with a 12 px step a 30 px drag moves 3 bars.
        int scroll = getScrollStep(Math.abs(distanceX));
        if (scroll == 0) {
            return;
        }
        if (distanceX < 0) {
            // Scroll Right
            m_iStart -= scroll;
        } else {
            // Scroll Left
            m_iStart += scroll;
        }

        // Clamping before getShowNum keeps m_iStart inside the allowed range and rebuilds
        // mOffset_right from it.
        clampStartIndex();
        PbLog.d("PbINDEX", " onScrollLine(). m_iStart:" + m_iStart + " mOffset_right:" + mOffset_right);
        getShowNum();
    }

    private int getScrollStep(float xDistance) {
        int num = 0;
        if (xDistance < m_iItemWidth * 0.3F) {
            xDistance = 0.0F;
        } else {
            xDistance /= getStepWidth();
            xDistance += 1;
            num = (int) xDistance;
        }

        return num;
    }

    /**
     * Converts a vertical drag in pixels to price units through the main area's YScale. The sign
     * is inverted because screen y grows downward.
     */
    public void onScrollVertical(float distanceY) {
        final float deltaY = distanceY / 2.0F * 2.0f;
        float priceOffset = (float) (-1.0f * deltaY / drawAR0.YScale);
        PbLog.d("PbVertical", "  move:" + deltaY + " price offset:" + priceOffset);
        int offset = (int) (mVerticalPriceOffset + priceOffset);
        // Caps the shift at 75% of the visible price range; for example with max 1000 and min 600
        // any total offset beyond ±300 is ignored and the old offset is kept.
        int maxSpan = (int) ((drawAR0.maxValue - drawAR0.minValue) * 0.75);
        if (Math.abs(offset) > maxSpan) {
            PbLog.d("PbVertical"," over max offset.");
            return;
        }
        mVerticalPriceOffset = offset;
    }

    /**
     * Pins m_iStart to the right-end limit or to 0 and then derives mOffset_right from it, so the
     * offset can go negative when blank slots are allowed on the right.
     */
    private void clampStartIndex() {
        int nLineNum = ipData.getKLineRecords().size();
        int nLimitedScreenNum = getLimitedScreenNum(nLineNum);
        if (isRightEnd()) {
            m_iStart = (nLineNum - nLimitedScreenNum);
        }

        if (isLeftEnd()) {
            m_iStart = 0;
        }

        mOffset_right = nLineNum - m_iStart - m_iScreenNum;
    }

    /**
     * Keeps the bar width within the configured minimum and maximum.
     */
    private void clampItemWidth() {
        if (m_iItemWidth > getMaxKlineWidth()) {
            m_iItemWidth = getMaxKlineWidth();
        }

        if (m_iItemWidth < getMinKlineWidth()) {
            m_iItemWidth = getMinKlineWidth();
        }
    }

    /**
     * Zooms by setting the bar width from the gesture distance. When blank space sits on the right
     * (negative offset), it refits the width so that the bars spanning leftKlineLen fill it
     * exactly. For example, 300 px over a 12 px step gives 25 bars, each width 12 × STEP_DIV /
     * (STEP_DIV + 1).
     */
    public void onScaleLine(float zoomWidth, float leftKlineLen) {
        if (ipData.getKLineRecords().size() <= 0) {
            return;
        }

        m_iItemWidth = toItemWidth(zoomWidth);

        clampItemWidth();

        if (mOffset_right < 0) {

            PbLog.d("PBINDEX", " onScaleLine() <----  mOffset_right:" + mOffset_right
                    + " left space:" + leftKlineLen
                    + " step:" + getStepWidth());

            int showNum = (int) (leftKlineLen / getStepWidth());
            if (showNum > 0) {
                m_iItemWidth = leftKlineLen / (showNum * 1.0F)
                        * PbFFView.STEP_DIV / (PbFFView.STEP_DIV + 1.0F);

                clampItemWidth();

                // The new offset measures how far the refitted bar count falls short of the slots
                // now available, keeping the blank region consistent with the new width.
                mOffset_right = showNum - getScreenNum();

                PbLog.d("PBINDEX", " onScaleLine() ---->  m_iItemWidth:" + m_iItemWidth
                        + " showNum:" + showNum
                        + " step:" + getStepWidth());

                PbLog.d("PBINDEX", " onScaleLine() ---->  mOffset_right:" + mOffset_right
                        + " left space:" + leftKlineLen
                        + " step:" + getStepWidth());
            }

        }

        // Saves the final width so that it is restored for later charts, then recomputes the
        // window at the new width.
        PbContractDetailUtil.saveKLineWidthAfterScale(m_iItemWidth);

        getShowNum();
    }

    /**
     * Makes the current width the base for the next zoom gesture, so successive pinches build on
     * each other instead of restarting from the old width.
     */
    public void onZoomStopped() {
        m_iItemWidth_Base = m_iItemWidth;
    }

    /**
     * Chart content goes either straight to the canvas or, with saveCanvas on, into a bitmap
     * rendered once and redrawn until canvasSaved is cleared. Trade lines, drawn lines, signals
     * and the hint are drawn after it on every frame, so they always sit on top and reflect
     * current state.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw into a cached bitmap when canvas saving is enabled
        if (saveCanvas) {
            if (!canvasSaved) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                // Bitmap matches the client rect. The previous one is recycled first so that only
                // one cached frame is held.
                bitmap = Bitmap.createBitmap(mClientRect.width(), mClientRect.height(), Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas();
                bitmapCanvas.setBitmap(bitmap);
                drawKLineView(bitmapCanvas);
                canvasSaved = true;
                PbLog.d("PbLineTrade"," *BITMAP* create bitmap");
            }

            canvas.drawBitmap(bitmap, 0, 0, null);
            PbLog.d("PbLineTrade","  *BITMAP* use save bitmap");
        } else {
            drawKLineView(canvas);
        }
        drawTJDTradeLine(canvas, lineTradeInjector);
        drawTJDTradeLineItem(canvas, lineTradeInjector, true);
        drawPCTJD(canvas, dataInjectorForTJD);
        drawZSZYLine(canvas, dataInjectorForTJD);
        drawLines(canvas, drawAR0, drawLineItems);
        drawSignals(canvas, drawAR0, signalData);
        drawReBackHint(canvas);
    }

    /**
     * Draw order matters: the border comes first, then the main chart (which also sets the Y
     * scale), then sub indexes, and the crosshair rule and last-price needle go over them.
     */
    public void drawKLineView(Canvas canvas) {
        drawBackground(canvas);
        drawMain(canvas);
        drawSubIndex(canvas);
        drawRule(canvas);
        drawIndicator(canvas);

    }

    /**
     * Width must be set before getShowNum, because the screen count depends on the step width.
     * Index data is reloaded for the current records before the price step is derived from them.
     */
    @Override
    public void dataInit() {
        PbLog.i(PbFFView.TAG + "-dataInit-", "kline view dataInit");
        initItemWith();
        getShowNum();
        indexSelection.loadAllSelectedIndexes();
        updateIndexData(indexSelection.getIndexDataImpls());

        calculatePriceStep();
    }

    /**
     * Lays areas out from the bottom up. The time text strip is reserved at the bottom, each sub
     * panel takes getSubViewHeight with getSpaceOfSub gaps above it, and the main area drawAR0
     * fills whatever is left above the top panel.
     */
    @Override
    public void drawInit(Rect rect) {
        mLineLeft = rect.left + HORIZONTAL_MARGIN_BORDER_LEFT;
        mLineRight = rect.right - HORIZONTAL_MARGIN_BORDER_RIGHT;

        if (subViews == null) {
            subViews = new ArrayList<>();
        }
        subViews.clear();
        if (drawAR0 == null) {
            drawAR0 = new PbRenderView.PbDrawLimit(0);
        }
        // Height of the time label strip under the chart; sub panels and the main area sit above
        // it.
        int xAsicTextH = getBottomTimeHeight();
        int contentBottomY = rect.bottom - VERTICAL_MARGIN_BORDER - xAsicTextH;
        // Only 0 to 3 sub panels get areas; any other count leaves subViews empty and mLineBottomY
        // unchanged.
        switch (showSubViewNum) {
            case 0:
                mLineBottomY = rect.bottom - xAsicTextH;
                break;
            case 1:
                if (true) {
                    PbRenderView.PbDrawLimit view = new PbRenderView.PbDrawLimit(1);
                    view.bottom = contentBottomY;
                    view.top = contentBottomY - getSubViewHeight();
                    mLineBottomY = view.top - getSpaceOfSub();
                    subViews.add(view);
                }
                break;
            case 2:
                if (true) {
                    PbRenderView.PbDrawLimit view1 = new PbRenderView.PbDrawLimit(1);
                    PbRenderView.PbDrawLimit view2 = new PbRenderView.PbDrawLimit(2);
                    view2.bottom = contentBottomY;
                    view2.top = contentBottomY - getSubViewHeight();
                    view1.bottom = view2.top - getSpaceOfSub();
                    view1.top = view1.bottom - getSubViewHeight();
                    mLineBottomY = view1.top - getSpaceOfSub();
                    subViews.add(view1);
                    subViews.add(view2);
                }

                break;

            case 3:
                if (true) {
                    PbRenderView.PbDrawLimit view1 = new PbRenderView.PbDrawLimit(1);
                    PbRenderView.PbDrawLimit view2 = new PbRenderView.PbDrawLimit(2);
                    PbRenderView.PbDrawLimit view3 = new PbRenderView.PbDrawLimit(3);
                    view3.bottom = contentBottomY;
                    view3.top = contentBottomY - getSubViewHeight();
                    view2.bottom = view3.top - getSpaceOfSub();
                    view2.top = view2.bottom - getSubViewHeight();
                    view1.bottom = view2.top - getSpaceOfSub();
                    view1.top = view1.bottom - getSubViewHeight();
                    mLineBottomY = view1.top - getSpaceOfSub();
                    subViews.add(view1);
                    subViews.add(view2);
                    subViews.add(view3);
                }

                break;
            default:
                break;
        }
        // Main area starts one font height down to leave room for the title line drawn by
        // drawMainTitle.
        drawAR0.top = rect.top + mFontH;
        drawAR0.bottom = mLineBottomY;
        drawAR0.right = mLineRight;
        drawAR0.left = mLineLeft;
        mLineTopY = drawAR0.top;
        // mLineSpace is a quarter of the main height and mLineMidY its midpoint plus one pixel.
        mLineSpace = (mLineBottomY - mLineTopY) / 4.0;
        mLineMidY = (int) (mLineTopY + (mLineBottomY - mLineTopY) / 2.0) + 1;
        // Binding comes last, because it needs the finished list of areas.
        bindIndexImplToArea();
    }

    /**
     * Draws the main area. setKLineScale must run before anything that converts prices to y, so
     * the grid, Y prices, bars and index lines all use the scale derived from the visible bars and
     * main index values. Any missing data or an invalid window ends the draw early.
     */
    public void drawMain(Canvas canvas) {
        ArrayList<PbKLineRecord> klines = getKLineRecords();
        if (klines == null) {
            return;
        }

        if (0 == klines.size() || null == getStockRecord()) {
            return;
        }
        if (m_iIndex < 0) {
            return;
        }

        if (klines.size() <= m_iStart) {
            return;
        }

        if (m_iShowNum < 0) {
            return;
        }

        int cycle = getCycle();

        double[][] mainIndexData;
        if (cacheIndexMode) {
            mainIndexData = getIndexDataFromLimit(drawAR0, false);
        } else {
            mainIndexData = getIndexDataFromLimit(drawAR0, true);
        }

        // Visible price extremes are taken from both the bars and the main index values, so index
        // lines stay inside the area.
        Pair<Double, Double> maxMin = getCeilMainValue(klines, mainIndexData);
        drawMainTitle(canvas, drawAR0, getMainIndex(), mainIndexData);
        setKLineScale(maxMin, drawAR0);

        drawGBK(canvas, getMainIndex(), 0, m_iStart);

        drawPriceDivider(canvas);

        drawYPrice(canvas);

        // Time labels use the first and last visible bars, which is why they follow the window
        // computation rather than precede it.
        drawLeftTimeText(canvas, cycle, klines);
        drawBottomTime(canvas, cycle, klines);
        drawKline(canvas, drawAR0, klines, false);
        drawDaySeparator(canvas, drawAR0, klines);

        drawIndex(canvas, drawAR0, mainIndexData);

        drawHoldingLine(canvas);
        drawEntrustLine(canvas);
        drawBandHighLowPrice(canvas, klines, drawAR0);
    }

    public void drawHoldingLine(Canvas canvas) {
        drawHoldingLine(canvas, ipData.getCodeInfo(), getStockRecord());
    }

    public void drawEntrustLine(Canvas canvas) {
        drawEntrustLine(canvas, ipData.getCodeInfo(), getStockRecord());
    }

    /**
     * Draws band high and low labels when that setting is on. bandPrices[0] holds highs and
     * bandPrices[1] lows, indexed by record, and a zero entry means no label. Bars whose index
     * matches the overall max or min price are skipped because drawMaxHighPrice and
     * drawMinLowPrice have already labelled them.
     */
    public void drawBandHighLowPrice(Canvas canvas, ArrayList<PbKLineRecord> klines, PbRenderView.PbDrawLimit drawLimit) {
        double[][] bandPrices = new double[0][0];
        if (PbContractDetailUtil.isBandHighLowPriceOpen()) {
            bandPrices = IndexCaculator.getBandPrices(m_iStart, klines.size(), getIndexInputRecords(), m_iScreenNum);
            int end = Math.min(m_iStart + m_iShowNum, klines.size());
            adjustScaleForBandPrice(bandPrices, drawAR0, end);
        }
        if (PbContractDetailUtil.isBandHighLowPriceOpen()) {
            // Starts at the first visible slot shifted by the area's xOffset, then advances one
            // step per bar to stay aligned with the bars.
            int ks = (int) (getDrawStart() + drawLimit.xOffset * getStepWidth());
            for (int i = m_iStart; i < m_iStart + m_iShowNum && i < klines.size(); i++) {
                double highPrice = bandPrices[0][i];
                double lowPrice = bandPrices[1][i];
                if (highPrice != 0.0 || lowPrice != 0.0) {
                    PbYCandle yCandle = getYCandle(klines.get(i), drawLimit);
                    // Bar centre uses (width - 1) / 2, so a 9 px bar is centred 4 px in.
                    int kc = (int) (ks + (m_iItemWidth - 1.0F) / 2.0F);
                    if (highPrice != 0.0 && i != mMaxPriceKlineIndex) {
                        drawHighPriceLabel(canvas, kc, (int) yCandle.high, (int) highPrice);
                    }
                    if (lowPrice != 0.0 && i != mMinPriceKlineIndex) {
                        drawLowPriceLabel(canvas, kc, (int) yCandle.low, (int) lowPrice);
                    }
                }
                ks = (int) (ks + getStepWidth());
            }
        }
    }

    /**
     * Enlarge the vertical padding when band prices near the left edge touch the top or bottom of the area.
     */
    private void adjustScaleForBandPrice(double[][] bandPrices, PbRenderView.PbDrawLimit drawLimit, int end) {
        // Only the bars within about one price-label width of the left edge are checked: the width
        // of "12345.678" in steps plus 2, so a 60 px label at a 12 px step checks 7 bars. If a
        // band price there comes closer to the area's max or min than the current padding allows,
        // the padding grows and YScale is recomputed.
        if (bandPrices == null || bandPrices[0] == null || bandPrices[0].length <= m_iStart) {
            return;
        }
        double minGap = drawLimit.minValue;
        int halfPadding = getVerticalPadding(getContext(), drawLimit.isMainDrawLimit()) / 2;
        // Padding expressed in price units, so it can be compared with price gaps.
        double paddingValue = drawLimit.padding / drawLimit.YScale;
        int checkNum = (int) (mPaint.measureText("12345.678") / getStepWidth() + 2.0F);
        int checkEnd = Math.min(end, m_iStart + checkNum);
        boolean touched = false;
        for (int i = m_iStart; i < checkEnd; i++) {
            double gap = Math.min(Math.abs(drawLimit.maxValue - bandPrices[0][i]),
                    Math.abs(bandPrices[1][i] - drawLimit.minValue));
            if (gap < paddingValue) {
                minGap = Math.min(minGap, gap);
                touched = true;
            }
        }
        if (touched) {
            PbLog.d("CEILTOUCH", " ceil touch. price gap:" + minGap + " yscale:" + drawLimit.YScale
                    + " padding:" + drawLimit.padding);
            // ratio = 2 - minGap / paddingValue, so a gap of half the padding gives 1.5 and the
            // new padding becomes 1.5 × halfPadding; a gap near zero almost doubles it.
            double ratio = 1.0 - minGap / paddingValue + 1.0;
            int padding = (int) (halfPadding * ratio);
            // Rescales so that the same price range fits between the two enlarged paddings.
            // mYScales is kept in step with the area's YScale.
            drawLimit.YScale = (drawLimit.bottom - drawLimit.top - padding * 2) / (drawLimit.maxValue - drawLimit.minValue);
            drawLimit.padding = padding;
            mYScales = drawLimit.YScale;
            PbLog.d("CEILTOUCH", " recaculated Y scale" + drawLimit.YScale + " ratio:" + ratio
                    + "  padding:" + drawLimit.padding);
        }
    }

    /**
     * Draws the needle bitmap at the right edge, centred on the last price, and skips it when that
     * point lies outside the main area.
     */
    public void drawIndicator(Canvas canvas) {
        PbStockRecord stock = getStockRecord();
        if (stock == null) {
            return;
        }
        if (stock.HQRecord == null) {
            return;
        }
        if (indicatorBmp == null) {
            loadIndicatorBitmap();
        }
        int top = drawAR0.getYFromValue(stock.HQRecord.nLastPrice) - indicatorBmp.getHeight() / 2;
        if (top >= drawAR0.bottom || top <= drawAR0.top) {
            return;
        }
        canvas.drawBitmap(indicatorBmp, mLineRight - indicatorBmp.getWidth() + 0, top, null);
    }

    /**
     * Returns to the newest records with no vertical shift and clears the countdown text.
     */
    public void resetParam() {
        mOffset_right = 0;
        m_iStart = 0;
        m_iIndex = 0;
        mVerticalPriceOffset = 0;
        countDownText = "";
    }

    @Override
    public int getIndexFromCordiX(float xValue) {
        return getIndexFromX(xValue, true);
    }

    /**
     * x is measured from the draw start in whole steps added to m_iStart; with draw start 10, step
     * 12 and m_iStart 100, x = 70 gives index 105. bConfine limits the result to visible bars; in
     * every case it is then clamped to the record range.
     */
    private int getIndexFromX(float xValue, boolean bConfine) {
        int index = m_iStart;
        index = (int) ((xValue - getDrawStart()) / getStepWidth() + index);
        if (bConfine) {
            if (index >= m_iStart) {
                if (index >= (m_iStart + m_iShowNum)) {
                    index = m_iStart + m_iShowNum - 1;
                }
            } else {
                index = m_iStart;
            }
        }

        if (index > ipData.getKLineRecords().size() - 1) {
            index = ipData.getKLineRecords().size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        return index;
    }

    /**
     * Inverse of getIndexFromX that returns the centre of the bar: slot start plus half the bar
     * width.
     */
    @Override
    public float getCordiXFromIndex(int index) {
        float x = 0.0F;
        x = (index - m_iStart) * getStepWidth() + getDrawStart();
        x += m_iItemWidth / 2.0F;
        return x;
    }

    /**
     * Smallest number of bars kept on screen at the right end: a third of the screen count, but no
     * more than the records available.
     */
    private int getLimitedScreenNum(int lineNum) {
        return Math.min((m_iScreenNum / 3), lineNum);
    }

    public void drawPriceDivider(Canvas canvas) {
        drawPriceDivider(canvas, 5);
    }

    /**
     * Draws a dashed line at the area's top value and at each middle price. A spanCount of 5 asks
     * getMiddleYPrice for 4 divisions, which gives 3 interior lines at the quarter, half and
     * three-quarter points.
     */
    public void drawPriceDivider(Canvas canvas, int spanCount) {
        linePaint.setColor(PbFFConstants.getBaseLineColor());
        linePaint.setStrokeWidth(strokeWidthDash);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(getCenterDashEffect());
        basePath.reset();
        int[] middleYPrice = getMiddleYPrice(spanCount - 1);
        int topY = drawAR0.getYFromValue(drawAR0.maxValue);
        drawAR0.getYFromValue(drawAR0.minValue);
        basePath.moveTo(mLineLeft, topY);
        basePath.lineTo(mLineRight, topY);
        for (int price : middleYPrice) {
            int middleY = drawAR0.getYFromValue(price);
            basePath.moveTo(mLineLeft, middleY);
            basePath.lineTo(mLineRight, middleY);
        }
        canvas.drawPath(basePath, linePaint);
    }

    /**
     * Hollow style is read per theme, so light and dark themes can differ.
     */
    @Override
    public boolean isYangHollow(){
        return PbKLineStyleSettingActivity.isYangKlineStyleHollow(PbThemeManager.getInstance().isWhiteTheme());
    }

    @Override
    public boolean isYingHollow(){
        return PbKLineStyleSettingActivity.isYingKlienStyleHollow(PbThemeManager.getInstance().isWhiteTheme());
    }

    /**
     * Slows a scroll by 30% while inside the re-back area and the user is dragging left or
     * flinging left (bLeft with positive x); otherwise the distance passes through unchanged.
     */
    public float giveResistance(boolean bLeft, float x, float distance) {
        boolean reBackDistance = isInRebackArea();
        boolean userScrolling = ipEvent != null && ipEvent.isScrollingLeft();// 用户向左移动
        boolean flingLeft = bLeft && x > 0;// fling向左
        if (reBackDistance) {
            PbLog.d("**ONSCROLL**", " reBackDistance:" + reBackDistance
                    + " ratio:" + getReBackRatio()
                    + " scrollingLeft:" + userScrolling
                    + " flingLeft:" + flingLeft);
            if (userScrolling || flingLeft) {
                float f = 0.7f;
                distance = distance * f;
                PbLog.d("**ONSCROLL**", " resistant offset:" + distance + " scrollRatio:" + f);
            }
        }
        return distance;

    }

    /**
     * Blank width on the right in pixels divided by the re-back distance; only logged.
     */
    private float getReBackRatio() {
        return Math.abs(mOffset_right * getStepWidth())
                / PbViewTools.dip2pxF(getReBackDistance());
    }

    private int getReBackDistance() {
        int ipx = PbViewTools.dip2px(isPortrait() ? 30.0F : 50.0F);
        return ipx;
    }

    public boolean isInRebackArea() {
        return false;
    }

    /**
     * end is one past the last shown bar and clamped to the record count. -1, which callers use
     * for "not found", is therefore never visible.
     */
    public boolean isInVisibleArea(int index) {
        int start = m_iStart;
        int end = Math.min(m_iStart + m_iShowNum, ipData.getKLineRecords().size());
        // The end bound is one past the last visible record and is excluded.
        return index >= start && index < end;
    }

    /**
     * Maps open, high, low and close to pixel rows through the area's scale, rounded by
     * formatCeil. A low below the area minimum is only logged and still converted.
     */
    public PbYCandle getYCandle(PbKLineRecord data, PbRenderView.PbDrawLimit drawLimit) {
        if (data.low - drawLimit.minValue < 0) {
            PbLog.e("error! data.low: " + data.low + "minValue:" + drawLimit.minValue);
        }

        PbYCandle yCandle = new PbYCandle();
        yCandle.open = drawLimit.formatCeil(drawLimit.getYFromValue(data.open));
        yCandle.high = drawLimit.formatCeil(drawLimit.getYFromValue(data.high));
        yCandle.low = drawLimit.formatCeil(drawLimit.getYFromValue(data.low));
        yCandle.close = drawLimit.formatCeil(drawLimit.getYFromValue(data.close));
        return yCandle;
    }

    /**
     * K-Line draw loop, the style comes from the settings unless the simple style is requested
     */
    public void drawKline(Canvas canvas, PbRenderView.PbDrawLimit drawLimit, ArrayList<PbKLineRecord> klines, boolean simpleStyle) {
        if (simpleStyle) {
            drawKClose(canvas, drawLimit, klines);
            return;
        }
        String nStyle = PbSettingDataManager.getKlineFormType();
        if (nStyle.equals("CLOSE")) {
            drawKClose(canvas, drawLimit, klines);
        } else if (nStyle.equals("BAR")) {
            drawKBar(canvas, drawLimit, klines);
        } else if (nStyle.equals("TOWER")) {
            drawKTower(canvas, drawLimit, klines);
        } else {
            drawKCandle(canvas, drawLimit, klines);
        }
    }

    /**
     * K-Line分钟线，在两个交易日之间划竖线, 只有在分钟K线上才会出现
     */
    private void drawDaySeparator(Canvas canvas, PbRenderView.PbDrawLimit drawLimit, ArrayList<PbKLineRecord> klines) {
        if (!isMinKLineType()) {
            return;
        }

        if (klines == null || klines.size() <= 0) {
            return;
        }

        int lastDate = klines.get(klines.size() - 1).tradeDate;
        int fIndex = -1;
        for (int i = klines.size() - 1; i >= 0; i--) {
            int date = klines.get(i).tradeDate;
            if (date != lastDate) {
                fIndex = i;
                break;
            }
        }
        if (isInVisibleArea(fIndex)) {
            float x = (fIndex + 1 - m_iStart) * getStepWidth() + getDrawStart();
            float y0 = drawLimit.bottom;
            float y1 = y0 - PbViewTools.dip2px(16.0F);
            linePaint.setAntiAlias(true);
            linePaint.setPathEffect(null);
            linePaint.setColor(PbFFConstants.getDaySeparateLineColor());
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(PbViewTools.dip2pxF(1.0F));
            canvas.drawLine(x, y0, x, y1, linePaint);
        }
    }

    /**
     * K-Line conventional way
     * K线：常规样式
     */
    public void drawKCandle(Canvas canvas, PbRenderView.PbDrawLimit drawLimit, ArrayList<PbKLineRecord> klines) {
        float visibleAreaCenterX = mLineLeft + (mLineRight - mLineLeft) / 2.0F;
        bHoldLineShowOnRight = true;
        float ks = getDrawStart();

        PbFFConstants.getBaseKlineColor();
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);
        float strokeWidth = strokeWithKCandle;

        if (strokeWithKCandle > m_iItemWidth) {
            strokeWidth = m_iItemWidth;
        }
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.FILL);

        // 判断阴阳线是否需要空心
        boolean yangHollow = isYangHollow();
        boolean yingHollow =isYingHollow();

        boolean isMaxPrint = false;
        boolean isMinPrint = false;
        // Bars past the end of the list stop the loop, because m_iShowNum may exceed what remains.
        for (int i = m_iStart; i < m_iStart + m_iShowNum; i++) {
            if (i >= klines.size()) {
                break;
            }
            PbKLineRecord data = klines.get(i);
            PbYCandle yCandle = getYCandle(data, drawLimit);
            float kc = ks + (m_iItemWidth / 2.0F);
            // Each of the max and min labels is drawn at most once per pass; the returned flag
            // stops later bars with the same price from repeating it.
            isMaxPrint = drawMaxHighPrice(canvas, (int) kc, isMaxPrint, data, (int) yCandle.high, i);
            isMinPrint = drawMinLowPrice(canvas, (int) kc, isMinPrint, data, (int) yCandle.low, i);
            setCandlePaint(data, yangHollow, yingHollow);
            drawKRect(canvas, ks, kc, data, yCandle, linePaint);
            if (ks >= visibleAreaCenterX) {
                bHoldLineShowOnRight = false;
            }
            xEnd = kc;
            ks += getStepWidth();
        }
    }

    /**
     * k线：美国线
     * K-Line American line
     */
    public void drawKBar(Canvas canvas, PbRenderView.PbDrawLimit drawLimit, ArrayList<PbKLineRecord> klines) {
        float visibleAreaCenterX = mLineLeft + (mLineRight - mLineLeft) / 2.0F;
        bHoldLineShowOnRight = true;
        float ks = getDrawStart();
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);
        linePaint.setStrokeWidth(strokeWithKCandle);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(PbFFConstants.getBaseKlineColor());

        boolean isMaxPrint = false;
        boolean isMinPrint = false;
        for (int i = m_iStart; i < m_iStart + m_iShowNum; i++) {
            if (i >= klines.size()) {
                break;
            }
            PbKLineRecord data = klines.get(i);
            PbYCandle yCandle = getYCandle(data, drawLimit);
            float kc = ks + (m_iItemWidth / 2.0F);
            isMaxPrint = drawMaxHighPrice(canvas, (int) kc, isMaxPrint, data, (int) yCandle.high, i);
            isMinPrint = drawMinLowPrice(canvas, (int) kc, isMinPrint, data, (int) yCandle.low, i);
            setCandlePaint(data, true, true);
            drawKBarLine(canvas, kc, yCandle, linePaint);
            if (ks >= visibleAreaCenterX) {
                bHoldLineShowOnRight = false;
            }
            xEnd = kc;
            ks += getStepWidth();
        }
    }

    // k线:收盘价线
    public void drawKClose(Canvas canvas, PbRenderView.PbDrawLimit drawLimit, ArrayList<PbKLineRecord> klines) {
        float visibleAreaCenterX = mLineLeft + (mLineRight - mLineLeft) / 2.0F;
        bHoldLineShowOnRight = true;
        float ks = getDrawStart();
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);
        linePaint.setStrokeWidth(strokeWithKCandle);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(PbFFConstants.getBaseKlineColor());

        boolean first = true;
        basePath.reset();
        for (int i = m_iStart; i < m_iStart + m_iShowNum; i++) {
            if (i >= klines.size()) {
                break;
            }
            PbYCandle yCandle = getYCandle(klines.get(i), drawLimit);
            float kc = ks + (m_iItemWidth / 2.0F);
            float close = yCandle.close;
            if (first) {
                first = false;
                basePath.moveTo(kc, close);
            }
            basePath.lineTo(kc, close);
            if (ks >= visibleAreaCenterX) {
                bHoldLineShowOnRight = false;
            }
            xEnd = kc;
            ks += getStepWidth();
        }

        canvas.drawPath(basePath, linePaint);
    }

    /**
     * k线重塔
     * K-Line tower
     */
    public void drawKTower(Canvas canvas, PbRenderView.PbDrawLimit drawLimit, ArrayList<PbKLineRecord> klines) {
        float visibleAreaCenterX = mLineLeft + (mLineRight - mLineLeft) / 2.0F;
        bHoldLineShowOnRight = true;
        float ks = getDrawStart();
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);
        linePaint.setStrokeWidth(strokeWithKCandle);
        linePaint.setStyle(Paint.Style.FILL);

        // 判断阴阳线是否需要空心
        boolean yangHollow = isYangHollow();
        boolean yingHollow =isYingHollow();

        BaseIndexImpl ti = getTowerIndexImpl();
        double[][] rs = ti.getIndexData(klines.size(), klines);
        double[] startDY = rs[0];
        double[] endDY = rs[1];
        double[] startDR = rs[2];
        double[] endDR = rs[3];


        boolean isMaxPrint = false;
        boolean isMinPrint = false;
        for (int i = m_iStart; i < m_iStart + m_iShowNum; i++) {
            if (i >= klines.size()) {
                break;
            }
            PbKLineRecord data = klines.get(i);
            PbYCandle yCandle = getYCandle(data, drawLimit);
            float kc = ks + (m_iItemWidth / 2.0F);
            isMaxPrint = drawMaxHighPrice(canvas, (int) kc, isMaxPrint, data, (int) yCandle.high, i);
            isMinPrint = drawMinLowPrice(canvas, (int) kc, isMinPrint, data, (int) yCandle.low, i);
            int yDy = 0;
            int yDR = 0;
            int rDy = 0;
            int rDa = 0;
            int closeEqualOpenLimit = 1;
            if (startDY[i] >= endDY[i] && 0 != endDY[i]) {
                yDR = drawLimit.formatCeil(drawLimit.getYFromValue(startDY[i]));
                yDy = drawLimit.formatCeil(drawLimit.getYFromValue(endDY[i]));
                if (yDy - yDR < closeEqualOpenLimit) {
                    yDy = yDR + closeEqualOpenLimit;
                }
            }
            if (startDR[i] >= endDR[i] && 0 != endDR[i]) {
                rDy = drawLimit.formatCeil(drawLimit.getYFromValue(startDR[i]));
                rDa = drawLimit.formatCeil(drawLimit.getYFromValue(endDR[i]));
                if (rDa - rDy < closeEqualOpenLimit) {
                    rDa = rDy + closeEqualOpenLimit;
                }
            }
            // The yang rectangle is skipped when it has no height or its top matches the yin
            // rectangle's top, so it is never drawn over the yin block.
            boolean isEqualY = yDR == rDy;
            if (yDy == yDR) {
                isEqualY = true;
            }
            if (!isEqualY) {
                mRectTemp.set(ks, yDR, ks + m_iItemWidth, yDy);
                setYangPaint(linePaint, yangHollow);
                canvas.drawRect(mRectTemp, linePaint);
            }
            mRectTemp.set(ks, rDy, ks + m_iItemWidth, rDa);
            setYinPaint(linePaint, yingHollow);
            canvas.drawRect(mRectTemp, linePaint);
            if (ks >= visibleAreaCenterX) {
                bHoldLineShowOnRight = false;
            }
            xEnd = kc;
            ks += getStepWidth();
        }
    }

    private BaseIndexImpl getTowerIndexImpl() {
        if (towerIndex == null) {
            towerIndex = new TowerIndex();
        }
        return towerIndex;
    }

    /**
     * Labels the first visited bar whose high equals mMaxPrice and records its index so
     * drawBandHighLowPrice will not label it again. A flag that is already true is passed through
     * untouched.
     */
    public boolean drawMaxHighPrice(Canvas canvas, int x, boolean isPrinted, PbKLineRecord data, int y, int index) {
        if (!isPrinted) {
            if (data.high == mMaxPrice) {
                mMaxPriceKlineIndex = index;
                drawHighPriceLabel(canvas, x, y, mMaxPrice);
                isPrinted = true;
            }
        }
        return isPrinted;
    }

    /**
     * Low-side twin of drawMaxHighPrice using mMinPrice and mMinPriceKlineIndex.
     */
    public boolean drawMinLowPrice(Canvas canvas, int x, boolean isPrinted, PbKLineRecord data, int y, int index) {
        if (!isPrinted) {
            if (data.low == mMinPrice) {
                mMinPriceKlineIndex = index;
                drawLowPriceLabel(canvas, x, y, mMinPrice);
                isPrinted = true;
            }
        }
        return isPrinted;
    }

    /**
     * Chooses where the high label goes. Near the area top it becomes arrow text beside the
     * candle. Elsewhere it is centred above the high unless it would cross the right line (arrow
     * text to the left) or the bar lies within two text widths plus an arrow of the left line
     * (arrow text to the right). The left-zone test keeps the label clear of the Y-axis prices.
     */
    private void drawHighPriceLabel(Canvas canvas, int x, int y, int price) {
        mPaint.setColor(PbFFConstants.getYangCandleColor());
        mPaint.setTextSize(mFontSize);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(strokeWidthText);
        int priceDecimal = getPriceDecimal();
        int priceRate = getPriceRate();
        String priceText = PbViewTools.getStringByPrice(price, 1, priceDecimal, priceRate);
        int textWidth = (int) mPaint.measureText(priceText);
        int arrowWidth = (int) mPaint.measureText("- ->");
        if (isNearTop(y)) {
            drawHighPriceArrowText(canvas, priceText, y, x, x < mLineLeft + textWidth * 2 + arrowWidth);
        } else {
            int halfWidth = (textWidth - 1) / 2;
            int right = x + halfWidth;
            if (right > mLineRight) {
                drawHighPriceArrowText(canvas, priceText, y - mFontH / 2, x, false);
            } else if (x < mLineLeft + textWidth * 2 + arrowWidth) {
                drawHighPriceArrowText(canvas, priceText, y - mFontH / 2, x, true);
            } else {
                PbViewTools.DrawText(canvas, priceText, x - halfWidth, right, y - mFontH, y, mPaint);
            }
        }
    }

    /**
     * Low-price counterpart: the same left, right and near-bottom tests, with the text placed
     * below the low.
     */
    private void drawLowPriceLabel(Canvas canvas, int x, int y, int price) {
        mPaint.setColor(PbFFConstants.getYinCandleColor());
        mPaint.setTextSize(mFontSize);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(strokeWidthText);
        int priceDecimal = getPriceDecimal();
        int priceRate = getPriceRate();
        String priceText = PbViewTools.getStringByPrice(price, 1, priceDecimal, priceRate);
        int textWidth = (int) mPaint.measureText(priceText);
        int arrowWidth = (int) mPaint.measureText("- ->");
        if (isNearBottom(y)) {
            drawLowPriceArrowText(canvas, priceText, y, x, x < mLineLeft + textWidth * 2 + arrowWidth);
        } else {
            int halfWidth = (textWidth - 1) / 2;
            int right = x + halfWidth;
            if (right > mLineRight) {
                drawLowPriceArrowText(canvas, priceText, y, x, false);
            } else if (x < mLineLeft + textWidth * 2 + arrowWidth) {
                drawLowPriceArrowText(canvas, priceText, y, x, true);
            } else {
                PbViewTools.DrawText(canvas, priceText, x - halfWidth, right, y, y - mFontH, mPaint);
            }
        }
    }

    // price text with an arrow pointing to the candle, placed right or left of it
    private void drawHighPriceArrowText(Canvas canvas, String price, int y, int x, boolean toRight) {
        if (toRight) {
            String text = "- ->" + price;
            int textWidth = (int) mPaint.measureText(text);
            int left = x + (int) m_iItemWidth / 2;
            PbViewTools.DrawText(canvas, text, left, left + textWidth, y - mFontH / 2, y + mFontH / 2, mPaint);
        } else {
            String text = price + "<- -";
            int textWidth = (int) mPaint.measureText(text);
            int right = x - (int) m_iItemWidth / 2;
            PbViewTools.DrawText(canvas, text, right - textWidth, right, y - mFontH / 2, y + mFontH / 2, mPaint);
        }
    }

    private void drawLowPriceArrowText(Canvas canvas, String price, int y, int x, boolean toRight) {
        if (toRight) {
            String text = "- ->" + price;
            int textWidth = (int) mPaint.measureText(text);
            int left = (int) (x + m_iItemWidth / 2.0F);
            PbViewTools.DrawText(canvas, text, left, left + textWidth, y - mFontH / 2, y - mFontH * 3 / 2, mPaint);
        } else {
            String text = price + "<- -";
            int textWidth = (int) mPaint.measureText(text);
            int right = x - (int) m_iItemWidth / 2;
            PbViewTools.DrawText(canvas, text, right - textWidth, right, y - mFontH / 2, y - mFontH * 3 / 2, mPaint);
        }
    }

    /**
     * True within one font height of the area bottom, where a label below the low would be cut
     * off.
     */
    private boolean isNearBottom(float y) {
        return y > drawAR0.bottom - mFontH;
    }

    private boolean isNearTop(float y) {
        return y < drawAR0.top + mFontH;
    }

    /**
     * 设置K线画笔样式
     * Set K-Line painting style
     */
    private void setCandlePaint(PbKLineRecord data, boolean yangHollow, boolean yingHollow) {
        if (data.close > data.open) {
            final int color = PbFFConstants.getYangCandleColor();
            linePaint.setColor(color);
            setPaintStyle(linePaint, yangHollow);
        } else if (data.close < data.open) {
            final int color = PbFFConstants.getYinCandleColor();
            linePaint.setColor(color);
            setPaintStyle(linePaint, yingHollow);
        } else {
            final int color = PbFFConstants.getCrossStarColor();
            linePaint.setColor(color);
            setPaintStyle(linePaint, true);// 始终为空心
        }
    }

    private void setYangPaint(Paint linePaint, boolean isHollow) {
        linePaint.setColor(PbFFConstants.getYangCandleColor());
        setPaintStyle(linePaint, isHollow);

    }

    private void setYinPaint(Paint linePaint, boolean isHollow) {
        linePaint.setColor(PbFFConstants.getYinCandleColor());
        setPaintStyle(linePaint, isHollow);

    }

    /**
     * Up bars span the body from the close row (smaller y) down to the open row, and down bars the
     * reverse. A body that rounds to a single row is widened by 1 px so it stays visible. Wicks
     * run from each body edge to the high or low. Flat bars draw only a horizontal line at the
     * open and a full high-low line.
     */
    public void drawKRect(Canvas canvas, float ks, float kc, PbKLineRecord data, PbYCandle yCandle, Paint linePaint) {
        float open = yCandle.open;
        float high = yCandle.high;
        float low = yCandle.low;
        float close = yCandle.close;

        if (data.close > data.open) {
            if (open == close) {
                mRectTemp.set(ks, close - 1, ks + m_iItemWidth, open);
            } else {
                mRectTemp.set(ks, close, ks + m_iItemWidth, open);
            }
            canvas.drawRect(mRectTemp, linePaint);
            canvas.drawLine(kc, close, kc, high, linePaint);
            canvas.drawLine(kc, open, kc, low, linePaint);
        } else if (data.close < data.open) {
            if (open == close) {
                mRectTemp.set(ks, open - 1, ks + m_iItemWidth, close);
            } else {
                mRectTemp.set(ks, open, ks + m_iItemWidth, close);
            }
            canvas.drawRect(mRectTemp, linePaint);
            canvas.drawLine(kc, close, kc, low, linePaint);
            canvas.drawLine(kc, open, kc, high, linePaint);
        } else {
            final int color = PbFFConstants.getCrossStarColor();
            linePaint.setColor(color);
            canvas.drawLine(ks, open, ks + m_iItemWidth, open, linePaint);
            canvas.drawLine(kc, high, kc, low, linePaint);
        }
    }

    /**
     * x is the bar centre; the close tick goes right, the open tick goes left, and the vertical
     * line spans high to low.
     */
    public void drawKBarLine(Canvas canvas, float x, PbYCandle yCandle, Paint linePaint) {
        float open = yCandle.open;
        float high = yCandle.high;
        float low = yCandle.low;
        float close = yCandle.close;
        canvas.drawLine(x, close, x + m_iItemWidth / 2.0F, close, linePaint);// 收盘价
        canvas.drawLine(x, open, x - m_iItemWidth / 2.0F, open, linePaint);// 开盘价
        canvas.drawLine(x, high, x, low, linePaint);// 分割线
    }

    public boolean isLeftEnd() {
        return m_iStart <= 0;
    }

    /**
     * Same right-end limit as clampStartIndex: true once no more than a third of a screen of bars
     * would remain visible.
     */
    public boolean isRightEnd() {
        int nLineNum = ipData.getKLineRecords().size();
        int nLimitedScreenNum = getLimitedScreenNum(nLineNum);
        return m_iStart >= (nLineNum - nLimitedScreenNum);
    }

    /**
     * True when the window starts at the oldest record with no hidden newer records.
     */
    public boolean isZoomAllInScreen() {
        return m_iStart == 0 && mOffset_right <= 0;
    }

    /**
     * True while fewer than a screen's worth of older records remain to the left of the window.
     */
    public boolean isPageCanRequest() {
        return m_iScreenNum > m_iStart;
    }

    /**
     * Only positive counts move the start forward; zero or negative ones are ignored.
     */
    public void setStartIndexAdd(int nAdd) {
        if (nAdd <= 0) {
        } else {
            m_iStart += nAdd;
        }
    }

    /*
     * 左移右移时更新index和开始位置
     */
    public void updateIndex(int index, IPPopWindow ipPopWindow) {
        m_iIndex = index;
        if (m_iIndex < 0) {
            PbLog.d("PBINDEX", "updateIndex index < 0");
        }

        int oldStart = m_iStart;
        if (index < oldStart) {
            m_iStart = index;
            mOffset_right += oldStart - index;
        } else if (index >= (oldStart + m_iShowNum)) {
            m_iStart = index + 1 - m_iShowNum;
            mOffset_right -= (index + 1 - m_iShowNum) - oldStart;
        }

        if (m_iStart < 0) {
            m_iStart = 0;
        }

        if (mOffset_right < 0) {
            mOffset_right = 0;
        }

        mCurrentPoint.x = getCordiXFromIndex(m_iIndex);

        if (ipPopWindow != null) {
            updatePopWindow(true, mCurrentPoint.x, mCurrentPoint.y, ipPopWindow);
        }
    }

    /**
     * 更新并显示对话框坐标位置
     * Update and display dialog box coordinate position
     *
     * @param isNeedShowPopWindow 是否需要显示弹出框
     * @param offsetX             弹出框横坐标
     * @param offsetY             弹出框纵坐标
     * @param ipPopWindow         ipPopWindow
     */
    @Override
    public boolean updatePopWindow(boolean isNeedShowPopWindow, float offsetX, float offsetY, IPPopWindow ipPopWindow) {
        if (ipData == null || 0 == ipData.getKLineRecords().size()) {
            return false;
        }
        if (ipData.getStockRecord() == null) {
            ipPopWindow.dismiss();
            return false;
        }
        ArrayList<PbKLineRecord> klines = ipData.getKLineRecords();

        if (isNeedShowPopWindow) {
            if (offsetX < mClientRect.left || offsetX > mClientRect.right) {
                ipPopWindow.dismiss();
                return false;
            }

            m_iIndex = getIndexFromCordiX(offsetX);
            if (m_iIndex < 0) {
                PbLog.d("PBINDEX", "updatePopWindow index < 0");
            }
        }

        if (m_iIndex < 0 || m_iIndex >= klines.size()) {
            ipPopWindow.dismiss();
            return false;
        }

        selectedRecord = klines.get(m_iIndex);
        PbKLineRecord previousRecord = null;
        if (m_iIndex >= 1) {
            previousRecord = klines.get(m_iIndex - 1);
        }

        // Compare base for the change figures, taken from the bar before the selected one.
        int systemZd = getHistoryLastBase(m_iIndex);

        // 如果弹出框跟着十字线，则不判断是否是哪种k线 直接计算
        if (!isCrossLineFollowKline()) {
            crossY = offsetY;
        } else {
            if (selectedRecord != null) {
                crossY = getCordiYFromPriceWithRate(selectedRecord.close) - 1;
            }
        }

        // Total pixel width of all records at the current step, passed so the popup can position
        // itself.
        int screenWidth = (int) (klines.size() * getStepWidth());
        ipPopWindow.popWindow(getPopPoint(offsetX, ipPopWindow, screenWidth), ipData.getStockRecord(), ipData.getCycle(),
                selectedRecord, previousRecord, systemZd, getPriceLabelText(offsetX, offsetY), ipData.getViewType());

        invalidate();
        return true;
    }

    /**
     * Text for the crosshair's price label. In magnetic mode it is the selected close. Otherwise a
     * touch in or above the main area gives the main price at the clamped crosshair row, and a
     * touch in a sub panel gives that panel's index value. Below the last panel the value at its
     * bottom edge is used, and anything else shows "----".
     */
    private String getPriceLabelText(float x, float y) {
        PbStockRecord stock = ipData.getStockRecord();
        boolean followKline = isCrossLineFollowKline();
        String priceText = "----";
        if (!followKline) {
            if (!isYInRect(y, drawAR0) && !(y < drawAR0.top)) {
                // the cross is inside a sub view, show that index's value
                for (PbRenderView.PbDrawLimit limit : subViews) {
                    if (!isYInRect(y, limit)) {
                        continue;
                    }
                    double value = limit.getValueFromY(y);
                    if (limit.getBindIndex() != null && limit.getBindIndex().getIndexImpls() != null) {
                        priceText = limit.getBindIndex().getIndexImpls().getYCoordinates(value, 0.0, getStockRecord())[0];
                    }
                    break;
                }
                if (y > getLastDrawBottom() && subViews.size() > 0) {
                    PbRenderView.PbDrawLimit limit = subViews.get(subViews.size() - 1);
                    double value = limit.getValueFromY(limit.bottom);
                    if (limit.getBindIndex() != null && limit.getBindIndex().getIndexImpls() != null) {
                        return limit.getBindIndex().getIndexImpls().getYCoordinates(value, 0.0, getStockRecord())[0];
                    }
                }
                return priceText;
            }
            float crossLineY = Math.min(drawAR0.bottom, Math.max(crossY, drawAR0.top));
            // A touch exactly on the top edge uses the area's max value directly rather than
            // converting the row.
            priceText = PbViewTools.getStringByPrice(y == drawAR0.top ? (int) drawAR0.maxValue : drawAR0.getValueFromY(crossLineY),
                    stock.HQRecord.nLastPrice, stock.PriceDecimal, stock.PriceRate);
        } else {
            if (selectedRecord != null) {
                priceText = PbViewTools.getStringByPrice(selectedRecord.close, stock.HQRecord.nLastPrice,
                        stock.PriceDecimal, stock.PriceRate);
            }
        }
        return priceText;
    }


    public void drawBackground(Canvas canvas) {
        drawBorder(canvas);
    }

    /**
     * Draws the crosshair only while the popup is shown. The vertical line runs through the main
     * area and every sub panel at the selected bar's centre. The horizontal line sits at crossY
     * clamped between the main top and the time text row. A date box is then drawn in the time
     * strip under the vertical line.
     */
    public void drawRule(Canvas canvas) {
        boolean isDrawRuleLine = isPopinfoDisplay();
        if (!isDrawRuleLine) {
            return;
        }
        int top = getTimeTextBottom();
        ArrayList<PbKLineRecord> klines = ipData.getKLineRecords();
        if (klines.size() <= 0) {
            return;
        }
        if (m_iIndex < 0 || m_iIndex >= klines.size()) {
            return;
        }

        float dc = getDrawCenterXOfIndex(m_iIndex);

        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(PbFFConstants.getRuleLineColor());
        linePaint.setStrokeWidth(strokeWithRule);

        linePaint.setPathEffect(null);
        basePath.reset();

        //竖线

        if (drawAR0 != null) {
            basePath.moveTo(dc, drawAR0.top);
            basePath.lineTo(dc, drawAR0.bottom);
        }

        for (PbRenderView.PbDrawLimit limit : subViews) {
            if (limit != null) {
                basePath.moveTo(dc, limit.top);
                basePath.lineTo(dc, limit.bottom);
            }
        }
        canvas.drawPath(basePath, linePaint);

        basePath.reset();
        float crossLineY = Math.min(top, Math.max(crossY, drawAR0.top));
        basePath.moveTo(mLineLeft, crossLineY);
        basePath.lineTo(mLineRight, crossLineY);
        canvas.drawPath(basePath, linePaint);

        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_24_17"));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.CENTER);

        int cycle = ipData.getCycle();
        // Box width comes from sample strings matching the day or minute label format, plus 10 px.
        int labelWidth = PbFFConstants.isDayCycle(cycle) ? (int) mPaint.measureText("2010-01-01") : (int) mPaint.measureText("01-01 00:00");
        labelWidth += +10;

        RectF rect = new RectF();

        // Centres the box on the line, then shifts it so that it stays between the left and right
        // lines.
        if (dc + labelWidth / 2 < mClientRect.right) {
            rect.set(dc - labelWidth / 2, top + 1, dc + labelWidth / 2, mClientRect.bottom - 2);
        } else {
            rect.set(mClientRect.right - 1 - labelWidth, top + 1, mClientRect.right - 1, mClientRect.bottom - 2);
        }

        if (dc < mLineLeft + labelWidth / 2) {
            rect.offsetTo(mLineLeft, rect.top);
        } else if (dc > mLineRight - labelWidth / 2) {
            rect.offsetTo(mLineRight - labelWidth, rect.top);
        }
        canvas.drawRect(rect, mPaint);

        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_21_9"));

        mPaint.setTextSize(mFontSize);
        PbKLineRecord line = klines.get(m_iIndex);

        PbViewTools.DrawText(canvas, PbFFView.formatKLineYYYYMMDD(cycle, line.date, line.time),
                (int) rect.left, (int) rect.right, (int) rect.top, (int) rect.bottom, mPaint);
    }

    /**
     * Draws each strategy sign that has a price and whose date and time match a visible bar. A
     * dashed 50 dp line runs from the candle, a diamond sits at its end and the price is boxed
     * beyond it. The sign is skipped entirely when the strategy is not enabled for this cycle and
     * stock.
     */
    public void drawSignals(Canvas canvas, PbRenderView.PbDrawLimit drawLimit, PbGDSignalInterface data) {
        // 买卖信号点
        if (data == null) {
            return;
        }
        if (!PbGDStrategy.getInstance().isShowRequestStrategy(getCycle(), getStockRecord())) {
            return;
        }
        ArrayList<PbKLineRecord> klines = ipData.getKLineRecords();
        if (klines == null || klines.size() == 0) {
            return;
        }
        ArrayList<PbGDStrategySign> signList = data.getSigns();
        if (signList == null || signList.size() == 0) {
            return;
        }

        float lineLength = PbViewTools.dip2px(50.0F);
        float triangleWidth = PbViewTools.dip2px(10.0F);
        float borderLineWidth = PbViewTools.dip2px(1.0F);
        float RR = PbViewTools.dip2px(1.0F);
        float paddingTB = PbViewTools.dip2px(2.0F);
        float rectPadding = mFontH + PbViewTools.dip2px(2.0F) * 2;
        for (PbGDStrategySign sign : signList) {
            if (TextUtils.isEmpty(sign.price)) {
                continue;
            }
            String price = PbViewTools.getFormatDotlenPrice(sign.price, getPriceDecimal());
            PbSTD.StringToValue(price);
            // Exact date and time lookup; a sign with no matching bar gives -1 and is skipped by
            // the visibility test.
            int k = getIndexFromDateTime(sign.getDate(), sign.getTime());
            if (!isInVisibleArea(k)) {
                continue;
            }
            PbYCandle yCandle = getYCandle(ipData.getKLineRecords().get(k), drawLimit);

            // Signs that are not red or magenta start at the candle high and extend upward
            // (direction -1). Red and magenta signs start at the low and extend downward.
            boolean isSignalTypeSell = isSignDownward(sign);
            float startX = getCordiXFromIndex(k);

            PbLog.d(PbGDStrategy.TAG, " draw sign  -------- price:" + price + " ------ kline index:" + k);

            // the sign is drawn above the high or below the low of the candle
            float baseY = isSignalTypeSell ? yCandle.high : yCandle.low;
            float direction = isSignalTypeSell ? -1 : 1;
            float borderOffset = direction * borderLineWidth;
            float startY = baseY + borderOffset;
            float endY = startY + direction * lineLength;
            float triangleStartY = endY + borderOffset;
            float rectHeight = direction * rectPadding;
            float rectEndY = triangleStartY + rectHeight;
            // If the box would pass the main area edge, the diamond and box are pulled back so the
            // box's far edge sits one border width inside that edge, and the line is shortened to
            // meet them.
            if (isSignalTypeSell) {
                if (rectEndY <= mLineTopY) {
                    float limitY = mLineTopY + borderLineWidth;
                    triangleStartY = limitY - rectHeight;
                    endY = triangleStartY - borderOffset;
                }
            } else {
                if (rectEndY >= mLineBottomY) {
                    float limitY = mLineBottomY - borderLineWidth;
                    triangleStartY = limitY - rectHeight;
                    endY = triangleStartY - borderOffset;
                }
            }

            linePaint.setStrokeWidth(strokeWidthDash);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setPathEffect(getCenterDashEffect());
            setSignPaint(linePaint, sign);
            // draw dashed line next to the candle
            canvas.drawLine(startX, startY, startX, endY, linePaint);

            if (null == signPath) {
                signPath = new Path();
            }
            signPath.reset();
            // draw the diamond marker at the end of the line
            signPath.moveTo(startX, triangleStartY);// 此点为多边形的起点
            float halfWidth = triangleWidth / 2.0F;
            float triangleHeight = direction * triangleWidth;
            float triangleMidY = triangleStartY + triangleHeight / 2.0F;
            signPath.lineTo(startX + halfWidth, triangleMidY);
            signPath.lineTo(startX, triangleHeight + triangleStartY);
            signPath.lineTo(startX - halfWidth, triangleMidY);
            signPath.lineTo(startX, triangleStartY);

            linePaint.setStyle(Paint.Style.FILL);
            setSignPaint(linePaint, sign);
            linePaint.setPathEffect(null);
            canvas.drawPath(signPath, linePaint);

            // draw signal text bg rect
            String signText = "" + price;

            float rectW = mPaint.measureText(signText) + paddingTB * 2F;
            linePaint.setStyle(Paint.Style.STROKE);
            setSignPaint(linePaint, sign);
            linePaint.setStrokeWidth(PbViewTools.dip2pxF(1.0F));
            linePaint.setAntiAlias(true);
            linePaint.setPathEffect(null);
            // Box starts two thirds of a diamond width right of the line and flips to the left
            // side when it would not fit before the right line.
            float rectLeftX = startX + triangleWidth * 2F / 3F;
            // adjust to not over screen right
            if (mLineRight - rectLeftX < rectW) {
                rectLeftX = rectLeftX - rectW - triangleWidth;
            }
            float rectRightX = rectW + rectLeftX;
            canvas.drawRoundRect(rectLeftX, triangleStartY, rectRightX, triangleStartY + rectHeight, RR, RR, linePaint);

            // draw signal text
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setTextSize(mFontSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            setSignPaint(mPaint, sign);
            // Text fills the box: above the diamond for upward signs, below it for downward ones.
            if (isSignalTypeSell) {
                PbViewTools.DrawText(canvas, signText, (int) rectLeftX, (int) rectRightX,
                        (int) (triangleStartY - rectPadding), (int) triangleStartY, mPaint);
            } else {
                PbViewTools.DrawText(canvas, signText, (int) rectLeftX, (int) rectRightX,
                        (int) triangleStartY, (int) (triangleStartY + rectPadding), mPaint);
            }
        }
    }

    /**
     * Null signs, signs with no colour and signs in any colour other than red or magenta all count
     * as downward.
     */
    private boolean isSignDownward(PbGDStrategySign sign) {
        if (sign == null || TextUtils.isEmpty(sign.color) || (!sign.color.equalsIgnoreCase("red") && !sign.color.equalsIgnoreCase("magenta"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Red maps to the theme's up colour and magenta and cyan to their own theme colours. Any other
     * named colour maps to the down colour, and a missing colour to the default signal colour.
     */
    private void setSignPaint(Paint paint, PbGDStrategySign sign) {
        int color;
        if (sign == null || TextUtils.isEmpty(sign.color)) {
            color = getDefaultSignalColor();
        } else if (sign.color.equalsIgnoreCase("red")) {
            color = PbThemeManager.getInstance().getUpColor();
        } else if (sign.color.equalsIgnoreCase("magenta")) {
            color = PbThemeManager.getInstance().getColorById("c_sign_magenta");
        } else if (sign.color.equalsIgnoreCase("cyan")) {
            color = PbThemeManager.getInstance().getColorById("c_sign_cyan");
        } else {
            color = PbThemeManager.getInstance().getDownColor();
        }
        paint.setColor(color);
    }

    @Override
    public void onThemeChanged() {
        // Reloads the needle because it is a theme resource and may differ between themes.
        super.onThemeChanged();
        reloadIndicator();
    }

    private void reloadIndicator() {
        loadIndicatorBitmap();
    }

    private void loadIndicatorBitmap() {
        indicatorBmp = PbThemeManager.getInstance().getBitmapByResourceId("pb_push_needle");
    }

    /**
     * spanCount is the number of divisions, so it returns spanCount - 1 interior prices, each
     * rounded by formatPriceByPriceMovement. With min 100, max 200 and 4 divisions the raw values
     * are 125, 150 and 175; a count of 0 or 1 returns an empty array.
     */
    @Override
    public int[] getMiddleYPrice(int spanCount) {
        double maxCoords = drawAR0.maxValue;
        double minCoords = drawAR0.minValue;
        int len = spanCount - 1;
        if (len < 0) {
            return new int[0];
        }
        double span = (maxCoords - minCoords) / spanCount;
        int[] price = new int[len];
        for (int i = 0; i < price.length; i++) {
            int priceOrg = (int) ((i + 1) * span + minCoords);
            price[i] = formatPriceByPriceMovement(priceOrg);

            PbLog.d("PbFFKLineView", " middle price. org:" + priceOrg + " formatted:" + price[i]);
        }

        return price;
    }

    /**
     * draw y axis price
     */
    public void drawYPrice(Canvas canvas, PbRenderView.PbDrawLimit drawLimit, int spanCount) {

        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(strokeWidthText);
        mPaint.setColor(PbFFConstants.getDividerPriceColor());
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.LEFT);

        int priceDecimal = getPriceDecimal();
        int priceRate = getPriceRate();

        int[] middleYPrice = getMiddleYPrice(spanCount - 1);

        int bottomY = drawLimit.bottom - mFontH;
        int minPrice = formatPriceByPriceMovement((int) drawLimit.minValue);
        PbViewTools.DrawPrice_ZQ(canvas, mLineLeft + 2, bottomY, minPrice, 1, minPrice, priceDecimal, priceRate, mPaint, true);

        int maxPrice = formatPriceByPriceMovement((int) drawLimit.maxValue);
        int top = drawLimit.top;
        PbViewTools.DrawPrice_ZQ(canvas, mLineLeft + 2, top, maxPrice, 1, maxPrice, priceDecimal, priceRate, mPaint, true);

        for (int price : middleYPrice) {
            int middleDrawY = drawLimit.getYFromValue(price);
            PbViewTools.DrawPrice_ZQ(canvas, mLineLeft + 2, middleDrawY, price, 1, price, priceDecimal, priceRate, mPaint, true);
        }
    }

    public void drawYPrice(Canvas canvas) {
        drawYPrice(canvas, drawAR0, 5);
    }

    /**
     * Shows the first visible bar's date at the left under the chart, or "----" when m_iStart is
     * out of range.
     */
    public void drawLeftTimeText(Canvas canvas, int cycle, ArrayList<PbKLineRecord> klines) {
        String dateString = "----";
        if (m_iStart >= 0 && m_iStart < klines.size()) {
            PbKLineRecord line = klines.get(m_iStart);
            dateString = formatTimeLabel(cycle, line);
        }

        int color = PbThemeManager.getInstance().getColorById("c_1_7");

        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(strokeWidthText);
        float textSize = getResources().getDimension(R.dimen.pb_font_17);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(color);

        int textWidth = (int) mPaint.measureText(dateString);

        int top = getTimeTextBottom();
        PbViewTools.DrawText(canvas, dateString, mLineLeft + 2, mLineLeft + 2 + textWidth, top, top + mFontH, mPaint);
    }


    /**
     * Shows the last visible bar's date at the right under the chart and records its left edge in
     * timeTextLeft.
     */
    public void drawBottomTime(Canvas canvas, int cycle, ArrayList<PbKLineRecord> klines) {
        String dateString = "----";
        int k = m_iStart + m_iShowNum - 1;
        if (k >= 0 && k < klines.size()) {
            PbKLineRecord line = klines.get(k);
            dateString = formatTimeLabel(cycle, line);
        }
        int color = PbThemeManager.getInstance().getColorById("c_1_7");

        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(strokeWidthText);
        float textSize = getResources().getDimension(R.dimen.pb_font_17);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(color);

        int textWidth = (int) mPaint.measureText(dateString);
        timeTextLeft = mLineRight - 2 - textWidth;

        int top = getTimeTextBottom();
        PbViewTools.DrawText(canvas, dateString, mLineRight - 2 - textWidth, mLineRight - 2, top, top + mFontH, mPaint);
    }

    /**
     * Day cycles split the yyyymmdd string into dash-separated parts and fall back to the raw
     * string if it is too short to cut. Other cycles keep the last four characters of the date and
     * append hhmm taken from time / 100.
     */
    private String formatTimeLabel(int cycle, PbKLineRecord line) {
        String dateString;
        if (isDayCycle(cycle)) {
            dateString = PbSTD.getDateSringyyyymmdd(line.date);
            try {
                dateString = String.format("%s-%s-%s",
                        dateString.substring(0, 4),
                        dateString.substring(4, 6),
                        dateString.substring(6, 8));
            } catch (Exception ignored) {
                dateString = PbSTD.getDateSringyyyymmdd(line.date);
            }
        } else {
            dateString = PbSTD.getDateSringyyyymmdd(line.date);
            if (dateString.length() >= 4) {
                dateString = dateString.substring(dateString.length() - 4);
            }
            dateString = dateString + " " + PbSTD.getTimeSringhhmm(line.time / 100);
        }
        return dateString;
    }

    @Override
    public String getFormattedDecimalPrice(String yLineOffsetY) {
        return PbViewTools.getFormatDotlenPrice(yLineOffsetY, ipData.getStockRecord().PriceDecimal);
    }

    @Override
    public PbStockRecord getStockRecord() {
        return ipData.getStockRecord();
    }

    @Override
    public int getLastBase() {
        return PbViewTools.getCustomZDPrice(ipData.getStockRecord());
    }

    @Override
    public int getCycle() {
        return ipData.getCycle();
    }

    public PbKLineRecord getCurrentRecord() {
        ArrayList<PbKLineRecord> klines = ipData.getKLineRecords();
        if (klines != null && m_iIndex >= 0 && m_iIndex < klines.size()) {
            return klines.get(m_iIndex);
        }

        return null;
    }

    /**
     * Compare record is the bar before index, or the first record for index 0 or any index out of
     * range. The price comes from the stock's custom rule applied to that record and
     * selectedRecord.
     */
    public int getHistoryLastBase(int index) {
        ArrayList<PbKLineRecord> klines = ipData.getKLineRecords();
        if (klines == null || klines.size() <= 0) {
            return 0;
        }

        PbKLineRecord cur;
        if (index >= 1 && index <= klines.size()) {
            cur = klines.get(index - 1);
        } else {
            cur = klines.get(0);
        }
        return PbViewTools.getCustomZDComparePriceForKLine(ipData.getStockRecord(), cur, selectedRecord);
    }

    @Override
    public ArrayList<PbKLineRecord> getIndexInputRecords() {
        return getKLineRecords();
    }

    @Override
    public PbIndexSelection getIndexSelection() {
        return new PbIndexSelection();
    }

    public ArrayList<PbKLineRecord> getKLineRecords() {
        return ipData.getKLineRecords();
    }

    /**
     * by index
     * - 根据 k 线内容设置 代表 k 线 的点
     */
    @Override
    public boolean getKLineInfo(PbPoint klineData) {
        int idx = getIndexFromX(klineData.x, false);
        return fillPointFromIndex(idx, klineData);
    }

    public boolean getKLineInfo(PbPoint klineData, boolean bConfineX) {
        int idx = getIndexFromX(klineData.x, bConfineX);
        return fillPointFromIndex(idx, klineData);
    }

    /**
     * Snaps both ends of a drawn line. With confine on, spanLimit keeps the ends at least the
     * current index distance apart (at least 1). If either end is at or before m_iStart, start is
     * pinned there and end is placed forward from it; if either is at or past the last visible
     * bar, end is pinned there and start is placed backward.
     */
    public boolean getKLineInfo(PbPoint start, PbPoint end, boolean bConfineX) {
        int i = getIndexFromX(start.x, false);
        int j = getIndexFromX(end.x, false);
        // 无限延长 我们需要确保 在 k 线坐标排列方向上是往前或者往后延长的
        // > 0  end 在 star 后面
        // < 0  end 在 start 前面
        if (bConfineX) {
            spanLimit = Math.max(j - i, 1);
        } else {
            spanLimit = Integer.MIN_VALUE;
        }
        if (i <= m_iStart || j <= m_iStart) {
            // 如果有一个点在第一个点之前
            if (!fillPointFromIndex(m_iStart, start)) {
                return false;
            }
            if (!getKLineInfo(end, false, m_iStart, true)) {
                return false;
            }

            return true;
        }

        if (i >= m_iStart + m_iShowNum - 1 || j >= m_iStart + m_iShowNum - 1) {
            // 如果有一个点在最后一个点之后
            int endIdx = m_iStart + m_iShowNum - 1;
            if (!fillPointFromIndex(endIdx, end)) {
                return false;
            }

            if (!getKLineInfo(start, true, endIdx, true)) {
                return false;
            }

            return true;
        }

        // 经过判断已经在 可见区域内
        if (!fillPointFromIndex(i, start)) {
            return false;
        }
        if (!fillPointFromIndex(j, end)) {
            return false;
        }
        return true;
    }

    /**
     * Snaps a point to bar idx: price from its y rounded to the price movement, date, time and
     * cycle from the record, and x moved to the bar centre. It returns false for out-of-range
     * indexes or a null record.
     */
    private boolean fillPointFromIndex(int idx, PbPoint data) {
        ArrayList<PbKLineRecord> klines = getKLineRecords();
        if (idx < 0 || idx >= klines.size()) {
            return false;
        }
        PbKLineRecord kline = klines.get(idx);
        if (null == kline) {
            return false;
        }
        data.price = formatPriceByPriceMovement(getPriceFromY(data.y));
        data.date = kline.date;
        data.time = kline.time;
        data.cycle = getCycle();
        data.x = getCordiXFromIndex(idx);
        PbLog.d(PbFFView.TAG + "_span", " point x:" + data.x + " y:" + data.y + "  adjustPoint to kline date:" + kline.date + " time:" + kline.time + " cycle:" + data.cycle);
        return true;
    }

    /**
     * Places a point relative to an anchor bar while keeping spanLimit apart. With anchor 120, a
     * span limit of 5 and belowOrBehind true, an x at index 122 is moved back to 115. Without
     * belowOrBehind it is pushed to at least 125. The result is then confined to visible bars if
     * asked and clamped to the records.
     */
    public boolean getKLineInfo(PbPoint otherPointP, boolean belowOrBehind, int anchor, boolean confine) {
        if (otherPointP == null || anchor < 0) {
            return false;
        }
        int other = getIndexFromX(otherPointP.x, false);
        if (spanLimit != Integer.MIN_VALUE) { // 此处需要严格判断 而不是 != 0
            // 表示有需要距离限制的
            // 需要避免宽度抖动
            if (belowOrBehind) {
                // 延长到 第一个点之前
                if (anchor - other < spanLimit) {
                    other = anchor - spanLimit;
                }
            } else {
                if (other - anchor < spanLimit) {
                    other = anchor + spanLimit;
                }
            }
        }

        // 判断 合法性  只有 触发的时候才会进行
        if (confine) {
            if (other < m_iStart) {
                other = m_iStart;
            } else if (other >= (m_iStart + m_iShowNum)) {
                other = m_iStart + m_iShowNum - 1;
            }
        }

        if (other > ipData.getKLineRecords().size() - 1) {
            other = ipData.getKLineRecords().size() - 1;
        }

        if (other < 0) {
            other = 0;
        }

        return fillPointFromIndex(other, otherPointP);
    }

    /**
     * Makes the bar at the given date and time the right-most one by setting mOffset_right = count
     * - index - 1, so index 150 of 200 gives 49. It does not rebuild the window; getShowNum
     * derives m_iStart from this offset later.
     */
    public boolean goToKline(int nDay, int nTime) {
        if (nDay <= 0) {
            return false;
        }
        int nLineNum = ipData.getKLineRecords().size();
        if (0 >= nLineNum) {
            return false;
        }

        int index = getIndexFromDateTime(nDay, nTime);
        if (index == -1) {
            return false;
        }
        if (index < 0 || index >= nLineNum) {
            return false;
        }
        mOffset_right = nLineNum - index - 1;
        return true;
    }

    @Override
    public void setDrawLineItems(IPDrawingLineData drawLineItems) {
        this.drawLineItems = drawLineItems;
    }

    @Override
    public int getIndexFromDateTime(int date, int time) {
        return findIndexByDateTime(ipData.getKLineRecords(), date, time);
    }

    /**
     * Binary search that expects records sorted by date and then time, both ascending. It returns
     * only an exact match, or -1 for an empty list or no match.
     */
    public int findIndexByDateTime(ArrayList<PbKLineRecord> klines, int date, int time) {
        if (null == klines || klines.size() == 0) {
            return -1;
        }
        int start = 0;
        int end = klines.size() - 1;
        while (start <= end) {
            int middle = start + (end - start) / 2;
            if (klines.get(middle).date > date) {
                end = middle - 1;
            } else if (klines.get(middle).date < date) {
                start = middle + 1;
            } else if (klines.get(middle).time > time) {
                end = middle - 1;
            } else if (klines.get(middle).time < time) {
                start = middle + 1;
            } else {
                return middle;
            }
        }
        return -1;
    }

    public float getDrawCenterXOfIndex(int index) {
        return getCordiXFromIndex(index);
    }

    @Override
    public float getXFormDateTime(int xScale, int date, int time) {
        int index = getIndexFromDateTime(date, time);
        return getCordiXFromIndex(index);
    }

    /**
     * Visible main-area range divided by PriceRate, giving real prices; both values stay 0 without
     * a stock.
     */
    public float[] getPriceRange() {
        float[] range = new float[2];
        if (null != getStockRecord()) {
            range[0] = (float) (drawAR0.minValue / getStockRecord().PriceRate);
            range[1] = (float) (drawAR0.maxValue / getStockRecord().PriceRate);
        }
        return range;
    }

    /**
     * Loads the needle here too, because getScreenNum can need this padding before the first draw.
     */
    @Override
    public float getXRightPadding() {
        if (indicatorBmp == null) {
            loadIndicatorBitmap();
        }
        return indicatorBmp.getWidth();
    }

    public PbKLineRecord getKlineFromX(float x) {
        int k = getIndexFromX(x, false);
        ArrayList<PbKLineRecord> klines = ipData.getKLineRecords();
        if (klines == null) {
            return null;
        }

        if (k < 0 || k >= klines.size()) {
            return null;
        }

        return klines.get(k);
    }

    /**
     * Converts a price to a row and clamps it to the main area.
     */
    @Override
    public float getCordiYFromPriceWithRate(int price) {
        return Math.min(Math.max(getYFromPrice(price), mLineTopY), mLineBottomY);
    }

    @Override
    public float getCordiYFromPriceString(String middleLinePriceString) {
        // Parses the text price and multiplies it by PriceRate into the integer units the area
        // scale works in, then clamps the row to the main area.
        double price = PbSTD.StringToDouble(middleLinePriceString);
        return Math.min(Math.max(drawAR0.getYFromValue(price * getPriceRate()), mLineTopY), mLineBottomY);
    }

    private boolean isMinKLineType() {
        if (null != ipData) {
            return PbViewTools.isMinKLineType(ipData.getViewType());
        }
        return false;
    }

    /**
     * 弹出框是否正在显示
     */
    @Override
    public boolean isPopinfoDisplay() {
        if (ipEvent != null) {
            if (ipEvent.isPopWindowShown()) return true;
        }
        return false;
    }

    @Override
    public boolean isPortrait(){
        return true;
    }

    /**
     * 是否开启磁性十字线(十字线跟随k线)
     */
    private boolean isCrossLineFollowKline() {
        boolean isCrossLineFollowKline = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);
        return isCrossLineFollowKline;
    }

    @Override
    public int getCountDownTextWidth() {
        // Zero when there is no countdown text; otherwise the text width plus padding on both
        // sides, measured with the countdown paint if one exists.
        if (TextUtils.isEmpty(countDownText)) return 0;
        int width = 0;
        Paint paint = countPaint == null ? mPaint : countPaint;
        width = (int) paint.measureText(countDownText);
        width += getCountLeftRightPadding() * 2;
        return width;
    }

    /**
     * Shows a vertical column of hint characters, one per font height, near the right edge. It
     * appears only while in the re-back area, the user is scrolling left, and the blank width on
     * the right is at least 10 dp.
     */
    private void drawReBackHint(Canvas canvas) {
        if (!isInRebackArea()) {
            return;
        }
        if (ipEvent == null || !ipEvent.isScrollingLeft()) {
            return;
        }
        if (Math.abs(mOffset_right * getStepWidth()) < PbViewTools.dip2pxF(10.0F)) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_21_2"));
        String[] textArray = new String[]{"<-", "继", "续", "拖", "动", "可", "留", "出", "空", "白", "区", "域", "<-"};
        int len = textArray.length;
        // 居中
        int textSize = (int) mPaint.measureText("继");
        // Column position is based on the blank width or one character width, whichever is larger,
        // and is centred on half of that width to the left of the reserved right padding.
        int reSize = Math.max(textSize, (int) (Math.abs(mOffset_right) * getStepWidth()));
        int minLinePadding = 2;
        int minLineSize = 2;
        int minLinePaddingDP = PbViewTools.dip2px(minLinePadding);
        int minLineSizeDP = PbViewTools.dip2px(minLineSize);
        int leftX = (int) (mLineRight - mLineLeft - getXRightPadding() - (float) (reSize / 2)) - minLinePaddingDP;
        int rightX = leftX + textSize + minLineSizeDP;
        int portraitPadding = 20;
        int landscapePadding = 10;
        int topY = drawAR0.top + PbViewTools.dip2px(isPortrait() ? portraitPadding : landscapePadding);
        int bottomY = topY + mFontH;
        for (int i = 0; i < len; i++) {
            PbViewTools.DrawText(canvas, textArray[i], leftX, rightX, topY, bottomY, mPaint);
            topY += mFontH;
            bottomY = topY + mFontH;
        }
    }

    /**
     * Puts the selection on the last visible bar unless the popup holds it, then clamps it into
     * the record range. An empty list therefore ends at -1.
     */
    public void moveIndexToRightEnd(int klineNum) {
        if (!isPopinfoDisplay()) {
            m_iIndex = m_iStart + m_iShowNum - 1;
        }
        if (m_iIndex < 0) {
            PbLog.d("PBINDEX", "********** ERROR! moveIndexToRightEnd.  index: " + m_iIndex
                    + " m_iStart:" + m_iStart + " m_iShowNum:" + m_iShowNum
                    + " lineNum:" + klineNum);
            m_iIndex = 0;
        }
        if (m_iIndex >= klineNum) {
            PbLog.d("PBINDEX", "********** ERROR! moveIndexToRightEnd.  index: " + m_iIndex
                    + " m_iStart:" + m_iStart + " m_iShowNum:" + m_iShowNum
                    + " lineNum:" + klineNum);
            m_iIndex = klineNum - 1;
        }
    }

    /**
     * True when x maps to the first or last record or beyond, judged against all records rather
     * than the visible window.
     */
    @Override
    public boolean isPointOutOfDataBoundary(float x, float y) {
        int k = getIndexFromX(x, false);
        ArrayList<PbKLineRecord> klines = ipData.getKLineRecords();

        return k <= 0 || k >= klines.size() - 1;
    }

    /**
     * Visible-window variant: true at or beyond the first or last visible bar.
     */
    public boolean isPointOutOfDataBoundary(float x, float y, boolean bConfineX) {
        int k = getIndexFromX(x, bConfineX);
        return k <= m_iStart || k >= (m_iStart + m_iShowNum - 1);
    }

    @Override
    public void saveCanvas(boolean needSave) {
        super.saveCanvas(needSave);
    }

    /**
     * 判断手指左右移动的方向  要和上次移动的方向比较来判断是否过滤
     */
    private int getDirection(float touchX) {
        return touchX < 0 ? -1 : 1;
    }

    /**
     * Drops touch moves that reverse direction within sharpTurnSpan ms of the last accepted one
     * and pushes lastFilterTime forward by filterDelay. span then stays negative until that moment
     * passes, so the following moves are dropped as well. Accepted moves record their direction
     * and time.
     */
    private boolean shouldFilterTouch(float touchX){
        long span = System.currentTimeMillis() - lastFilterTime;
        boolean sharpTurn = getDirection(touchX) != lastSide;
        if(span < 0){
            // still inside the delay window, filter it.
            PbLog.d("PbFFKLINE_OFFSET", " --- filter --- until " + filterDelay +" ms later. span:" + span);
            return true;
        }

        if(sharpTurn && span < sharpTurnSpan){
            PbLog.d("PbFFKLINE_OFFSET", " --- filter --- is a sharp turn. span:" + span);
            lastFilterTime+=filterDelay;
            return true;
        }
        lastSide = getDirection(touchX);
        lastFilterTime = System.currentTimeMillis();
        return false;
    }

}
