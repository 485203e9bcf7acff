/*
 * Draws an intraday price chart with a volume sub-chart, optionally laying several days side by
 * side, from records supplied by IPTrendData. dataInit flattens the days, oldest first, into
 * drawRecords, gives each record a minute slot in drawSlots, and then calculateScale fits a price
 * range centred on the base price. drawInit lays out the main and sub areas and rescales.
 * Index-to-x conversion uses drawSlots and getStepWidth, which the drawing methods and the touch
 * and crosshair methods share. m_iIndex and crossY hold the crosshair position between touch
 * updates and onDraw.
 */
package com.galrero.pbmobile.customui.render.trendview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.customui.render.IPPopWindow;
import com.galrero.pbmobile.customui.render.IPTouchEvent;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.PbFFIndexView;
import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.line.PbPoint;
import com.galrero.pbmobile.stockdetail.PbCycleBean;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 分时图：按交易时段排开每分钟的价格线、均价线，副图为成交量；多日分时时由早到晚排开各日。
 * 记录按分钟依次占位（一天的位数为各交易时段分钟数之和），十字线与信息行随长按移动。
 */
public class PbFFTrendView extends PbFFIndexView {

    public IPTrendData ipData;
    public IPTouchEvent ipEvent;
    /**
     * Last finger height, kept so moveIndex can redraw the horizontal cross line at the same
     * height.
     */
    public float crossY;
    public int nightMode = PbFFConstants.getDefaultNightMode();

    /**
     * 画出的记录（由早到晚）及每条记录所在的分钟位
     */
    public ArrayList<PbTrendRecord> drawRecords = new ArrayList<>();
    /**
     * Same length as drawRecords. Slots strictly ascend from left to right, which the search in
     * getIndexFromCordiX relies on.
     */
    public int[] drawSlots = new int[0];
    /**
     * Slots per day: at least 1, and never fewer than the record count of the longest day.
     */
    public int pointsPerDay = 1;
    /**
     * Number of days laid out, at least 1, even when there is no data.
     */
    public int dayCount = 1;
    public Path pricePath = new Path();
    public Path shadePath = new Path();

    public PbFFTrendView(Context context, IPTrendData data) {
        this(context, data, null);
    }

    public PbFFTrendView(Context context, IPTrendData data, IPTouchEvent ipEvent) {
        super(context);
        this.ipData = data;
        this.ipEvent = ipEvent;
        mCurrentPoint = new PointF();
    }

    /**
     * 副图只有成交量一个
     */
    @Override
    public void initSubViewState() {
        setSubViewNum(1);
    }

    @Override
    public int getCycle() {
        return PbCycleBean.TYPE_TREND;
    }

    @Override
    public PbStockRecord getStockRecord() {
        return ipData != null ? ipData.getStockRecord() : null;
    }

    @Override
    public int getLastBase() {
        return PbViewTools.getCustomZDPrice(getStockRecord());
    }

    @Override
    public String getFormattedDecimalPrice(String value) {
        return PbViewTools.getFormatDotlenPrice(value, getStockRecord().PriceDecimal);
    }

    @Override
    public ArrayList<PbKLineRecord> getIndexInputRecords() {
        // Returns a fresh empty list, so no indicator input comes from this view.
        return new ArrayList<>();
    }

    /**
     * 一天的分钟位数：各交易时段（hhmm，结束早于开始的跨午夜）的分钟数之和
     */
    public static int getTradeMinutes(PbStockRecord stock) {
        // A missing stock gives 0, and dataInit then sizes days by their record counts alone.
        if (stock == null) {
            return 0;
        }
        int total = 0;
        // The loop is also bounded by the array lengths, so a TradeFields larger than the arrays
        // counts only the sessions present.
        for (int i = 0; i < stock.TradeFields && i < stock.Start.length && i < stock.End.length; i++) {
            int start = stock.Start[i] / 100 * 60 + stock.Start[i] % 100;
            int end = stock.End[i] / 100 * 60 + stock.End[i] % 100;
            // Times are hhmm converted to minutes. For 0930-1130, the result is 690-570 = 120. For
            // a session that wraps past midnight, such as 2100-0230, end 150 is below start 1260,
            // so the result is 150+1440-1260 = 330.
            total += end >= start ? end - start : end + 24 * 60 - start;
        }
        return total;
    }

