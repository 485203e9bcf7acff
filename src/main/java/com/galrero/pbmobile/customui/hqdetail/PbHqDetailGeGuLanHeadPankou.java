/*
 * Landscape quote header for an individual stock. It inflates a middle block with name, code,
 * price, change and four labeled statistics, plus buttons that open the list and switch back to
 * portrait, and fills the block after the base class handles setData. Both buttons forward to the
 * inherited callback listener only when one is set. The turnover row shows field 7 for an index,
 * as set by setIsZhiShu, and otherwise field 15 with stock base info. A null record switches every
 * value view to a placeholder string in the secondary theme color.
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
import com.galrero.pbmobile.customui.PbThemeImageView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 行情个股详情页浮动头部的个股版盘口视图（横屏）
 */
public class PbHqDetailGeGuLanHeadPankou extends PbHqDetailHeadPanKou {
    //中部, 合约代码,名称,最新价,涨跌,涨跌幅

    /**
     * R.layout.pb_hq_detail_gegu_middle_tvs_landscape 底部布局view
     */
    public View middleView;
    /**
     * 名称
     */
    public TextView nameTextView;
    /**
     * 合约代码
     */
    public TextView codeTextView;
    /**
     * 现价
     */
    public TextView nowPriceTextView;
    /**
     * 涨跌
     */
    public TextView changeTextView;
    /**
     * 涨跌幅
     */
    public TextView changePercentTextView;

    /**
     * 今开 名称
     */
    public TextView openLabelTextView;
    /**
     * 今开 值
     */
    public PbAutoScaleTextView openTextView;
    /**
     * 昨收 名称
     */
    public TextView prevCloseLabelTextView;
    /**
     * 昨收 值
     */
    public PbAutoScaleTextView prevCloseTextView;
    /**
     * 成交量 名称
     */
    public TextView volumeLabelTextView;
    /**
     * 成交量 值
     */
    public PbAutoScaleTextView volumeTextView;
    /**
     * 换手率 名称
     */
    public TextView turnoverRateLabelTextView;
    /**
     * 换手率 值
     */
    public PbAutoScaleTextView turnoverRateTextView;

    /**
     * 是否指数
     */
    public boolean isZhiShu;

    /**
     * 切换竖屏按钮
     */
    public ImageView switchPortraitView;

    public PbHqDetailGeGuLanHeadPankou(Context context) {
        this(context, null);
    }

    public PbHqDetailGeGuLanHeadPankou(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private void inflateLayout() {
        // Inflated without attaching and then added as a direct child; initViews depends on
        // middleView already being assigned.
        middleView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_gegu_middle_tvs_landscape, this, false);
        this.addView(middleView);
        initViews();
    }

