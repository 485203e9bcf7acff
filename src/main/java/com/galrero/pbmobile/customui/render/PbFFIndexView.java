/*
 * Abstract chart view that binds a list of indicator data to a main drawing area (drawAR0) and to
 * a list of sub areas (subViews). For each area it computes a vertical value range, maps values to
 * pixels, and draws the indicator outputs as curves, dots, zigzags, volume bars, color sticks or
 * stepped slope lines, along with titles, y labels, dashed reference lines and an optional
 * countdown box. Index data enters through setIpIndexData and updateIndexData, then
 * bindIndexImplToArea pairs it with areas; when cacheIndexMode is on, reCalculateIndexData stores
 * each area's arrays in limit.computed. Title drawing carries a running x position
 * (indexStringEndX) and a color offset (titleColorOffset) through each area, so name, params and
 * values have to be drawn in that order. The draw helpers share the inherited linePaint, mPaint,
 * basePath and mRectTemp, and subclasses supply the K-line records through getIndexInputRecords.
 */
package com.galrero.pbmobile.customui.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.customui.render.index.IPAbsIndexData;
import com.galrero.pbmobile.customui.render.index.PbIndexSelection;
import com.galrero.pbmobile.customui.render.index.indexgraph.DrawStep;
import com.galrero.pbmobile.customui.render.index.indexgraph.DuoKongBaoIndex;
import com.galrero.pbmobile.customui.render.index.indexgraph.GGCPIndex;
import com.galrero.pbmobile.customui.render.index.indexgraph.IndexDrawInterface;
import com.galrero.pbmobile.customui.render.index.indexgraph.LieYingIndex;
import com.galrero.pbmobile.customui.render.index.indexgraph.MAIndex;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.pbmobile.customui.render.index.indexgraph.QingXuDingDiIndex;
import com.galrero.pbmobile.customui.render.index.indexgraph.SARIndex;
import com.galrero.pbmobile.settings.PbKLineStyleSettingActivity;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PbFFIndexView extends PbFFView
{
    /**
     * Callback for taps inside a sub area's index-name region; it receives the view-space touch
     * point and the index data bound to that area, which is null if nothing was bound yet.
     */
    public interface AreaClickListener
    {
        void onClick(int x, int y, IPAbsIndexData ipABSIndexData);
    }

    /**
     * Read through isDrawCountdown; the countdown box is drawn only when this is true and
     * countDownText is non-empty.
     */
    public boolean showCountDown;
    /**
     * Besides being drawn, a non-empty value is measured as one extra item when the main title is
     * split into lines, so it reserves space on the last line.
     */
    public String countDownText;

    //标题与曲线颜色
    public int TitleColors[];
    /**
     * Colors indexed by output position in drawMainGraph, so a main index draws no more outputs
     * than this array has entries; setColors makes subCurveColors the very same array.
     */
    public int CurveColors[];


    /**
     * Entry 0 is bound to the main area and entries 1..n to subViews in order; see
     * bindIndexImplToArea.
     */
    public ArrayList<IPAbsIndexData> indexDataList;
    /**
     * When true, every area's arrays are precomputed into limit.computed and drawIndex reuses
     * them; when false, drawIndex recomputes from the records on each draw.
     */
    public boolean cacheIndexMode = true;

    /**
     * Used for sub-area curves and their title values; both walk it with a running color offset so
     * a curve and its title value get the same color.
     */
    public int[] subCurveColors;
    /**
     * Loaded lazily by drawIndexName and reloaded on theme change; its width is part of the
     * sub-area name box.
     */
    public Bitmap selectionIconBitmap;
    public PbIndexSelection indexSelection;
    //主指标相关字段设置
    public IPAbsIndexData ipMainIndex;
    /**
     * High and low of the visible K-line records as found by getCeilKValue, stored by
     * getCeilMainValue before index values widen the range.
     */
    public int mMaxPrice;
    public int mMinPrice;
    public int mMaxPriceKlineIndex;
    public int mMinPriceKlineIndex;
    //paint


    public Paint dashPaint = new Paint();
    /**
     * Used only by truncateToWidth, so width measuring there does not change the text size or
     * color state of mPaint.
     */
    public Paint measurePaint = new Paint();
    /**
     * Horizontal gap between title pieces (name, params, values), taken from PbFFConstants when
     * the view is built.
     */
    public int titlePadding;
    public final int defaultPadding = 12;

    /**
     * Fill paint for the box drawn behind a sub area's index name.
     */
    public Paint mTitleNamePaint;

    /**
     * Besides receiving taps, a non-null listener makes drawIndexTitleBackground draw the
     * selection icon.
     */
    public AreaClickListener subIndexNameClickListener;

    public PbFFIndexView(Context context)
    {
        // Colors and item width are set up before the sub view count, and m_iStart is reset so the
        // first draw starts at record 0; TAG uses the runtime class name so subclasses log under
        // their own name.
        super(context);
        setColors();
        initItemWith();
        titlePadding = PbFFConstants.getIndexTitlePadding(getContext());
        m_iStart = 0;
        mTitleNamePaint = new Paint();
        initSubViewState();
        TAG = getClass().getName();
    }

    public void initItemWith()
    {
        // Base and current item width both start from getItemWidth; setItemWidthIfChange calls
        // this again when that width changes.
        m_iItemWidth_Base = m_iItemWidth = getItemWidth();
    }

    /**
     * 子View状态初始化
     */
    @Override
    public void initSubViewState()
    {
        // Sizes the sub area list from the count configured in PbFFConstants.
        setSubViewNum(PbFFConstants.getSubViewNum());
    }

    public void bindIndexImplToArea()
    {
        // A null or empty list leaves every existing binding unchanged.
        if (indexDataList == null || indexDataList.size() == 0)
            return;
        if (drawAR0 != null)
        {
            // Only set when the main area exists, so ipMainIndex keeps its old value if drawAR0 is
            // null.
            ipMainIndex = indexDataList.get(0);
            drawAR0.bindIndex(ipMainIndex);
        }
        // Sub area i takes entry i+1, and the loop stops when either list runs out; with 3 entries
        // and 4 sub areas, sub 0 gets entry 1, sub 1 gets entry 2, and subs 2 and 3 keep whatever
        // they had.
        for (int i = 0; i < subViews.size(); i++)
        {
            if (i + 1 >= indexDataList.size())
                break;
            subViews.get(i).bindIndex(indexDataList.get(i + 1));
        }
    }

    private List<String> truncateToWidth(List<String> data, int[] colors, int padding)
    {
        // Keeps the title items up to and including the first one whose running width passes the
        // line width, and never more items than there are colors; null or empty input is returned
        // as is.
        if (data == null || data.isEmpty() || colors == null || colors.length == 0)
            return data;
        measurePaint.setTextSize(mFontSize);
        int width = this.mLineRight - mLineLeft;
        // The running total starts at mLineLeft, and each non-empty item adds padding plus its
        // measured width; with mLineLeft 20, padding 10, width 300 and items 100, 120 and 90 wide,
        // the totals are 130, 260 and 360, so all three are kept.
        float curWidth = mLineLeft;
        int index = 0;
        for (int i = 0; i < data.size(); i++)
        {
            // Empty items add no width and do not move index, so trailing empty items are dropped;
            // if every item is empty, only the first one is kept.
            if (TextUtils.isEmpty(data.get(i)))
            {
                continue;
            }
            // Items with no matching color could not be drawn by drawSubTitleString, so measuring
            // stops there.
            if (i >= colors.length)
            {
                break;
            }
            curWidth += padding + measurePaint.measureText(data.get(i));
            //超出宽度的那一项也保留
            index = i;
            if (curWidth > width)
            {
                break;
            }
        }
        // The result is a subList view over the caller's list, not a copy.
        return data.subList(0, index + 1);
    }

    /**
     * 自适应区域分割titlestring
     */
    private ArrayList<List<String>> splitIntoLines(List<String> titleString, int padding, int countDownTextWidth)
    {
        // Null or empty titles give null, which drawMainTitleString treats as nothing to draw.
        if (titleString == null || titleString.isEmpty())
            return null;
        ArrayList<List<String>> result = new ArrayList<>();
        Paint p = new Paint();
        p.setTextSize(mFontSize);
        int width = this.mLineRight - mLineLeft;
        int curWidth = 0;
        int startIndex = 0;
        List<String> tmpList = new ArrayList<>();
        // The countdown text is measured as an extra last item but never appears in a returned
        // line, because every line is a subList of titleString.
        tmpList.addAll(titleString);
        String text = null;
        if (!TextUtils.isEmpty(countDownText))
        {
            tmpList.add(countDownText);
        }

        for (int i = 0; i < tmpList.size(); i++)
        {
            text = tmpList.get(i);
            // An item that does not fit closes the current line before it and starts the next one;
            // with width 200, padding 10 and three 80-wide items, the totals are 90, 180 and then
            // 260, so the first line is items 0 and 1 and item 2 starts line two.
            curWidth += p.measureText(text);
            if (curWidth > width)
            {
                // Math.min keeps the sublist inside titleString when the overflowing item is the
                // appended countdown text, whose position equals titleString.size().
                result.add(titleString.subList(startIndex, Math.min(i, titleString.size())));
                curWidth = 0;
                startIndex = i;
            }
            else
                curWidth += padding;
        }
        // No wrap happened, so the whole title is one line.
        if (startIndex == 0)
        {
            result.add(titleString);
        }
        else if (startIndex < titleString.size())
        {
            result.add(titleString.subList(startIndex, titleString.size()));
        }
        else if (startIndex == titleString.size())
        {
            if (!TextUtils.isEmpty(countDownText))
            {
                List<String> tmpCountDownTextList = new ArrayList<>();
                tmpCountDownTextList.add("   ");
                result.add(tmpCountDownTextList);
            }
        }
        return result;
    }

    private boolean isInIndexNameArea(PbDrawLimit areaRect, int x, int y)
    {
        // A null area never matches a touch.
        if (areaRect == null)
        {
            return false;
        }
        return areaRect.isInIndexNameRange(x, y);
    }

    private boolean isInLimitRange(PbDrawLimit limit, int x, int y)
    {
        if (limit == null)
        {
            return false;
        }
        return limit.isInRange(x, y);
    }

    @Override
    public void onThemeChanged()
    {
        // Colors and the selection icon are refreshed before delegating to super, so the base
        // class works with the new theme values.
        setColors();
        loadSelectionIcon();
        super.onThemeChanged();
    }

    private boolean isInvalidValue(double value)
    {
        // NaN, an exact zero and the -999999999 marker all count as gaps, so curves and range
        // scans skip zero values as well.
        return ignoreNullValue(value) || value == 0 || value == -999999999;
    }


    public void setColors()
    {
        // CurveColors and subCurveColors are assigned the same array object.
        TitleColors = PbFFConstants.getTitleColors();
        subCurveColors = CurveColors = PbFFConstants.getCurveColors();
    }

    public Paint extraIndexPaint;

    private Paint getExtraPaintForIndex()
    {
        // Created once and then reused, so its text size is the mFontSize in effect at the first
        // call.
        if (extraIndexPaint == null)
        {
            extraIndexPaint = new Paint();
            extraIndexPaint.setTextSize(mFontSize);
            extraIndexPaint.setAntiAlias(true);
            extraIndexPaint.setTextAlign(Paint.Align.LEFT);
            extraIndexPaint.setStyle(Paint.Style.FILL);
        }
        return extraIndexPaint;
    }

    private int getSARLongColor()
    {
        // Looked up on each call, so a theme switch takes effect at the next draw.
        return PbThemeManager.getInstance().getColorById("c_25_4");
    }

    private int getSARShortColor()
    {
        return PbThemeManager.getInstance().getColorById("c_25_5");
    }

    public void reCalculateIndexData()
    {
        // Rebinds first; then, only in cache mode, every area's computed arrays are rebuilt, while
        // in non-cache mode drawing computes on demand.
        bindIndexImplToArea();
        //重新计算所有区域
        if (cacheIndexMode)
        {
            recomputeAllLimits();
        }
    }

    private void refreshComputedForBean(PbIndexBean bean)
    {
        PbDrawLimit limit;
        if (drawAR0 != null && drawAR0.indexData.getIndexImpls().getBean().equals(bean))
        {
            limit = drawAR0;
            limit.computed = getIndexDataFromLimit(limit, true);
            return;
        }
        if (subViews != null && subViews.size() > 0)
        {
            for (PbDrawLimit tmpLimit : subViews)
            {
                if (tmpLimit.indexData.getIndexImpls().getBean().equals(bean))
                {
                    limit = tmpLimit;
                    limit.computed = getIndexDataFromLimit(limit, true);
                    break;
                }
            }
        }
    }

    private void recomputeAllLimits()
    {
        // Each area is recomputed with onlyComputed true, which ignores the old cache and reads
        // the records again.
        PbDrawLimit limit;
        if (drawAR0 != null)
        {
            limit = drawAR0;
            recomputeLimit(limit);
        }
        if (subViews != null && subViews.size() > 0)
        {
            for (PbDrawLimit tmpLimit : subViews)
            {
                limit = tmpLimit;
                recomputeLimit(limit);
            }
        }
    }

    private void recomputeLimit(PbDrawLimit limit)
    {
        if (limit != null)
        {
            limit.computed = getIndexDataFromLimit(limit, true);
        }
    }

    private int getScreenY(int y)
    {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return location[1] + y;
    }

    public PbIndexSelection getIndexSelection()
    {
        return null;
    }

    public void updateIndexData(ArrayList<IPAbsIndexData> indexDataList)
    {
        // The sub view count may be reduced here before binding, so entries are paired with the
        // reduced set of areas.
        setIpIndexData(indexDataList);
        bindIndexImplToArea();
        reCalculateIndexData();
    }

    public boolean isYangHollow()
    {
        // The hollow candle style is read separately for the white theme and the other theme.
        return PbKLineStyleSettingActivity.isYangKlineStyleHollow(PbThemeManager.getInstance().isWhiteTheme());
    }

    public boolean isYingHollow()
    {
        return PbKLineStyleSettingActivity.isYingKlienStyleHollow(PbThemeManager.getInstance().isWhiteTheme());
    }

    public void setPaintStyle(Paint paint, boolean isHollow)
    {
        if (isHollow)
        {
            paint.setStyle(Paint.Style.STROKE);
        }
        else
        {
            paint.setStyle(Paint.Style.FILL);
        }
    }


    private void loadSelectionIcon()
    {
        selectionIconBitmap = PbThemeManager.getInstance().getBitmapByResourceId("pb_index_selection_icon");
    }

    public void drawCurve(Canvas canvas, PbDrawLimit limit, float startIndex, double[] values, int absStartIndex, int color)
    {
        // Same as the full overload, using the default index line stroke width.
        drawCurve(canvas, limit, startIndex, values, absStartIndex, color, strokeWidthIndexLine);
    }

    private void drawCircleDots(Canvas canvas, IndexDrawInterface impl, int col, double[] values, int absStartIndex, int color)
    {
        // Dot x positions are item centers; x starts at column col, and each pass advances one
        // step before drawing, so record absStartIndex+i is drawn at column col+i for i from 1.
        float length = getStepWidth();
        float startX = getDrawStart() + col * length + m_iItemWidth / 2f;
        if (circlePaint == null)
        {
            circlePaint = new Paint();
        }
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(color);
        circlePaint.setStrokeWidth(strokeWithColorDot);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // The radius is a third of the item width, so dots scale with zoom; with a zero item width
        // the previous radius is kept.
        if (m_iItemWidth > 0)
        {
            dotCircleRadius = m_iItemWidth / 3f;
        }
        int[] extraInfo = null;
        int shortColor = color;
        int longColor = color;

        // For SAR, the implementation's extra info holds one int per record, and SARIndex.isShort
        // on it picks the short or long color for each dot.
        if (impl instanceof SARIndex)
        {
            extraInfo = (int[]) impl.getExtraInfo();
            shortColor = getSARShortColor();
            longColor = getSARLongColor();
        }

        for (int i = 1; i < m_iShowNum - col; i++)
        {
            int curIndex = absStartIndex + i;
            if (curIndex >= values.length)
            {
                break;
            }
            startX += length;
            if (!ignoreNullValue(values[curIndex]))
            {
                // Dots use the main price scale (getYFromPrice on the value cast to int), not the
                // area's value scale, and any dot outside mLineTopY..mLineBottomY is skipped.
                int posY = (int) getYFromPrice((int) values[curIndex]);
                if (posY < mLineTopY || posY > mLineBottomY)
                {
                    continue;
                }
                if (extraInfo != null)
                {
                    int posValue = extraInfo[curIndex];
                    if (SARIndex.isShort(posValue))
                    {
                        circlePaint.setColor(shortColor);
                    }
                    else
                    {
                        circlePaint.setColor(longColor);
                    }
                }
                canvas.drawCircle(startX, posY, dotCircleRadius, circlePaint);
            }
        }
    }


    public void drawVolStick(Canvas canvas, PbDrawLimit limit, double values[], ArrayList<PbKLineRecord> records)
    {
        // One bar per visible column, starting getXBias columns from the draw start; values are
        // indexed by absolute record position, so they must have at least as many entries as
        // records.
        int startX = getXBias();
        float length = getStepWidth();
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);
        linePaint.setStyle(Paint.Style.FILL);
        float left = getDrawStart();
        left = left + startX * length;
        int colorUp = PbFFConstants.getYangCandleColor();
        int colorDown = PbFFConstants.getYinCandleColor();
        boolean isUpHollow = isYangHollow();
        boolean isDownHollow = isYingHollow();

        int currIndex;
        PbKLineRecord curRecord = null;
        double vol = 0f;
        int top = 0;
        for (int index = 0; index < m_iShowNum; index++)
        {
            currIndex = m_iStart + index;
            if (currIndex >= 0 && currIndex < records.size())
            {
                curRecord = records.get(currIndex);
            }
            else
            {
                curRecord = null;
            }
            if (curRecord != null)
            {
                vol = values[currIndex];
                // NaN or zero volume leaves a gap, but left still advances so later bars stay in
                // their columns.
                if (!ignoreNullValue(vol) && vol != 0f)
                {
                    top = limit.getYFromValue(vol);
                    int upPrice = curRecord.close;
                    int downPrice = curRecord.open;
                    // A record with close at or above open uses the up color and hollow setting,
                    // the rest use the down ones; each bar reaches from the value down to
                    // limit.bottom.
                    if (upPrice >= downPrice)
                    {
                        linePaint.setColor(colorUp);
                        setPaintStyle(linePaint, isUpHollow);
                    }
                    else if (upPrice < downPrice)
                    {
                        linePaint.setColor(colorDown);
                        setPaintStyle(linePaint, isDownHollow);
                    }
                    mRectTemp.set((int) left, top, (int) (left + m_iItemWidth), limit.bottom);
                    canvas.drawRect(mRectTemp, linePaint);
                }
            }
            left += length;
        }
        // Restores STROKE so later curve drawing with the shared linePaint is not filled.
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void drawColorStick(Canvas canvas, PbDrawLimit limit, int col, double data[], int absStartIndex)
    {
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        float itemWidth = getStepWidth();
        // dis is how many columns fit in 2dp; with a 4px 2dp and 1px columns, dis is 4 and only
        // every fourth stick is drawn, while columns 2px or wider give dis <= 1 and every stick is
        // drawn.
        int dis = (int) (PbViewTools.dip2pxF(getContext(), 2) / itemWidth);

        float startX = getDrawStart();
        startX = startX + col * itemWidth + m_iItemWidth / 2f;
        // Sticks start at the value-zero line, clamped into the area when zero lies outside the
        // range.
        int zeroY = limit.midY;
        if (zeroY < limit.top)
        {
            zeroY = limit.top;
        }
        if (zeroY > limit.bottom)
        {
            zeroY = limit.bottom;
        }
        float posY = 0f;

        int upColor = PbThemeManager.getInstance().getColorById("c_5_10");
        int downColor = PbThemeManager.getInstance().getColorById("c_5_11");

        for (int i = 1; i < m_iShowNum - col; i++)
        {
            int currIndex = absStartIndex + i;
            if (currIndex >= data.length)
            {
                break;
            }
            startX += itemWidth;
            if (ignoreNullValue(data[currIndex])) continue;
            posY = limit.getYFromValue(data[currIndex]);
            if (posY < limit.top || posY > limit.bottom)
            {
                continue;
            }
            if (dis <= 1 || (dis > 1 && i % dis == 0))
            {
                // Positive values use the up color; zero and negative values use the down color.
                if (data[currIndex] > 0)
                    linePaint.setColor(upColor);
                else
                    linePaint.setColor(downColor);
                canvas.drawLine(startX, zeroY, startX, posY, linePaint);
            }
        }
    }


    public void drawCurve(Canvas canvas, PbDrawLimit limit, float startIndex, double[] values, int absStartIndex, int color, float strokeWidth)
    {
        float length = getStepWidth();

        // x is the center of column startIndex; values are read from absStartIndex, so column and
        // record advance together.
        float startX = getDrawStart() + startIndex * length + m_iItemWidth / 2f;
        basePath.reset();
        boolean isFirstPoint = true;
        double posValue = 0;
        float posY = 0f;
        for (int i = 0; i < m_iShowNum - startIndex; i++)
        {
            int currIndex = absStartIndex + i;
            if (currIndex >= values.length)
            {
                break;
            }
            posValue = values[currIndex];
            // Invalid or out-of-area points add no vertex, but x still advances, so the path joins
            // the surrounding valid points with one straight segment.
            if (!isInvalidValue(posValue))
            {
                posY = limit.getYFromValue(posValue);
                if (posY > limit.bottom || posY < limit.top)
                {
                    startX += length;
                    continue;
                }
                // The first valid point starts the path; the lineTo that follows to the same point
                // is harmless.
                if (isFirstPoint)
                {
                    basePath.moveTo(startX, posY);
                    isFirstPoint = false;
                }
                basePath.lineTo(startX, posY);
            }
            startX += length;
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(color);
        linePaint.setPathEffect(getCurvePathEffect());
        linePaint.setStrokeWidth(strokeWidth);
        canvas.drawPath(basePath, linePaint);
    }

    public void drawDashPath(Canvas canvas, IndexDrawInterface impl, PbDrawLimit limit)
    {
        // The zero line is a gray dashed line across the full width at midY, clamped to the area,
        // and is drawn only if the implementation asks for it.
        boolean isDraw0Line = impl.drawZeroLine();


        if (isDraw0Line)
        {
            float zeroY = limit.midY;
            if (zeroY < limit.top)
            {
                zeroY = limit.top;
            }
            if (zeroY > limit.bottom)
            {
                zeroY = limit.bottom;
            }
            dashPaint.setColor(Color.GRAY);
            dashPaint.setStyle(Paint.Style.STROKE);
            dashPaint.setStrokeWidth(strokeWidthDash);
            dashPaint.setPathEffect(getIndexZeroDashEffect());
            basePath.reset();
            basePath.moveTo(mLineLeft, zeroY);
            basePath.lineTo(mLineRight, zeroY);
            canvas.drawPath(basePath, dashPaint);
        }


        double[] horizontalVlaues = impl.getBean().getHorizontalLinesArray();
        List<String> horizontalNames = impl.getBean().getHorizontalLines();

        // Each horizontal reference value from the bean becomes one dashed line, and all of them
        // are collected into a single path drawn once at the end.
        if (horizontalVlaues.length > 0)
        {


            float startX;
            float startY;
            dashPaint.setColor(PbThemeManager.getInstance().getColorById("c_axis_special"));
            dashPaint.setStyle(Paint.Style.STROKE);
            dashPaint.setStrokeWidth(strokeWidthDash);
            dashPaint.setPathEffect(getCenterDashEffect());
            basePath.reset();
            mPaint.setTextSize(mFontSize);
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(strokeWidthText);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            for (int i = 0; i < horizontalVlaues.length; i++)
            {
                // Values are cast to int before mapping, and lines on or beyond the area edges are
                // skipped; horizontalNames is read at the same position, so it needs at least as
                // many entries as the values.
                int value = (int) horizontalVlaues[i];
                float y = limit.getYFromValueRaw(value);
                if (y <= limit.top || y >= limit.bottom)
                {
                    continue;
                }
                startX = mLineLeft;
                startY = y;
                basePath.moveTo(startX, startY);
                startX = mLineRight;
                startY = y;
                basePath.lineTo(startX, startY);

                int stringHeight = PbViewTools.getFontHeight(mFontSize);
                int stringWidth = (int) mPaint.measureText(horizontalNames.get(i));
                // The label sits above its line; with stringHeight 30 and y 100, textY is 80, and
                // the label is skipped if it falls within 1.5 heights of the bottom or half a
                // height of the top, while the line itself is kept.
                int textY = (int) (y - stringHeight * 2 / 3);
                if (textY > limit.bottom - stringHeight * 1.5f || textY < limit.top + stringHeight / 2)
                {
                    continue;
                }
                int textX = mLineLeft + 2;
                PbViewTools.DrawText(canvas, horizontalNames.get(i), textX, textX + stringWidth, textY, 0, mPaint);

            }

            canvas.drawPath(basePath, dashPaint);
        }
    }

    public void drawIndex(Canvas canvas, PbDrawLimit limit, boolean cacheMode)
    {
        if ((limit == null) || (limit.getBindIndex() == null))
        {
            return;
        }
        if (limit.getBindIndex().getIndexImpls() == null)
        {
            return;
        }
        // Cache mode passes onlyComputed false, so stored arrays are reused when present;
        // otherwise the data is computed fresh.
        double[][] indexData = getIndexDataFromLimit(limit, !cacheMode);
        drawIndex(canvas, limit, indexData);

    }

    public void drawIndex(Canvas canvas, PbDrawLimit limit, double[][] indexData)
    {
        if ((limit == null) || (limit.getBindIndex() == null))
        {
            return;
        }

        IndexDrawInterface impl = limit.getBindIndex().getIndexImpls();
        if (impl == null || impl.getBean() == null)
        {
            return;
        }
        // Nothing is drawn for an area whose implementation produced no data.
        if (indexData == null || indexData.length == 0)
        {
            return;
        }
        // For a main index this draws only the graph; its title is drawn by drawMainTitle.
        if (impl.getBean().isMainIndicator())
        {
            drawMainGraph(canvas, limit, indexData, impl);
        }
        else if (impl.getBean().isSubIndicator())
        {
            // Order matters: the scale is set first, then midY is mapped with that new scale, and
            // the title calls advance indexStringEndX and leave the next color offset in
            // titleColorOffset for the overlays.
            limit.titleColorOffset = 0;
            Pair<Double, Double> scale = getCeilSubValue(indexData, impl);
            setScale(scale, limit);
            limit.midY = limit.getYFromValue(0);
            if (isShowSubIndexName())
            {
                drawIndexName(canvas, limit, impl, true);
                drawIndexParams(canvas, limit, impl);
                int offset = drawIndexTitleString(canvas, limit, impl, indexData);
                limit.titleColorOffset = offset;
            }

            ArrayList<IndexDrawInterface> overLayIndices = getOverlayIndex(impl);
            if (overLayIndices != null && overLayIndices.size() > 0)
            {
                drawOverLay(canvas, limit, overLayIndices);
            }

            drawDashPath(canvas, impl, limit);
            // Sub curves start at color 0, the same slot the title values started at, so each
            // curve matches its title color.
            drawSubGraph(canvas, limit, impl, indexData, 0);
            drawSubYText(canvas, impl, limit);
            impl.onDrawIndex(canvas, getExtraPaintForIndex(), getDrawStep(limit));
        }
    }

    public void drawSubGraph(Canvas canvas, PbDrawLimit limit, IndexDrawInterface impl, double[][] indexData, int offsetColors)
    {
        if (impl == null || impl.getBean() == null)
            return;
        // Start columns come from the output periods, so outputs with a warm-up period begin
        // further right.
        int[] starts = getStarts(impl, indexData.length, m_iStart);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(getCurvePathEffect());
        int startCol;

        // Only outputs that have both a type and a data array are drawn.
        int drawSetSize = Math.min(impl.getBean().OutputType.size(), indexData.length);
        for (int subIndex = 0; subIndex < drawSetSize; subIndex++)
        {
            startCol = Math.max(starts[subIndex], 0);
            String output = getOutputType(impl.getBean(), subIndex);
            // L, VOLSTICK and COLORSTICK outputs each use up one color slot, keeping curve colors
            // aligned with title colors; any other output type is not drawn and uses no slot.
            if (output.equals("L"))
            {
                // Running out of colors ends the whole method, so later outputs are not drawn
                // either.
                if (offsetColors >= subCurveColors.length)
                {
                    return;
                }
                if (impl instanceof LieYingIndex)
                {
                    drawLieYingCurve(canvas, subIndex, startCol, limit, indexData);
                }
                else if (impl instanceof QingXuDingDiIndex)
                {
                    int colorIndex = offsetColors;
                    drawQingXuCurve(canvas, subIndex, startCol, limit, indexData[subIndex], subCurveColors[colorIndex], strokeWidthIndexLine);
                }
                else
                {
                    drawCurve(canvas, limit, startCol, indexData[subIndex], m_iStart + startCol, subCurveColors[offsetColors]);
                }
                offsetColors++;
            }
            else if (output.equals("VOLSTICK"))
            {
                drawVolStick(canvas, limit, indexData[subIndex], getIndexInputRecords());
                offsetColors++;
            }
            else if (output.equals("COLORSTICK"))
            {
                // For GGCP this output is the high edge and the next output is used as the low
                // edge of each bar.
                if (impl instanceof GGCPIndex)
                {
                    double[] highData = indexData[subIndex];
                    double[] lowData = {0f};
                    if (subIndex + 1 < indexData.length)
                    {
                        lowData = indexData[subIndex + 1];
                    }
                    drawGGCPStick(canvas, impl, limit, startCol, highData, lowData, m_iStart + startCol);
                }
                else
                {
                    drawColorStick(canvas, limit, startCol, indexData[subIndex], m_iStart + startCol);
                }

                offsetColors++;
            }
        }
    }

    /**
     * 绘制SlopeLine
     */
    private void drawSlopeIndex(Canvas canvas, int col, DrawStep drawStep, double[][] dataArr, int color)
    {
        // Output 0 and output 1 get fixed theme colors in place of the passed color; other outputs
        // keep it.
        int upColor = PbThemeManager.getInstance().getColorById("c_25_8");
        int dnColor = PbThemeManager.getInstance().getColorById("c_25_9");

        float strokeWidth = strokeWidthIndexLine;
        if (col == 0)
        {
            color = upColor;
        }
        else if (col == 1)
        {
            color = dnColor;
        }

        drawSlope(canvas, drawStep, dataArr[col], color, strokeWidth);
    }

    public void drawSlope(Canvas canvas, DrawStep drawStep, double[] data, int color, float strokeWidth)
    {
        // Draws a stepped line: for each new value it goes across at the previous value's y, then
        // up or down to the new y; from 10 at y 50 to 12 at y 40, it draws to (x, 50) and then to
        // (x, 40).
        basePath.reset();
        boolean isFirstPoint;

        int startIndex = drawStep.getStartIndex();
        int endIndex = drawStep.getEndIndex();

        float x;
        float y;
        // Iterates the DrawStep's absolute record range, so endIndex must not exceed data.length.
        for (int i = startIndex; i < endIndex; i++)
        {
            if (isInvalidValue(data[i]))
            {
                continue;
            }
            // A new segment starts at the first visible index and after any gap, so invalid values
            // break the line instead of being bridged.
            isFirstPoint = i == 0 || (isInvalidValue(data[i - 1]) && !isInvalidValue(data[i]));
            x = drawStep.getXFromIndex(i) + m_iItemWidth / 2.0f;
            y = drawStep.getYFromValue(data[i]);

            if (isFirstPoint || i == startIndex)
            {
                basePath.moveTo(x, y);
            }
            else
            {
                if(i>0)
                {
                    if (data[i-1] == data[i])
                    {
                        basePath.lineTo(x, y);
                    }
                    else
                    {
                        if (!isInvalidValue(data[i-1]))
                        {
                            float y2 = drawStep.getYFromValue(data[i-1]);
                            basePath.lineTo(x, y2);
                        }
                        basePath.lineTo(x, y);
                    }
                }
                else {
                    basePath.lineTo(x, y);
                }
            }
            // The final data point is extended half a step to the right, so the last value shows
            // as a short flat piece.
            if (i == (data.length - 1))
            {
                float step = getStepWidth() / 2.0f;
                basePath.lineTo(x + step, y);
            }
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(color);
        linePaint.setPathEffect(getCurvePathEffect());
        linePaint.setStrokeWidth(strokeWidth);
        canvas.drawPath(basePath, linePaint);
    }

    public int[] getStarts(IndexDrawInterface impl, int size, int defaultValue)
    {
        // Each output's first drawable column is its period minus the first visible record,
        // clamped at 0; with period 20 it is column 15 when m_iStart is 5, and 0 when m_iStart is
        // 30. Outputs beyond the implementation's array get 0.
        int[] starts = null;
        starts = new int[size];
        if (impl == null)
        {
            return starts;
        }

        int[] implStart = impl.getPeriodParams(size);
        for (int i = 0; i < size; i++)
        {
            if (i >= implStart.length)
            {
                break;
            }
            starts[i] = Math.max((implStart[i] - defaultValue), 0);
        }
        return starts;
    }


    public void drawOverLay(Canvas canvas, PbDrawLimit drawLimit, ArrayList<IndexDrawInterface> impl)
    {
        // Each overlay takes the next limit along the getFollowupLimit chain, aligns its top with
        // the base area and gets its own value scale.
        PbDrawLimit lastLimit = drawLimit.getFollowupLimit();
        if (impl == null)
        {
            return;
        }
        for (IndexDrawInterface dataImpl : impl)
        {
            PbDrawLimit currLimit = lastLimit.getFollowupLimit();
            lastLimit = currLimit;
            currLimit.top = drawLimit.top;
            double[][] data = getIndexDataFromIndexInterface(dataImpl);
            if (data == null || data.length == 0)
            {
                continue;
            }
            Pair<Double, Double> scale = getCeilSubValue(data, dataImpl);
            setScale(scale, currLimit);
            currLimit.midY = currLimit.getYFromValue(0);
            // The curves use the color offset already stored in the overlay limit, and the offset
            // returned by the title is stored afterwards.
            int offset = 0;
            if (isShowSubIndexName())
            {
                offset = drawIndexTitleString(canvas, currLimit, dataImpl, data);
            }
            drawDashPath(canvas, dataImpl, currLimit);
            drawSubGraph(canvas, currLimit, dataImpl, data, currLimit.titleColorOffset);
            currLimit.titleColorOffset = offset;
        }
    }

    /**
     * Records that indicator computations and volume bars read; every index array is indexed by
     * the same record positions.
     */
    abstract public ArrayList<PbKLineRecord> getIndexInputRecords();

    /**
     * Overridable hook that returns the indices drawn on top of a sub index.
     */
    public ArrayList<IndexDrawInterface> getOverlayIndex(IndexDrawInterface indexImpl)
    {
        return indexImpl.getOverlayIndex();
    }

    private void drawIndexTitleBackground(Canvas canvas, PbDrawLimit limit, RectF rectTmp)
    {
        mTitleNamePaint.setColor(PbThemeManager.getInstance().getColorById("c_4_13"));
        mTitleNamePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawRect(rectTmp, mTitleNamePaint);
        // The icon sits at the right end of the name box, aligned with its bottom, and appears
        // only when a name-click listener is set.
        if (subIndexNameClickListener != null)
        {
            canvas.drawBitmap(selectionIconBitmap, limit.indexNameX - selectionIconBitmap.getWidth(),
                    mRectTemp.bottom - selectionIconBitmap.getHeight(), null);
        }
    }

    public void drawIndexName(Canvas canvas, PbDrawLimit limit, IndexDrawInterface impl, boolean drawTitleBackground)
    {
        PbIndexBean bean = impl.getBean();
        mPaint.setTextSize(mFontSize);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(PbFFConstants.getIndexTitleColor());
        int offset = PbViewTools.dip2px(getContext(), 2);
        // The name sits one font height plus 2dp above the area top, in the gap above the area.
        int baseLine = limit.top - mFontH - offset;
        String indexName = bean.getIndexName();
        if (drawTitleBackground)
        {
            if (selectionIconBitmap == null)
            {
                loadSelectionIcon();
            }
            // The box fits at least the configured number of characters, and always the name plus
            // two, measured with the width of "A" and followed by the icon width.
            int maxLength = PbFFConstants.getTitleNumInIndexSelectionRect();
            maxLength = Math.max(maxLength, indexName.length() + 2);
            int curWidth = (int) (maxLength * mPaint.measureText("A") + offset + selectionIconBitmap.getWidth());
            limit.indexNameX = mLineLeft + curWidth;
            limit.indexNameY = baseLine;
            mRectTemp.set(mLineLeft, baseLine, limit.indexNameX, limit.top - offset);
            drawIndexTitleBackground(canvas, limit, mRectTemp);
            // Centers the name inside the text part of the box; with offset 4, 8 slots of width 10
            // and a 40-wide name, the offset becomes 4 + (80 - 40) / 2 = 24.
            offset = (int) (offset + (maxLength * mPaint.measureText("A") - mPaint.measureText(indexName)) / 2);

        }
        else
        {
            limit.indexNameX = (int) (mLineLeft + mPaint.measureText(indexName) + offset);
            limit.indexNameY = baseLine;
        }
        PbViewTools.DrawText(canvas, indexName, mLineLeft + offset, limit.indexNameX, baseLine, baseLine + mFontH, mPaint);
        // indexNameX and indexNameY define the tap region and getSubTitleRect; the string cursor
        // starts after the name and color numbering restarts at 0.
        limit.indexStringEndX = limit.indexNameX + titlePadding;
        limit.indexStringEndY = limit.indexNameY;
        limit.titleColorOffset = 0;
    }

    public void drawIndexParams(Canvas canvas, PbDrawLimit limit, IndexDrawInterface impl)
    {
        String paramString = impl.getTitleDigestParams();
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        // Continues from where drawIndexName left the cursor, so it has to run after it; it then
        // moves the cursor past the params text.
        int posX = limit.indexStringEndX;
        int posY = limit.indexStringEndY;
        int offset = titlePadding;
        mPaint.setColor(PbFFConstants.getTitleParamsColor());
        PbViewTools.DrawText(canvas, paramString, posX, mLineRight, posY, 0, mPaint);
        posX = (int) (posX + mPaint.measureText(paramString) + offset);
        limit.indexStringEndX = posX;
    }

    public int drawIndexTitleString(Canvas canvas, PbDrawLimit limit, IndexDrawInterface impl, double[][] data)
    {
        // Values are those of the record under the cursor (m_iIndex), colored from subCurveColors
        // starting at the area's stored offset.
        List<String> titleString = impl.getFormatTitleStrings(data, m_iIndex, getStockRecord());
        return drawSubTitleString(canvas, limit, titleString, subCurveColors, limit.titleColorOffset);
    }

    public int drawSubTitleString(Canvas canvas, PbDrawLimit limit, List<String> titleStringOrig, int colorArr[],
                                     int yOffset)
    {
        int posX = limit.indexStringEndX;
        int posY = limit.indexStringEndY;
        int offset = titlePadding;
        // Items that would run past the right edge or past the color list are cut first.
        List<String> titleString = truncateToWidth(titleStringOrig, colorArr, offset);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        int currColor = yOffset;
        for (int i = 0; i < titleString.size(); i++)
        {
            // Empty items are skipped without using a color, unlike the main title.
            if (TextUtils.isEmpty(titleString.get(i)))
            {
                continue;
            }

            if (currColor >= colorArr.length)
            {
                break;
            }
            mPaint.setColor(colorArr[currColor]);

            PbViewTools.DrawText(canvas, titleString.get(i), posX, mLineRight, posY, 0, mPaint);
            posX = posX + (int) mPaint.measureText(titleString.get(i)) + offset;
            currColor++;
        }
        limit.indexStringEndX = posX;

        // Returns the next unused color index; starting at 1 with three drawn items, it returns 4.
        return currColor;
    }

    public void drawSubYText(Canvas canvas, IndexDrawInterface impl, PbDrawLimit limit)
    {
        // The first coordinate is drawn as the top label and the second as the bottom label; fewer
        // than two coordinates draws nothing.
        String[] yCoordinates = impl.getYCoordinates(limit.maxValue, limit.minValue, getStockRecord());
        if (yCoordinates == null || yCoordinates.length < 2)
        {
            return;
        }
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(strokeWidthText);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        int stringHeight = PbViewTools.getFontHeight(mFontSize);
        int posY = limit.top;
        int stringWidth = (int) mPaint.measureText(yCoordinates[0]);
        int textX = mLineLeft + 2;
        PbViewTools.DrawText(canvas, yCoordinates[0], textX, textX + stringWidth, posY, 0, mPaint);
        //成交量只画最大值
        if ("VOL".equalsIgnoreCase(impl.getBean().getIndexId()))
        {
            return;
        }
        if (isShowSubYMinText())
        {
            posY = limit.bottom - stringHeight;
            stringWidth = (int) mPaint.measureText(yCoordinates[1]);
            textX = mLineLeft + 2;
            PbViewTools.DrawText(canvas, yCoordinates[1], textX, textX + stringWidth, posY, 0, mPaint);
        }
    }

    public void drawSubIndex(Canvas canvas)
    {
        // A sub area without data triggers a full rebind, which also rebinds every other area.
        for (PbDrawLimit subLimit : subViews)
        {
            if (subLimit.indexData == null)
            {
                bindIndexImplToArea();
            }
            if (subLimit.indexData != null)
            {
                drawIndex(canvas, subLimit, cacheIndexMode);
            }
        }
    }

    public void drawMainGraph(Canvas canvas, PbDrawLimit limit, double[][] mData, IndexDrawInterface impl)
    {
        if (impl == null || impl.getBean() == null)
            return;
        // Start columns are clamped to 0 below, so negative period offsets never shift curves
        // left.
        int startIndex[] = getStarts(impl, mData.length, m_iStart);

        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(getCurvePathEffect());
        PbIndexBean bean = impl.getBean();

        // Main outputs take colors by position and stop when colors run out; unknown output types
        // draw nothing.
        for (int i = 0; i < mData.length && i < CurveColors.length; i++)
        {
            int start = Math.max(startIndex[i], 0);
            String output = getOutputType(bean, i);
            if (output.equals("L"))
            {
                drawCurve(canvas, limit, start, mData[i], start + m_iStart, CurveColors[i]);
            }
            else if (output.equals("CIRCLEDOT"))
            {
                drawCircleDots(canvas, impl, start, mData[i], start + m_iStart, CurveColors[i]);
            }
            else if (output.equals("ZIG"))
            {
                drawZigZag(canvas, impl, start, mData[i], start + m_iStart, CurveColors[i]);
            }
            else if (output.equals("SLOPE")&& impl instanceof DuoKongBaoIndex)
            {
                drawSlopeIndex(canvas, i,getDrawStep(limit), mData, CurveColors[i]);
            }
        }
        impl.onDrawIndex(canvas, getExtraPaintForIndex(), getDrawStep(limit));
    }

    /**
     * 绘制ZigZag线
     */
    private void drawZigZag(Canvas canvas, IndexDrawInterface impl, int x, double[] dataArr, int startIndex, int color)
    {
        // Like drawCurve, but it maps values with the main price scale (getYFromPrice on the int
        // value) and treats NaN or zero as a gap; it does not set a path effect, so it keeps the
        // one already on linePaint.
        float length = getStepWidth();
        float startX = getDrawStart() + x * length + m_iItemWidth / 2f;
        basePath.reset();
        boolean isFirstPoint = true;
        for (int i = 0; i < m_iShowNum - x; i++)
        {
            int currIndex = startIndex + i;
            if (currIndex >= dataArr.length)
            {
                break;
            }
            double value = dataArr[currIndex];
            if (ignoreNullValue(value) || value == 0)
            {
                startX += length;
                continue;
            }
            int posY = (int) getYFromPrice((int) value);
            if (posY < mLineTopY || posY > mLineBottomY)
            {
                startX += length;
                continue;
            }
            if (isFirstPoint)
            {
                isFirstPoint = false;
                basePath.moveTo(startX, posY);
            }
            basePath.lineTo(startX, posY);
            startX += length;
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(color);
        linePaint.setStrokeWidth(strokeWidthIndexLine);
        canvas.drawPath(basePath, linePaint);
    }


    public void drawMainTitle(Canvas canvas, PbDrawLimit limit, IndexDrawInterface impl, double[][] data)
    {
        if (impl == null || impl.getBean() == null)
        {
            return;
        }
        if (limit == null)
        {
            return;
        }
        // A negative cursor index means no record is selected, so no title is drawn.
        if (m_iIndex < 0)
        {
            PbLog.d("INDEX<0", "drawMainTitle index < 0");
            return;
        }

        List<String> titleString = null;
        // MA uses formatted values and starts at color 2; other indices use getTitles and start at
        // color 0.
        if (impl instanceof MAIndex)
        {
            titleString = impl.getFormatTitleStrings(data, m_iIndex, getStockRecord());
            drawMainTitleString(canvas, mLineLeft, titleString, TitleColors, limit, titlePadding, 2);
        }
        else
        {
            titleString = impl.getTitles(data, m_iIndex, getStockRecord());
            drawMainTitleString(canvas, mLineLeft, titleString, TitleColors, limit, titlePadding, 0);
        }
    }


    public void drawMainTitleString(Canvas canvas, int startX, List<String> titleStringOrig, int colorArr[], PbDrawLimit limit,
                                       int padding, int offset)
    {
        if (colorArr == null || colorArr.length == 0)
        {
            return;
        }
        ArrayList<List<String>> lines = splitIntoLines(titleStringOrig, padding, getCountDownTextWidth());
        if (lines == null)
            return;
        int posX = startX;
        int posY = mClientRect.top;
        // The main area top moves down by one font height per title line; with top 0, mFontH 20
        // and 2 lines, both mLineTopY and limit.top become 40.
        mLineTopY = limit.top = posY + mFontH * lines.size();
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(strokeWidthText);
        int curColor = offset;

        for (List<String> line : lines)
        {
            mPaint.setTextAlign(Paint.Align.LEFT);
            posX = startX;
            for (int i = 0; i < line.size(); i++)
            {
                // An empty item still uses up a color, so later values keep the colors of their
                // positions.
                if (TextUtils.isEmpty(line.get(i)))
                {
                    //空项也占用一个颜色
                    curColor++;
                    continue;
                }

                if (curColor >= colorArr.length)
                {
                    break;
                }
                mPaint.setColor(colorArr[curColor]);
                PbViewTools.DrawText(canvas, line.get(i), posX, mLineRight, posY, 0, mPaint);
                posX = posX + (int) mPaint.measureText(line.get(i)) + padding;
                curColor++;
            }
            posY += mFontH;
        }
        // posY is now just below the last title line, and drawCountDown moves up one font height,
        // so the box shares that last line.
        drawCountDown(canvas, posY);
    }

    public Paint countPaint;

    public boolean isDrawCountdown()
    {
        return showCountDown;
    }

    private void drawCountDown(Canvas canvas, int posY)
    {
        if (!isDrawCountdown() || TextUtils.isEmpty(countDownText))
        {
            return;
        }
        // Created once; the countdown font size is fetched only if it is still 0.
        if (countPaint == null)
        {
            countPaint = new Paint();
            if (mCountDownFontSize == 0)
            {
                mCountDownFontSize = PbFFConstants.getCountFont(getContext());
            }
            countPaint.setTextSize(mCountDownFontSize);
            countPaint.setTextAlign(Paint.Align.LEFT);
            countPaint.setStyle(Paint.Style.FILL);
            countPaint.setAntiAlias(true);
        }
        countPaint.setColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        // The box runs from the right edge back by the countdown width (0 unless overridden), and
        // the text is inset by the side padding.
        int offset = getCountDownTextWidth();
        int rightX = mLineRight;
        int leftX = rightX - offset;
        int posX = leftX + getCountLeftRightPadding();
        int fontY = posY - mFontH;
        PbViewTools.DrawText(canvas, countDownText, posX, mLineRight, posY - mFontH, 0, countPaint);
        countPaint.setColor(PbThemeManager.getInstance().getColorById("c_24_12"));
        //画框框
        canvas.drawRect(leftX, fontY, rightX, fontY + mFontH, countPaint);
    }

    public void drawGGCPStick(Canvas canvas, IndexDrawInterface impl, PbDrawLimit limit, int x, double highData[], double lowData[], int startIndex)
    {
        // Anti-aliasing is off so the filled bars have sharp edges.
        linePaint.setAntiAlias(false);
        linePaint.setStyle(Paint.Style.FILL);
        // The extra info holds one int per record, and GGCPIndex.isRed on it selects the up or
        // down color.
        int posValue[] = (int[]) impl.getExtraInfo();
        float length = getStepWidth();
        float left = getDrawStart();
        left = left + x * length;
        int upColor = PbThemeManager.getInstance().getColorById("c_5_10");
        int downColor = PbThemeManager.getInstance().getColorById("c_5_11");
        float highPos = 0f;
        float lowPos = 0f;
        for (int i = 1; i < m_iShowNum - x; i++)
        {
            int currIndex = startIndex + i;
            if (currIndex >= highData.length)
            {
                break;
            }
            left += length;
            if (ignoreNullValue(highData[currIndex])) continue;
            highPos = limit.getYFromValue(highData[currIndex]);
            lowPos = limit.getYFromValue(lowData[currIndex]);

            float min = Math.min(highPos, lowPos);
            float max = Math.max(highPos, lowPos);
            float top = min;
            float bottom = max;
            // A bar that crosses either edge of the area is skipped entirely.
            if (top < limit.top || bottom > limit.bottom)
            {
                continue;
            }

            if (GGCPIndex.isRed(posValue[currIndex]))
            {
                linePaint.setColor(upColor);
            }
            else
            {
                linePaint.setColor(downColor);
            }
            // The +1 keeps bars with equal high and low visible as a 1px line.
            mRectTemp.set(left, top, (int) (left + m_iItemWidth), bottom + 1);
            canvas.drawRect(mRectTemp, linePaint);
        }
    }

    /**
     * 绘制列益线
     */
    private void drawLieYingCurve(Canvas canvas, int subIndex, int x, PbDrawLimit limit,
                                  double[][] dataArr)
    {
        // Output 1 uses the up color and output 2 the down color, both 3dp thick; other outputs
        // use a default theme color and stroke.
        int color = PbThemeManager.getInstance().getColorById("c_21_1");
        float strokeWidth = strokeWidthIndexLine;
        if (subIndex == 1)
        {
            color = PbThemeManager.getInstance().getUpColor();
            strokeWidth = PbViewTools.dip2px(getContext(), 3);
        }
        else if (subIndex == 2)
        {
            color = PbThemeManager.getInstance().getDownColor();
            strokeWidth = PbViewTools.dip2px(getContext(), 3);
        }

        drawCurve(canvas, limit, x, dataArr[subIndex], m_iStart + x, color, strokeWidth);
    }

    /**
     * 绘制情绪顶底曲线
     */
    private void drawQingXuCurve(Canvas canvas, int subIndex, int x, PbDrawLimit limit,
                                 double dataArr[], int color, float strokeWidth)
    {
        int upColor = PbThemeManager.getInstance().getColorById("c_25_8");
        int dnColor = PbThemeManager.getInstance().getColorById("c_25_9");
        // Output 0 is drawn double width, outputs 1 and 3 triple width in the passed color,
        // outputs 4 and 5 triple width in fixed up and down colors, and all others at normal
        // width.
        if (subIndex == 0)
        {
            drawCurve(canvas, limit, x, dataArr, m_iStart + x, color, strokeWidth * 2);
        }
        else if (subIndex == 1 || subIndex == 3)
        {
            drawCurve(canvas, limit, x, dataArr, m_iStart + x, color, strokeWidth * 3);
        }
        else if (subIndex == 4)
        {
            drawCurve(canvas, limit, x, dataArr, m_iStart + x, upColor, strokeWidth * 3);
        }
        else if (subIndex == 5)
        {
            drawCurve(canvas, limit, x, dataArr, m_iStart + x, dnColor, strokeWidth * 3);
        }
        else
        {
            drawCurve(canvas, limit, x, dataArr, m_iStart + x, color, strokeWidth);
        }
    }


    /**
     * 绘制多空宝背景
     */
    public void drawGBK(Canvas canvas, IndexDrawInterface indexImpl, int xBias, int startIndex)
    {
        // Fills a full-height background column per record from two int arrays in the extra info;
        // a 1 in the up array and a 1 in the down array each fill their own color, and the down
        // fill is drawn over the up fill.
        if (!(indexImpl instanceof DuoKongBaoIndex))
        {
            return;
        }
        float rectWidth = getStepWidth();
        float left = getDrawStart();
        left = left + xBias * rectWidth;
        int curIndex;
        int[][] data = (int[][]) indexImpl.getExtraInfo();
        // Anything other than exactly two arrays draws nothing.
        if (data == null || data.length != 2)
        {
            return;
        }
        int[] upData = data[0];
        int[] downData = data[1];
        if (upData == null || downData == null)
        {
            return;
        }
        if (circlePaint == null)
        {
            circlePaint = new Paint();
        }
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        float top = 0f;
        float bottom = 0f;

        RectF rect = new RectF();
        if (linePaint == null)
        {
            linePaint = new Paint();
        }
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);
        linePaint.setColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        linePaint.setStyle(Paint.Style.STROKE);
        float lineWidth = PbViewTools.dip2pxF(getContext(), 0.5f);
        linePaint.setStrokeWidth(lineWidth);
        for (int i = 0; i < m_iShowNum - xBias; i++)
        {
            curIndex = startIndex + i;
            if (curIndex >= upData.length)
            {
                break;
            }
            //绘制矩形
            top = mLineTopY;
            bottom = mLineBottomY;
            rect.set((int) left, (int) top, (int) (left + rectWidth), (int) bottom);
            //上红，下绿
            //红
            if (upData[curIndex] == 1)
            {
                circlePaint.setARGB(255, 255, 191, 191);
                canvas.drawRect(rect, circlePaint);
            }
            if (downData[curIndex] == 1)
            {
                circlePaint.setARGB(255, 185, 255, 220);
                canvas.drawRect(rect, circlePaint);
            }

            //绘制边界线
            if (i > 0)
            {
                // A thin divider is drawn where the up flag changes, but only if columns are wider
                // than four line widths; at 0.5dp = 1.5px, columns must be over 6px.
                if (upData[curIndex] != upData[curIndex - 1])
                {
                    if (rectWidth > lineWidth * 4)
                        canvas.drawLine(left, mLineBottomY, left, mLineTopY, linePaint);
                }
            }
            left += rectWidth;
            rect.setEmpty();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Title taps are checked before the base handling, and they do not change the return
        // value.
        onTouchTitle(event);
        return super.onTouchEvent(event);
    }

    public boolean onTouchArea(MotionEvent event)
    {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // The main area is checked before the sub areas; the first hit with a bound index switches
        // to the next index, recomputes only that area and consumes the touch.
        if (isInLimitRange(drawAR0, x, y))
        {
            if (drawAR0.getBindIndex() != null)
            {
                drawAR0.getBindIndex().setNext();
                recomputeLimit(drawAR0);
                return true;
            }
        }
        for (PbDrawLimit limit : subViews)
        {
            if (isInLimitRange(limit, x, y))
            {
                if (limit.getBindIndex() != null)
                {
                    limit.getBindIndex().setNext();
                    recomputeLimit(limit);
                    return true;
                }
            }
        }
        return false;
    }

    public void onTouchTitle(MotionEvent event)
    {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Every sub area whose name region contains the point notifies the listener; there is no
        // early exit.
        for (PbDrawLimit limit : subViews)
        {
            if (isInIndexNameArea(limit, x, y))
            {
                if (subIndexNameClickListener != null)
                {
                    subIndexNameClickListener.onClick(x, y, limit.indexData);
                }
            }
        }
    }

    public double[][] getMainIndexData()
    {
        ArrayList<PbKLineRecord> data = getIndexInputRecords();
        // No records gives an empty array instead of calling into the main index.
        if (data == null || data.size() == 0)
            return new double[0][];
        return getMainIndex().getIndexData(data.size(), data);
    }


    private DrawStep getDrawStep(PbDrawLimit limit)
    {
        // Created once per area and cached; its methods read m_iStart, the step width and the
        // scale on each call, so they follow scrolling and rescaling.
        if (limit.drawStep == null)
        {
            limit.drawStep = new DrawStep()
            {
                @Override
                public int getStartIndex()
                {
                    return m_iStart;
                }

                @Override
                public int getEndIndex()
                {
                    // getKlineNums returns 0 in this class, so unless a subclass overrides it, the
                    // range is empty whenever m_iStart >= 0.
                    return Math.min(getKlineNums(), m_iStart + m_iScreenNum);
                }

                @Override
                public String formatString(int value)
                {
                    PbStockRecord stockRecord = getStockRecord();
                    if (stockRecord != null)
                    {
                        return PbViewTools.getStringByPrice(value, stockRecord.PriceDecimal, stockRecord.PriceRate);
                    }
                    return "";
                }

                @Override
                public int getXFromIndex(int index)
                {
                    return (int) ((index - m_iStart) * getStepWidth() + getDrawStart());
                }

                @Override
                public int getYFromValue(double value)
                {
                    int iValue = limit.getYFromValue(value);

                    return limit.formatCeil(iValue);
                }
            };
        }
        return limit.drawStep;
    }


    public IndexDrawInterface getMainIndex()
    {
        if (ipMainIndex == null)
        {
            return null;
        }
        return ipMainIndex.getIndexImpls();
    }

    public int getKlineNums()
    {
        return 0;
    }


    /**
     * 获取指标数据
     */
    public double[][] getIndexDataFromIndexInterface(IndexDrawInterface impl)
    {
        // Always computes fresh over all records; an empty array stands for no implementation or
        // no records.
        if (impl == null)
        {
            return new double[0][];
        }
        ArrayList<PbKLineRecord> records = getIndexInputRecords();
        if (records == null || records.size() == 0)
        {
            return new double[0][];
        }
        return impl.getIndexData(records.size(), records);
    }

    /**
     * 获取指标数据
     */
    public double[][] getIndexDataFromLimit(PbDrawLimit limit, boolean onlyComputed)
    {
        if (limit == null || limit.getBindIndex() == null || limit.getBindIndex().getIndexImpls() == null)
        {
            return new double[0][];
        }
        // onlyComputed true forces a fresh computation; false returns the stored arrays when
        // present and non-empty.
        if (!onlyComputed && limit.computed != null && limit.computed.length != 0)
        {
            return limit.computed;
        }
        return getIndexDataFromIndexInterface(limit.getBindIndex().getIndexImpls());
    }

    public Pair<Integer, Integer> getCeilKValue(ArrayList<PbKLineRecord> records, int start, int showNum)
    {
        int maxHigh = 0;
        int minLow = 0;
        // Only the visible records from start are scanned; with no visible records both values
        // stay 0.
        int realNum = Math.min(showNum, records.size() - start);

        if (realNum > 0)
        {
            int highs[] = new int[realNum];
            int lows[] = new int[realNum];
            for (int i = 0; i < realNum; i++)
            {
                highs[i] = records.get(start + i).high;
                lows[i] = records.get(start + i).low;
            }
            // Lows are sorted ascending, and the first one that is not an invalid marker becomes
            // the minimum; if all are invalid, the minimum stays 0.
            Arrays.sort(highs);
            Arrays.sort(lows);
            maxHigh = highs[highs.length - 1];
            for (int i = 0; i < lows.length; i++)
            {
                if (isValidPrice(lows[i]))
                {
                    minLow = lows[i];
                    break;
                }
            }
        }

        // A flat or inverted range is widened: max 1000 and min 1000 become 1200 and 800, while 0
        // and 0 stay 0.
        if (maxHigh <= minLow)
        {
            maxHigh = maxHigh * 6 / 5;
            minLow = minLow * 4 / 5;
        }
        return new Pair<>(maxHigh, minLow);
    }

    private boolean isValidPrice(int value)
    {
        if (value == -999999999 || value == Integer.MAX_VALUE || value == Integer.MIN_VALUE)
            return false;
        return true;
    }

    public Pair<Double, Double> getCeilIndexValue(Pair<Double, Double> extraScale, double[][] data, int start, int showNum)
    {
        double max = 0f;
        double min = 0f;
        if (data == null || data.length == 0)
        {
            return extraScale;
        }
        // An out-of-range start returns the given scale unchanged, which can be null.
        if (start < 0 || start >= data[0].length)
        {
            return extraScale;
        }
        if (extraScale != null)
        {
            max = extraScale.first;
            min = extraScale.second;
        }
        else
        {
            // Without a given scale the seed is the first output's value at start; if that value
            // is invalid, the first valid value replaces it.
            max = data[0][start];
            min = data[0][start];
        }
        double value = 0f;
        for (int subIndex = 0; subIndex < data.length; subIndex++)
        {
            for (int i = 0; i < showNum; i++)
            {
                if (start + i >= data[subIndex].length)
                {
                    break;
                }
                value = data[subIndex][start + i];
                if (isInvalidValue(value))
                {
                    continue;
                }
                // With a given K-line range, index values widen it only when near it: with max 100
                // and a rate of 1.5, a value of 140 raises max and 160 is ignored.
                if (extraScale != null)
                {
                    if (value <= extraScale.first * PbFFConstants.index_kline_scale_rate)
                    {
                        max = Math.max(value, max);
                    }
                    if (value >= extraScale.second / PbFFConstants.index_kline_scale_rate)
                    {
                        min = Math.min(value, min);
                    }
                }
                else
                {
                    max = isInvalidValue(max) ? value : Math.max(value, max);
                    min = isInvalidValue(min) ? value : Math.min(value, min);
                }
            }
        }
        return new Pair<>(max, min);
    }

    private float getMainScaleRation()
    {
        // 5% of the range is added above and below the main graph.
        return 0.05f;
    }

    public Pair<Double, Double> getCeilMainValue(ArrayList<PbKLineRecord> records, double[][] data)
    {
        int start = m_iStart;
        int showNum = Math.min(m_iShowNum, records.size() - m_iStart);
        Pair<Integer, Integer> KMaxMin = getCeilKValue(records, start, showNum);

        mMaxPrice = KMaxMin.first;
        mMinPrice = KMaxMin.second;

        double max;
        double min;
        max = KMaxMin.first;
        min = KMaxMin.second;

        if (data != null && data.length != 0)
        {
            Pair<Double, Double> indexMaxMin = getCeilIndexValue(new Pair<Double, Double>((double) KMaxMin.first,
                    (double) KMaxMin.second), data, start, showNum);

            if (indexMaxMin != null)
            {
                max = indexMaxMin.first;
                min = indexMaxMin.second;
            }
        }

        // Both ends are shifted by the vertical offset and snapped to the price step before the
        // margin is added.
        max = formatPriceByPriceMovement((int)max+mVerticalPriceOffset);
        min = formatPriceByPriceMovement((int)min+mVerticalPriceOffset);
        //上面留空隙5/100，下面留空隙5/100

        double interval = 0;
        double usePrecison = priceMovement;
        // The margin is rounded to whole price ticks, at least one; with max 1100, min 1000 and a
        // tick of 10, the margin is 0.5 ticks, rounded up to 1, giving 990..1110. With a tick of
        // 1, the margin is 5, giving 995..1105.
        if (usePrecison != 0 && getPriceRate() > 0)
        {
            usePrecison = priceMovement * getPriceRate();
            interval = (max - min) / usePrecison * getMainScaleRation();
            interval = Math.max(1, (int) interval) * usePrecison;
        }
        else
        {
            interval = (max - min) * getMainScaleRation();
        }
        min = min - interval;
        max += interval;
        return new Pair<>(max, min);
    }

    public Pair<Double, Double> getCeilSubValue(double[][] data, IndexDrawInterface impl)
    {
        double min = 0f;
        double max = 0f;
        int start = m_iStart;
        Pair<Double, Double> extraScale = null;
        double ceil = 0f;
        if (data == null || data.length == 0)
        {
            return null;
        }
        if (impl.getRangeValue() != null)
        {
            extraScale = impl.getRangeValue().first;
            ceil = impl.getRangeValue().second;
        }
        // The range covers only the visible columns; null data gives null, which setScale ignores.
        int showNum = Math.min(m_iShowNum, data[0].length - m_iStart);
        Pair<Double, Double> dataMaxMin = getCeilIndexValue(null, data, start, showNum);
        if (dataMaxMin == null)
        {
            return null;
        }
        max = dataMaxMin.first;
        min = dataMaxMin.second;
        // A flat series is stretched by the implementation's ceil; values all 5 with ceil 10 give
        // max 15 and min 5.
        if (max <= min)
        {
            max = min + ceil;
        }
        // A fixed range from the implementation is always included in the result.
        if (extraScale != null)
        {
            max = Math.max(max, extraScale.first);
            min = Math.min(min, extraScale.second);
        }
        return new Pair<>(max, min);
    }

    public void setKLineScale(Pair<Double, Double> scale, PbDrawLimit drawLimit)
    {
        setScale(scale, drawLimit);
        // The main area's scale is also kept in mYScales.
        mYScales = drawLimit.YScale;
    }


    public void setScale(Pair<Double, Double> scale, PbDrawLimit drawLimit)
    {
        if (scale == null || drawLimit == null)
        {
            return;
        }
        int padding = getVerticalPadding(getContext(), drawLimit.isMainDrawLimit());
        double max = scale.first;
        double min = scale.second;
        // YScale is pixels per value unit over the area height minus padding; top 100, bottom 300,
        // no padding and a range of -50..50 give 2 px per unit. Half the padding is stored for
        // each side.
        drawLimit.YScale = (drawLimit.bottom - drawLimit.top - padding) / (max - min);
        drawLimit.XScale = getStepWidth();
        drawLimit.padding = padding / 2;
        drawLimit.minValue = min;
        drawLimit.maxValue = max;
    }

    public int getVerticalPadding(Context context, boolean mainGraph)
    {
        // Both padding hooks return 0 in this class.
        if (mainGraph)
        {
            return getMainGraphPadding(context);
        }
        return getSubGraphPadding(context);
    }

    public int getMainGraphPadding(Context context)
    {
        return 0;
    }

    public int getSubGraphPadding(Context context)
    {
        return 0;
    }

    public float getCountDownTextHeight()
    {
        return mCountFontH;
    }

    public int getCountLeftRightPadding()
    {
        // 3dp inset between the countdown box edge and its text.
        return PbViewTools.dip2px(3);
    }

    public int getCountDownTextWidth()
    {
        // The countdown width is 0 here, so subclasses that show a countdown override it.
        return 0;
    }

    public int getXBias()
    {
        // Column offset for volume bars, 0 here.
        return 0;
    }

    public void setCountDownText(String countDownText)
    {
        this.countDownText = countDownText;
    }

    public void setIpIndexData(ArrayList<IPAbsIndexData> indexDataList)
    {
        this.indexDataList = indexDataList;
        // The sub view count can only be reduced here, down to the number of selected sub indices;
        // it is never increased.
        int subNum = PbIndexManager.getInstance().getSelectedSubIndexNum();
        if (subNum < showSubViewNum)
        {
            setSubViewNum(subNum);
        }
    }

    public void setDrawCountDown(boolean isDrawCountDown)
    {
        this.showCountDown = isDrawCountDown;
    }

    public void setSubIndexNameClickListener(AreaClickListener subIndexNameClickListener)
    {
        this.subIndexNameClickListener = subIndexNameClickListener;
    }

    /**
     * 设置是否使用缓存的指标数据
     */
    public void setIndexCacheMode(boolean cacheMode)
    {
        cacheIndexMode = cacheMode;
    }

    public void setIndexPopWindowOnDismiss()
    {
        // Redraws once the index selection popup closes.
        invalidate();
    }

    private String getOutputType(PbIndexBean bean, int index)
    {
        // A missing bean, a missing type list or an index past its end all default to "L", so such
        // outputs are drawn as plain curves.
        if (bean == null || bean.OutputType == null || index > bean.OutputType.size() - 1)
        {
            return "L";
        }
        String type = bean.OutputType.get(index);
        return type;
    }

    public Rect getSubTitleRect(int index)
    {
        // The name region last set by drawIndexName; an index past the list gives null.
        if (subViews != null && index < subViews.size())
        {
            PbDrawLimit limit = subViews.get(index);
            if (limit != null)
            {
                return new Rect(mLineLeft, limit.indexNameY, limit.indexNameX, limit.top);
            }
        }
        return null;
    }

    public Rect getSubViewRect(int index)
    {
        if (subViews != null && index < subViews.size())
        {
            PbDrawLimit limit = subViews.get(index);
            if (limit != null)
            {
                return new Rect(mLineLeft, limit.top, mLineRight, limit.bottom);
            }
        }
        return null;
    }

    /**
     * 是否忽略空值
     */
    public boolean ignoreNullValue(double value)
    {
        // Only NaN is ignored here; subclasses can widen this, and isInvalidValue builds on it.
        return Double.isNaN(value);
    }

    public boolean isShowSubYMinText()
    {
        return true;
    }

    public boolean isInMainArea(MotionEvent event)
    {
        return isInLimitRange(drawAR0, (int) event.getX(), (int) event.getY());
    }

    public boolean isPriceMoveAboveBasePrice(float startPrice)
    {
        int base = getLastBase();
        // A base of 0 is treated as no base, so it gives false.
        if (base == 0)
        {
            return false;
        }
        return startPrice > base;
    }

    public boolean setItemWidthIfChange()
    {
        // Returns true when the width changed and both widths were reset.
        if (m_iItemWidth != getItemWidth())
        {
            initItemWith();
            return true;
        }
        return false;
    }



}