    /**
     * 要画的各日，下标 0 为当日
     */
    public ArrayList<ArrayList<PbTrendRecord>> getDays() {
        ArrayList<ArrayList<PbTrendRecord>> days = new ArrayList<>();
        if (ipData == null) {
            return days;
        }
        ArrayList<ArrayList<PbTrendRecord>> multi = ipData.getMultiTrendData();
        // Multi-day data is used only when drawing days is enabled and more than one day is
        // present; otherwise only today's list is used. Null day lists become empty lists, so the
        // loops in dataInit need no null checks.
        if (ipData.isDrawDays() && multi != null && multi.size() > 1) {
            for (ArrayList<PbTrendRecord> day : multi) {
                days.add(day != null ? day : new ArrayList<>());
            }
        } else {
            ArrayList<PbTrendRecord> today = ipData.getTrendData();
            days.add(today != null ? today : new ArrayList<>());
        }
        return days;
    }

    @Override
    public void dataInit() {
        ArrayList<ArrayList<PbTrendRecord>> days = getDays();
        dayCount = Math.max(1, days.size());
        int perDay = getTradeMinutes(getStockRecord());
        for (ArrayList<PbTrendRecord> day : days) {
            // Taking the larger of the session minutes and the longest day keeps every record
            // inside its own day's slot block, even if a day has more records than the sessions
            // allow.
            perDay = Math.max(perDay, day.size());
        }
        pointsPerDay = Math.max(1, perDay);

        drawRecords = new ArrayList<>();
        int total = 0;
        for (ArrayList<PbTrendRecord> day : days) {
            total += day.size();
        }
        drawSlots = new int[total];
        // 最早的一天在最左边
        for (int d = days.size() - 1; d >= 0; d--) {
            ArrayList<PbTrendRecord> day = days.get(d);
            // Day d of n starts at slot (n-1-d)*pointsPerDay. With 3 days of 240 slots, the oldest
            // day (d=2) starts at 0 and today (d=0) starts at 480.
            int base = (days.size() - 1 - d) * pointsPerDay;
            for (int i = 0; i < day.size(); i++) {
                drawSlots[drawRecords.size()] = base + i;
                drawRecords.add(day.get(i));
            }
        }
        // Keeps the crosshair index inside the new data; with no records, it becomes -1.
        if (m_iIndex >= drawRecords.size()) {
            m_iIndex = drawRecords.size() - 1;
        }
        priceMovement = getStockPriceMove();
        // Scaling needs both the records and the area bounds set in drawInit, so it runs after
        // either changes.
        calculateScale();
    }

    @Override
    public void drawInit(Rect rect) {
        mLineLeft = rect.left + HORIZONTAL_MARGIN_BORDER_LEFT;
        mLineRight = rect.right - HORIZONTAL_MARGIN_BORDER_RIGHT;
        subViews.clear();
        // Sub-charts exist only when mLandSubViewShow is set. Each is stacked upward from above
        // the time row, and mLineBottomY ends at the top of the highest one minus the gap.
        int subNum = mLandSubViewShow ? showSubViewNum : 0;
        int bottom = rect.bottom - VERTICAL_MARGIN_BORDER - getBottomTimeHeight();
        mLineBottomY = bottom;
        for (int i = subNum; i >= 1; i--) {
            PbRenderView.PbDrawLimit view = new PbRenderView.PbDrawLimit(i);
            view.left = mLineLeft;
            view.right = mLineRight;
            view.bottom = bottom;
            view.top = bottom - getSubViewHeight();
            bottom = view.top - getSpaceOfSub();
            // Inserting at the front keeps subViews ordered from top to bottom, so index 0 is the
            // highest panel.
            subViews.add(0, view);
            mLineBottomY = bottom;
        }
        // The main area starts one font height below the top, leaving the strip that drawInfoRow
        // writes into.
        drawAR0.top = rect.top + mFontH;
        drawAR0.bottom = mLineBottomY;
        drawAR0.left = mLineLeft;
        drawAR0.right = mLineRight;
        mLineTopY = drawAR0.top;
        // A quarter of the main height, matching the four bands drawn by drawGrid.
        mLineSpace = (mLineBottomY - mLineTopY) / 4.0;
        mLineMidY = (mLineTopY + mLineBottomY) / 2;
        xEnd = mLineRight;
        calculateScale();
    }