    private void initViews() {
        //中部
        if (null != middleView) {

            mIvOpenList  = (PbThemeImageView) middleView.findViewById(R.id.iv_open_list);
            // The checked value is forwarded whether the change came from a tap or from a theme
            // change; the second flag is ignored.
            mIvOpenList.setOnCheckedChangeListener((boolean value, boolean isFromThemeChanged) ->
            {
                if (mOnCallBackListener != null) mOnCallBackListener.openListCallBack(value);
            });

            // 添加自选
            mAddself = middleView.findViewById(R.id.tv_btn_add_self);
            // Puts the inherited add-to-watchlist control into its non-portrait form for this
            // layout.
            mAddself.setPortrait(false);

            //切换竖屏
            switchPortraitView = (ImageView) middleView.findViewById(R.id.iv_switch_portrait);
            // Switching back to portrait is left entirely to the callback listener; with none set,
            // the tap does nothing.
            switchPortraitView.setOnClickListener(view -> {
                if (mOnCallBackListener != null) mOnCallBackListener.switchPortraitCallBack();
            });

            nameTextView = (TextView) middleView.findViewById(R.id.tv_detail_qhxh_name);
            codeTextView = (TextView) middleView.findViewById(R.id.tv_detail_qhxh_code);
            nowPriceTextView = (TextView) middleView.findViewById(R.id.tv_detail_qhxh_now_price);
            changeTextView = (TextView) middleView.findViewById(R.id.tv_detail_qhxh_zd);
            changePercentTextView = (TextView) middleView.findViewById(R.id.tv_detail_qhxh_zdf);
            openLabelTextView = (TextView) middleView.findViewById(R.id.tv_detail_jinkai_name);
            prevCloseLabelTextView = (TextView) middleView.findViewById(R.id.tv_detail_zuoshou_name);
            volumeLabelTextView = (TextView) middleView.findViewById(R.id.tv_detail_chengjiaoliang_name);
            turnoverRateLabelTextView = (TextView) middleView.findViewById(R.id.tv_detail_huanshoulv_name);
            openTextView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_jinkai);
            prevCloseTextView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_zuoshou);
            volumeTextView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_chengjiaoliang);
            turnoverRateTextView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_huanshoulv);
        }
    }

    @Override
    public void setData(PbStockRecord stockRecord, PbStockRecord sqRecord, PbStockBaseInfoRecord stockBaseInfo) {
        super.setData(stockRecord, sqRecord, stockBaseInfo);

        setMiddleViewData(stockRecord, stockBaseInfo);
    }

    /**
     * The flag is read on every setMiddleViewData call, so it should be set before setData for the
     * turnover row to follow it.
     */
    public void setIsZhiShu(boolean isZhiShu) {
        this.isZhiShu = isZhiShu;
    }

    /**
     * 设置中部合约名称,代码,现价,涨跌,涨跌幅的值
     */
    public void setMiddleViewData(PbStockRecord stockRecord, PbStockBaseInfoRecord stockBaseInfo) {
        // Both colors are assigned on each path below before use; the null-record path only needs
        // the secondary color.
        int colorPrimary;
        int colorSecondary;

        if (stockRecord != null) {
            nameTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 22));
            codeTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 10));
            nowPriceTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
            changeTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 32));
            changePercentTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 24));

            openTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 2));
            prevCloseTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 1));
            volumeTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 6));
            // Index quotes take turnover straight from field 7 and skip the base-info lookup; the
            // label text is the same in both branches.
            if (isZhiShu) {
                turnoverRateLabelTextView.setText(mContext.getString(R.string.IDS_HuanShouLv));
                turnoverRateTextView.setText(PbViewTools.getStringByFieldID(stockRecord, 7));

            } else {
                // This is the same fallback as the portrait header: base info is fetched by market
                // and contract id, and a failed lookup passes null to the formatter.
                if (stockBaseInfo == null) {
                    stockBaseInfo = new PbStockBaseInfoRecord();
                    boolean isValided = PbHQDataManager.getInstance().getStockBaseInfo(stockBaseInfo, stockRecord.MarketID, stockRecord.ContractID);
                    if (!isValided) {
                        stockBaseInfo = null;
                    }
                }
                turnoverRateLabelTextView.setText(mContext.getString(R.string.IDS_HuanShouLv));
                turnoverRateTextView.setText(PbViewTools.getStringByFieldID(stockRecord, stockBaseInfo, 15));
            }
        } else {
            // Placeholder path: name and code keep whatever they last showed, and the label colors
            // are not touched.
            colorSecondary = PbThemeManager.getInstance().getColorById("c_21_2");
            String strNull = getContext().getString(R.string.IDS_Null);
            nowPriceTextView.setText(strNull);
            changeTextView.setText(strNull);
            changePercentTextView.setText(strNull);
            openTextView.setText(strNull);
            prevCloseTextView.setText(strNull);
            volumeTextView.setText(strNull);
            turnoverRateTextView.setText(strNull);

            nowPriceTextView.setTextColor(colorSecondary);
            changeTextView.setTextColor(colorSecondary);
            changePercentTextView.setTextColor(colorSecondary);
            openTextView.setTextColor(colorSecondary);
            prevCloseTextView.setTextColor(colorSecondary);
            volumeTextView.setTextColor(colorSecondary);
            turnoverRateTextView.setTextColor(colorSecondary);
            // Returns before the normal color block so the placeholder color is not overwritten.
            return;
        }

        // Theme colors are read on each call, so a theme change takes effect the next time data is
        // set.
        colorPrimary = PbThemeManager.getInstance().getColorById("c_21_1");
        colorSecondary = PbThemeManager.getInstance().getColorById("c_21_2");
        nameTextView.setTextColor(colorPrimary);
        codeTextView.setTextColor(colorSecondary);

        // Price, change and percentage take a per-field color from getFieldTextColor, while the
        // statistic values use the fixed primary color.
        nowPriceTextView.setTextColor(getFieldTextColor(stockRecord, 5));
        changeTextView.setTextColor(getFieldTextColor(stockRecord, 32));
        changePercentTextView.setTextColor(getFieldTextColor(stockRecord, 24));
        openLabelTextView.setTextColor(colorSecondary);
        prevCloseLabelTextView.setTextColor(colorSecondary);
        volumeLabelTextView.setTextColor(colorSecondary);
        turnoverRateLabelTextView.setTextColor(colorSecondary);
        openTextView.setTextColor(colorPrimary);
        prevCloseTextView.setTextColor(colorPrimary);
        volumeTextView.setTextColor(colorPrimary);
        turnoverRateTextView.setTextColor(colorPrimary);
    }

}
