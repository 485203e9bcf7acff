/*
 * Portrait quote header for an individual stock. It inflates a middle block of price, change,
 * open, previous close, high, low, volume and turnover views into this view, and fills them after
 * the base class handles its own part of setData. The more arrow flips the inherited mShowMore
 * flag and passes the new value to the more-click listener when one is set. On a theme change only
 * the arrow image is reloaded; text and background colors are read again on the next setData.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 行情个股详情页浮动头部的个股版盘口视图（竖屏）
 */
public class PbHqDetailGeGuHeadPankou extends PbHqDetailHeadPanKou implements PbOnThemeChangedListener {
    /**
     * R.layout.pb_hq_detail_gegu_middle_tvs_portrait 底部布局view
     */
    public View middleView;
    /**
     * 现价
     */
    public TextView nowPriceTextView;
    /**
     * 涨跌
     */
    public TextView changeTextView;
    /**
     * 最高
     */
    public PbAutoScaleTextView highTextView;
    /**
     * 最低
     */
    public PbAutoScaleTextView lowTextView;
    /**
     * 成交量
     */
    public PbAutoScaleTextView volumeTextView;
    /**
     * 今开
     */
    public PbAutoScaleTextView openTextView;
    /**
     * 昨收
     */
    public PbAutoScaleTextView prevCloseTextView;
    /**
     * 换手率
     */
    public PbAutoScaleTextView turnoverRateTextView;

    public PbHqDetailGeGuHeadPankou(Context context) {
        this(context, null);
    }

    public PbHqDetailGeGuHeadPankou(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private void inflateLayout() {
        // Inflated with attachToRoot false and then added explicitly, so it becomes a direct child
        // of this view; initViews must run after this because it looks up every view inside
        // middleView.
        middleView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_gegu_middle_tvs_portrait, this, false);
        this.addView(middleView);
        initViews();
    }

    private void initViews() {
        // 中部
        if (null != middleView) {
            nowPriceTextView = (TextView) middleView.findViewById(R.id.tv_detail_now_price);
            changeTextView = (TextView) middleView.findViewById(R.id.tv_detail_zd);

            highTextView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_zuigao);
            lowTextView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_zuidi);
            volumeTextView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_chengjiaoliang);

            openTextView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_jinkai);
            prevCloseTextView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_zuoshou);
            turnoverRateTextView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_huanshoulv);

            // 更多箭头
            ivMore = (ImageView) middleView.findViewById(R.id.iv_detail_more);
            PbThemeManager.getInstance().setImageResource(ivMore, "pb_detail_pankou_more");
            // Each tap flips the flag before notifying, so the listener receives the state after
            // the toggle; for example, a flag that was false is reported as true.
            ivMore.setOnClickListener(view -> {
                mShowMore = !mShowMore;
                if (mMoreClickListener != null) {
                    mMoreClickListener.moreClick(mShowMore);
                }
            });

        }
    }

    @Override
    public void onThemeChanged() {
        // Reapplies the arrow image for the new theme; the other views keep their colors until
        // setMiddleViewData runs again.
        PbThemeManager.getInstance().setImageResource(ivMore, "pb_detail_pankou_more");
    }

    @Override
    public void setData(PbStockRecord stockRecord, PbStockRecord sqRecord, PbStockBaseInfoRecord stockBaseInfo) {
        // The base class runs first, then the middle block is filled from the same record and base
        // info.
        super.setData(stockRecord, sqRecord, stockBaseInfo);

        setMiddleViewData(stockRecord, stockBaseInfo);

    }

    /**
     * 设置中部现价,涨跌,涨跌幅的值
     */
    public void setMiddleViewData(PbStockRecord stockRecord, PbStockBaseInfoRecord stockBaseInfo) {
        if (middleView == null) {
            return;
        }
        // A null record returns early and leaves the previous values and colors on screen instead
        // of placeholders. Otherwise the block's background tint is computed from field 5, the
        // same field shown as the now price.
        if (stockRecord == null) {
            return;
        }

        // 背景颜色
        middleView.setBackgroundColor(PbViewTools.getColorByFieldBcgMiddle(stockRecord, 5));

        nowPriceTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
        // Change and its percentage share one view, joined by the inherited space string.
        changeTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 32) + space + PbViewTools.getStringByFieldID(stockRecord, 24));

        openTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 2));
        prevCloseTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 1));
        // When no base info is passed, it is fetched from the data manager by market and contract
        // id; if the lookup fails, null is what the turnover formatter receives.
        if (stockBaseInfo == null) {
            stockBaseInfo = new PbStockBaseInfoRecord();
            boolean isValided = PbHQDataManager.getInstance().getStockBaseInfo(stockBaseInfo, stockRecord.MarketID, stockRecord.ContractID);
            if (!isValided) {
                stockBaseInfo = null;
            }
        }
        // Turnover is the only field here formatted with base info as well as the record.
        turnoverRateTextView.setText(PbViewTools.getStringByFieldID(stockRecord, stockBaseInfo, 15));

        nowPriceTextView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 5));
        changeTextView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 32));
        openTextView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 2));
        prevCloseTextView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 1));
        turnoverRateTextView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 15));

        // 最高颜色取现价的涨跌颜色
        highTextView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 5));
        // 最低颜色取现价的涨跌颜色
        lowTextView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 5));
        // 成交量颜色取成交量字段的颜色
        volumeTextView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 6));

        // 最高、最低、成交量
        highTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 3));
        lowTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 4));
        // Volume uses a different formatter overload from the other fields, called with null and
        // true.
        volumeTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 6, null, true));
    }

}