    /**
     * 价格区间以涨跌基准价为中线上下对称，成交量从 0 起
     */
    public void calculateScale() {
        int base = getLastBase();
        if (base == 0 && drawRecords.size() > 0) {
            // If no base price is known, the first record's price becomes the centre of the range.
            base = drawRecords.get(0).now;
        }
        double maxDiff = 0;
        double maxVol = 0;
        for (PbTrendRecord r : drawRecords) {
            // Zero prices and zero averages count as missing and do not widen the range.
            if (r.now != 0) {
                maxDiff = Math.max(maxDiff, Math.abs(r.now - base));
            }
            if (r.average != 0) {
                maxDiff = Math.max(maxDiff, Math.abs(r.average - base));
            }
            maxVol = Math.max(maxVol, r.volume);
        }
        if (maxDiff == 0) {
            // Flat or empty data gets a half-range of 1% of the base, at least 1; a base of 10000
            // gives 100.
            maxDiff = Math.max(1, Math.abs(base) / 100.0);
        }
        // Adds 5% headroom. With base 10000 and the farthest price at 10200, the half-range is
        // 200*1.05 = 210, so min is 9790, max is 10210, and YScale is the area height over 420.
        maxDiff *= 1.05;
        drawAR0.minValue = base - maxDiff;
        drawAR0.maxValue = base + maxDiff;
        drawAR0.padding = 0;
        drawAR0.YScale = (drawAR0.bottom - drawAR0.top) / (2 * maxDiff);
        drawAR0.XScale = getStepWidth();
        for (PbRenderView.PbDrawLimit sub : subViews) {
            sub.minValue = 0;
            sub.maxValue = maxVol;
            sub.padding = 0;
            // Without any volume, the scale is 0, so every bar stays on the bottom line.
            sub.YScale = maxVol > 0 ? (sub.bottom - sub.top) / maxVol : 0;
        }
    }

    public int getTotalPoints() {
        return dayCount * pointsPerDay;
    }

    @Override
    public float getStepWidth() {
        // The first slot sits at mLineLeft and the last at mLineRight, so there are total-1 gaps;
        // 240 slots across 478 px give 2 px per step. The max with 1 avoids dividing by zero for a
        // single slot.
        return (mLineRight - mLineLeft) / (float) Math.max(1, getTotalPoints() - 1);
    }

    @Override
    public double getXScale() {
        return getStepWidth();
    }

    @Override
    public int getScreenNum() {
        return getTotalPoints();
    }

    @Override
    public float getCordiXFromIndex(int index) {
        // A negative index, or empty slot data, uses the index itself as the slot.
        int slot = index;
        if (drawSlots.length > 0) {
            if (index >= 0 && index < drawSlots.length) {
                slot = drawSlots[index];
            } else if (index >= drawSlots.length) {
                // Indices past the last record continue one slot at a time beyond the last used
                // slot. With 10 records whose last slot is 100, index 12 maps to slot 103.
                slot = drawSlots[drawSlots.length - 1] + index - drawSlots.length + 1;
            }
        }
        return mLineLeft + slot * getStepWidth();
    }

    /**
     * 离 x 最近的、已有记录的下标；没有记录时为 -1
     */
    @Override
    public int getIndexFromCordiX(float xCord) {
        if (drawSlots.length == 0) {
            return -1;
        }
        // Snaps x to the nearest slot, then takes the last record whose slot is not past it. A
        // missing minute or the gap at a day's end therefore resolves to the record before it, and
        // x left of the first slot gives 0.
        int slot = Math.round((xCord - mLineLeft) / getStepWidth());
        int found = 0;
        for (int i = 0; i < drawSlots.length; i++) {
            if (drawSlots[i] <= slot) {
                found = i;
            } else {
                break;
            }
        }
        return found;
    }

