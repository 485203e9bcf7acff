package com.galrero.pbmobile.customui.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.galrero.pbmobile.customui.render.index.IPAbsIndexData;
import com.galrero.pbmobile.customui.render.index.indexgraph.DrawStep;

import java.util.ArrayList;

/**
 * Base of the charts: the client rectangle, the main area (drawAR0) and up to three sub areas
 * (subViews) with their value-to-Y mappings, the paints and the fonts. A subclass loads its data in
 * dataInit and lays out its areas in drawInit.
 */
public class PbRenderView extends View {

    /**
     * One chart area and its scale: value v lies at y = bottom - padding - (v - minValue) * YScale.
     */
    public static class PbDrawLimit {
        /**
         * 0 the main area, 1 to 3 the sub areas.
         */
        public int index;
        public int left;
        public int top;
        public int right;
        public int bottom;
        public int midY;
        public int padding;
        public int xOffset;
        public double minValue;
        public double maxValue;
        public double YScale;
        public double XScale;
        public int indexNameX;
        public int indexNameY;
        public int indexStringEndX;
        public int indexStringEndY;
        public int titleColorOffset;
        public double[][] computed;
        public IPAbsIndexData indexData;
        public DrawStep drawStep;
        public PbDrawLimit followupLimit;

        public PbDrawLimit(int index) {
            this.index = index;
        }

        public boolean isMainDrawLimit() {
            return index == 0;
        }

        public void bindIndex(IPAbsIndexData data) {
            if (indexData != data) {
                computed = null;
            }
            indexData = data;
        }

        public IPAbsIndexData getBindIndex() {
            return indexData;
        }

        public float getYFromValueRaw(double value) {
            return (float) (bottom - padding - (value - minValue) * YScale);
        }

        public int getYFromValue(double value) {
            return Math.round(getYFromValueRaw(value));
        }

        /**
         * The value at y; the minimum where the area has no scale yet.
         */
        public int getValueFromY(float y) {
            if (YScale == 0) {
                return (int) minValue;
            }
            return (int) Math.round(minValue + (bottom - padding - y) / YScale);
        }

        /**
         * y kept inside the area.
         */
        public int formatCeil(int y) {
            return Math.max(top, Math.min(bottom, y));
        }

        public Rect getRect() {
            return new Rect(left, top, right, bottom);
        }

        /**
         * Sub areas carry only top and bottom (they span the chart's width), so x is tested only
         * where the area has a width.
         */
        public boolean isInRange(float x, float y) {
            return (right <= left || x >= left && x <= right) && y >= top && y <= bottom;
        }

        /**
         * True on the indicator name drawn at the area's title (from left to indexNameX, around
         * its baseline indexNameY), with a touch tolerance of a fifth of the area's height.
         */
        public boolean isInIndexNameRange(int x, int y) {
            int tolerance = Math.max(20, (bottom - top) / 5);
            return x >= left && x <= indexNameX && y >= indexNameY - tolerance && y <= indexNameY + tolerance / 2;
        }

        /**
         * The area an overlay indicator draws in: same place, own scale.
         */
        public PbDrawLimit getFollowupLimit() {
            if (followupLimit == null) {
                followupLimit = new PbDrawLimit(index);
            }
            followupLimit.left = left;
            followupLimit.top = top;
            followupLimit.right = right;
            followupLimit.bottom = bottom;
            return followupLimit;
        }
    }

    public int HORIZONTAL_MARGIN_BORDER_LEFT;
    public int HORIZONTAL_MARGIN_BORDER_RIGHT;
    public int VERTICAL_MARGIN_BORDER;

    public DisplayMetrics mScreenSize;
    public Rect mClientRect = new Rect();
    public RectF mRectTemp = new RectF();
    public Paint mPaint;
    public Paint linePaint;
    public Paint circlePaint;
    public PbDrawLimit drawAR0;
    public ArrayList<PbDrawLimit> subViews = new ArrayList<>();
    public int showSubViewNum = 0;

    public int mLineLeft;
    public int mLineRight;
    public int mLineTopY;
    public int mLineBottomY;
    public int mLineMidY;
    public double mLineSpace;

