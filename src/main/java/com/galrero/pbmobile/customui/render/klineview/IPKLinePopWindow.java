/*
 * Shows a floating detail panel for a touched k-line bar, giving its time, open, high, low and
 * close, change, volume, holdings and turnover. popWindow unpacks the caller's arguments and
 * passes them to showPopInfo. showPopInfo inflates the panel on first use, adds it to the parent
 * at a fixed width, fills every field through fillPopInfo, moves it to the touch point and marks
 * it shown. dismissInfo detaches and drops the panel, so the next show inflates a fresh one. The
 * popView reference and the shown flag are the state these methods share.
 */
package com.galrero.pbmobile.customui.render.klineview;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.IPPopWindow;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.PbFFView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

public class IPKLinePopWindow implements IPPopWindow {
    /**
     * True between a show and the next dismissInfo; reported by isPopped.
     */
    public boolean mPopinfoFlag;
    public ViewGroup parentView;
    /**
     * Null until the first show and again after each dismissInfo.
     */
    public View popView;
    /**
     * Chosen from dimension resources by orientation in the constructor. Used both as the layout
     * width and as the value getPopInfoWidth reports.
     */
    public int mPopInfoView_width;
    public boolean portrait;
    /**
     * Stored by setOpenTrendHistory and attached to the trend-history button only when that button
     * is shown.
     */
    public View.OnClickListener trendHistoryListener;
    /**
     * Recomputed on every fill from the stock record.
     */
    public boolean isZQStock;

    public IPKLinePopWindow(ViewGroup parentView, boolean portrait) {
        this.parentView = parentView;
        if (portrait) {
            mPopInfoView_width = parentView.getResources().getDimensionPixelSize(R.dimen.pb_pop_window_width_kline);
        } else {
            mPopInfoView_width = parentView.getResources().getDimensionPixelSize(R.dimen.pb_pop_window_width_land_kline);
        }
        this.portrait = portrait;
    }

