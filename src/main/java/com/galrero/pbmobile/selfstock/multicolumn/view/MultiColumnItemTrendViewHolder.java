/*
 * A list item that draws a compact intraday trend chart. The constructor places a TrendView in the
 * inherited container and gives it an anonymous IPTrendData that returns the holder's trendRecords
 * and stockRecord at the moment it is queried, with no multi-day data, no activity and no day
 * drawing. setTrendLineData only stores records. updateData stores the stock, and for a non-null
 * one notifies the chart and then redraws or changes its sub-index pane count to match
 * MultiColumnSelfStockActivity.isShowIndex. TrendView removes its margins and several labels and
 * uses small fonts.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendView;
import com.galrero.pbmobile.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class MultiColumnItemTrendViewHolder extends MultiColumnItemViewHolder {
    public TrendView trendView;
    /**
     * The records the chart draws; they are read through the data source, not copied.
     */
    public ArrayList<PbTrendRecord> trendRecords;
    public PbStockRecord stockRecord;

    public MultiColumnItemTrendViewHolder(ViewGroup parent) {
        super(parent);
        // Runs after super because the chart is added to the inherited trendChartContainer.
        createTrendView(parent.getContext());
    }


    private void createTrendView(Context context) {
        // getMultiTrendData and getActivityContext return null and isDrawDays returns false, so
        // the chart is fed only the single series and stock held by this holder.
        TrendView trendView = new TrendView(context, new IPTrendData() {
            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return getTrendRecords(MultiColumnItemTrendViewHolder.this);
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public PbStockRecord getStockRecord() {
                return getStockRecord2(MultiColumnItemTrendViewHolder.this);
            }

            @Override
            public Activity getActivityContext() {
                return null;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }

            @Override
            public String getDescription() {
                return null;
            }
        });
        this.trendView = trendView;
        trendChartContainer.addView(trendView);
    }

    /**
     * A static accessor that the anonymous data source uses to reach this holder's current
     * records.
     */
    public static ArrayList getTrendRecords(MultiColumnItemTrendViewHolder multiColumnItemTrendViewHolder) {
        return multiColumnItemTrendViewHolder.trendRecords;
    }

    public static PbStockRecord getStockRecord2(MultiColumnItemTrendViewHolder multiColumnItemTrendViewHolder) {
        return multiColumnItemTrendViewHolder.stockRecord;
    }

    @Override
    public void resetInitStatus() {
        // Clears the stored stock after the base reset, so the data source stops returning the
        // previous record; the chart is not redrawn here.
        super.resetInitStatus();
        updateData(null);
    }

    /**
     * Only stores the list; the chart sees it on its next redraw, for example through updateData.
     */
    public void setTrendLineData(ArrayList<PbTrendRecord> trendData) {
        this.trendRecords = trendData;
    }

    public void updateData(PbStockRecord stockRecord) {
        this.stockRecord = stockRecord;
        // A null record is stored and the method returns without notifying or redrawing the chart,
        // which is what resetInitStatus relies on.
        if (stockRecord == null) return;
        updateStock();
        updateAllView();
    }

    public void updateStock() {
        if (trendView != null) {
            trendView.onStockChanged();
        }
    }

    private void updateAllView() {
        if (trendView != null) {
            // If the chart's pane count differs from the static flag, for example 1 shown and 0
            // wanted, resetSubViewNum(0) rebuilds the layout; otherwise resetParam and updateData
            // redraw with the same panes.
            int oldSubNum = trendView.isShowSubIndex() ? 1 : 0;
            int newSubNum = MultiColumnSelfStockActivity.isShowIndex ? 1 : 0;

            if (oldSubNum != newSubNum) {
                trendView.resetSubViewNum(newSubNum);
            } else {
                trendView.resetParam();
                trendView.updateData();
            }
        }
    }


    public class TrendView extends PbFFTrendView {

        public TrendView(Context context, IPTrendData trendData) {
            super(context, trendData);
        }

        @Override
        public void initStrokeWidth() {
            super.initStrokeWidth();
            strokeWidthBackgroundBorder = PbViewTools.dip2pxF(getContext(), 0.7f);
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
            return showSubViewNum >= 1;
        }

        /**
         * 边距全部为0
         */
        @Override
        public void setBorderMargin() {
            // With all three margins at 0, the chart fills the item's container.
            HORIZONTAL_MARGIN_BORDER_LEFT = 0;
            HORIZONTAL_MARGIN_BORDER_RIGHT = 0;
            VERTICAL_MARGIN_BORDER = 0;
        }

        @Override
        public void setFontSize() {
            // Both text heights are derived from the small sizes chosen here.
            mFontSize = PbFFConstants.getSmallFont(this.getContext());
            mFontH = PbViewTools.getFontHeight(mFontSize);
            mCountDownFontSize = PbFFConstants.getSmallCountFont(this.getContext());
            mCountFontH = PbViewTools.getFontHeight(mCountDownFontSize);
        }

        @Override
        public void drawNightDaySeparator(Canvas canvas, PbDrawLimit drawLimit) {
            //不绘制 昨夜今日分割线
        }

        @Override
        public boolean isShowSubIndexName() {
            return false;
        }

        @Override
        public boolean isShowSubYMinText() {
            return false;
        }

        @Override
        public boolean isShowBottomTime() {
            return false;
        }

        @Override
        public boolean simpleZDFText() {
            return true;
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
    }
}
