/*
 * A list item that draws a compact K-line chart. The constructor places a KLine view in the
 * inherited chart container. The view reads its data through an IPKlineData object whose methods
 * return the holder's fields at the moment they are asked, so setKLineData has to come before
 * updateData for new bars to show. updateData stores the stock record, tells the chart the stock
 * changed, then either changes the sub-index pane count or redraws with the current layout. KLine
 * turns off labels, price markers, the time axis and order lines, uses small fonts, and shows one
 * sub-index pane or none according to MultiColumnSelfStockActivity.isShowIndex.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.klineview.IPKlineData;
import com.galrero.pbmobile.customui.render.klineview.PbFFKLineView;
import com.galrero.pbmobile.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.pbmobile.selfstock.multicolumn.data.KLineDataBean;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class MultiColumnItemKLineViewHolder extends MultiColumnItemViewHolder {
    public KLine kLineView;
    /**
     * Returned both as the cycle and as the view type to the chart.
     */
    public int mCycle = 0;
    public KLineDataBean kLineDataBean;
    /**
     * The record from the last updateData call, served to the chart as its stock record; null
     * before the first call.
     */
    public PbStockRecord mOptionData;
    public Context mContext;

    public MultiColumnItemKLineViewHolder(ViewGroup parent) {
        super(parent);
        // The chart is added to trendChartContainer, which comes from the parent class, so this
        // runs after super.
        createKLineView(parent.getContext());
    }

    private void createKLineView(Context context) {
        // KLine is an inner class, so it already has this holder when its constructor asks
        // getKLineData for the data source.
        KLine kLine = new KLine(context);
        this.kLineView = kLine;
        trendChartContainer.addView(kLine);
    }

    @Override
    public void resetInitStatus() {
        super.resetInitStatus();
    }

    /**
     * Only stores the values; nothing is drawn until updateData or updateAllView runs.
     */
    public void setKLineData(int cycle, KLineDataBean kLineDatas) {
        mCycle = cycle;
        this.kLineDataBean = kLineDatas;

    }

    public void updateData(PbStockRecord stockRecord) {
        // Stored first so that onStockChanged already sees the new record through getStockRecord.
        this.mOptionData = stockRecord;
        updateStock();
        updateAllView();
    }

    public void updateAllView() {
        if (kLineView != null) {
            // The chart's pane count is compared with the static flag. If the flag changed, for
            // example the chart shows 0 panes and the flag now means 1, resetSubViewNum(1)
            // rebuilds the layout; otherwise resetParam and updateData redraw with the same panes.
            int oldSubNum = kLineView.isShowSubIndex() ? 1 : 0;
            int newSubNum = MultiColumnSelfStockActivity.isShowIndex ? 1 : 0;

            if (oldSubNum != newSubNum) {
                kLineView.resetSubViewNum(newSubNum);
            } else {
                kLineView.resetParam();
                kLineView.updateData();
            }
        }
    }

    public void updateStock() {
        if (kLineView != null) {
            kLineView.onStockChanged();
        }
    }


    public IPKlineData getKLineData() {
        // Each call makes a new object, but none of its methods copy anything: they return the
        // holder's fields at the time they are queried.
        return new IPKlineData() {
            @Override
            public PbStockRecord getStockRecord() {
                return mOptionData;
            }

            @Override
            public ArrayList<PbKLineRecord> getKLineRecords() {
                // The bean is dereferenced, so setKLineData must have supplied a non-null bean
                // before the chart asks for records.
                return getKLineDataBean(MultiColumnItemKLineViewHolder.this).kLineRecords;
            }

            @Override
            public int getCycle() {
                return mCycle;
            }

            @Override
            public int getViewType() {
                return mCycle;
            }

            @Override
            public String getDescription() {
                return null;
            }
        };
    }

    public static KLineDataBean getKLineDataBean(MultiColumnItemKLineViewHolder multiColumnItemKLineViewHolder) {
        return multiColumnItemKLineViewHolder.kLineDataBean;
    }

    /**
     * An inner class, so getKLineData and the static flag tie it to this holder's state.
     */
    public class KLine extends PbFFKLineView {

        public KLine(Context context) {
            super(context, getKLineData(), null);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }

        @Override
        public void drawRule(Canvas canvas) {

        }

        @Override
        public void drawYPrice(Canvas canvas) {
            drawYPrice(canvas, drawAR0, 2);
        }

        @Override
        public void drawARBorder(Canvas canvas, PbDrawLimit drawLimit, Paint rulePaint) {
            if (drawLimit != null) {

                int barLeft = mClientRect.left;
                int barRight = mClientRect.right;
                int barTop = drawLimit.top;
                if (drawLimit.isMainDrawLimit()) {
                    barTop = mClientRect.top;
                }
                int barBottom = drawLimit.bottom;
                Rect rect = new Rect(barLeft, barTop, barRight, barBottom);
                canvas.drawRect(rect, rulePaint);
            }
        }

        @Override
        public void initStrokeWidth() {
            super.initStrokeWidth();
            // Set after super so that the 0.7dp border width replaces the base value.
            strokeWidthBackgroundBorder = PbViewTools.dip2pxF(getContext(), 0.7f);
        }

        @Override
        public float getItemWidth() {
            // The candle width comes from a shared utility, so every item uses the same width.
            return PbContractDetailUtil.getMultiKLineWidthAfterAdjust(getContext());
        }

        @Override
        public boolean isShowSubIndexName() {
            return false;
        }

        @Override
        public void initSubViewState() {

            if (MultiColumnSelfStockActivity.isShowIndex) {
                setSubViewNum(1);
            } else {
                setSubViewNum(0);
            }
        }

        public boolean isShowSubIndex() {
            // Reads the inherited pane count that setSubViewNum sets; updateAllView uses it to
            // detect a change in the flag.
            return showSubViewNum >= 1;
        }

        @Override
        public boolean isShowSubYMinText() {
            return false;
        }

        @Override
        public void drawInit(Rect barRect) {
            super.drawInit(barRect);
        }

        @Override
        public void getShowNum() {
            super.getShowNum();
        }

        @Override
        public void setFontSize() {
            // Both text heights are derived from the small sizes chosen here, so layout and text
            // stay in step.
            mFontSize = PbFFConstants.getSmallFont(this.getContext());
            mFontH = PbViewTools.getFontHeight(mFontSize);
            mCountDownFontSize = PbFFConstants.getSmallCountFont(this.getContext());
            mCountFontH = PbViewTools.getFontHeight(mCountDownFontSize);
        }

        @Override
        public boolean drawMaxHighPrice(Canvas canvas, int xOffset, boolean drawPrice, PbKLineRecord kLineRecord, int height, int color) {
            return false;
        }

        @Override
        public boolean drawMinLowPrice(Canvas canvas, int xOffset, boolean drawPrice, PbKLineRecord kLineRecord, int height, int color) {
            return false;
        }

        @Override
        public void drawBandHighLowPrice(Canvas canvas, ArrayList<PbKLineRecord> kLines, PbDrawLimit limit) {

        }

        @Override
        public void drawBackground(Canvas canvas) {
            super.drawBackground(canvas);
        }

        //不支持盘口数据标识在k线上
        @Override
        public boolean supportHoldingLine() {
            return false;
        }

        //不支持止损止盈标识在k线上
        @Override
        public boolean supportZSZYLine() {
            return false;
        }

        //不支持委托单标识在k线上
        @Override
        public boolean supportEntrustLine() {
            return false;
        }

        @Override
        public boolean isShowBottomTime() {
            return false;
        }

        @Override
        public void drawPriceDivider(Canvas canvas) {
            drawPriceDivider(canvas, 2);
        }
    }
}
