/*
 * Chart base view that converts between screen coordinates, prices, bar indices and dates, and
 * draws the overlays its subclasses share: user-drawn shapes, pending-order and holding lines, the
 * line-trade being edited and the saved ones, and stop and offset condition-order lines. A price
 * becomes a y in three steps: the decimal price is scaled by getPriceRate into an int,
 * getYFromPrice maps it, and the result is clamped to mLineTopY..mLineBottomY. Several hooks
 * (getStockRecord, getYFromPrice, getIndexFromDateTime, getMiddleYPrice) return neutral values
 * here, so drawing produces real output only once they are overridden. Line-trade touches form a
 * small state machine on the injector's edit mode (1, 2, 3), driven by checkDown, checkMove and
 * checkUp, which share lineMove, dragDistance, downTime and mCurrentTouchY between events. The
 * label routines share mPaint and linePaint and set mPaint's text size back to mFontSize when they
 * finish.
 */
package com.galrero.pbmobile.customui.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.customui.quick.PbLineTradeEditWindow;
import com.galrero.pbmobile.customui.render.klineview.IPDrawingLineData;
import com.galrero.pbmobile.customui.render.line.IPLimitInput;
import com.galrero.pbmobile.customui.render.line.PbLineConstants;
import com.galrero.pbmobile.customui.render.line.PbPoint;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.pbmobile.customui.render.line.lines.PbLineRefText;
import com.galrero.pbmobile.stockdetail.strategy.PbGDSignalInterface;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.pbmobile.stockdetail.util.PbTJDDataInterface;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;
import com.galrero.uimanager.data.cloudtrade.model.PbLineTradeModel;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 绘画基类
 *
 *   1. PbRenderView <- PbFFView
 *   2. 提供了画的基本方法及画布剪切
 *
 */

public class PbFFView extends PbRenderView implements PbOnThemeChangedListener, IPLimitInput {


    /**
     * Sentinel from getIndexFromDateTime meaning no bar matches the date and time;
     * locationPointByKLine and locationPointXByKLine return false on it and leave the point
     * untouched. The base getIndexFromDateTime always returns this value.
     */
    public static final int NOT_FOUND_FROM_DATE_TIME = -1;

    ////////////////////////////////
    // 初始化参数有关
    public double mYScales = 0;
    public double mXScales = 0;
    public static String TAG = PbFFView.class.getSimpleName();
    public int m_iIndex = 0;
    /**
     * Index of the first bar on screen; getCordiXFromIndex measures x from it, so bar m_iStart
     * lands at getDrawStart() and each later bar one getStepWidth() further right.
     */
    public int m_iStart = 0;
    /**
     * Width of one bar in pixels; getSeparateWidth adds m_iItemWidth / STEP_DIV as the gap, so
     * with STEP_DIV at 4 the horizontal step per bar is 1.25 times this value.
     */
    public float m_iItemWidth;
    public float m_iItemWidth_Base;
    public int m_iShowNum;
    public int m_iScreenNum;
    public int mTJDFontSize;

    /**
     * 持仓线是否显示在右边
     */
    public boolean bHoldLineShowOnRight = false;

    /**
     * Divisor for the gap between bars. Example: a width of 8 gives a gap of 8 / 4 = 2 and a step
     * of 10. The field is static and not final, so a change affects every instance of every
     * subclass at once.
     */
    public static float STEP_DIV = 4;

    ////////////////////////////////
    // 画布有关
    public static boolean lineMove = false;
    /**
     * Set only through saveCanvas(boolean); turning it off also clears canvasSaved and recycles
     * bitmap. onThemeChanged clears both flags but leaves bitmap itself alone.
     */
    public boolean saveCanvas;
    public boolean canvasSaved;
    public Bitmap bitmap;

    /**
     * Minimum price step as a decimal amount, copied from the name table by onStockChanged;
     * formatPriceByPriceMovement rounds with it, and it stays 0 until onStockChanged has run for
     * the current contract.
     */
    public float priceMovement = 0;
    public int mVerticalPriceOffset;
    public int mOffset_right;
    /**
     * 水平虚线
     */
    public PathEffect centerDashEffect;
    /**
     * These paints are created lazily by initPaints on the first drawLines call that has items; a
     * paint assigned before that is kept as it is.
     */
    public Paint textPaint;
    /**
     * 控制点画笔
     */
    public Paint controlDotsPaint;
    public Paint linePathPaint;
    public Paint fillPaint;
    public Paint guildPathPaint;
    /**
     * The five shape paths are created once by initPaths, then reset and refilled by buildLinePath
     * for every item, so their contents only describe the item currently being drawn.
     */
    public Path linePath;

    public Path guildPath;
    public Path refPath;
    public Path fillPath;
    public Path selectedFillPath;
    /**
     * Right edge of the last drawn area; getLastDrawRight returns xEnd + 1 truncated to int, and
     * that value also bounds getTouchEnableX and getLimitRight.
     */
    public float xEnd;
    /**
     * Scratch path shared by every horizontal price line in this class; each user resets it before
     * moveTo and lineTo, so one drawing routine must finish with it before another starts.
     */
    public Path basePath = new Path();

    ////////////////////////////
    // 画线对象
    public PbFutureOption holdingOption = null;
    /**
     * Source of user-drawn shapes, set by setDrawLineItems; drawLines asks it for the list that
     * belongs to the current stock record and cycle.
     */
    public IPDrawingLineData drawLineItems;

    public PbTJDDataInterface dataInjectorForTJD;
    public PbGDSignalInterface signalData;
    /**
     * Written by changeLineTradeTouch: true when the last tap fell within 10 dp of a saved
     * line-trade, false otherwise.
     */
    public boolean isTouchingLineTrade = false;
    /**
     * Y of the line-trade being edited. onMoveTradeLine, onUpLineY, accumulateLineTradeDrag and
     * isInLineTradeTouchRange all overwrite it, and getLineTradeTouchYItem returns it unchanged in
     * mode 3, which is how a dragged line follows the finger.
     */
    public float mCurrentTouchY;
    /**
     * Last crosshair point, created on the first onMoveLine call; updatePopWindow(IPPopWindow)
     * reads it, so that overload needs onMoveLine to have run first.
     */
    public PointF mCurrentPoint;
    //各系列宽度
    public float strokeWidthCurve; //曲线宽度
    public float strokeTrendWidthCurve; //分时曲线宽度
    public float strokeWidthBackgroundBorder; //边框宽度
    public float strokeWithKCandle; //K线宽度
    public float strokeWidthIndexLine; //指标线宽度
    public float strokeWithColorDot; //颜色点宽度
    public float strokeWithVolume; //成交量宽度
    public float strokeWithRule; //刻度尺宽度
    public float strokeWidthDash; //虚线宽度
    public float strokeWidthText; //文本宽度
    //累计拖动距离
    public float dragDistance = 0;
    /**
     * Time in ms of the last redraw filterRender allowed; it throttles drag redraws to at most one
     * per 20 ms.
     */
    public long pushInterval;

    //触碰屏幕时的时间
    public long downTime = 0;
    //上次触摸时画线交易超出范围的状态
    public int outOfRangeState = 0;
    //x轴绘制偏移
    public float xCordOffset = 0;


    /**
     * initParams runs inside this constructor, so any override of isPortrait or the stroke-width
     * methods runs before subclass field initializers have assigned their values.
     */
    public PbFFView(Context context) {
        super(context);
        initParams();

    }

    /**
     * Resets index and scale state to 0 and reloads the line-trade font size and every stroke
     * width from the current context, so it can also be called later to reset the view.
     */
    public void initParams() {
        mYScales = 0;
        mXScales = 0;
        m_iIndex = 0;
        m_iStart = 0;
        mTJDFontSize = PbFFConstants.getTJDFontSize(getContext());
        initStrokeWidth();
    }

    /**
     * Converts each width from dp to px with the current screen density. Only the volume width
     * depends on orientation: 0.5 dp in portrait, 1 dp otherwise, chosen through isPortrait, which
     * returns true in this class.
     */
    public void initStrokeWidth() {
        strokeWidthCurve = PbViewTools.dip2pxF(getContext(), 0.7f);
        strokeTrendWidthCurve = PbViewTools.dip2pxF(getContext(), 0.7f);
        strokeWidthBackgroundBorder = PbViewTools.dip2pxF(getContext(), 0.7f);
        strokeWithKCandle = PbViewTools.dip2pxF(getContext(), 1.0f);
        strokeWidthIndexLine = PbViewTools.dip2pxF(getContext(), 0.7f);
        strokeWithColorDot = PbViewTools.dip2pxF(getContext(), 1.0f);
        if (isPortrait()) {
            strokeWithVolume = PbViewTools.dip2pxF(getContext(), 0.5f);
        } else {
            strokeWithVolume = PbViewTools.dip2pxF(getContext(), 1f);
        }
        strokeWithRule = PbViewTools.dip2pxF(getContext(), 0.8f);
        strokeWidthDash = PbViewTools.dip2pxF(getContext(), 0.5f);
        strokeWidthText = PbViewTools.dip2pxF(getContext(), 0.3f);
    }

    public boolean isPortrait() {
        return true;
    }

    public void getShowNum() {
    }

    public boolean isPopinfoDisplay() {
        return false;
    }

    /**
     * Shifts the drawing origin so that `index` bar steps end exactly at the right edge minus
     * getXRightPadding. Example: mLineLeft 100, mLineRight 1000, no padding, index 80 and a step
     * of 10 give 900 - 800 = 100, so getDrawStart moves 100 px right; more bars than fit give a
     * negative offset.
     */
    public void calculateXCordOffset(int index) {
        xCordOffset = mLineRight - mLineLeft - getXRightPadding() - index * getStepWidth();
    }

    public float getXRightPadding() {
        return 0;
    }


    /**
     * 获取实际显示位置
     *
     * @param index idex is [0,m_iShowNum]
     * @return
     */
    public float getCordiXFromIndex(int index) {
        // Example: getDrawStart() 101, m_iStart 10, step 10: index 15 maps to 101 + 5 * 10 = 151.
        // Indices below m_iStart give an x left of the drawing start.
        return getDrawStart() + (index - m_iStart) * getStepWidth();
    }

    /**
     * Parses a decimal price string and passes it on to getCordiYFromPrice, so the result is
     * clamped to the plot like every other price-based y.
     */
    public float getCordiYFromPriceString(String szPrice) {
        return getCordiYFromPrice(PbSTD.StringToValue(szPrice));
    }

    /**
     * Takes an integer price, that is the decimal price times getPriceRate, and maps it through
     * getYFromPrice, which the base class leaves at 0.
     */
    public float getCordiYFromPriceWithRate(int price) {
        /**
         * 超出范围时，取最小值和最大值返回
         */
        return Math.min(Math.max(getYFromPrice(price), mLineTopY), mLineBottomY);
    }

    /**
     * Example: 3.5 with a rate of 1000 becomes 3500 before the lookup; the cast truncates, so
     * 3.4999 becomes 3499. Without a stock record the rate is 0 and every price becomes 0.
     */
    public float getCordiYFromPrice(float price) {
        return getCordiYFromPriceWithRate((int) (price * getPriceRate()));

    }

    /**
     * Clamps y into [mLineTopY, mLineBottomY] first, so a touch above the plot reads as the top
     * price; getPriceFromY does the same lookup without that clamp.
     */
    public int getPriceFromCordiY(float fCordiY) {
        return getPriceFromY(Math.min(Math.max(fCordiY, mLineTopY), mLineBottomY));
    }

    /**
     * 由Y获取价格，不校验
     *
     * @param y
     * @return
     */
    public int getPriceFromY(float y) {
        // Always reads the main drawing area (index 0), so a y inside a sub-chart still yields a
        // main-chart price.
        PbDrawLimit ar = getDrawLimit(0);
        int price = ar.getValueFromY(y);
        return price;
    }

    /**
     * 时间text的底部
     *
     * @return
     */
    public int getTimeTextBottom() {
        return getLastDrawBottom();
    }

    /**
     * 底部时间文本区域高度
     *
     * @return
     */
    public int getBottomTimeHeight() {
        // One font height is reserved below the charts when the time row shows, otherwise nothing.
        if (isShowBottomTime()) {
            return mFontH;
        } else {
            return 0;
        }
    }

    /**
     * 获取最后一个图形区域的右侧坐标
     *
     * @return
     */
    public int getLastDrawRight() {
        return (int) (xEnd + 1);
    }

    /**
     * 获取底部X轴位置
     *
     * @return
     */
    public int getLastDrawBottom() {
        // Bottom of the last sub-chart, or of the main area when there are none; getTimeTextBottom
        // and getTouchEnableY use it as the lowest usable point.
        if (subViews.size() > 0) {
            return subViews.get(subViews.size() - 1).bottom;
        } else {
            return drawAR0.bottom;
        }
    }

    /**
     * 获取第一个图形区域的顶部Y轴位置
     *
     * @return
     */
    public int getFirstDrawTop() {
        return drawAR0.top;
    }