    @Override
    public int getIndexFromDateTime(int date, int time) {
        for (int i = 0; i < drawRecords.size(); i++) {
            PbTrendRecord r = drawRecords.get(i);
            // A date of 0 matches any day, so the earliest record with that time is returned.
            if ((date == 0 || r.tradeDate == date) && r.time == time) {
                return i;
            }
        }
        return NOT_FOUND_FROM_DATE_TIME;
    }

    @Override
    public float getXFormDateTime(int date, int time, int cycmode) {
        int index = getIndexFromDateTime(date, time);
        // An unknown date or time places the x at 0.
        return index == NOT_FOUND_FROM_DATE_TIME ? 0 : getCordiXFromIndex(index);
    }

    @Override
    public boolean getKLineInfo(PbPoint info) {
        int idx = getIndexFromCordiX(info.x);
        if (idx < 0 || idx >= drawRecords.size()) {
            return false;
        }
        PbTrendRecord r = drawRecords.get(idx);
        // The price follows the touch height, while date, time and x are snapped to the nearest
        // record.
        info.price = formatPriceByPriceMovement(getPriceFromY(info.y));
        info.date = r.tradeDate;
        info.time = r.time;
        info.cycle = getCycle();
        info.x = getCordiXFromIndex(idx);
        return true;
    }

    @Override
    public boolean isPointOutOfDataBoundary(float xCord, float yCord) {
        // Out of bounds when there is no data, or when x lies left of the chart or right of the
        // last record's x.
        return drawRecords.isEmpty() || xCord > getCordiXFromIndex(drawRecords.size() - 1) || xCord < mLineLeft;
    }

    @Override
    public float getYFromPrice(int price) {
        return drawAR0.getYFromValue(price);
    }

    @Override
    public int getPriceFromCordiY(float cordinateY) {
        // Clamps y to the main area before converting, so touches over the volume chart or the
        // info strip read the edge price.
        cordinateY = Math.max(mLineTopY, Math.min(mLineBottomY, cordinateY));
        return drawAR0.getValueFromY(cordinateY);
    }

    public float[] getPriceRange() {
        float[] range = new float[2];
        PbStockRecord stock = getStockRecord();
        if (stock != null && stock.PriceRate != 0) {
            // Divides by PriceRate to give display prices; without a stock, or with PriceRate 0,
            // both stay 0.
            range[0] = (float) (drawAR0.minValue / stock.PriceRate);
            range[1] = (float) (drawAR0.maxValue / stock.PriceRate);
        }
        return range;
    }

    public PbTrendRecord getCurrentRecord() {
        if (m_iIndex >= 0 && m_iIndex < drawRecords.size()) {
            return drawRecords.get(m_iIndex);
        }
        return null;
    }

    public void resetParam() {
        m_iIndex = 0;
        countDownText = "";
    }

    @Override
    public boolean isPopinfoDisplay() {
        return ipEvent != null && ipEvent.isPopWindowShown();
    }

    @Override
    public boolean updatePopWindow(boolean showEmptyInfo, float fCordiX, float fCordiY, IPPopWindow popWindow) {
        if (drawRecords.isEmpty() || getStockRecord() == null) {
            if (popWindow != null) {
                popWindow.dismiss();
            }
            return false;
        }
        // The index is recomputed from x only when showEmptyInfo is true. moveIndex passes false,
        // so the index it just set is kept.
        if (showEmptyInfo) {
            m_iIndex = getIndexFromCordiX(fCordiX);
        }
        // This clamp turns the -1 from empty slot data, or an index left over from larger data,
        // into a valid record index.
        m_iIndex = Math.max(0, Math.min(drawRecords.size() - 1, m_iIndex));
        crossY = fCordiY;
        if (popWindow != null) {
            // The pop window is anchored at the record's x, not at the finger's x.
            Point point = new Point((int) getCordiXFromIndex(m_iIndex), (int) fCordiY);
            popWindow.popWindow(point, getStockRecord(), drawRecords.get(m_iIndex), getLastBase());
        }
        invalidate();
        return true;
    }

