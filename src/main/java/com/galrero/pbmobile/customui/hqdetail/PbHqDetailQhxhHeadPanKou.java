/*
 * Portrait quote header for futures. It inflates a middle block with price, change, best sell and
 * buy price and volume, and an open-interest row, and fills it after the base class handles
 * setData. The more arrow flips the inherited mShowMore flag and reports the new value to the
 * more-click listener. Two inherited flags shape the open-interest row: isbWaiPan hides it
 * entirely; otherwise bStockMode chooses between a previous-settlement value with the
 * position-change view hidden, and the open-interest and position-change pair.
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
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

// 期货详情页头部盘口视图（竖屏）
public class PbHqDetailQhxhHeadPanKou extends PbHqDetailHeadPanKou {

    /**
     * R.layout.pb_hq_detail_qh_middle_tvs_portrait 底部布局view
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
     * 卖价 名称
     */
    public TextView sellLabelTextView;
    /**
     * 买价 名称
     */
    public TextView buyLabelTextView;

    /**
     * 卖价 值
     */
    public PbAutoScaleTextView sellPriceTextView;
    /**
     * 买价 值
     */
    public PbAutoScaleTextView buyPriceTextView;
    /**
     * 卖量
     */
    public PbAutoScaleTextView sellVolumeTextView;
    /**
     * 买量
     */
    public PbAutoScaleTextView buyVolumeTextView;

    /**
     * 持仓量、昨结
     */
    public PbAutoScaleTextView cclTextView;
    /**
     * 仓差
     */
    public PbAutoScaleTextView cangchaTextView;
    /**
     * 持仓量/昨结 名称
     */
    public TextView cclLabelTextView;
    public View ccLayout;

    /**
     * Kept for the resource lookups that choose the open-interest label text.
     */
    public Context context;

    public PbHqDetailQhxhHeadPanKou(Context context) {
        this(context, null);
    }

    public PbHqDetailQhxhHeadPanKou(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    private void inflateLayout() {
        middleView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_qh_middle_tvs_portrait, this, false);
        this.addView(middleView);
        initViews();
    }

    private void initViews() {
        // 中部
        if (null != middleView) {
            nowPriceTextView = (TextView) middleView.findViewById(R.id.tv_detail_now_price);
            changeTextView = (TextView) middleView.findViewById(R.id.tv_detail_zd);

            sellLabelTextView = (TextView) middleView.findViewById(R.id.tv_detail_qhxh_selljia_name);
            buyLabelTextView = (TextView) middleView.findViewById(R.id.tv_detail_qhxh_buyjia_name);
            cclLabelTextView = (TextView) middleView.findViewById(R.id.tv_detail_qhxh_ccl_name);

            sellPriceTextView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_qhxh_selljia_zhi);
            sellVolumeTextView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_qhxh_sell_liang);
            buyPriceTextView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_qhxh_buyjia_zhi);
            buyVolumeTextView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_qhxh_buy_liang);
            cclTextView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_qhxh_ccl_zhi);

            cangchaTextView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_qhxh_cangcha);

            // Looked up from this view rather than middleView; the lookup resolves because
            // middleView has already been added as a child.
            ccLayout = findViewById(R.id.ll_detail_qhxh_cc);

            // 更多箭头
            ivMore = (ImageView) middleView.findViewById(R.id.iv_detail_more);
            // The tap flips the flag first, so the listener receives the toggled value.
            ivMore.setOnClickListener(view -> {
                mShowMore = !mShowMore;
                if (mMoreClickListener != null) {
                    mMoreClickListener.moreClick(mShowMore);
                }
            });

        }
    }

    @Override
    public void setData(PbStockRecord stockRecord, PbStockRecord sqRecord, PbStockBaseInfoRecord stockBaseInfo) {
        super.setData(stockRecord, sqRecord, stockBaseInfo);

        // Only the record is passed on; this header's middle block does not use base info.
        setMiddleViewData(stockRecord);

    }

    /**
     * 设置中部现价,涨跌,涨跌幅的值
     */
    public void setMiddleViewData(PbStockRecord stockRecord) {
        // Either null returns early, so a missing record leaves the previous quote on screen.
        if (middleView == null) {
            return;
        }

        if (stockRecord == null) {
            return;
        }

        // 背景颜色
        middleView.setBackgroundColor(PbViewTools.getColorByFieldBcgMiddle(stockRecord, 5));

        nowPriceTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
        // Change and its percentage share one view, joined by the inherited space string.
        changeTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 32) + space + PbViewTools.getStringByFieldID(stockRecord, 24));

        // Sell and buy price and volume come from fields 73, 61, 72 and 60, and each is colored
        // below by the same field id.
        sellPriceTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 73));
        sellVolumeTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 61));
        buyPriceTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 72));
        buyVolumeTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 60));

        // These two values are written again in the non-stock-mode branch below, and are
        // overwritten or hidden in the other cases.
        cclTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 305));
        cangchaTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 306));

        // The three labels share one theme color, read again on each call.
        int colorPrimary = PbThemeManager.getInstance().getColorById("c_23_5");
        sellLabelTextView.setTextColor(colorPrimary);
        buyLabelTextView.setTextColor(colorPrimary);
        cclLabelTextView.setTextColor(colorPrimary);

        nowPriceTextView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 5));
        changeTextView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 32));

        sellPriceTextView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 73));
        sellVolumeTextView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 61));
        buyPriceTextView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 72));
        buyVolumeTextView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 60));

        // With isbWaiPan set, the whole row is hidden and the method ends here, so the label text
        // and mode switch below are skipped.
        if (isbWaiPan) {
            ccLayout.setVisibility(GONE);
            return;
        } else {
            ccLayout.setVisibility(VISIBLE);
        }

        // Stock mode relabels the row and shows field 163 in place of field 305; the
        // position-change view is made INVISIBLE rather than GONE, so it still takes layout space.
        if (bStockMode) {
            cclLabelTextView.setText(context.getResources().getString(R.string.IDS_zuojie));
            cclTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 163));
            cclTextView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 163));
            cangchaTextView.setVisibility(INVISIBLE);
        } else {
            cclLabelTextView.setText(context.getResources().getString(R.string.IDS_ChiCangLiang));
            cclTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 305));
            cclTextView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 305));
            cangchaTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 306));
            cangchaTextView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 306));
            // Made visible again because an earlier stock-mode call may have hidden it.
            cangchaTextView.setVisibility(VISIBLE);
        }

    }

}