    public float mFontSize;
    public int mFontH;
    public float mCountDownFontSize;
    public int mCountFontH;
    public float dotCircleRadius;

    /**
     * With the right-hand panel open the chart keeps no right margin.
     */
    public boolean mRightMarginCleared = false;
    public boolean mLandSubViewShow = true;

    public PbRenderView(Context context) {
        super(context);
        mScreenSize = context.getResources().getDisplayMetrics();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint();
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawAR0 = new PbDrawLimit(0);
        setBorderMargin();
        setFontSize();
    }

    public int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setBorderMargin() {
        HORIZONTAL_MARGIN_BORDER_LEFT = dp(4);
        HORIZONTAL_MARGIN_BORDER_RIGHT = dp(4);
        VERTICAL_MARGIN_BORDER = dp(2);
    }

    public void setFontSize() {
        mFontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
        mFontH = getFontHeight(mFontSize);
        mCountDownFontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        mCountFontH = getFontHeight(mCountDownFontSize);
    }

    public static int getFontHeight(float size) {
        Paint paint = new Paint();
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * How many sub areas a new chart shows.
     */
    public void initSubViewState() {
    }

    /**
     * Loads what the chart shows; the view draws it on the next frame.
     */
    public void dataInit() {
    }

    /**
     * Lays out the main and sub areas inside rect.
     */
    public void drawInit(Rect rect) {
        mLineLeft = rect.left + HORIZONTAL_MARGIN_BORDER_LEFT;
        mLineRight = rect.right - HORIZONTAL_MARGIN_BORDER_RIGHT;
        mLineTopY = rect.top + mFontH;
        mLineBottomY = rect.bottom - VERTICAL_MARGIN_BORDER;
        drawAR0.left = mLineLeft;
        drawAR0.right = mLineRight;
        drawAR0.top = mLineTopY;
        drawAR0.bottom = mLineBottomY;
        mLineSpace = (mLineBottomY - mLineTopY) / 4.0;
        mLineMidY = (mLineTopY + mLineBottomY) / 2;
    }

    public void setSubViewNum(int num) {
        showSubViewNum = Math.max(0, Math.min(3, num));
        if (!mClientRect.isEmpty()) {
            drawInit(mClientRect);
        }
    }

    public void resetSubViewNum(int num) {
        setSubViewNum(num);
        invalidate();
    }

    /**
     * Landscape charts can hide their sub areas.
     */
    public void resetLandSubViewShow(boolean show) {
        mLandSubViewShow = show;
        if (!mClientRect.isEmpty()) {
            drawInit(mClientRect);
        }
        invalidate();
    }

    public void updateData() {
        dataInit();
        if (!mClientRect.isEmpty()) {
            drawInit(mClientRect);
        }
        invalidate();
    }

    /**
     * True when y lies in the main area or in a sub area.
     */
    public boolean isYInAllRect(float y) {
        if (isYInRect(y, drawAR0)) {
            return true;
        }
        for (PbDrawLimit limit : subViews) {
            if (isYInRect(y, limit)) {
                return true;
            }
        }
        return false;
    }

    public boolean isYInRect(float y, PbDrawLimit limit) {
        return limit != null && y >= limit.top && y <= limit.bottom;
    }

    public int getDrawFrameTopMargin() {
        return drawAR0 != null ? drawAR0.top : 0;
    }

    public int getDrawFrameRightMargin() {
        return mClientRect.right - mLineRight;
    }

    public void clearRightMargin(boolean clear) {
        mRightMarginCleared = clear;
        setBorderMargin();
        if (clear) {
            HORIZONTAL_MARGIN_BORDER_RIGHT = 0;
        }
        if (!mClientRect.isEmpty()) {
            drawInit(mClientRect);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClientRect.set(0, 0, w, h);
        if (w > 0 && h > 0) {
            // 数据可能先于布局到达：按新的宽度重新算能显示的根数，再排区域
            drawInit(mClientRect);
            dataInit();
            drawInit(mClientRect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