    /**
     * 音量键把十字线左右移一分钟
     */
    public void moveIndex(int step, IPPopWindow popWindow) {
        if (drawRecords.isEmpty()) {
            return;
        }
        // Stops at the first and last record, while crossY keeps the horizontal line at its
        // previous height.
        m_iIndex = Math.max(0, Math.min(drawRecords.size() - 1, m_iIndex + step));
        updatePopWindow(false, getCordiXFromIndex(m_iIndex), crossY, popWindow);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing order sets what covers what: grid and labels go first, then curves and volume
        // over them, then trade overlays and the cross line. Drawn line items come last, inside a
        // save/restore pair.
        drawBorder(canvas);
        drawGrid(canvas);
        drawYPrice(canvas);
        drawBottomTime(canvas);
        drawNightDaySeparator(canvas, drawAR0);
        drawTrendCurves(canvas);
        drawVolume(canvas);
        drawInfoRow(canvas);
        drawHoldingLine(canvas, ipData == null ? null : ipData.getCodeInfo(), getStockRecord());
        drawEntrustLine(canvas, ipData == null ? null : ipData.getCodeInfo(), getStockRecord());
        drawCrossLine(canvas);
        drawTJDTradeLine(canvas, lineTradeInjector);
        drawTJDTradeLineItem(canvas, lineTradeInjector, false);
        drawPCTJD(canvas, dataInjectorForTJD);
        drawZSZYLine(canvas, dataInjectorForTJD);
        canvas.save();
        drawLines(canvas, drawAR0, drawLineItems);
        canvas.restore();
    }