    private void applyPopBackground() {
        View view = popView.findViewById(R.id.ll_pop_kline_info);
        // Runs on each show, not only on inflation, so the background is rebuilt from the theme
        // colour ids every time. It uses a 1dp value converted to pixels.
        view.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(parentView.getContext(), 1.0F),
                "c_24_6", "c_24_9"));
    }

    private void showPopInfo(Point point, PbStockRecord stockRecord, int cycle, int currIndex, PbKLineRecord klineRecord,
                             PbKLineRecord lastKLineRecord, int lastClosePrice, String touchDateTime) {
        if (popView == null) {
            popView = View.inflate(parentView.getContext(), R.layout.pb_hq_detail_pop_kline_info, null);
            // Width is fixed; height wraps the content.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mPopInfoView_width, ViewGroup.LayoutParams.WRAP_CONTENT);
            parentView.addView(popView, layoutParams);
        }
        applyPopBackground();
        boolean isOpenTrendHistory = isTrendHistoryShown(cycle, currIndex);
        fillPopInfo(stockRecord, cycle, isOpenTrendHistory, klineRecord, lastKLineRecord, lastClosePrice, touchDateTime);
        // The touch point becomes the panel's top-left position inside the parent.
        popView.setX(point.x);
        popView.setY(point.y);
        mPopinfoFlag = true;
    }

    private boolean isTrendHistoryShown(int cycle, int index) {
        // The trend-history button appears only for cycle 0 in portrait, and for any index other
        // than 1003.
        return cycle == 0 && portrait && index != 1003;
    }

    private void fillPopInfo(PbStockRecord stockRecord, int cycle, boolean isOpenTrendHistory,
                             PbKLineRecord klineRecord, PbKLineRecord lastKLineRecord, int lastClosePrice, String touchDateTime) {
        TextView touchTimeView = popView.findViewById(R.id.pop_kline_touchValue);
        // The touch time is written before the null check, so with no record only this field
        // changes and the rest keeps its previous content.
        touchTimeView.setText(touchDateTime);
        if (klineRecord == null) {
            return;
        }
        String datetime = PbFFView.formatKLineYYYYMMDD(cycle, klineRecord.date, klineRecord.time);
        TextView timeView = popView.findViewById(R.id.pop_kline_time);
        timeView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
        timeView.setText(datetime);

        String openPrice = PbViewTools.getStringByPrice(klineRecord.open, stockRecord.HQRecord.getnLastPrice(),
                stockRecord.PriceDecimal, stockRecord.PriceRate);
        TextView openPriceView = popView.findViewById(R.id.pop_kline_price_origin);
        // Each price is coloured by comparing it with lastClosePrice, not with the bar's own open.
        openPriceView.setTextColor(PbViewTools.getPopColor(klineRecord.open, lastClosePrice));
        openPriceView.setText(openPrice);

        String maxPrice = PbViewTools.getStringByPrice(klineRecord.high, stockRecord.HQRecord.nLastPrice,
                stockRecord.PriceDecimal, stockRecord.PriceRate);
        TextView maxPriceView = popView.findViewById(R.id.pop_kline_price_max);
        maxPriceView.setTextColor(PbViewTools.getPopColor(klineRecord.high, lastClosePrice));
        maxPriceView.setText(maxPrice);

        String minPrice = PbViewTools.getStringByPrice(klineRecord.low, stockRecord.HQRecord.nLastPrice,
                stockRecord.PriceDecimal, stockRecord.PriceRate);
        TextView minPriceView = popView.findViewById(R.id.pop_kline_price_min);
        minPriceView.setTextColor(PbViewTools.getPopColor(klineRecord.low, lastClosePrice));
        minPriceView.setText(minPrice);

        String closePrice = PbViewTools.getStringByPrice(klineRecord.close, stockRecord.HQRecord.nLastPrice,
                stockRecord.PriceDecimal, stockRecord.PriceRate);
        TextView closePriceView = popView.findViewById(R.id.pop_kline_price_final);
        closePriceView.setTextColor(PbViewTools.getPopColor(klineRecord.close, lastClosePrice));
        closePriceView.setText(closePrice);


        String upDownRange;

        // In portrait the point change and the percentage go to separate views, and the percentage
        // view is always visible. In landscape the percentage is built the same way but, on day
        // cycles, is merged into the change view and its own view is hidden.
        if (portrait) {
            String dayUpDownPoint = PbViewTools.getStringByInt(klineRecord.close - lastClosePrice, stockRecord.PriceDecimal, stockRecord.PriceRate, true);
            TextView dayUpDownView = popView.findViewById(R.id.pop_kline_zd);
            dayUpDownView.setTextColor(PbViewTools.getPopColor(klineRecord.close, lastClosePrice));
            dayUpDownView.setText(dayUpDownPoint);

            // For cycle 0 on the current trade date, the percentage comes ready-made from field 24
            // of the stock record instead of being computed.
            if (cycle == 0 && stockRecord.HQRecord.nTradeDate == klineRecord.date) {
                upDownRange = PbViewTools.getStringByFieldID(stockRecord, 24);
            } else {
                int zdfDValue = klineRecord.close - lastClosePrice;
                upDownRange = PbViewTools.getZDF(zdfDValue, lastClosePrice, 1, true, true);
                // A "+" is added only for a rise with a nonzero previous close. Example: close
                // 1050 and last close 1000 give a difference of 50, so "+" is prepended to the
                // getZDF text.
                if (klineRecord.close - lastClosePrice > 0 && lastClosePrice != 0) {
                    upDownRange = "+" + upDownRange;
                }
            }

            TextView upDownRangeView = popView.findViewById(R.id.pop_kline_price_range);
            upDownRangeView.setVisibility(View.VISIBLE);
            upDownRangeView.setTextColor(PbViewTools.getPopColor(klineRecord.close, lastClosePrice));
            upDownRangeView.setText(upDownRange);
        } else {
            String dayUpDownPoint = PbViewTools.getStringByInt(klineRecord.close - lastClosePrice, stockRecord.PriceDecimal, stockRecord.PriceRate, true);

            if (cycle == 0 && stockRecord.HQRecord.nTradeDate == klineRecord.date) {
                upDownRange = PbViewTools.getStringByFieldID(stockRecord, 24);
            } else {
                int zdfDValue = klineRecord.close - lastClosePrice;
                upDownRange = PbViewTools.getZDF(zdfDValue, lastClosePrice, 1, true, true);
                if (klineRecord.close - lastClosePrice > 0 && lastClosePrice != 0) {
                    upDownRange = "+" + upDownRange;
                }
            }

            TextView dayUpDownView = popView.findViewById(R.id.pop_kline_zd);
            dayUpDownView.setTextColor(PbViewTools.getPopColor(klineRecord.close, lastClosePrice));
            TextView upDownRangeView;
            upDownRangeView = popView.findViewById(R.id.pop_kline_price_range);
            upDownRangeView.setTextColor(PbViewTools.getPopColor(klineRecord.close, lastClosePrice));
            if (PbFFConstants.isDayCycle(cycle)) {
                // Day cycles show "points/percent" in one view.
                dayUpDownView.setText(dayUpDownPoint + "/" + upDownRange);
                upDownRangeView.setVisibility(View.GONE);
            } else {
                dayUpDownView.setText(dayUpDownPoint);
                upDownRangeView.setVisibility(View.VISIBLE);
                upDownRangeView.setText(upDownRange);
            }
        }

        boolean isWPMarket = PbDataTools.isWPMarket(stockRecord.MarketID);
        boolean isStockWH = PbDataTools.isStockWH(stockRecord.MarketID, stockRecord.GroupFlag);
        boolean isStockGJSXH = PbDataTools.isStockGJSXH(stockRecord.MarketID, stockRecord.GroupFlag);
        // The clear price row is shown only on day cycles and only when the market is none of WP,
        // WH or GJSXH. Otherwise both its label and value are hidden.
        if (PbFFConstants.isDayCycle(cycle) && !isWPMarket && !isStockWH && !isStockGJSXH) {
            popView.findViewById(R.id.tv_clearPriceTip).setVisibility(View.VISIBLE);
            popView.findViewById(R.id.pop_clearPrice).setVisibility(View.VISIBLE);
            String clearPrice = PbViewTools.getStringByPrice(klineRecord.clearPrice, stockRecord.HQRecord.nLastPrice,
                    stockRecord.PriceDecimal, stockRecord.PriceRate);
            TextView clearPriceView = popView.findViewById(R.id.pop_clearPrice);
            clearPriceView.setTextColor(PbViewTools.getPopColor(klineRecord.clearPrice, lastClosePrice));
            clearPriceView.setText(clearPrice);
        } else {
            popView.findViewById(R.id.tv_clearPriceTip).setVisibility(View.GONE);
            popView.findViewById(R.id.pop_clearPrice).setVisibility(View.GONE);
        }
        String volume = PbViewTools.getStringByVolume((long) klineRecord.volume, stockRecord.MarketID,
                stockRecord.VolUnit, 6, false, false);
        TextView volumeView = popView.findViewById(R.id.pop_kline_amount_deal);
        volumeView.setText(volume);
        String ccl = PbViewTools.getStringByAmount((long) klineRecord.ccl, stockRecord.MarketID, 1, 6, false, false);
        TextView cclView = popView.findViewById(R.id.pop_kline_amount_hold);
        cclView.setText(ccl);
        // Stays "--" when there is no previous bar to compare holdings with.
        String cclDiff = "--";

        double cclDiffI = 0;
        if (lastKLineRecord != null) {
            cclDiffI = klineRecord.ccl - lastKLineRecord.ccl;
            cclDiff = PbViewTools.getStringByAmount((long) cclDiffI, stockRecord.MarketID, 1, 6, false, false);
        }
        TextView cclDiffView = popView.findViewById(R.id.pop_zc_content);
        // The colour compares the difference with 0, so with no previous bar it takes the colour
        // for no change.
        cclDiffView.setTextColor(PbViewTools.getPopColor((int) cclDiffI, 0));
        cclDiffView.setText(cclDiff);

        String cje = PbViewTools.getStringByAmount((long) klineRecord.amount, stockRecord.MarketID, 1, 6, false, true);
        TextView cjeView = popView.findViewById(R.id.pop_kline_cje);
        cjeView.setText(cje);

        View cclView_content = popView.findViewById(R.id.ll_kline_popinof_cc);
        View cjeView_content = popView.findViewById(R.id.ll_kline_popinof_cje);
        isZQStock = PbDataTools.isStockZQ(stockRecord);
        // The holdings row and the turnover row are exclusive: one is visible and the other gone.
        if (isZQStock) {
            // 债券windows不显示持仓和仓差
            cclDiffView.setVisibility(View.GONE);
            cclView_content.setVisibility(View.GONE);
            cjeView_content.setVisibility(View.VISIBLE);
        } else {
            cclDiffView.setVisibility(View.VISIBLE);
            cclView_content.setVisibility(View.VISIBLE);
            cjeView_content.setVisibility(View.GONE);
        }

        View trendHistoryButton = popView.findViewById(R.id.ll_kline_popinof_trend_history);
        if (isOpenTrendHistory) {
            trendHistoryButton.setVisibility(View.VISIBLE);
            // With a null listener the button is still shown, but no listener is attached here.
            if (null != trendHistoryListener) {
                trendHistoryButton.setOnClickListener(trendHistoryListener);
            }
        } else {
            trendHistoryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        dismissInfo();
    }

    /**
     * 隐藏信息窗口
     */
    public void dismissInfo() {
        // Safe to call repeatedly; it does nothing once the panel is gone.
        if (popView == null) {
            return;
        }
        // Removes the panel only if it is still attached, then clears the reference and the flag
        // so the next show inflates a new panel.
        if (popView.getParent() != null) {
            parentView.removeView(popView);
        }
        popView = null;
        mPopinfoFlag = false;
    }

    @Override
    public int getPopInfoWidth() {
        return mPopInfoView_width;
    }

    @Override
    public int getX() {
        // Returns 0 when no panel exists.
        if (popView != null) {
            return (int) popView.getX();
        }
        return 0;
    }

    @Override
    public boolean isPopped() {
        return mPopinfoFlag;
    }

    @Override
    public void popWindow(Point point, PbStockRecord stockRecord, Object... object) {
        // Needs at least six arguments, in this order: cycle, record, previous record, previous
        // close, touch time string and current index. With fewer, nothing is shown. A null in an
        // int slot or an argument of the wrong type throws during unboxing or casting.
        if (object == null || object.length < 6) {
            return;
        }
        int cycle = (int) object[0];
        PbKLineRecord klineRecord = (PbKLineRecord) object[1];
        PbKLineRecord lastKLineRecord = (PbKLineRecord) object[2];
        int lastClosePrice = (int) object[3];
        String touchDateTime = (String) object[4];
        int currIndex = (int) object[5];

        showPopInfo(point, stockRecord, cycle, currIndex, klineRecord, lastKLineRecord, lastClosePrice, touchDateTime);
    }

    /**
     * Only stores the listener; an already visible panel picks it up on its next fill.
     */
    public void setOpenTrendHistory(View.OnClickListener onClickListener) {
        trendHistoryListener = onClickListener;
    }
}