    /**
     * 获取第一个图形区域的左侧X轴位置
     *
     * @return
     */
    public int getFirstDrawLeft() {
        return mLineLeft;
    }

    public int getLimitLeft() {
        return getFirstDrawLeft();
    }

    public int getLimitRight() {
        return getLastDrawRight();
    }

    /**
     * 获取触碰位置X
     *
     * @param xCord
     * @return
     */
    public float getTouchEnableX(float xCord) {
        // Clamps x into [getFirstDrawLeft, getLastDrawRight]; getTouchEnableY does the same with
        // the first area's top and the last area's bottom.
        if (xCord < getFirstDrawLeft()) {
            xCord = getFirstDrawLeft();
        }
        if (xCord > getLastDrawRight()) {
            xCord = getLastDrawRight();
        }
        return xCord;
    }

    /**
     * 获取触碰位置Y
     *
     * @param yCord
     * @return
     */
    public float getTouchEnableY(float yCord) {
        if (yCord > getLastDrawBottom()) {
            yCord = getLastDrawBottom();
        }
        if (yCord < getFirstDrawTop()) {
            yCord = getFirstDrawTop();
        }
        return yCord;
    }

    public int getIndexFromCordiX(float xCord) {
        return 0;
    }

    public float getXFormDateTime(int date, int time, int cycmode) {
        return 0;
    }

    /**
     * 根据日期和时间获取对应的索引
     *
     * @param date 日期
     * @param time 时间
     * @return 未找到时，返回-1
     */
    public int getIndexFromDateTime(int date, int time) {
        return NOT_FOUND_FROM_DATE_TIME;
    }

    /**
     * 初始化所有画笔
     */
    private void initPaints() {
        // Each paint is created only while still null, so colours set by
        // PbLineConstants.setPaintAttr for one item stay until the next item sets its own.
        if (textPaint == null) {
            textPaint = PbLineConstants.getInitTextPaint();
        }
        if (linePathPaint == null) {
            linePathPaint = PbLineConstants.getInitPathPaint();
        }
        if (fillPaint == null) {
            fillPaint = PbLineConstants.getInitFillPaint();
        }
        if (guildPathPaint == null) {
            guildPathPaint = PbLineConstants.getInitGuildPathPaint();
        }

        if (controlDotsPaint == null) {
            controlDotsPaint = PbLineConstants.getInitControlDotsPaint();
        }
    }

    /**
     * 初始化所有需要用到的Path
     */
    private void initPaths() {
        if (this.linePath == null) {
            this.linePath = new Path();
        }
        if (this.refPath == null) {
            this.refPath = new Path();
        }
        if (this.guildPath == null) {
            this.guildPath = new Path();
        }
        if (this.fillPath == null) {
            this.fillPath = new Path();
        }
        if (this.selectedFillPath == null) {
            this.selectedFillPath = new Path();
        }
    }


    /**
     * 获取开始绘制的X坐标
     *
     * @return x
     */
    public float getDrawStart() {
        // Left edge of the plot plus the scroll offset from calculateXCordOffset plus 1 px, so
        // with an offset of 0 the first bar starts just inside the border.
        return mLineLeft + xCordOffset + 1;
    }

    /**
     * 价格（指从Y轴获取的某个价格）保留小数位数.会自动调整价格为系统最小跳数价格的整数倍。
     *
     * @param fCordiY Y坐标
     * @return
     */
    public int getFormattedPriceFromCordiY(float fCordiY) {
        // Combines the clamped y lookup with tick rounding; the rounding uses priceMovement, which
        // onStockChanged sets.
        return formatPriceByPriceMovement(getPriceFromCordiY(fCordiY));
    }

    /**
     * 获取显示用价格文字
     *
     * @param price 价格
     * @return
     */
    @Override
    public String getFormattedShowPrice(int price) {
        // Rounds to the tick first, then passes getPriceDecimal and getPriceRate to
        // PbViewTools.getStringByPrice, so both need a stock record to give a meaningful text.
        int formattedPrice = formatPriceByPriceMovement(price);
        String szPrice = PbViewTools.getStringByPrice(formattedPrice, 1, getPriceDecimal(), getPriceRate());
        return szPrice;
    }

    /**
     * 获取显示用价格文字
     *
     * @param yCord y对应的y轴位置
     * @return
     */
    @Override
    public String getFormattedShowPriceFromY(float yCord) {
        // Unlike getFormattedPriceFromCordiY this reads y without clamping, so a y outside the
        // plot yields a price outside the visible range.
        return PbViewTools.getStringByPrice(formatPriceByPriceMovement(getPriceFromY(yCord)), 1, getPriceDecimal(), getPriceRate());
    }

    /**
     * 返回价格对应的小数位数
     *
     * @return
     */
    public int getPriceDecimal() {
        // Gives 0 without a stock record; the base getStockRecord always returns null, so real
        // prices need an override of it.
        PbStockRecord stockRecord = getStockRecord();
        if (stockRecord != null) {
            return stockRecord.PriceDecimal;
        }
        return 0;
    }

    /**
     * 返回小数点转化的int
     *
     * @return
     */
    public int getPriceRate() {
        // Also 0 without a record, which turns every scaled price in getCordiYFromPrice and every
        // step in onTuneVolume into 0.
        PbStockRecord stockRecord = getStockRecord();
        if (stockRecord != null) {
            return stockRecord.PriceRate;
        }
        return 0;
    }

    public int getScreenNum() {
        return 0;
    }

    /**
     * 通过索引获取绘画区域
     * 索引0：主绘画区域
     * 索引>0：副图绘画区域
     *
     * @param index 画区索引
     * @return
     */
    public PbDrawLimit getDrawLimit(int index) {
        // Index 0, a negative index or one past the sub-chart list returns drawAR0; index n > 0
        // returns subViews[n - 1]. Example: with two sub-charts, 2 gives the second and 3 falls
        // back to the main area.
        if (index == 0) {
            return drawAR0;
        } else if (index > 0 && subViews != null && index - 1 < subViews.size()) {
            return subViews.get(index - 1);
        } else {
            return drawAR0;
        }
    }

    public float getStockPriceMove() {
        PbStockRecord stockRecord = getStockRecord();
        if (stockRecord != null) {
            // Looks the contract up in the quote name table by market and contract id; a step
            // below PbFFConstants.min_valid_value counts as missing and yields 0.
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(stockRecord.MarketID, stockRecord.ContractID);
            if (nameTableItem != null && nameTableItem.PriceMovement >= PbFFConstants.min_valid_value) {
                return nameTableItem.PriceMovement;
            }
        }
        return 0;
    }


    @Override
    public PbStockRecord getStockRecord() {
        return null;
    }

    /**
     * 获取副图个数
     *
     * @return
     */
    public int getSubViewSize() {
        if (subViews != null) {
            return subViews.size();
        } else {
            return 0;
        }
    }

    public int getSubViewHeight() {
        int defaultSubViewHeight = 0;
        // Label strip height is mFontH, or 10 dp while the font height is still 0, and it drops to
        // 0 when sub-index names are hidden.
        if (mFontH == 0) {
            defaultSubViewHeight = PbViewTools.dip2px(getContext(), 10);
        } else {
            defaultSubViewHeight = mFontH;
        }

        if (!isShowSubIndexName()) {
            defaultSubViewHeight = 0;
        }
        // Removes one label strip per sub-chart plus one, then shares the rest between the main
        // chart's ratio and one part per sub-chart. Example: height 600, strips of 20, two
        // sub-charts and a main ratio of 3 give (600 - 60) / 5 = 108 px per sub-chart.
        if (showSubViewNum >= 1) {
            return (int) ((mClientRect.height() - (showSubViewNum + 1) * defaultSubViewHeight) / (PbFFConstants.getMainSubViewHeightRatio() + showSubViewNum * 1));
        } else {
            return 0;
        }
    }

    public double getYScale() {
        if (drawAR0 != null) {
            return drawAR0.YScale;
        }

        return 0;
    }

    public double getXScale() {
        if (drawAR0 != null) {
            return drawAR0.XScale;
        }
        return 0;
    }

    //根据价格数据计算最小变动价位
    public float getPriceMoveFromData(ArrayList<Integer> prices) {
        // Guesses the tick from the smallest non-zero digit, among all prices, at the last
        // displayed decimal place; signs are ignored and zero prices are skipped.
        PbStockRecord stockRecord = getStockRecord();
        if (stockRecord == null) {
            return 0;
        }

        int priceDecimal = getPriceDecimal();
        // per is one unit of the last shown digit in integer form. Example: rate 1000 and 2
        // decimals give per 10; price 12350 gives 12350 / 10 % 10 = 5, so foundPos becomes 5
        // unless a smaller digit turns up.
        int per = (int) (stockRecord.PriceRate / Math.pow(10, priceDecimal));
        int foundPos = 10;
        for (int j = 0; j < prices.size(); j++) {
            int iPrice = Math.abs(prices.get(j));

            if (iPrice != 0) {
                int temp = 0;
                // per is 0 when the rate is below 10 to the power of the decimals; then the last
                // digit of the raw integer price is used instead.
                if (per == 0) {
                    temp = iPrice % 10;
                } else {
                    temp = iPrice / per % 10;
                }
                if (temp != 0 && temp < foundPos) {
                    foundPos = temp;
                }
                if (foundPos == 1) {
                    /**
                     * 如果是最小的跳数1了，则直接跳出循环，减少不必要的计算
                     */
                    break;
                }

            }
        }

        // foundPos stays 10 when the list is empty or every price ends in 0 at that place, giving
        // one unit of the next digit up. Continuing the example: 5 * 10 / 1000 = 0.05.
        float priceMove = foundPos * per / (stockRecord.PriceRate * 1.0f);
        return priceMove;
    }

    public float getSeparateWidth() {
        return m_iItemWidth / STEP_DIV;
    }

    /**
     * Bar pitch is width plus gap; every x conversion in this class steps by this value.
     */
    public float getStepWidth() {
        return m_iItemWidth + getSeparateWidth();
    }

    /**
     * onTuneVolume falls back to this stored step when PbTradeUtils reports none.
     */
    public float getCalculatedPriceMove() {
        return priceMovement;
    }

    /**
     * Vertical room for a sub-chart's name row: font height plus 4 dp, or 0 when names are hidden.
     */
    public int getSpaceOfSub() {
        if (!isShowSubIndexName()) {
            return 0;
        }
        return mFontH + PbViewTools.dip2px(getContext(), 4);
    }


    public int getLeftOfMain() {
        return mLineLeft;
    }

    public int getRightOfMain() {
        return mLineRight;
    }

    public int getTopOfMain() {
        PbDrawLimit ar0 = drawAR0;
        if (ar0 != null) {
            return ar0.top;
        }
        return 0;
    }

    public int getBottomOfMain() {
        PbDrawLimit ar0 = drawAR0;
        if (ar0 != null) {
            return ar0.bottom;
        }
        return 0;
    }

    @Override
    public PbDrawLimit getLimit() {
        return drawAR0;
    }

    public void calculatePriceStep() {

    }

    @Override
    public int getCycle() {
        return 0;
    }

