/*
 * Draws the intraday price chart for the order page on top of the trade chart frame, with an
 * optional second chart below it for an option's underlying. setBiaoDi splits the frame into two
 * equal-weight rows, and does this only once. After that, each updateData or updateAllView checks
 * whether the underlying differs from the main contract and shows, hides or refreshes the lower
 * chart to match. getUntriggered attaches a data injector on first use, passes it the current
 * contract, and redraws when the injector reports data.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.customui.render.IPDetail;
import com.galrero.pbmobile.customui.render.PbDataInjectorForTJD;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendView;

/**
 * 期货下单页的分时页签：合约分时，画出该合约未触发的云端条件单与止损止盈线(getUntriggered)；
 * 期货期权设了标的(setBiaoDi)且标的与合约不同时，下半部分再显示标的分时。
 */
public class PbQhTrendLineView extends PbFFTrendFrameForTrade {

    /**
     * Latest underlying set by setBiaoDi; a null value hides the lower chart at the next redraw.
     */
    public IPTrendData biaodiTrendData;
    public PbFFTrendView biaodiTrendView;
    public PbDataInjectorForTJD tjdInjector;

    public PbQhTrendLineView(Activity activity, IPTrendData trendData, boolean isFromHQDetail) {
        super(activity, trendData);
        setActivityContext(activity);
        setFromDetailPage(isFromHQDetail);
    }

    /**
     * 页签高度变化(如展开或收起下单区)后重画
     */
    public void setupLayoutListener() {
        addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            // A layout pass that keeps the same height does not trigger a redraw.
            if (b - t != ob - ot) {
                updateAllView();
            }
        });
    }

    public void updateWhenViewTabbed() {
        updateData();
        updateAllView();
    }

    public void setBiaoDi(IPTrendData data) {
        biaodiTrendData = data;
        // The split is built at most once; later calls only replace biaodiTrendData, which
        // showBiaodi reads, and a null argument stores null so the lower chart gets hidden.
        if (data == null || biaodiTrendView != null) {
            return;
        }
        // horizontalLayout must leave this frame before it joins column, since a view can have
        // only one parent and addView would throw otherwise.
        removeView(horizontalLayout);
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        // Both rows get weight 1 and zero height, so they share the height evenly; when the lower
        // chart is GONE, the upper row takes all of it.
        column.addView(horizontalLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        biaodiTrendView = new PbFFTrendView(getContext(), data);
        biaodiTrendView.setSubViewNum(0);
        column.addView(biaodiTrendView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(column);
        updateAllView();
    }

    private boolean showBiaodi() {
        PbStockRecord record = trendData.getStockRecord();
        PbStockRecord biaodi = biaodiTrendData == null ? null : biaodiTrendData.getStockRecord();
        // The lower chart is hidden when either record is missing, or when both records name the
        // same market and contract, e.g. an underlying set to the traded contract itself.
        return record != null && biaodi != null
                && !(record.MarketID == biaodi.MarketID && record.ContractID.equals(biaodi.ContractID));
    }

    @Override
    public void updateData() {
        super.updateData();
        if (biaodiTrendView != null && showBiaodi()) {
            biaodiTrendView.updateData();
        }
    }

    @Override
    public void updateAllView() {
        super.updateAllView();
        if (biaodiTrendView != null) {
            boolean show = showBiaodi();
            // Visibility is recomputed on every redraw, so switching to a contract that equals its
            // underlying collapses the lower chart.
            biaodiTrendView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                biaodiTrendView.updateData();
            }
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (biaodiTrendView != null) {
            biaodiTrendView.onThemeChanged();
        }
    }

    /**
     * 向云端查询该合约未触发的条件单与止损止盈单，取回后重画价格线
     */
    public void getUntriggered() {
        if (tjdInjector == null) {
            // Created once; the detail adapter reads trendData on each call, so later contract
            // changes are seen without rebuilding the injector.
            tjdInjector = new PbDataInjectorForTJD(new IPDetail() {
                @Override
                public PbStockRecord getStockRecord() {
                    return trendData.getStockRecord();
                }

                @Override
                public String getDescription() {
                    return trendData.getDescription();
                }

                @Override
                public PbCodeInfo getCodeInfo() {
                    PbStockRecord record = trendData.getStockRecord();
                    return record == null ? null : new PbCodeInfo(record.MarketID, record.ContractID);
                }
            }, new PbDataInjectorForTJD.TJDDataUpdate() {
                @Override
                public void onTJDDataGet() {
                    // post queues the redraw on the view's UI thread, whichever thread delivers
                    // the callback.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            updateAllView();
                        }
                    });
                }
            });
            setInjectorForTJD(tjdInjector);
        }
        // Called on every getUntriggered, including right after creation, so the injector is told
        // about the contract currently in trendData each time.
        tjdInjector.onStockChange();
    }
}