    /**
     * 主图四等分的横虚线（中线为基准价）与各日之间的竖线
     */
    public void drawGrid(Canvas canvas) {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidthDash);
        for (int i = 1; i < 4; i++) {
            // Three lines at quarter heights. The middle one (i == 2) is the base price, because
            // the range is symmetric around it.
            float y = (float) (drawAR0.top + i * (drawAR0.bottom - drawAR0.top) / 4.0);
            linePaint.setColor(i == 2 ? PbFFConstants.getBaseCenterLineColor() : PbFFConstants.getBaseLineColor());
            linePaint.setPathEffect(i == 2 ? getTrendBaseLineEffect() : getCenterDashEffect());
            basePath.reset();
            basePath.moveTo(mLineLeft, y);
            basePath.lineTo(mLineRight, y);
            canvas.drawPath(basePath, linePaint);
        }
        linePaint.setPathEffect(null);
        linePaint.setColor(PbFFConstants.getDaySeparateLineColor());
        for (int d = 1; d < dayCount; d++) {
            // Day separators fall at multiples of pointsPerDay slots; 3 days of 240 slots at a 2
            // px step put them 480 and 960 px right of mLineLeft.
            float x = mLineLeft + d * pointsPerDay * getStepWidth();
            canvas.drawLine(x, drawAR0.top, x, getLastDrawBottom(), linePaint);
        }
    }

    /**
     * 夜盘与日盘之间画一条竖线：前一分钟在夜盘时段（19 点到次日 7 点）而这一分钟在日盘
     */
    public void drawNightDaySeparator(Canvas canvas, PbRenderView.PbDrawLimit drawLimit) {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidthDash);
        linePaint.setColor(PbFFConstants.getDayNightLineColor());
        linePaint.setPathEffect(getCenterDashEffect());
        for (int i = 1; i < drawRecords.size(); i++) {
            // The same-date check leaves the boundary between two days to the separators drawn in
            // drawGrid.
            if (isNightTime(drawRecords.get(i - 1).time) && !isNightTime(drawRecords.get(i).time)
                    && drawRecords.get(i - 1).tradeDate == drawRecords.get(i).tradeDate) {
                float x = getCordiXFromIndex(i);
                basePath.reset();
                basePath.moveTo(x, drawLimit.top);
                basePath.lineTo(x, drawLimit.bottom);
                canvas.drawPath(basePath, linePaint);
            }
        }
        linePaint.setPathEffect(null);
    }

    public static boolean isNightTime(int hhmm) {
        int hour = hhmm / 100;
        // Only the hour part counts, so 2130 is treated as hour 21. Hours at or past the start, or
        // before the end, are night, which covers a range that wraps past midnight.
        return hour >= PbFFConstants.getNightMarketStartTime() || hour < PbFFConstants.getNightMarketEndTime();
    }

    public void drawTrendCurves(Canvas canvas) {
        if (drawRecords.isEmpty()) {
            return;
        }
        // The fill under the price line is drawn unless the stored setting turns it off; it
        // defaults to on.
        boolean shadow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_TREND_SHADOW", true);
        pricePath.reset();
        shadePath.reset();
        Path average = new Path();
        boolean averageStarted = false;
        float firstX = 0;
        float lastX = 0;
        boolean priceStarted = false;
        int lastDate = 0;
        for (int i = 0; i < drawRecords.size(); i++) {
            PbTrendRecord r = drawRecords.get(i);
            // Zero prices are gaps: they add no point, and the line within a day joins across
            // them.
            if (r.now == 0) {
                continue;
            }
            float x = getCordiXFromIndex(i);
            float y = drawAR0.getYFromValueRaw(r.now);
            // 换日时价格线断开
            boolean newDay = !priceStarted || lastDate != r.tradeDate;
            priceStarted = true;
            lastDate = r.tradeDate;
            if (newDay) {
                // Closes the previous day's shaded polygon at its last x before a new subpath
                // starts. On the first day, the path is still empty and nothing is closed.
                closeFill(lastX);
                pricePath.moveTo(x, y);
                // Each day's shade subpath starts at the area bottom, so closing it forms a region
                // under that day's prices.
                shadePath.moveTo(x, drawAR0.bottom);
                shadePath.lineTo(x, y);
                firstX = x;
                // The average line also starts a new subpath on each day.
                averageStarted = false;
            } else {
                pricePath.lineTo(x, y);
                shadePath.lineTo(x, y);
            }
            if (r.average != 0) {
                float ay = drawAR0.getYFromValueRaw(r.average);
                if (averageStarted) {
                    average.lineTo(x, ay);
                } else {
                    average.moveTo(x, ay);
                    averageStarted = true;
                }
            }
            lastX = x;
        }
        closeFill(lastX);
        if (shadow && firstX <= lastX) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(PbFFConstants.getTrendFillColor());
            // The fill is drawn before both lines, so it sits underneath them.
            canvas.drawPath(shadePath, mPaint);
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(null);
        linePaint.setStrokeWidth(strokeTrendWidthCurve);
        linePaint.setColor(PbFFConstants.getTrendCurveColor());
        canvas.drawPath(pricePath, linePaint);
        linePaint.setColor(PbFFConstants.getTrendAverageCurveColor());
        // The average line is drawn last and lies on top of the price line where they cross.
        canvas.drawPath(average, linePaint);
    }

    private void closeFill(float lastX) {
        if (!shadePath.isEmpty()) {
            shadePath.lineTo(lastX, drawAR0.bottom);
            shadePath.close();
        }
    }

    /**
     * 成交量柱：价格不低于前一分钟用阳线色，否则用阴线色
     */
    public void drawVolume(Canvas canvas) {
        if (subViews.isEmpty()) {
            return;
        }
        // Only the first sub-chart gets bars, and initSubViewState asks for exactly one.
        PbRenderView.PbDrawLimit sub = subViews.get(0);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(null);
        // Bar width is 60% of a step, but never thinner than strokeWithVolume; a 2 px step gives
        // 1.2 px unless the minimum is larger.
        linePaint.setStrokeWidth(Math.max(strokeWithVolume, getStepWidth() * 0.6f));
        for (int i = 0; i < drawRecords.size(); i++) {
            PbTrendRecord r = drawRecords.get(i);
            // The first bar compares its price with the base price and later bars with the
            // previous record, so an unchanged price uses the up color.
            int prev = i > 0 ? drawRecords.get(i - 1).now : getLastBase();
            linePaint.setColor(r.now >= prev ? PbFFConstants.getYangCandleColor() : PbFFConstants.getYinCandleColor());
            float x = getCordiXFromIndex(i);
            canvas.drawLine(x, sub.bottom, x, sub.getYFromValueRaw(r.volume), linePaint);
        }
        // Labels the maximum volume at the top left of the sub-chart.
        if (isShowSubYMinText() && sub.maxValue > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(mFontSize);
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setColor(PbFFConstants.getDividerPriceColor());
            PbStockRecord stock = getStockRecord();
            String text = PbViewTools.getStringByVolume(sub.maxValue, stock == null ? 0 : stock.MarketID,
                    stock == null ? 1 : stock.VolUnit, 6, false, false);
            PbViewTools.DrawText(canvas, text, mLineLeft + 2, mLineRight, sub.top, sub.top + mFontH, mPaint);
        }
    }

    /**
     * 左侧为价格（上、中、下），右侧为相对基准价的涨跌幅
     */
    public void drawYPrice(Canvas canvas) {
        PbStockRecord stock = getStockRecord();
        if (stock == null || drawRecords.isEmpty()) {
            return;
        }
        int base = getLastBase();
        if (base == 0) {
            base = drawRecords.get(0).now;
        }
        // The top, middle and bottom labels show max, base and min. Because the range is
        // symmetric, the top and bottom percentages are nearly equal in size with opposite signs;
        // base 10000 with max 10210 and min 9790 gives about +2.1% and -2.1%.
        int[] prices = {(int) drawAR0.maxValue, base, (int) drawAR0.minValue};
        int[] ys = {drawAR0.top + mFontH / 2, mLineMidY, drawAR0.bottom - mFontH / 2};
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(strokeWidthText);
        mPaint.setTextSize(mFontSize);
        for (int i = 0; i < prices.length; i++) {
            mPaint.setColor(i == 0 ? PbFFConstants.getYangCandleColor() : i == 2 ? PbFFConstants.getYinCandleColor()
                    : PbFFConstants.getDividerPriceColor());
            mPaint.setTextAlign(Paint.Align.LEFT);
            String price = PbViewTools.getStringByPrice(prices[i], getPriceDecimal(), getPriceRate());
            PbViewTools.DrawText(canvas, price, mLineLeft + 2, mLineRight, ys[i] - mFontH / 2, ys[i] + mFontH / 2, mPaint);
            if (simpleZDFText() && i == 1) {
                continue;
            }
            mPaint.setTextAlign(Paint.Align.RIGHT);
            String zdf = PbViewTools.getZDF(prices[i] - base, base, getPriceRate(), true, true);
            PbViewTools.DrawText(canvas, zdf, mLineLeft, mLineRight - 2, ys[i] - mFontH / 2, ys[i] + mFontH / 2, mPaint);
        }
    }

    /**
     * 单日：各交易时段的起点时间与收盘时间；多日：各日的日期
     */
    public void drawBottomTime(Canvas canvas) {
        if (!isShowBottomTime()) {
            return;
        }
        int top = getTimeTextBottom();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mFontSize);
        mPaint.setColor(PbFFConstants.getDividerPriceColor());
        PbStockRecord stock = getStockRecord();
        if (dayCount > 1) {
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < drawRecords.size(); i++) {
                if (i == 0 || drawRecords.get(i - 1).tradeDate != drawRecords.get(i).tradeDate) {
                    // The day block comes from the record's slot. Slot 500 with 240 slots per day
                    // is block 2, so its date is centred at 2.5*240 steps.
                    int day = (drawSlots[i] / pointsPerDay);
                    float center = mLineLeft + (day + 0.5f) * pointsPerDay * getStepWidth();
                    String date = formatYYYYMMDD(drawRecords.get(i).tradeDate);
                    PbViewTools.DrawText(canvas, date, (int) center, (int) center, top, top + mFontH, mPaint);
                }
            }
            return;
        }
        if (stock == null || stock.TradeFields <= 0) {
            return;
        }
        int slot = 0;
        for (int i = 0; i < stock.TradeFields && i < stock.Start.length; i++) {
            // Each session's start time sits at the running slot total. Sessions 0930-1130 and
            // 1300-1500 put 13:00 at slot 120, and the last session's end goes at the right edge.
            float x = mLineLeft + slot * getStepWidth();
            mPaint.setTextAlign(i == 0 ? Paint.Align.LEFT : Paint.Align.CENTER);
            PbViewTools.DrawText(canvas, hhmm(stock.Start[i]), (int) x, (int) x, top, top + mFontH, mPaint);
            int start = stock.Start[i] / 100 * 60 + stock.Start[i] % 100;
            int end = stock.End[i] / 100 * 60 + stock.End[i] % 100;
            slot += end >= start ? end - start : end + 24 * 60 - start;
        }
        mPaint.setTextAlign(Paint.Align.RIGHT);
        PbViewTools.DrawText(canvas, hhmm(stock.End[stock.TradeFields - 1]), mLineRight, mLineRight, top, top + mFontH, mPaint);
    }

    private static String hhmm(int time) {
        return String.format("%02d:%02d", time / 100, time % 100);
    }

    /**
     * 主图上方一行：十字线所在（否则最新）一分钟的时间、价格、涨跌幅、均价与成交量
     */
    public void drawInfoRow(Canvas canvas) {
        PbStockRecord stock = getStockRecord();
        if (stock == null || drawRecords.isEmpty()) {
            return;
        }
        PbTrendRecord r = isPopinfoDisplay() && getCurrentRecord() != null ? getCurrentRecord()
                : drawRecords.get(drawRecords.size() - 1);
        int base = getLastBase();
        StringBuilder sb = new StringBuilder();
        sb.append(hhmm(r.time)).append("  价 ").append(PbViewTools.getStringByPrice(r.now, getPriceDecimal(), getPriceRate()));
        sb.append("  ").append(PbViewTools.getZDF(r.now - base, base, getPriceRate(), true, true));
        // When simpleZDFText is set, average and volume are left out and only time, price and
        // change remain.
        if (!simpleZDFText()) {
            sb.append("  均 ").append(PbViewTools.getStringByPrice(r.average, getPriceDecimal(), getPriceRate()));
            sb.append("  量 ").append(PbViewTools.getStringByVolume(r.volume, stock.MarketID, stock.VolUnit, 6, false, false));
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(PbFFConstants.getTitleDigestColor());
        // Written into the strip between the top and drawAR0.top that drawInit leaves free.
        PbViewTools.DrawText(canvas, sb.toString(), mLineLeft + 2, mLineRight, drawAR0.top - mFontH, drawAR0.top, mPaint);
    }

    /**
     * 十字线：竖线穿过主图和副图，横线在手指高度，左侧标出该高度的价格
     */
    public void drawCrossLine(Canvas canvas) {
        if (!isPopinfoDisplay() || getCurrentRecord() == null) {
            return;
        }
        float x = getCordiXFromIndex(m_iIndex);
        // The horizontal line is clamped to the main area, even when the finger is over the volume
        // chart.
        float y = Math.max(drawAR0.top, Math.min(drawAR0.bottom, crossY));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(null);
        linePaint.setColor(PbFFConstants.getRuleLineColor());
        linePaint.setStrokeWidth(strokeWithRule);
        // The vertical line runs down through the sub-charts to the lowest drawn bottom.
        canvas.drawLine(x, drawAR0.top, x, getLastDrawBottom(), linePaint);
        canvas.drawLine(mLineLeft, y, mLineRight, y, linePaint);

        String price = PbViewTools.getStringByPrice(getPriceFromCordiY(y), getPriceDecimal(), getPriceRate());
        mPaint.setTextSize(mFontSize);
        float width = mPaint.measureText(price) + 10;
        // The price box sits at the left edge, is the text width plus 10 px wide, and is centred
        // vertically on the horizontal line.
        RectF rect = new RectF(mLineLeft, y - mFontH / 2f, mLineLeft + width, y + mFontH / 2f);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(PbFFConstants.getRuleRectBGColor());
        canvas.drawRect(rect, mPaint);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_21_9"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        PbViewTools.DrawText(canvas, price, (int) rect.left, (int) rect.right, (int) rect.top, (int) rect.bottom, mPaint);
    }

    /**
     * 涨跌幅只标上下两端且不带正号
     */
    public boolean simpleZDFText() {
        // Returning true also removes the middle percentage in drawYPrice and the average and
        // volume in drawInfoRow.
        return false;
    }
}