    /**
     * 画边框
     */
    public void drawBorder(Canvas canvas) {
        // Clears any dash effect and resets style before stroking, because the line routines below
        // leave their dash effect on the shared linePaint; subViews is iterated directly, so it
        // must not be null.
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);
        linePaint.setColor(PbFFConstants.getBackgroundBorderColor());
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidthBackgroundBorder);
        if (drawAR0 != null) {
            drawARBorder(canvas, drawAR0, linePaint);
        }
        for (PbDrawLimit drawLimit : subViews) {
            drawARBorder(canvas, drawLimit, linePaint);
        }
    }

    public void drawARBorder(Canvas canvas, PbDrawLimit drawAR, Paint paint) {
        if (drawAR != null) {
            int top = drawAR.top;
            // The main area's frame starts at mClientRect.top instead of its own top, so it also
            // encloses the space above the plot.
            if (drawAR.isMainDrawLimit()) {
                top = mClientRect.top;
            }
            Rect rect = new Rect(mLineLeft, top, mLineRight, drawAR.bottom);
            canvas.drawRect(rect, paint);
        }
    }

    /**
     * 放大镜所需接口
     */
    @Override
    public boolean locationPointByKLine(PbPoint kPoint) {
        // Fills both screen coordinates of a stored point from its date, time and integer price; y
        // comes from getYFromPrice without clamping. buildLinePath depends on this to place every
        // control point of a shape.
        int nearestIndex = getIndexFromDateTime(kPoint.date, kPoint.time);
        //不在区域内
        if (nearestIndex == NOT_FOUND_FROM_DATE_TIME) {
            return false;
        }
        kPoint.y = getYFromPrice(kPoint.price);
        kPoint.x = getCordiXFromIndex(nearestIndex);
        PbLog.d(TAG, "locationPointByKLine: " + kPoint.x + "，" + kPoint.y);
        return true;
    }

    /**
     * Same date lookup, but only x is refreshed; y keeps whatever value it had.
     */
    public boolean locationPointXByKLine(PbPoint kPoint) {
        int nearestIndex = getIndexFromDateTime(kPoint.date, kPoint.time);
        //不在区域内
        if (nearestIndex == NOT_FOUND_FROM_DATE_TIME) {
            return false;
        }
        kPoint.x = getCordiXFromIndex(nearestIndex);
        PbLog.d(TAG, "locationPointByKLine: " + kPoint.x + "，" + kPoint.y);
        return true;
    }


    public int getLastBase() {
        return 0;
    }

    public void drawLines(Canvas canvas, PbDrawLimit drawLimit, IPDrawingLineData lineItems) {
        // Nothing is drawn when the shape-line preference is off, no data source is set or the
        // source has no shapes for the current record and cycle.
        if (!isLineShow()) {
            return;
        }
        if (lineItems == null) {
            return;
        }
        List<PbLineItem> paths = lineItems.getDrawingLines(getStockRecord(), getCycle());

        if (paths == null || paths.isEmpty()) {
            return;
        }

        /**
         * 固定画法
         */
        canvas.clipRect(drawLimit.getRect());
        // Paints and paths are created on first use and then shared by all items in the loop.
        initPaints();
        initPaths();
        ListIterator<PbLineItem> listIterator = paths.listIterator();
        while (listIterator.hasNext()) {
            // Per item: hidden ones are skipped; paint attributes come from the item, the paths
            // are rebuilt, then line, reference and fill paths are drawn. Guide path, selected
            // fill and control dots show only for a selected item, while reference texts are drawn
            // for every visible one.
            PbLineItem lineItem = listIterator.next();
            if (lineItem.isHidden()) {
                continue;
            }
            PbLineConstants.setPaintAttr(linePathPaint, fillPaint, guildPathPaint, textPaint, lineItem.paintAttrs);
            buildLinePath(drawLimit, lineItem);
            canvas.drawPath(linePath, linePathPaint);
            canvas.drawPath(refPath, guildPathPaint);
            canvas.drawPath(fillPath, fillPaint);
            if (lineItem.isSelected()) {
                canvas.drawPath(guildPath, guildPathPaint);
                canvas.drawPath(selectedFillPath, fillPaint);
            }

            if (lineItem.isSelected()) {
                drawControlPoints(canvas, lineItem, controlDotsPaint);
            }
            drawReferenceTexts(canvas, lineItem, textPaint);
        }
    }

    private void drawControlPoints(Canvas canvas, PbLineItem lineItem, Paint controlDotsPaint) {
        // Nothing is drawn without control points or when the item turns dots off; the dots take
        // the line paint's current colour.
        LinkedList<PbPoint> connPts = lineItem.getControlPoints();
        if (connPts == null || connPts.isEmpty()) {
            return;
        }
        if (!lineItem.isDrawControlPoints()) {
            return;
        }

        controlDotsPaint.setColor(linePathPaint.getColor());

        // A selected, unlocked item with a cached selected point gets a translucent halo there at
        // alpha 51 of 255, about 20 %; alpha then returns to 255 for the dots themselves.
        if (lineItem.isSelected()) {
            if (!lineItem.isLocked() && lineItem.getSelectedPoint() != null) {
                PointF cachedPoint = lineItem.getSelectedPoint();
                controlDotsPaint.setAlpha(51);
                canvas.drawCircle(cachedPoint.x, cachedPoint.y, PbLineConstants.getSelectedPointRadius(), controlDotsPaint);
            }
        }
        controlDotsPaint.setAlpha(255);
        // Locked items show squares 2 * getLockedDotWidth() wide centred on each point; unlocked
        // ones show round dots.
        if (lineItem.isLocked()) {
            for (PbPoint pt : connPts) {
                int w = PbLineConstants.getLockedDotWidth();
                canvas.drawRect(pt.x - w, pt.y - w, pt.x + w, pt.y + w, controlDotsPaint);
            }
        } else {
            for (PbPoint pt : connPts) {
                canvas.drawCircle(pt.x, pt.y, PbLineConstants.getDrawDotRadius(), controlDotsPaint);
            }
        }
    }

    private void drawReferenceTexts(Canvas canvas, PbLineItem lineItem, Paint paint) {
        // yAxisCorrection is one font height and shifts each text relative to its point's y; the
        // builder is cleared on every pass so one instance serves all points.
        if (lineItem.refStrings == null || lineItem.refStrings.size() == 0) {
            return;
        }

        /**
         * 根据线型绘制参考文本
         */

        StringBuilder sb = new StringBuilder();
        float yAxisCorrection = mFontH;
        for (PbLineRefText pt : lineItem.refStrings) {
            // Type 4 draws the point's value as a price near the view's own getLeft or getRight
            // edge rather than near the point, raised by 1.5 paddings and lowered by a third of a
            // font height; nothing is drawn when tags are off.
            if (lineItem.lineType == 4) {

                /**
                 * 显示价格，根据左右靠边绘制
                 */
                if (lineItem.isTagShow()) {
                    int price = (int) pt.value;
                    String szText = getFormattedShowPrice(price);
                    float textXCor = getLeft() + lineItem.getTextPadding();

                    if (!lineItem.isTagShowLeft()) {
                        textXCor = getRight() - paint.measureText(szText) - lineItem.getTextPadding();
                    }

                    float textYCor = pt.y - lineItem.getTextPadding() * 1.5f + yAxisCorrection / 3.0f;
                    canvas.drawText(szText,
                            textXCor,
                            textYCor,
                            paint);
                }
            } else if (lineItem.lineType == 14) {
                // Types 14 and 15 both draw the value truncated to an int, one padding right of
                // the point and one font height below it, whether or not tags are on.
                float textXCord = pt.x + lineItem.getTextPadding();
                float textYCord = pt.y + yAxisCorrection;
                canvas.drawText(String.valueOf((int) pt.value),
                        textXCord,
                        textYCord,
                        paint);
            } else if (lineItem.lineType == 15) {
                float textXCord = pt.x + lineItem.getTextPadding();
                float textYCord = pt.y + yAxisCorrection;
                canvas.drawText(String.valueOf((int) pt.value),
                        textXCord,
                        textYCord,
                        paint);
            } else {
                // Other types draw the value as a percentage followed by the price read back from
                // the point's y. With tags on the left the text ends one padding before the point.
                // Example: a 60 px text at x 300 with padding 5 starts at 235.
                if (lineItem.isTagShow()) {
                    String szCordiY = getFormattedShowPriceFromY(pt.y);
                    sb.delete(0, sb.length());
                    sb.append(PbViewTools.getPercent(pt.value));
                    sb.append(" ");
                    sb.append(szCordiY);
                    float textXCor = pt.x + lineItem.getTextPadding();
                    if (lineItem.isTagShowLeft()) {
                        textXCor = pt.x - paint.measureText(sb.toString()) - lineItem.getTextPadding();
                    }
                    float textYCor = pt.y + yAxisCorrection / 3.0f;
                    canvas.drawText(sb.toString(),
                            textXCor,
                            textYCor,
                            paint);

                }
            }

        }
    }

    private void buildLinePath(PbDrawLimit drawLimit, PbLineItem lineItem) {
        // Paths are reset and the item's state cleared before anything else, so an item whose
        // points cannot all be placed ends up with empty paths and draws no line.
        resetPaths();
        lineItem.clearStateBeforeInvalid();

        if (lineItem.controlPoints != null) {
            for (PbPoint pt : lineItem.controlPoints) {
                // Stops at the first control point without a matching bar and never calls
                // createPathAndTexts; points placed before it keep their new coordinates.
                boolean ok = locationPointByKLine(pt);
                /**
                 * 点不在显示范围内
                 */
                if (!ok) {
                    return;
                }
            }
        }
        lineItem.createPathAndTexts(drawLimit, linePath, refPath, guildPath, fillPath, selectedFillPath);
    }

    private void resetPaths() {
        /**
         * 重置每一次需要动态的需要画的线型
         */
        guildPath.reset();
        refPath.reset();
        linePath.reset();
        fillPath.reset();
        selectedFillPath.reset();
    }

    public int formatPriceByPriceMovement(int price) {

        // Rounds an integer price, scaled by getPriceRate, to the stored tick priceMovement; after
        // a contract change onStockChanged must run first so the tick matches the new contract.
        return PbViewTools.formatPriceByPriceMovement(priceMovement, price, getPriceRate());

    }

    public boolean isLineShow() {
        // Shape-line switch from the shared settings store, defaulting to shown.
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_SHAPE_LINE_SHOW", true);
    }

    /**
     * 更新pop窗口
     * return true if pop info updated
     */
    public boolean updatePopWindow(IPPopWindow popWindow) {
        return updatePopWindow(true, mCurrentPoint.x, mCurrentPoint.y, popWindow);
    }

    public boolean updatePopWindow(boolean showEmptyInfo, float fCordiX, float fCordiY, IPPopWindow popWindow) {

        // The base version changes nothing and reports the popup as updated.
        return true;
    }

    public boolean onMoveLine(float xCord, float yCord, IPPopWindow popWin) {
        // Stores the finger position for later popup updates; only x is clamped to [mLineLeft,
        // mLineRight], y passes through unchanged.
        if (mCurrentPoint == null) {
            mCurrentPoint = new PointF();
        }
        mCurrentPoint.x = xCord;
        mCurrentPoint.y = yCord;
        if (xCord < mLineLeft) {
            mCurrentPoint.x = mLineLeft;
        }
        if (mCurrentPoint.x > mLineRight) {
            mCurrentPoint.x = mLineRight;
        }

        return updatePopWindow(true, mCurrentPoint.x, mCurrentPoint.y, popWin);
    }

    @Override
    public PbFFView getMagnifierSourceKline() {
        return this;
    }


    /**
     * The injector supplies the edited line, the saved lines and the edit mode. checkUp,
     * onMoveTradeLine, onUpLineY and changeLineTradeTouch use it without a null check, so it must
     * be set before line-trade touches reach this view.
     */
    public void setIpLineTrade(PbLineTradeDataInjector ipLineTrade) {
        this.lineTradeInjector = ipLineTrade;
    }

    public PbLineTradeDataInjector lineTradeInjector;


    @Override
    public void onThemeChanged() {
        // Clears saveCanvas and canvasSaved and requests a redraw; unlike saveCanvas(false) it
        // does not recycle bitmap.
        saveCanvas = canvasSaved = false;
        invalidate();
    }


    public void setDrawLineItems(IPDrawingLineData drawLineItems) {
        this.drawLineItems = drawLineItems;
    }

    public void setDataInjectorForTJD(PbTJDDataInterface dataInjectorForTJD) {
        this.dataInjectorForTJD = dataInjectorForTJD;
    }

    public void setSignalData(PbGDSignalInterface signalData) {
        this.signalData = signalData;
    }

    /**
     * 是否支持委托线。 默认支持
     */
    public boolean supportEntrustLine() {
        return true;
    }

    public boolean supportHoldingLine() {
        return true;
    }

    public void drawEntrustLine(Canvas canvas, PbCodeInfo codeInfo, PbStockRecord myRecord) {
        // Draws one line and a filled label per pending order of this contract, only for login
        // types accepted by isMarginLoginType and only from the first online account of that type.
        boolean isEntrustLineShow = PbPreferenceEngine.getInstance().
                getBoolean("MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW", true);
        if (!supportEntrustLine() || !isEntrustLineShow) {
            return;
        }
        if (codeInfo == null || myRecord == null) {
            return;
        }
        // Copies the record's group flag into codeInfo when codeInfo has none; this changes the
        // caller's object and feeds the login-type and market lookups below.
        if (codeInfo.GroupFlag == 0 && myRecord.GroupFlag != 0) {
            codeInfo.GroupFlag = myRecord.GroupFlag;
        }
        String tradeLoginType = PbDataTools.getTradeLoginType(codeInfo.MarketID, codeInfo.GroupFlag);
        if (!isMarginLoginType(tradeLoginType)) {
            return;
        }
        ArrayList<Integer> allCids = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(tradeLoginType);
        if (allCids == null || allCids.isEmpty()) {
            return;
        }
        int cid = allCids.get(0);

        PbTradeData t = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (t == null) {
            return;
        }
        PbTradeData currentTradeData = t;
        ArrayList entrustReports = currentTradeData.GetDRWT_CD();
        if (entrustReports == null) {
            return;
        }
        short marketId = codeInfo.MarketID;
        String contractId = codeInfo.ContractID;
        // Orders are matched by converting the quote market and code to their trade-side ids; an
        // order row is used only when both code and market match, ignoring case.
        String tradeMarketId = PbTradeData.GetTradeMarketFromHQMarket(marketId, codeInfo.GroupFlag);
        String tradeCode = t.GetTradeCodeFromHQCode(contractId, marketId);

        for (int j = 0; j < entrustReports.size(); j++) {
            JSONObject report = (JSONObject) entrustReports.get(j);

            String receivedCode = report.getAsString("63");
            String receivedMarketID = report.getAsString("54");

            if (!receivedCode.equalsIgnoreCase(tradeCode) || !receivedMarketID.equalsIgnoreCase(tradeMarketId)) {
                continue;
            }
            // A direction field value of 0 is treated as buy; the flag picks which quote price
            // replaces the order price below.
            boolean isBuy = PbSTD.StringToValue(report.getAsString("112")) == 0;

            /**
             * 解析委托信息
             */
            String tradeDirectionString = PbTradeDetailUtils.getTradeDirection(report);
            String szWTPrice = report.getAsString("129");
            float fPrice = 0;
            try {
                fPrice = PbSTD.StringToValue(szWTPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String priceType = report.getAsString("40");
            // For price type '1' the order's own price is replaced by field 70 of the quote record
            // when buying or field 71 when selling, and the label gets the "市价 " prefix.
            if (String.valueOf('1').equalsIgnoreCase(priceType)) {
                tradeDirectionString = "市价 " + tradeDirectionString;
                fPrice = isBuy ? PbViewTools.getPriceByFieldNo(70, myRecord) : PbViewTools.getPriceByFieldNo(71, myRecord);
            }
            // Appends the order volume parsed as an integer, followed by the "手" unit.
            tradeDirectionString += String.valueOf(PbSTD.StringToInt(report.getAsString("130"))) + "手";
            int color2 = PbThemeManager.getInstance().getColorById("c_5_30");
            float yCordi = getCordiYFromPrice(fPrice);

            linePaint.setColor(color2);
            linePaint.setStrokeWidth(2);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setPathEffect(null);
            canvas.drawLine(mLineLeft, yCordi, mLineRight, yCordi, linePaint);
            mPaint.setTextSize(mTJDFontSize);
            // Label is 10 px wider than its text and a fixed 40 px tall; extraHeight centres the
            // text vertically. Example: a font of 28 gives (40 - 28) / 2 = 6 px above and below;
            // fonts above 40 give 0.
            int rectWidth = (int) mPaint.measureText(tradeDirectionString) + 10;
            int extraHeight = (40 - mTJDFontSize) / 2;
            if (extraHeight < 0) {
                extraHeight = 0;
            }
            RectF fundRect = new RectF();
            if (bHoldLineShowOnRight) {
                fundRect.set(mLineRight - 10 - rectWidth, yCordi, mLineRight - 10, yCordi + 40);
            } else {
                fundRect.set(mLineLeft, yCordi, mLineLeft + rectWidth, yCordi + 40);
            }

            // Keeps the 40 px label inside the plot: within 40 px of the top it is pinned to
            // mLineTopY, within 40 px of the bottom it is lifted so its bottom meets mLineBottomY.
            if (yCordi < mLineTopY + 40) {
                fundRect.offsetTo(fundRect.left, mLineTopY);
            } else if (yCordi > mLineBottomY - 40) {
                fundRect.offsetTo(fundRect.left, mLineBottomY - 40);
            }
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_29"));
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(fundRect, mPaint);


            //绘制文字
            mPaint.setStrokeWidth(0);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
            mPaint.setTextSize(mTJDFontSize);
            PbViewTools.DrawText(canvas, tradeDirectionString, (int) fundRect.left + 5,
                    (int) fundRect.right - 5, (int) fundRect.top + extraHeight, (int) fundRect.bottom - extraHeight, mPaint);
        }

        // Restores the shared paint's text size for the rest of the frame.
        mPaint.setTextSize(mFontSize);
    }

    /**
     * Draws a dashed line at each matching position's average price with a boxed label of size and
     * floating gain. Steps: find the account as drawEntrustLine does, collect matching rows into
     * aList, make sure holdingOption describes this contract, compute each row's gain, then draw
     * every row.
     */
    public void drawHoldingLine(Canvas canvas, PbCodeInfo codeInfo, PbStockRecord myRecord) {
        final boolean isHoldingLineShow = PbPreferenceEngine.getInstance().
                getBoolean("MySettingConfig", "PREF_KEY_IS_HOLDING_LINE_SHOW", true);
        if (!supportHoldingLine() || !isHoldingLineShow) {
            return;
        }
        if (codeInfo == null || myRecord == null) {
            return;
        }
        if (codeInfo.GroupFlag == 0 && myRecord.GroupFlag != 0) {
            codeInfo.GroupFlag = myRecord.GroupFlag;
        }
        String tradeLoginType = PbDataTools.getTradeLoginType(codeInfo.MarketID, codeInfo.GroupFlag);
        if (!isMarginLoginType(tradeLoginType)) {
            return;
        }
        ArrayList<Integer> allCids = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(tradeLoginType);
        if (allCids == null || allCids.isEmpty()) {
            return;
        }
        int cid = allCids.get(0);

        PbTradeData t = PbJYDataManager.getInstance().getCurrentTradeData(cid);

        HashMap map = t.GetHoldStock();
        if (map == null) {
            return;
        }
        JSONArray jsonArray = (JSONArray) map.get("data");
        if (jsonArray == null) {
            return;
        }
        short marketId = codeInfo.MarketID;
        String contractId = codeInfo.ContractID;
        String receivedMarkId = PbTradeData.GetTradeMarketFromHQMarket(marketId, codeInfo.GroupFlag);
        String receivedCode = t.GetTradeCodeFromHQCode(contractId, marketId);

        // For TAS contracts the rows are matched on the code from PbTradeData.getTradeCodeFromTAS,
        // while origReceivedCode keeps the unconverted code for the holdingOption checks further
        // down.
        boolean isTas = PbDataTools.getStockAttr("", receivedCode) == PbHQDefine.STOCK_ATTR.STOCK_TAS;
        String origReceivedCode = receivedCode;
        if(isTas){
            receivedCode = PbTradeData.getTradeCodeFromTAS(receivedCode);
        }

        ArrayList<PbFutureOption> aList = new ArrayList<PbFutureOption>();
        /**
         * 期权特殊处理
         */
        boolean isQHQiQuan = PbDataTools.isStockQHQiQuan(marketId, codeInfo.GroupFlag);
        boolean isGZQiQuan = PbDataTools.isStockGZQiQuan(marketId, codeInfo.GroupFlag);
        boolean hasFound = false;
        for (int j = 0; j < jsonArray.size(); j++) {
            PbFutureOption item = new PbFutureOption();
            JSONObject object = (JSONObject) jsonArray.get(j);
            String code = object.getAsString("63");
            String tradeMarket = object.getAsString("54");
            if (code.equalsIgnoreCase(receivedCode) && tradeMarket.equalsIgnoreCase(receivedMarkId)) {
                item.setTradeCode(code);
                item.setTradeMarket(tradeMarket);
                item.setHqMarket(marketId);
                item.setHqCode(contractId);
                item.setGroupFlag(codeInfo.GroupFlag);
                item.setQHQQ(isQHQiQuan);
                item.setGZQQ(isGZQiQuan);
                String strMMBZ = object.getAsString("112");
                boolean isBuy = (PbSTD.StringToValue(strMMBZ) == 0);
                item.setMMBZ(isBuy);
                int iCC번호 = PbSTD.StringToInt(object.getAsString("135"));
                item.setCcNum(PbSTD.IntToString(iCC번호));
                int iKyNum = (int) PbSTD.StringToValue(object.getAsString("137"));
                item.setKyNum(PbSTD.IntToString(iKyNum));
                int tasCcNum = PbSTD.StringToInt(object.getAsString("7093"));
                item.setTASNum(PbSTD.IntToString(tasCcNum));

                /**
                 * TAS合约需有TAS持仓，其他合约持仓数需不等于TAS持仓数
                 */

                if(isTas){
                    // Row filter: for TAS contracts only rows with a positive TAS count are kept;
                    // for others a row is dropped when its total count equals its TAS count,
                    // including rows where both are 0.
                    if (tasCcNum <= 0) {
                        continue;
                    }
                }else{
                    if (iCC번호 == tasCcNum) {
                        continue;
                    }

                }
                String szCCAverage = object.getAsString("136");
                String szCCAverageOriginal = szCCAverage;
                try {
                    float fCCAverage = PbSTD.StringToValue(szCCAverage);
                    int iPriceDecimal = myRecord.PriceDecimal;
                    // Builds the format from the record's decimals plus one: 2 decimals give
                    // "%.3f", so 3.5 becomes "3.500". The unformatted text is kept as the original
                    // average, which the gain calculation and the line's y use.
                    szCCAverage = String.format(String.format("%%.%df", iPriceDecimal + 1), fCCAverage);
                } catch (Exception e) {
                    e.printStackTrace();
                    szCCAverage = "";
                }
                item.setAveragePrice(szCCAverage);
                item.setOriginalAveragePrice(szCCAverageOriginal);
                item.jzStr = PbContractDetailUtil.getJzFlagStr(isBuy, isQHQiQuan||isGZQiQuan, tradeMarket, object);
                aList.add(item);
                hasFound = true;
            }
        }
        if (!hasFound) {
            return;
        }

        // The cached holdingOption is dropped when it belongs to another trade code or market,
        // then rebuilt from the tradable option list of the current trade data; without a match
        // nothing is drawn.
        if (holdingOption != null) {
            if (!(holdingOption.getTradeCode().toString().equalsIgnoreCase(origReceivedCode) && holdingOption.getTradeMarket().toString().equalsIgnoreCase(receivedMarkId))) {
                holdingOption = null;
            }
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (holdingOption == null) {
            if (tradeData == null) {
                return;
            }
            ArrayList<PbTradeDataItem> tradeDataItems = tradeData.getCanTradeOptionList();
            if (tradeDataItems == null) {
                return;
            }
            for (int i = 0; i < tradeDataItems.size(); i++) {
                PbTradeDataItem item2 = tradeDataItems.get(i);
                String tradeMarket = item2.tradeMarket;
                String tradeCcode = item2.tradeCode;
                if (tradeCcode.equalsIgnoreCase(origReceivedCode) && tradeMarket.equalsIgnoreCase(receivedMarkId)) {
                    // hyCS from the tradable list is stored with setMSSL and copied onto every row
                    // before the gain calculation.
                    int iHYCS = item2.hyCS;
                    holdingOption = new PbFutureOption();
                    holdingOption.setHqMarket(marketId);
                    holdingOption.setHqCode(contractId);
                    holdingOption.setTradeMarket(receivedMarkId);
                    holdingOption.setTradeCode(origReceivedCode);
                    holdingOption.setMSSL(iHYCS);
                    break;
                }
            }
        }
        if (holdingOption == null) {
            return;
        }

        /**
         * 计算浮动盈亏
         */
        for (PbFutureOption item : aList) {
            item.setMSSL(holdingOption.getMSSL());

            String strNow;
            // The latest price text comes from PbViewTools; the empty-price marker ends the whole
            // method before any line is drawn, and a non-numeric value is replaced by the last
            // base price formatted with the record's decimals.
            strNow = PbViewTools.getStrNowPriceWithBasePrice(5, myRecord);
            if (strNow.equals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE)) {
                return;
            }

            if (!PbTradeDetailUtils.isNumeric(strNow)) {
                int drawBase = PbDataTools.getLastBasePrice(myRecord);
                strNow = PbViewTools.getStringByPrice(drawBase, drawBase, myRecord.PriceDecimal, myRecord.PriceRate);
            }
            String strPositive;
            CharSequence szTas_CC_number = item.getTASNum();
            int value = szTas_CC_number == null ? 0 : PbSTD.StringToInt(szTas_CC_number.toString());
            // Gain uses the non-TAS part of the position: total count minus TAS count when the TAS
            // count is positive. Example: 5 held with 2 TAS gives 3. The gain is formatted with 2
            // digits.
            if (value > 0) {
                strPositive = item.getCcNum().toString();
                int temp = PbSTD.StringToInt(strPositive);
                temp = temp - value;
                strPositive = PbSTD.IntToString(temp);
            } else {
                strPositive = item.getCcNum().toString();
            }
            item.setFDYK(PbTradeDetailUtils.formatWithDigits(PbTradeDetailUtils.calFloatingGain(myRecord, tradeData, item.getMMBZ(), item.getOriginalAveragePrice().toString(),
                    PbSTD.IntToString(item.getMSSL()), strPositive), 2));
        }

        /**
         * 绘制
         */
        for (PbFutureOption item : aList) {
            double fPrice = PbSTD.StringToDouble(item.getOriginalAveragePrice().toString());

            // TAS positions are drawn at price 0, which the clamp in getCordiYFromPriceWithRate
            // keeps inside the plot.
            if(isTas){
                fPrice = 0;
            }
            float yCordi = getCordiYFromPrice((float) fPrice);
            boolean isBuy = item.getMMBZ();
            int color;
            if (isBuy) {
                color = PbThemeManager.getInstance().getColorById("c_5_22");
            } else {
                color = PbThemeManager.getInstance().getColorById("c_5_21");
            }
            linePaint.setColor(color);
            linePaint.setStrokeWidth(2);
            linePaint.setStyle(Paint.Style.STROKE);
            basePath.reset();
            basePath.moveTo(mLineLeft, yCordi);
            basePath.lineTo(mLineRight, yCordi);
            PathEffect pathEffect = getHoldingPathEffect();
            linePaint.setPathEffect(pathEffect);
            canvas.drawPath(basePath, linePaint);

            mPaint.setTextSize(mTJDFontSize);
            String strPositive;
            CharSequence szTas_CC_number = item.getTASNum();
            int value = szTas_CC_number == null ? 0 : PbSTD.StringToInt(szTas_CC_number.toString());
            // Label count is the TAS count for TAS contracts, otherwise the same total-minus-TAS
            // figure used for the gain.
            if(isTas){
                strPositive = PbSTD.IntToString(value);

            }else{
                if (value > 0) {
                    strPositive = item.getCcNum().toString();
                    int temp = PbSTD.StringToInt(strPositive);
                    temp = temp - value;
                    strPositive = PbSTD.IntToString(temp);
                } else {
                    strPositive = item.getCcNum().toString();
                }
            }

            String szInfo = item.jzStr + strPositive + "手" + "   ";


            double gain = PbSTD.StringToDouble(item.getFDYK().toString());


            String text;
            // A gain of exactly 0 counts as profit. TAS labels show a fixed tag instead of the
            // amount; for losses the minus sign is removed after the "亏" prefix.
            boolean isProfit = gain >= 0;
            if(isTas){
                if (isProfit) {
                    text = "盈" + "TAS";
                } else {
                    text = "亏" + "TAS";
                }
            }else{
                if (isProfit) {
                    text = "盈" + item.getFDYK();
                } else {
                    text = "亏" + item.getFDYK().toString().replace("-", "");
                }
            }

            // The label sits above the line: height delta = font + 10, width = both texts + 10.
            // valWidth reserves the right end for the gain text so that szInfo only gets the space
            // to its left.
            int rectWidth = (int) mPaint.measureText(szInfo + text) + 10;
            int valWidth = (int) mPaint.measureText(text);
            int delta = mTJDFontSize + 10;
            RectF rect = new RectF();
            if (bHoldLineShowOnRight) {
                rect.set(mLineRight - 10 - rectWidth, yCordi - delta, mLineRight - 10, yCordi);
            } else {
                rect.set(mLineLeft, yCordi - delta, mLineLeft + rectWidth, yCordi);
            }

            // Near the top the label is pinned to mLineTopY and so moves below the line; near the
            // bottom it is moved so that it ends at mLineBottomY.
            if (yCordi < mLineTopY + delta) {
                rect.offsetTo(rect.left, mLineTopY);
            } else if (yCordi > mLineBottomY - delta) {
                rect.offsetTo(rect.left, mLineBottomY - delta);
            }
            // Draws a 2 px frame in the direction colour, fills a 2 px inset with the background
            // colour, then restores the rect so the text uses the outer bounds.
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2f);
            canvas.drawRect(rect, mPaint);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_20"));
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            rect.set(rect.left + 2f, rect.top + 2f, rect.right - 2f, rect.bottom - 2f);
            canvas.drawRect(rect, mPaint);
            rect.set(rect.left - 2f, rect.top - 2f, rect.right + 2f, rect.bottom + 2f);


            //绘制文字
            mPaint.setStrokeWidth(0);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            mPaint.setTextSize(mTJDFontSize);
            PbViewTools.DrawText(canvas, szInfo, (int) rect.left + 5, (int) rect.right - valWidth - 5, (int) rect.top, (int) rect.bottom, mPaint);

            if (isProfit) {
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_2"));
            } else {
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_3"));
            }
            mPaint.setTextSize(mTJDFontSize);
            PbViewTools.DrawText(canvas, text, (int) rect.right - valWidth - 5, (int) rect.right, (int) rect.top, (int) rect.bottom, mPaint);
        }

        mPaint.setTextSize(mFontSize);
    }

    /**
     * Draws the line-trade being edited, solid in modes 2 and 3 and dashed in mode 1, plus a
     * label; isKline only decides how a new line's default price is picked.
     */
    public void drawTJDTradeLineItem(Canvas canvas, PbLineTradeDataInjector lineTradeDataInjector, boolean isKline) {
        if (lineTradeDataInjector == null) {
            return;
        }
        PbLineTradeModel lineTradeData = lineTradeDataInjector.getLineTradeData();
        if (lineTradeData == null) {
            return;
        }
        int mode = lineTradeDataInjector.getEditMode();

        // In mode 1 an empty model or the disabled preference hides the line; the other modes
        // always draw it.
        if (mode == 1) {
            if (lineTradeData.isEmpty()) return;
            if (!isDrawTJDTradeLineShow()) return;
        }
        // A line without an id or a price yet that is not being moved is placed at mid-chart; one
        // that has a price (the latest, from the edit window) keeps it. K-line views take the
        // first of getMiddleYPrice(2); others take the price at mLineMidY.
        if (!lineMove && lineTradeData.id.equals("") && TextUtils.isEmpty(lineTradeData.value)) {
            int price;
            if (isKline) {
                price = getMiddleYPrice(2)[0];
            } else {
                price = getPriceFromCordiY(mLineMidY);
            }
            lineTradeDataInjector.setLineTradePrice(price);
        }
        // In modes 1 and 2 y comes from the stored price, clamped to the plot; in mode 3 it is the
        // last finger y kept in mCurrentTouchY.
        float yCord = getLineTradeTouchYItem(lineTradeData, mode);


        //安全区判断
        if (yCord >= mLineTopY && yCord <= mLineBottomY) {

            /**
             * 矩形框颜色
             */
            int color;
            // Label colour: buy and sell opens have their own colours and everything else uses the
            // offset colour; a paused line overrides it further down.
            if (lineTradeData.isOpen() && lineTradeData.isBuy()) {
                color = PbFFConstants.getTJDBuyRectColor();
            } else if (lineTradeData.isOpen() && lineTradeData.isSell()) {
                color = PbFFConstants.getTJDSellRectColor();
            } else {
                color = PbFFConstants.getTJDOffsetRectColor();
            }

            /**
             * 划线颜色
             */
            int lineColor = 0;
            // Modes 2 and 3 draw a solid 3 px line, mode 1 a 2 px dashed one; any other mode keeps
            // whatever state the previous drawing left on linePaint.
            if (mode == 2 || mode == 3) {
                lineColor = PbThemeManager.getInstance().getColorById("c_5_19");

                linePaint.setColor(lineColor);
                linePaint.setStrokeWidth(3);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setPathEffect(null);
            } else if (mode == 1) {
                lineColor = PbThemeManager.getInstance().getColorById("c_5_28");
                linePaint.setColor(lineColor);
                linePaint.setStrokeWidth(2);
                linePaint.setStyle(Paint.Style.STROKE);
                PathEffect pathEffect = getTjdPathEffect();
                linePaint.setPathEffect(pathEffect);
            }


            basePath.reset();
            basePath.moveTo(mLineLeft, yCord);
            basePath.lineTo(mLineRight, yCord);
            canvas.drawPath(basePath, linePaint);

            // Mode 2 adds a handle at the line's horizontal centre: three concentric circles of
            // radius 13, 10 and 7 px in alternating colours.
            if (mode == 2) {
                circlePaint.setAntiAlias(true);
                circlePaint.setColor(lineColor);
                canvas.drawCircle((mLineLeft + mLineRight) / 2, yCord, 13.0f, circlePaint);
                circlePaint.setColor(PbFFConstants.getTJDCircleColor());
                canvas.drawCircle((mLineLeft + mLineRight) / 2, yCord, 10.0f, circlePaint);
                circlePaint.setColor(lineColor);
                canvas.drawCircle((mLineLeft + mLineRight) / 2, yCord, 7.0f, circlePaint);
            }

            //绘制矩形框
            if (drawTJDPriceRect()) {
                mPaint.setTextSize(mTJDFontSize);
                // 创建直线显示信息
                StringBuilder stringBuffer = new StringBuilder();
                // Text is the prefix, an optional pause marker, the price in modes 2 and 3, then
                // direction and volume for opens or side and volume for offsets, joined by ", ".
                // The base getFormattedDecimalPrice returns "--".
                stringBuffer.append("画线：");
                if (lineTradeData.isPaused()) {
                    color = PbThemeManager.getInstance().getColorById("c_5_27");
                    stringBuffer.append("暂停 ");
                }
                if (mode == 2 || mode == 3) {
                    String priceStr = getFormattedDecimalPrice(lineTradeData.value);
                    stringBuffer.append(priceStr == null ? "" : priceStr);
                    String text = stringBuffer.toString();
                }
                if (lineTradeData.isOpen()) {
                    if (stringBuffer.length() > 0) {
                        stringBuffer.append(", ");
                    }
                    stringBuffer.append(lineTradeData.isBuy() ? "买" : "");
                    stringBuffer.append(lineTradeData.isSell() ? "卖" : "");
                    stringBuffer.append(lineTradeData.volume);
                    stringBuffer.append("手");
                    String text = stringBuffer.toString();
                } else if (lineTradeData.isOffset()) {
                    if (stringBuffer.length() > 0) {
                        stringBuffer.append(", ");
                    }
                    stringBuffer.append("平");
                    stringBuffer.append(lineTradeData.isSell() ? "多" : "空");
                    stringBuffer.append(lineTradeData.volume);
                    stringBuffer.append("手");
                    String text = stringBuffer.toString();
                }

                String text = stringBuffer.toString();
                // The box is 20 px wider and 16 px taller than the text and hangs below the line;
                // it moves to the right side only in mode 1 with bHoldLineShowOnRight set.
                int rectWidth = (int) mPaint.measureText(text) + 20;
                int rectHeight = mTJDFontSize + 16;
                RectF fundRect = new RectF();
                //右侧显示持仓item
                if (bHoldLineShowOnRight && mode == 1) {
                    fundRect.set(mLineRight - 10 - rectWidth, yCord, mLineRight - 10, yCord + rectHeight);
                } else {
                    fundRect.set(mLineLeft, yCord, mLineLeft + rectWidth, yCord + rectHeight);
                }

                if (yCord < mLineTopY) {
                    fundRect.offsetTo(fundRect.left, mLineTopY);
                } else if (yCord > mLineBottomY) {
                    fundRect.offsetTo(fundRect.left, mLineBottomY);
                }
                mPaint.setColor(color);
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawRect(fundRect, mPaint);


                //绘制文字
                mPaint.setStrokeWidth(0);
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
                mPaint.setTextSize(mTJDFontSize);
                PbViewTools.DrawText(canvas, text, (int) fundRect.left + 10,
                        (int) fundRect.right - 10, (int) fundRect.top, (int) fundRect.bottom, mPaint);
            }
        }

        mPaint.setTextSize(mFontSize);

    }

    /**
     * Draws every saved line-trade from the injector's list as a dashed line with a label; in mode
     * 1 the preference can hide them all.
     */
    public void drawTJDTradeLine(Canvas canvas, PbLineTradeDataInjector lineTradeDataInjector) {
        if (lineTradeDataInjector == null) {
            return;
        }
        ArrayList<PbLineTradeModel> moduleList = lineTradeDataInjector.getLineTradeList();
        if (moduleList == null || moduleList.size() == 0) {
            return;
        }
        int mode = lineTradeDataInjector.getEditMode();

        if (mode == 1) {
            if (!isDrawTJDTradeLineShow()) return;
        }

        /**
         * 矩形框颜色
         */
        int color = -1;
        for (int i = 0; i < moduleList.size(); i++) {
            // y comes from each model's stored price through getCordiYFromPriceString, which
            // clamps, so a price beyond the visible range is drawn on the nearest edge.
            float yCord = getLineTradeTouchY(lineTradeDataInjector, i);

            //安全区判断
            if (yCord < mLineTopY || yCord > mLineBottomY) {
                continue;
            }
            if (moduleList.get(i).isOpen() && moduleList.get(i).isBuy()) {
                color = PbFFConstants.getTJDBuyRectColor();
            } else if (moduleList.get(i).isOpen() && moduleList.get(i).isSell()) {
                color = PbFFConstants.getTJDSellRectColor();
            } else {
                color = PbFFConstants.getTJDOffsetRectColor();
            }
            int lineColor = PbThemeManager.getInstance().getColorById("c_5_28");
            linePaint.setColor(lineColor);
            linePaint.setStrokeWidth(2);
            linePaint.setStyle(Paint.Style.STROKE);
            PathEffect pathEffect = getTjdPathEffect();
            linePaint.setPathEffect(pathEffect);

            basePath.reset();
            basePath.moveTo(mLineLeft, yCord);
            basePath.lineTo(mLineRight, yCord);
            canvas.drawPath(basePath, linePaint);

            //绘制矩形框
            if (drawTJDPriceRect()) {
                mPaint.setTextSize(mTJDFontSize);
                // 创建直线显示信息
                StringBuilder stringBuffer = new StringBuilder();
                stringBuffer.append("画线：");
                // A paused line takes the paused colour and its text starts with the pause marker
                // followed by ", ".
                if (moduleList.get(i).isPaused()) {
                    color = PbThemeManager.getInstance().getColorById("c_5_27");
                    stringBuffer.append("暂停 ");
                    stringBuffer.append(", ");
                }

                if (moduleList.get(i).isOpen()) {
                    stringBuffer.append(moduleList.get(i).isBuy() ? "买" : "");
                    stringBuffer.append(moduleList.get(i).isSell() ? "卖" : "");
                    stringBuffer.append(moduleList.get(i).volume);
                    stringBuffer.append("手");
                    String text = stringBuffer.toString();
                } else if (moduleList.get(i).isOffset()) {
                    stringBuffer.append("平");
                    stringBuffer.append(moduleList.get(i).isSell() ? "多" : "空");
                    stringBuffer.append(moduleList.get(i).volume);
                    stringBuffer.append("手");
                    String text = stringBuffer.toString();
                }

                String text = stringBuffer.toString();
                int rectWidth = (int) mPaint.measureText(text) + 20;
                int rectHeight = mTJDFontSize + 16;
                RectF fundRect = new RectF();
                //右侧显示持仓item
                if (bHoldLineShowOnRight && mode == 1) {
                    fundRect.set(mLineRight - 10 - rectWidth, yCord, mLineRight - 10, yCord + rectHeight);
                } else {
                    fundRect.set(mLineLeft, yCord, mLineLeft + rectWidth, yCord + rectHeight);
                }

                if (yCord < mLineTopY) {
                    fundRect.offsetTo(fundRect.left, mLineTopY);
                } else if (yCord > mLineBottomY) {
                    fundRect.offsetTo(fundRect.left, mLineBottomY);
                }
                mPaint.setColor(color);
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawRect(fundRect, mPaint);


                //绘制文字
                mPaint.setStrokeWidth(0);
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
                mPaint.setTextSize(mTJDFontSize);
                PbViewTools.DrawText(canvas, text, (int) fundRect.left + 10,
                        (int) fundRect.right - 10, (int) fundRect.top, (int) fundRect.bottom, mPaint);
            }
        }
        mPaint.setTextSize(mFontSize);


    }


    /**
     * editType 1 or 2 recomputes y from the stored price and also saves it in mCurrentTouchY; any
     * other type returns the saved value unchanged.
     */
    public float getLineTradeTouchYItem(PbLineTradeModel line, int editType) {
        if (editType == 2 || editType == 1) {
            String str = line.value;
            mCurrentTouchY = getCordiYFromPriceString(str);
        }
        return mCurrentTouchY;
    }


    /**
     * 获取第index条画线交易的Y坐标
     *
     * @param lineTradeDataInjector
     * @param index
     * @return
     */
    public float getLineTradeTouchY(PbLineTradeDataInjector lineTradeDataInjector, int index) {
        // Reads the index-th saved model's price; index must lie within getLineTradeList().
        String str = lineTradeDataInjector.getLineTradeList().get(index).value;
        float priceY = getCordiYFromPriceString(str);
        return priceY;
    }

    public boolean isDrawTJDTradeLineShow() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_DRAW_LINE_TRADE_SHOW", true);
    }

    public boolean drawTJDPriceRect() {
        return true;
    }

    /**
     * Edit mode from the injector, or -1 when no injector is set.
     */
    public int getLineMode() {
        if (this.lineTradeInjector != null) {
            return this.lineTradeInjector.getEditMode();
        }
        return -1;
    }

    public String getFormattedDecimalPrice(String value) {
        return "--";
    }

    @Override
    public void onTuneVolume(PbPoint pbPoint, boolean isAdd) {
        if (pbPoint == null) {
            return;
        }

        // Moves a point by one price step. The step comes from PbTradeUtils, else from
        // priceMovement; with neither the point is left unchanged. Example: step 0.2 and rate 1000
        // shift the integer price by 200, then y is recomputed without clamping.
        float movePrice = PbTradeUtils.getMinPriceStep(getStockRecord());
        if (movePrice == 0) {
            movePrice = getCalculatedPriceMove();
        }
        if (movePrice == 0) {
            return;
        }
        int movePriceLong = (int) (movePrice * getPriceRate());

        if (isAdd) {
            pbPoint.price += movePriceLong;
        } else {
            pbPoint.price -= movePriceLong;
        }
        pbPoint.y = getYFromPrice(pbPoint.price);
    }

    public float getItemWidth() {
        return PbContractDetailUtil.getKLineWidthAfterScale(getContext());
    }

    /**
     * 获取点
     *
     * @param info k线信息
     * @return false 不绘制
     */
    @Override
    public boolean getKLineInfo(PbPoint info) {
        return false;
    }

    /**
     * 检查按下屏幕的位置是否在画线交易区域
     *
     * @param event
     * @return true 如果在画线交易区域
     */
    public boolean checkDown(MotionEvent event, IPMagnifierTouchEvent magnifierTouchEvent) {
        // Order of checks: mode 3 is claimed at once. In mode 2 the press time and drag sum reset,
        // a touch within 8 dp of the edited line switches to mode 3 and starts the magnifier, and
        // a touch within 10 dp of a saved line is claimed without a mode change so checkUp can
        // select it.
        if (isInDragLineMode()) {//在拖线状态中
            return true;
        }

        if (isInEditLineMode()) {//在编辑状态中
            downTime = System.currentTimeMillis();
            dragDistance = 0;
            if (isInLineTradeTouchRange(event.getY())) {
                lineTradeInjector.setEditMode(3);
                invalidate();
                if (magnifierTouchEvent != null) {
                    magnifierTouchEvent.intoMagnifyMode(new PointF(event.getX(), event.getY()), this);
                }
                return true;
            }

            ArrayList<PbLineTradeModel> moduleList = lineTradeInjector.getLineTradeList();
            if (moduleList == null || moduleList.isEmpty()) {
                return false;
            }

            /*
             * 点击在其他画线单上
             * */
            for (int i = 0; i < moduleList.size(); i++) {
                float priceY = getCordiYFromPriceString(moduleList.get(i).value);
                if (Math.abs(event.getY() - priceY) < PbViewTools.dip2pxF(getContext(), 10)) {
                    return true;

                }
            }

        }

        return false;
    }

    /**
     * 判断是否在编辑模式下
     *
     * @return
     */
    public boolean isInEditLineMode() {
        boolean ret = lineTradeInjector != null &&
                lineTradeInjector.getEditMode() == 2;
        return ret;
    }

    /**
     * 判断当前是否在拖线模式下
     *
     * @return
     */
    public boolean isInDragLineMode() {
        boolean ret = lineTradeInjector != null
                && lineTradeInjector.getEditMode() == 3;
        return ret;
    }


    /**
     * 检查移动
     *
     * @param event
     * @return
     */
    public boolean checkMove(MotionEvent event, IPMagnifierTouchEvent magnifierTouchEvent) {
        // Each move adds the gap between finger and the edited line's current y, so the sum grows
        // even while the finger rests off the line. Example: three moves 4 px away add up to 12
        // px. Only past 10 dp, and only in mode 3, does the line follow the finger.
        accumulateLineTradeDrag(event.getY());
        if (dragDistance > PbViewTools.dip2px(10f) && isInDragLineMode()) {
            onMoveTradeLine(event, 3);
            lineMove = true;
            if (magnifierTouchEvent != null) {
                magnifierTouchEvent.magnifying(new PointF(event.getX(), event.getY()));
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 检查点下去的事件
     *
     * @return
     */
    public boolean checkPointDown(MotionEvent event) {
        // Both pointer checks only report whether a drag in mode 3 is under way.
        return isInDragLineMode();
    }

    /**
     * 检查Up事件
     *
     * @return true如果当前已经在画线拖动模式中
     */
    public boolean checkPointUp(MotionEvent event) {
        return isInDragLineMode();
    }

    /**
     * 检查up
     *
     * @param event
     * @return true 已经处理
     */
    public boolean checkUp(MotionEvent event, IPMagnifierTouchEvent magnifierTouchEvent) {
        /*
         * 判断事件时间
         * */
        boolean isClick = (System.currentTimeMillis() - downTime) < 300;
        // A press shorter than 300 ms counts as a tap; downTime is refreshed only by checkDown in
        // mode 2, so in other modes the age is measured from an older press.
        dragDistance = 0;
        /*
         * 点击时间小于 300 毫秒
         * */
        if (isClick) {
            /*
             * 更改画线状态
             * */
            changeLineTradeTouch(event.getY());
            /*
             * 移动画线点后不进入编辑状态
             * */
            if (lineMove || PbLineTradeEditWindow.isLineTradeButtonChanged()) {
                lineTradeInjector.setEditMode(2);
            } else {
                onUpLineY(event, 2);
            }
            invalidate();
            if (magnifierTouchEvent != null) {
                magnifierTouchEvent.quitMagnifyMode(new PointF(event.getX(), event.getY()));
            }
            /*
             * 返回false， 显示编辑窗口
             * */
            return false;
        }

        // A long press in mode 3 ends the drag: out-of-range releases are tracked, then the line
        // is set at the release y and the mode returns to 2.
        if (isInDragLineMode()) {
            checkTouchOutOfRange(event);
            onMoveTradeLine(event, 2);
            lineMove = true;
            if (magnifierTouchEvent != null) {
                magnifierTouchEvent.quitMagnifyMode(new PointF(event.getX(), event.getY()));
            }
            /*
             * 返回true，不在显示编辑窗口
             * */
            return true;
        }
        return false;
    }

    /**
     * While a checked line is dragged in mode 3, updates are throttled to one per 20 ms. The
     * finger y is clamped into the plot, the mode is set and the y is turned into the line price.
     */
    public void onMoveTradeLine(MotionEvent event, int editMode) {
        //拖动时限制刷新频率
        if (editMode == 3 && lineTradeInjector.getLineTradeData().isChecked) {
            if (!filterRender(20)) {
                return;
            }
        }
        mCurrentTouchY = (int) event.getY();
        if (mCurrentTouchY < mLineTopY) {
            mCurrentTouchY = mLineTopY;
        }

        if (mCurrentTouchY > mLineBottomY) {
            mCurrentTouchY = mLineBottomY;
        }
        lineTradeInjector.setEditMode(editMode);
        float price = getPriceFromCordiY(mCurrentTouchY);
        lineTradeInjector.setLineTradePrice(price);
        // When a checked line is released in mode 2, y is read back from the stored price, so the
        // line sits where the stored price puts it, and the canvas cache is turned off; during a
        // mode 3 drag of a checked line caching stays on.
        if (editMode == 2 && lineTradeInjector.getLineTradeData().isChecked) {
            mCurrentTouchY = getCordiYFromPriceString(lineTradeInjector.getLineTradeData().value);
            saveCanvas(false);
        } else {
            saveCanvas(editMode == 3 && lineTradeInjector.getLineTradeData().isChecked);
        }
        invalidate();
    }


    /**
     * outOfRangeState remembers the previous release. Only when two releases in a row land beyond
     * the same edge (54 above, 55 below) is the edited line reset and the state cleared; a single
     * outlying release just records the state.
     */
    public void checkTouchOutOfRange(MotionEvent event) {
        int outOfState = outOfRange(event.getY(), mLineTopY, mLineBottomY);
        if (outOfRangeState == outOfState) {

            if (outOfState == 55
                    || outOfState == 54) {
                lineTradeInjector.resetLineTradeData();
                outOfRangeState = 0;
                return;
            }
        }
        outOfRangeState = outOfState;
    }

    /**
     * Allows half of PbFFConstants.LINE_TRADE_DISTANCE beyond each edge before flagging. Example:
     * with a distance of 40 and top 100, y 79 gives 54 and y 80 gives 0. Returns 0 inside the
     * band.
     */
    public static int outOfRange(float yCord, int top, int bottom) {
        int hLFlag = 0;
        int outOfSize = PbFFConstants.LINE_TRADE_DISTANCE;
        if ((yCord + outOfSize / 2 < top)
                ) {//在顶部以上
            hLFlag = 54;
        } else if ((yCord > bottom + outOfSize / 2)
                ) {//在底部以下
            hLFlag = 55;
        }
        return hLFlag;
    }

    /**
     * Refreshes the stored tick for the current contract; call it before price formatting after
     * every contract change.
     */
    public void onStockChanged() {
        priceMovement = getStockPriceMove();
    }

    private void accumulateLineTradeDrag(float currentTouchY) {
        //累计拖动值
        if (lineTradeInjector != null) {
            if (lineTradeInjector.getLineTradeData() != null) {
                mCurrentTouchY = getCordiYFromPriceString(lineTradeInjector.getLineTradeData().value);
                dragDistance += Math.abs(currentTouchY - mCurrentTouchY);
            }
        }
    }

    /*
     * touch 状态是否在画线交易Item上
     * @return true 在
     * */
    public boolean isInLineTradeTouchRange(float TouchY) {
        // The hit zone is 8 dp around the edited line, narrower than the 10 dp used for saved
        // lines; as a side effect mCurrentTouchY is refreshed from the stored price.
        if (lineTradeInjector == null) {
            return false;
        }
        /*
         *  判断拖动时 是否在画线item的y轴的判定区域内
         * */
        if (lineTradeInjector.getLineTradeData() == null) {
            return false;
        }
        /*
         * 取当前坐标和画线的Y坐标差值
         * */
        mCurrentTouchY = getCordiYFromPriceString(lineTradeInjector.getLineTradeData().value);
        if (Math.abs(TouchY - mCurrentTouchY) < PbViewTools.dip2pxF(getContext(), 8)) {
            return true;
        }
        return false;
    }

    /**
     * Example: last allowed at 1000 ms, a call at 1015 returns false and one at 1025 returns true
     * and stores 1025. The first call passes because pushInterval starts at 0.
     */
    public boolean filterRender(int duration) {
        long interval = System.currentTimeMillis() - pushInterval;
        if (interval < duration) {
            PbLog.d("PbLineTrade", "filer :" + interval);
            return false;
        }
        pushInterval = System.currentTimeMillis();
        return true;
    }

    /**
     * Called by checkUp on a tap with no move or button change: sets the mode, swaps in
     * PbLineTradeEditWindow.backup when the edited line already has an id, then takes y from the
     * stored price and drops the canvas cache.
     */
    public void onUpLineY(MotionEvent event, int mode) {
        if (mode == 3 && lineTradeInjector.getLineTradeData().isChecked) {
            if (!filterRender(20)) {
                return;
            }
        }
        mCurrentTouchY = (int) event.getY();
        if (mCurrentTouchY < mLineTopY) {
            mCurrentTouchY = mLineTopY;
        }

        if (mCurrentTouchY > mLineBottomY) {
            mCurrentTouchY = mLineBottomY;
        }
        lineTradeInjector.setEditMode(mode);
        if (lineTradeInjector.getLineTradeData() != null) {
            if (!lineTradeInjector.getLineTradeData().id.equals("")) {
                lineTradeInjector.setLineTradeData(PbLineTradeEditWindow.backup);
            }
            mCurrentTouchY = getCordiYFromPriceString(lineTradeInjector.getLineTradeData().value);
        }
        saveCanvas(false);
        invalidate();
    }

    /**
     * Finds the first saved line within 10 dp of the tap; when none is hit nothing else changes.
     */
    public void changeLineTradeTouch(float touchY) {
        ArrayList<PbLineTradeModel> ll = lineTradeInjector.getLineTradeList();
        isTouchingLineTrade = false;
        int backupIndex = 0;
        if (ll != null && !ll.isEmpty()) {
            int i = 0;
            for (i = 0; i < ll.size(); i++) {
                float priceY = getCordiYFromPriceString(ll.get(i).value);

                if (Math.abs(touchY - priceY) < PbViewTools.dip2pxF(getContext(), 10)) {
                    isTouchingLineTrade = true;
                    break;
                }
            }
            backupIndex = i;
        }
        // Hit cases: an edited line without id, not moved or changed, is replaced by the hit line,
        // which leaves the list checked; a moved or changed edited line makes the injector save
        // the hit line; otherwise the backup is appended and the hit line becomes the edited one,
        // appending at the end keeping backupIndex valid; with no edited line the hit line simply
        // becomes it.
        if (isTouchingLineTrade) {
            PbLineTradeEditWindow.confirmNoClick = false;

            if (lineTradeInjector.getLineTradeData() != null) {
                if (lineTradeInjector.getLineTradeData().id.equals("") && !lineMove && !PbLineTradeEditWindow.isLineTradeButtonChanged()) {
                    lineTradeInjector.setLineTradeData(null);
                    ll.get(backupIndex).setIsChecked(true);
                    lineTradeInjector.setLineTradeData(ll.get(backupIndex));
                    ll.remove(backupIndex);
                } else {
                    if (lineMove || PbLineTradeEditWindow.isLineTradeButtonChanged()) {
                        lineTradeInjector.saveLine(ll.get(backupIndex));
                    } else {
                        lineTradeInjector.getLineTradeData().setIsChecked(false);
                        ll.add(PbLineTradeEditWindow.backup);
                        ll.get(backupIndex).setIsChecked(true);
                        lineTradeInjector.setLineTradeData(ll.get(backupIndex));
                        ll.remove(backupIndex);
                    }
                }
            } else {
                ll.get(backupIndex).setIsChecked(true);
                lineTradeInjector.setLineTradeData(ll.get(backupIndex));
                ll.remove(backupIndex);
            }
        }
    }

    /**
     * Turning caching off recycles and drops the bitmap, so it must not be drawn afterwards.
     */
    public void saveCanvas(boolean enable) {
        saveCanvas = enable;
        if (!saveCanvas) {
            canvasSaved = false;
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }

    }

    /**
     * Draws one dashed line and label per absolute stop-loss and stop-profit price of each
     * untriggered normal model, skipping entries of other types; rectList collects the labels for
     * calculateTagX.
     */
    public void drawZSZYLine(Canvas canvas, PbTJDDataInterface dataInjectorForTJD) {
        boolean isZSZYLineShow = PbPreferenceEngine.getInstance().
                getBoolean("MySettingConfig", "PREF_KEY_IS_ZSZY_LINE_SHOW", true);
        if (!supportZSZYLine() || !isZSZYLineShow) {
            return;
        }

        if (dataInjectorForTJD == null) {
            return;
        }

        List<Object> modelList = dataInjectorForTJD.getUntriggerZSZY();
        if (modelList == null || modelList.size() == 0) {
            return;
        }

        linePaint.setStrokeWidth(PbViewTools.dip2px(getContext(), 1));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(getZSZYPathEffect());
        linePaint.setColor(getZSZYLineColor());

        basePath.reset();

        ArrayList<RectF> rectList = new ArrayList<RectF>();
        int zstjdFontSize = PbFFConstants.getTJDFontSize(getContext());
        mPaint.setTextSize(zstjdFontSize);
        //绘制文字
        int rectHeight = zstjdFontSize + 16;
        mPaint.setStrokeWidth(0);
        mPaint.setTextSize(zstjdFontSize);
        int rectWidth;
        for (Object modelLineObj : modelList) {
            if (modelLineObj == null || !(modelLineObj instanceof PbConditionTradeModel)) {
                continue;
            }
            PbConditionTradeModel model = (PbConditionTradeModel) modelLineObj;

            // Here rectWidth is horizontal padding rather than a width: the text gets 10 px on
            // each side.
            if (model.isNormalZSZY()) {
                //止损
                rectWidth = 20;
                if (model.isAbsoluteStopLoss()) {
                    String szPrice = PbViewTools.getStringByFloatPrice(model.positionStop.StopLossPrice, getPriceDecimal());
                    drawZSZYPriceRect(canvas, model, true, szPrice, rectWidth, rectHeight, rectList);
                }

                //止盈
                if (model.isAbsoluteStopProfit()) {
                    String szPrice = PbViewTools.getStringByFloatPrice(model.positionStop.StopProfitPrice, getPriceDecimal());
                    drawZSZYPriceRect(canvas, model, false, szPrice, rectWidth, rectHeight, rectList);
                }
            }


        }
        mPaint.setTextSize(mFontSize);
    }

    private void drawZSZYPriceRect(Canvas canvas, PbConditionTradeModel model, boolean isZS, String szPrice, int rectWidth, int rectHeight, ArrayList<RectF> rectList) {
        // The y is clamped before the range test, so an off-chart stop price is drawn on the
        // nearest edge.
        float yCord = getCordiYFromPriceString(szPrice);
        if (yCord < mLineTopY || yCord > mLineBottomY) {
            return;
        }
        basePath.reset();
        basePath.moveTo(mLineLeft, yCord);
        basePath.lineTo(mLineRight, yCord);
        canvas.drawPath(basePath, linePaint);

        // 显示信息构建
        StringBuilder stringBuffer = new StringBuilder();
        if (model.isPaused()) {
            stringBuffer.append("暂停 ");
        }
        stringBuffer.append(szPrice);
        stringBuffer.append(", ");
        if (isZS) {
            stringBuffer.append("止损");

        } else {
            stringBuffer.append("止盈");
        }
        stringBuffer.append(model.volume);
        stringBuffer.append("手");
        String text = stringBuffer.toString();
        int windowWidth = (int) mPaint.measureText(text) + rectWidth;
        RectF fundRect = new RectF();
        // needShowOnLeft is passed as true, so the label starts at the side set by
        // bHoldLineShowOnRight with no staggering.
        float xCord = calculateTagX(true, rectList, yCord, rectHeight, windowWidth);
        fundRect.set(xCord, yCord, xCord + windowWidth, yCord + rectHeight);

        //安全区判断
        if (yCord < mLineTopY) {
            fundRect.offsetTo(fundRect.left, mLineTopY);
        } else if (yCord > mLineBottomY) {
            fundRect.offsetTo(fundRect.left, mLineBottomY);
        }

        rectList.add(fundRect);

        // Paused stops share one colour; active ones are coloured by loss or profit.
        int color = getZSZYRectBgColor(model.isPaused(), isZS);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawRect(fundRect, mPaint);
        mPaint.setColor(getZSZYTextColor());
        PbViewTools.DrawText(canvas, text, (int) fundRect.left + rectWidth / 2,
                (int) fundRect.right - rectWidth / 2, (int) fundRect.top, (int) fundRect.bottom, mPaint);

    }

    public int getZSZYRectBgColor(boolean isPause, boolean isZhiSun) {
        int color;
        if (isPause) {
            color = PbThemeManager.getInstance().getColorById("c_5_27");
        } else {
            if (isZhiSun) {
                color = PbThemeManager.getInstance().getColorById("c_24_20");
            } else {
                color = PbThemeManager.getInstance().getColorById("c_24_19");
            }
        }
        return color;
    }

    /**
     * Base x is the plot's left edge, or the right edge minus 4 dp and the width when labels go
     * right. When staggering is allowed, every earlier label less than one height away in y pushes
     * x past it, then x is clamped. Example: left side, a label ending at 250, 4 dp as 12 px: x
     * becomes 262.
     */
    private float calculateTagX(boolean needShowOnLeft, ArrayList<RectF> rectList, float yCord, int rectHeight, int rectWidth) {
        int deltaTop = 4;
        int deltaDip = PbViewTools.dip2px(getContext(), deltaTop);
        float xCord;
        int yCord1 = mLineRight - deltaDip - rectWidth;
        if (bHoldLineShowOnRight) {
            xCord = yCord1;
        } else {
            xCord = mLineLeft;
        }
        if (needShowOnLeft || rectList == null || rectList.size() == 0) {
            return xCord;
        }
        int count = 0;
        //与已有标签重叠时错开显示
        for (RectF rect : rectList) {
            if (Math.abs(yCord - rect.top) < rectHeight) {
                if (bHoldLineShowOnRight) {
                    xCord = rect.left - deltaDip - rectWidth;
                } else {
                    xCord = rect.right + deltaDip;
                }
                count++;
                PbLog.e("PbLineTrade", " count :" + count);
            }
        }
        if (xCord > yCord1) {
            xCord = yCord1;
        }

        if (xCord < mLineLeft) {
            xCord = mLineLeft;
        }
        return xCord;
    }

    public int getZSZYLineColor() {
        return PbThemeManager.getInstance().getColorById("c_5_28");
    }

    public int getZSZYTextColor() {
        return PbThemeManager.getInstance().getColorById("c_21_9");
    }

    public int getDefaultSignalColor() {
        return PbThemeManager.getInstance().getColorById("c_22_17");
    }


    /**
     * Only offset condition models that are not line-trades and whose conditionChoiced is 1 or 6
     * pass.
     */
    private boolean isOffsetTJD(PbConditionTradeModel model) {
        if (model.isTJD() && model.isOffset() && !model.isLineTrade()) //非画线交易
        {
            if (model.conditionChoiced == 1
                    || model.conditionChoiced == 6) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty string for a trigger price of 0, which drawPCTJD takes as nothing to draw.
     */
    public String getPCTJDPriceString(PbConditionTradeModel model) {
        float price = model.getOffsetTriggerPrice();
        if (price != 0) {
            String szPrice = PbViewTools.getStringByFloatPrice(price, getPriceDecimal());
            return szPrice;
        } else {
            return "";
        }
    }

    public boolean supportZSZYLine() {
        return true;
    }

    /**
     * Uses the stop-line preference and line style of drawZSZYLine but draws offset condition
     * orders accepted by isOffsetTJD, each as a dashed line with an offset-coloured label hanging
     * below it.
     */
    public void drawPCTJD(Canvas canvas, PbTJDDataInterface dataInjectorForTJD) {
        boolean isZSZYLineShow = PbPreferenceEngine.getInstance().
                getBoolean("MySettingConfig", "PREF_KEY_IS_ZSZY_LINE_SHOW", true);
        if (!supportZSZYLine() || !isZSZYLineShow) {
            return;
        }

        if (dataInjectorForTJD == null) {
            return;
        }

        List<Object> modelList = dataInjectorForTJD.getUntriggerTJD();
        if (modelList == null || modelList.size() == 0) {
            return;
        }

        linePaint.setStrokeWidth(PbViewTools.dip2px(getContext(), 1));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(getZSZYPathEffect());
        linePaint.setColor(getZSZYLineColor());

        basePath.reset();

        mPaint.setTextSize(mTJDFontSize);
        //绘制文字
        int rectHeight = mTJDFontSize + 16;
        for (Object modelLineObj : modelList) {
            if (modelLineObj == null || !(modelLineObj instanceof PbConditionTradeModel)) {
                continue;
            }
            PbConditionTradeModel model = (PbConditionTradeModel) modelLineObj;


            /**
             * 只绘制非画线的平仓条件单
             */
            if (!isOffsetTJD(model)) {
                continue;
            }


            /**
             * 1. 获取价格字符串
             * 2.根据价格字符串获取Y坐标
             */
            String szPrice = getPCTJDPriceString(model);
            if (TextUtils.isEmpty(szPrice)) {
                continue;
            }


            float yCord = getCordiYFromPriceString(szPrice);

            /**
             * 安全区判断
             */
            if (yCord < mLineTopY || yCord > mLineBottomY) {
                continue;
            }


            int color = PbFFConstants.getTJDOffsetRectColor();


            /**
             * 绘制直线
             */
            basePath.reset();
            basePath.moveTo(mLineLeft, yCord);
            basePath.lineTo(mLineRight, yCord);
            canvas.drawPath(basePath, linePaint);

            /**
             * 绘制Rect
             */
            mPaint.setTextSize(mTJDFontSize);
            // 显示信息构建
            StringBuilder stringBuffer = new StringBuilder();
            // A paused model's text starts with the pause marker; then price, offset side and
            // volume follow.
            if (model.isPaused()) {
                stringBuffer.append("暂停, ");
            }
            stringBuffer.append(szPrice);
            stringBuffer.append(", ");
            stringBuffer.append("平");
            stringBuffer.append(model.isSell() ? "多" : "空");
            stringBuffer.append(model.volume);
            stringBuffer.append("手");
            String text = stringBuffer.toString();
            int windowWidth = (int) mPaint.measureText(text) + 20;
            RectF fundRect = new RectF();
            if (bHoldLineShowOnRight) {
                fundRect.set(mLineRight - 10 - windowWidth, yCord, mLineRight - 10, yCord + rectHeight);
            } else {
                fundRect.set(mLineLeft, yCord, mLineLeft + windowWidth, yCord + rectHeight);
            }

            //安全区判断
            if (yCord < mLineTopY) {
                fundRect.offsetTo(fundRect.left, mLineTopY);
            } else if (yCord > mLineBottomY) {
                fundRect.offsetTo(fundRect.left, mLineBottomY);
            }
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(fundRect, mPaint);


            //绘制文字
            mPaint.setStrokeWidth(0);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
            mPaint.setTextSize(mTJDFontSize);
            PbViewTools.DrawText(canvas, text, (int) fundRect.left + 10,
                    (int) fundRect.right - 10, (int) fundRect.top, (int) fundRect.bottom, mPaint);
        }
        mPaint.setTextSize(mFontSize);
    }

    /**
     * Each effect is built once and cached; this one uses fixed 12 px dashes and gaps, while the
     * stop-line effect uses 5 dp converted at its first use.
     */
    public PathEffect getTjdPathEffect() {
        if (tjdPathEffect == null) {
            tjdPathEffect = new DashPathEffect(new float[]{12, 12}, 1);
        }
        return tjdPathEffect;
    }

    public PathEffect tjdPathEffect;

    public PathEffect getZSZYPathEffect() {
        if (zszyPathEffect == null) {
            int px = PbViewTools.dip2px(getContext(), 5);
            zszyPathEffect = new DashPathEffect(new float[]{px, px}, 1);
        }
        return zszyPathEffect;
    }

    public PathEffect zszyPathEffect;

    public PathEffect getHoldingPathEffect() {
        if (holdingPathEffect == null) {
            holdingPathEffect = new DashPathEffect(new float[]{36, 12}, 1);
        }
        return holdingPathEffect;
    }

    public PathEffect holdingPathEffect;

    public PathEffect getCurvePathEffect() {
        if (curvePathEffect == null) {
            curvePathEffect = new CornerPathEffect(3);
        }
        return curvePathEffect;
    }

    public PathEffect curvePathEffect;

    /**
     * A 1 px on, 1 px off dotted pattern starting at phase 0.
     */
    public PathEffect getIndexZeroDashEffect() {
        if (indexZeroDashEffect == null) {
            indexZeroDashEffect = new DashPathEffect(new float[]{1, 1}, 0);
        }
        return indexZeroDashEffect;
    }

    public PathEffect indexZeroDashEffect;

    /**
     * 中心虚线
     *
     * @return
     */
    public PathEffect getCenterDashEffect() {
        // Two equal 3 dp dash and gap pairs, the same as one pair repeated; getTrendBaseLineEffect
        // returns this same instance.
        if (centerDashEffect == null) {
            int px = PbViewTools.dip2px(getContext(), 3);
            centerDashEffect = new DashPathEffect(new float[]{px, px, px, px}, 0);
        }
        return centerDashEffect;
    }

    /**
     * 分时线的基线
     *
     * @return
     */
    public PathEffect getTrendBaseLineEffect() {
        return getCenterDashEffect();
    }

    /**
     * 获取止盈价格
     *
     * @param model
     * @return
     */
    public String getZYPriceString(PbConditionTradeModel model) {
        // Returns the text "0.0" when the stop is not an absolute price.
        if (model.isAbsoluteStopProfit()) {
            return PbViewTools.getStringByFloatPrice(model.positionStop.StopProfitPrice, getPriceDecimal());
        }
        return "0.0";
    }

    /**
     * 获取止损价格
     *
     * @param model
     * @return
     */
    public String getZSPriceString(PbConditionTradeModel model) {
        if (model.isAbsoluteStopLoss()) {
            return PbViewTools.getStringByFloatPrice(model.positionStop.StopLossPrice, getPriceDecimal());
        }
        return "0.0";
    }

    /**
     * 获取最后一个副图绘画区域，没有副图时返回主绘画区域
     *
     * @return
     */
    public PbDrawLimit getLastSubView() {
        if (subViews == null || subViews.size() <= 0) {
            return drawAR0;
        } else {
            return subViews.get(subViews.size() - 1);
        }
    }

    /**
     * 获取pop窗口的合适位置
     *
     * @param fingerX
     * @param popWindow
     * @return
     */
    public Point getPopPoint(float fingerX, IPPopWindow popWindow, int margin) {
        // When the popup sits in the left half and the finger is closer to the left edge than the
        // popup width, it moves flush right; in the right half, a finger within one width of the
        // right edge sends it to mLineLeft. A margin below the width forces right alignment; y is
        // always the main area's top.
        int fXCord = popWindow.getX();
        int popLength = popWindow.getPopInfoWidth();

        boolean isRight = fXCord < (mLineLeft + mLineRight) / 2;
        if (isRight) {
            if (fingerX < popLength) {//当前位置不适合呈现
                fXCord = (mLineRight - popLength);
            }
        } else {
            if (fingerX > mLineRight - popLength) {//当前位置不适合呈现
                fXCord = mLineLeft;
            }
        }
        if (margin < popLength) {//最长宽度都放不下
            fXCord = (mLineRight - popLength);
        }
        return new Point(fXCord, drawAR0.top);
    }

    /**
     * True when x is at or left of the client area's centre.
     */
    public boolean isPopRight(int fXCord) {
        return mClientRect.centerX() >= fXCord;
    }

    public boolean isShowSubIndexName() {
        return true;
    }

    public boolean isShowBottomTime() {
        return true;
    }

    /**
     * Only login type strings "8" and "9" pass; the entrust and holding overlays are skipped for
     * all others.
     */
    private boolean isMarginLoginType(String loginTypeStr) {
        if ("8".equalsIgnoreCase(loginTypeStr) || "9".equalsIgnoreCase(loginTypeStr))
            return true;
        return false;
    }

    public boolean isDayCycle(int currentCycle) {
        return PbFFConstants.isDayCycle(currentCycle);
    }

    /**
     * Returns an empty array here, so drawTJDTradeLineItem with isKline true needs an override
     * that returns at least one element.
     */
    public int[] getMiddleYPrice(int count) {
        return new int[0];
    }

    /**
     * Returns 0 for every price here; every price-to-y conversion in this class depends on an
     * override.
     */
    public float getYFromPrice(int price) {
        return 0;
    }

    @Override
    public boolean isPointOutOfDataBoundary(float xCord, float yCord) {
        return false;
    }

    /**
     * @param cycMode 周期
     * @param dwDate  日期
     * @return 日周期为 yyyy-mm-dd，其他为 mm-dd hh:mm
     */
    public static String formatKLineYYYYMMDD(int cycMode, int dwDate, int time) {
        // Day cycles show the date only; other cycles show month-day and hours:minutes, the time
        // divided by 100 to drop its last two digits (93000 becomes 930).
        String szDateTime;
        if (PbFFConstants.isDayCycle(cycMode)) {
            szDateTime = formatYYYYMMDD(dwDate);
        } else {
            szDateTime = formatDateTime(dwDate, time / 100);
        }
        return szDateTime;
    }

    public static String formatTrendYYDDMM(int dwDate, int nTime) {
        return formatDateTime(dwDate, nTime);
    }

    /**
     * yyyy-mm
     *
     * @param dwDate
     * @return
     */
    public static String formatYYYYMM(int dwDate) {
        // Splits the date string from its end: the last four characters are month and day,
        // everything before them is the year; strings shorter than four characters yield "-".
        String year = "";
        String month = "";
        String value = PbSTD.getDateSringyyyymmdd(dwDate);

        if (value.length() >= 4) {
            year = value.substring(0, value.length() - 4);
            String dateTmp = value.substring(value.length() - 4);
            if (dateTmp.length() >= 2) {
                month = dateTmp.substring(0, dateTmp.length() - 2);
            }
        }
        return year + "-" + month;
    }

    /**
     * yyyy-mm-dd
     *
     * @param dwDate
     * @return
     */
    public static String formatYYYYMMDD(int dwDate) {
        // Same split as formatYYYYMM plus the last two characters as the day; a string shorter
        // than four characters yields "--".
        String year = "";
        String month = "";
        String day = "";
        String value = PbSTD.getDateSringyyyymmdd(dwDate);
        if (value.length() >= 4) {
            year = value.substring(0, value.length() - 4);
            String dateTmp = value.substring(value.length() - 4);
            if (dateTmp.length() >= 2) {
                month = dateTmp.substring(0, dateTmp.length() - 2);
                day = dateTmp.substring(dateTmp.length() - 2);
            }
        }
        return year + "-" + month + "-" + day;
    }


    /**
     * @param cycleMode
     * @param dwDate
     * @param ntime     格式hhmmss
     * @return
     */
    public static String formatKLineForStatistics(int cycleMode, int dwDate, int ntime) {
        String szResult;
        // Cycles 0 and 5 show the full date, 6 and 14 year and month, 15 the year only, and any
        // other cycle month-day with hours and minutes.
        switch (cycleMode) {
            case 5:
            case 0:
                szResult = formatYYYYMMDD(dwDate);
                break;
            case 14:
            case 6:
                szResult = formatYYYYMM(dwDate);
                break;
            case 15:
                szResult = formatYYYY(dwDate);
                break;
            default:
                szResult = formatDateTime(dwDate, ntime / 100);
                break;
        }
        return szResult;
    }

    /**
     * 通过时间显示时分
     *
     * @param ntime
     * @return hh:mm 格式的时分
     */
    public static String formatMMSS(int ntime) {
        // Returns hours and minutes from PbSTD.getTimeSringhhmm.
        String szDateTime = PbSTD.getTimeSringhhmm(ntime);
        return szDateTime;
    }

    /**
     * mm-dd hh:mm
     */
    public static String formatDateTime(int dwDate, int nTime) {
        // Month and day come from the last four characters of the date string and nTime is
        // formatted as hh:mm; with a short date string the date part is just "-".
        String szDate = PbSTD.getDateSringyyyymmdd(dwDate);
        String szMonth = "";
        String szDay = "";
        if (szDate.length() >= 4) {
            String szMonthDay = szDate.substring(szDate.length() - 4);
            if (szMonthDay.length() >= 2) {
                szMonth = szMonthDay.substring(0, szMonthDay.length() - 2);
                szDay = szMonthDay.substring(szMonthDay.length() - 2);
            }
        }
        String szFromTime = PbSTD.getTimeSringhhmm(nTime);

        String szDateTime = szMonth + "-" + szDay + " " + szFromTime;
        return szDateTime;
    }

    /**
     * Year is everything before the last four characters; an empty string when the date string is
     * shorter than four.
     */
    public static String formatYYYY(int dwDate) {
        String szYear = "";
        String szDate = PbSTD.getDateSringyyyymmdd(dwDate);
        if (szDate.length() >= 4) {
            szYear = szDate.substring(0, szDate.length() - 4);
        }
        return szYear;
    }
}
