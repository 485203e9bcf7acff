/*
 * Builds an option quote panel by inflating one layout into this LinearLayout, binding its text
 * cells, and filling them from a PbStockRecord. The constructor does all the inflation and
 * binding, so every cell exists before updateData or updateOptionView runs. updateData stores the
 * current and comparison records, then redraws. onThemeChanged re-themes the layout and redraws
 * from the stored records. setGPQQPage toggles the two reference rows and decides, on the next
 * redraw, whether reference fields 34 to 36 are shown or dashed. Each cell gets its text from
 * PbViewTools.getStringByFieldID with a numeric field ID, and price-like cells also get a color
 * from getColorByFieldID.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 简单的行情显示布局
 */
public class PbQqPanKouView extends LinearLayout implements PbOnThemeChangedListener {
    /**
     * Root of the inflated layout; every bound view and the theme traversal are looked up under
     * it, so it must be set before bindViews runs.
     */
    public View rootView;
    public Context mContext;


    /**
     * Set only through setGPQQPage and read on every updateOptionView to choose between real
     * reference values and dashes.
     */
    public boolean gpqqPage;

    /**
     * Last record passed to updateData; when it is null every cell shows "--". It is kept so
     * onThemeChanged can redraw without new data.
     */
    public PbStockRecord stockRecord;
    /**
     * Stored together with stockRecord and forwarded unchanged as the third argument of every
     * getStringByFieldID call.
     */
    public PbStockRecord compareRecord;

    public boolean landscape = false;

    //外观常量
    public DisplayMetrics screenMetrics;
    //界面元素 实例对象

    //买价
    public TextView buyPriceText;
    //买量
    public TextView buyVolumeText;
    //卖价
    public TextView sellPriceText;
    //卖量
    public TextView sellVolumeText;
    //最高价
    public TextView highPriceText;
    //现手
    public TextView latestTradeText;
    //最低价
    public TextView lowPriceText;
    //涨停
    public TextView limitUpText;
    //跌停
    public TextView limitDownText;
    //开盘价
    public TextView openPriceText;
    //持仓量
    public TextView holdingVolumeText;
    //日增
    public TextView riseAmountText;
    //均价
    public TextView avgPriceText;
    //结算
    public TextView settlePriceText;
    //昨结
    public TextView prevSettleText;
    //昨收
    public TextView prevCloseText;
    //外盘
    public TextView outerMarketText;
    //内盘
    public TextView innerMarketText;
    //最新价
    public TextView latestPriceText;
    //成交量
    public TextView volumeText;
    //涨跌幅
    public PbAutoScaleTextView changeRateText;
    //参考值
    public PbAutoScaleTextView refText;
    public PbAutoScaleTextView refUpText;
    public PbAutoScaleTextView refDownText;
    //行情期权
    public TextView yhbdlText;
    public TextView zanDieText;
    public LinearLayout refLayout;
    public LinearLayout refDownLayout;

    //期权界面-期权指标
    public TextView tvPkLlj;
    public TextView tvPkHqGgl;
    public TextView tvPkHqZsggl;
    public TextView tvPkHqYjl;
    public TextView tvPkHqSjjz;
    public TextView tvPkNzjj;
    public TextView tvPkHqDelta;
    public TextView tvPkHqGamma;
    public TextView tvPkHqTheta;
    public TextView tvPkHqRho;
    public TextView tvPkHqVega;

    /**
     * The context is stored first because initScreenSize reads mContext; then initView inflates
     * and binds, so every cell exists once the constructor returns. The landscape flag is stored
     * but does not choose the layout here.
     */
    public PbQqPanKouView(Context context, boolean landscape) {
        super(context);
        mContext = context;
        this.landscape = landscape;

        initScreenSize();

        initView(context);
    }

    private void initScreenSize(){
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    /**
     * Each id must exist in pb_jy_qq_pankou_view, because findViewById returns null for an id
     * missing from the inflated tree and updateOptionView would then throw a NullPointerException
     * on that cell. Each view must also match its cast type, or a ClassCastException is thrown
     * during construction.
     */
    private void bindViews() {
        buyPriceText = (TextView) rootView.findViewById(R.id.tv_buyjia_content);
        buyVolumeText = (TextView) rootView.findViewById(R.id.tv_buyliang_content);
        sellPriceText = (TextView) rootView.findViewById(R.id.tv_selljia_content);
        sellVolumeText = (TextView) rootView.findViewById(R.id.tv_sellliang_content);
        openPriceText = (TextView) rootView.findViewById(R.id.tv_kaipan_content);
        volumeText = (TextView) rootView.findViewById(R.id.tv_chengjiaoliang_content);
        highPriceText = (TextView) rootView.findViewById(R.id.tv_zuigao_content);
        holdingVolumeText = (TextView) rootView.findViewById(R.id.tv_chicangliang_content);
        lowPriceText = (TextView) rootView.findViewById(R.id.tv_zuidi_content);
        riseAmountText = (TextView) rootView.findViewById(R.id.tv_rizeng_content);
        avgPriceText = (TextView) rootView.findViewById(R.id.tv_junjia_content);
        settlePriceText = (TextView) rootView.findViewById(R.id.tv_jiesuan_content);
        prevSettleText = (TextView) rootView.findViewById(R.id.tv_zuojie_content);
        prevCloseText = (TextView) rootView.findViewById(R.id.tv_zuoshou_content);
        limitUpText = (TextView) rootView.findViewById(R.id.tv_zhangting_content);
        outerMarketText = (TextView) rootView.findViewById(R.id.tv_waipan_content);
        limitDownText = (TextView) rootView.findViewById(R.id.tv_dieting_content);
        innerMarketText = (TextView) rootView.findViewById(R.id.tv_neipan_content);
        latestTradeText = (TextView) rootView.findViewById(R.id.tv_zuixing);
        latestPriceText = (TextView) rootView.findViewById(R.id.tv_zxjia_content);
        zanDieText = (TextView) rootView.findViewById(R.id.tv_zandie);
        changeRateText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_zhandie_content);

		/*行情**/
        yhbdlText = (TextView) rootView.findViewById(R.id.tv_pk_yhbdl_content);
		/*期权**/
        tvPkLlj = (TextView) rootView.findViewById(R.id.tv_pk_llj_content);
        tvPkHqGgl = (TextView) rootView.findViewById(R.id.tv_pk_hq_ggl_content);
        tvPkHqZsggl = (TextView) rootView.findViewById(R.id.tv_pk_hq_zsggl_content);
        tvPkHqYjl = (TextView) rootView.findViewById(R.id.tv_pk_hq_yjl_content);
        tvPkHqSjjz = (TextView) rootView.findViewById(R.id.tv_pk_hq_sjjz_content);
        tvPkNzjj = (TextView) rootView.findViewById(R.id.tv_pk_nzjj_content);
        tvPkHqDelta = (TextView) rootView.findViewById(R.id.tv_pk_hq_delta_content);
        tvPkHqGamma = (TextView) rootView.findViewById(R.id.tv_pk_hq_gamma_content);
        tvPkHqTheta = (TextView) rootView.findViewById(R.id.tv_pk_hq_theta_content);
        tvPkHqRho = (TextView) rootView.findViewById(R.id.tv_pk_hq_rho_content);
        tvPkHqVega = (TextView) rootView.findViewById(R.id.tv_pk_hq_vega_content);
        refLayout = (LinearLayout) rootView.findViewById(R.id.pb_pankou_ref_ll);
        refDownLayout = (LinearLayout) rootView.findViewById(R.id.pb_pankou_ref_down_ll);
        refText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_ref_content);
        refUpText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_ref_up_content);
        refDownText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_reff_down_content);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the layout's own root layout parameters are not applied, so the
        // explicit MATCH_PARENT params set below take their place.
        rootView = inflater.inflate(R.layout.pb_jy_qq_pankou_view,null);

        // Binding runs right after inflation and before the view is added, so the fields are ready
        // even if this view is never attached.
        bindViews();

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);

        // Lets this container take focus itself, including in touch mode.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        this.addView(rootView);

        LayoutParams containerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // This view's own params are set to MATCH_PARENT so it fills a parent that adds it without
        // giving params.
        this.setLayoutParams(containerParams);
    }

    /**
     * Theme Changed Listener
     */
    @Override
    public void onThemeChanged() {
        // Reapplies the theme to every view under lLayout_bg, then redraws from the stored records
        // so the per-field colors from getColorByFieldID are set again after the traversal.
        PbViewTools.traversalViewTheme((ViewGroup) rootView.findViewById(R.id.lLayout_bg));
        updateOptionView();
    }

    /**
     * Only visibility changes here; the reference texts are refreshed on the next
     * updateOptionView, so call updateData or updateOptionView afterwards to show or clear their
     * values.
     */
    public void setGPQQPage(boolean gpqq) {
        gpqqPage = gpqq;
        if(refLayout != null) {
            refLayout.setVisibility(gpqqPage ? View.VISIBLE : View.GONE);
        }
        if(refDownLayout != null) {
            refDownLayout.setVisibility(gpqqPage ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Replaces both records together and redraws at once; a null stockRecord blanks every cell.
     */
    public void updateData(PbStockRecord stockRecord, PbStockRecord compareRecord) {
        this.stockRecord = stockRecord;
        this.compareRecord = compareRecord;

        updateOptionView();
    }

    /**
     * Takes one of two paths. Without a stockRecord, every cell, including the option indicators
     * and reference rows, is set to "--" and the method returns. Otherwise each cell is filled
     * from its field ID.
     */
    public void updateOptionView() {
        if (stockRecord == null) {
            buyPriceText.setText("--");
            buyVolumeText.setText("--");
            sellPriceText.setText("--");
            sellVolumeText.setText("--");
            openPriceText.setText("--");
            volumeText.setText("--");
            highPriceText.setText("--");
            holdingVolumeText.setText("--");
            lowPriceText.setText("--");
            riseAmountText.setText("--");
            avgPriceText.setText("--");
            settlePriceText.setText("--");
            prevSettleText.setText("--");
            prevCloseText.setText("--");
            limitUpText.setText("--");
            outerMarketText.setText("--");
            limitDownText.setText("--");
            innerMarketText.setText("--");
            latestPriceText.setText("--");
            changeRateText.setText("--");
            //行情期权
            yhbdlText.setText("--");
            //期权
            tvPkLlj.setText("--");
            tvPkHqGgl.setText("--");
            tvPkHqZsggl.setText("--");
            tvPkHqYjl.setText("--");
            tvPkHqSjjz.setText("--");
            tvPkNzjj.setText("--");
            tvPkHqDelta.setText("--");
            tvPkHqGamma.setText("--");
            tvPkHqTheta.setText("--");
            tvPkHqRho.setText("--");
            tvPkHqVega.setText("--");

            refText.setText("--");
            refDownText.setText("--");
            refUpText.setText("--");
            // The early return keeps the fill path below from reading fields of a null record.
            return;
        }
        //买价
        buyPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 72,compareRecord));
        // Price-type cells get both text and color from the same field ID. Cells for fields 60,
        // 61, 6 and 305 get text only and keep the color from the layout or theme.
        buyPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 72));
        //买量
        buyVolumeText.setText(PbViewTools.getStringByFieldID(stockRecord, 60,compareRecord));
        //卖价
        sellPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 73,compareRecord));
        sellPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 73));
        //卖量
        sellVolumeText.setText(PbViewTools.getStringByFieldID(stockRecord, 61,compareRecord));
        //开盘价
        openPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 2,compareRecord));
        openPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 2));
        //成交量
        volumeText.setText(PbViewTools.getStringByFieldID(stockRecord, 6,compareRecord));
        //最高价
        highPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 3,compareRecord));
        highPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 3));
        //持仓量
        holdingVolumeText.setText(PbViewTools.getStringByFieldID(stockRecord, 305,compareRecord));
        //最低价
        lowPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 4,compareRecord));
        lowPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 4));
        //日增
        riseAmountText.setText(PbViewTools.getStringByFieldID(stockRecord, 306,compareRecord));
        riseAmountText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 306));
        //均价
        avgPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 18,compareRecord));
        avgPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 18));
        //结算
        settlePriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 31,compareRecord));
        settlePriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 31));
        //昨结
        prevSettleText.setText(PbViewTools.getStringByFieldID(stockRecord, 163,compareRecord));
        prevSettleText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 163));
        //昨收
        prevCloseText.setText(PbViewTools.getStringByFieldID(stockRecord, 1,compareRecord));
        prevCloseText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 1));
        //涨停
        limitUpText.setText(PbViewTools.getStringByFieldID(stockRecord, 70,compareRecord));
        limitUpText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));
        //外盘
        outerMarketText.setText(PbViewTools.getStringByFieldID(stockRecord, 75,compareRecord));
        outerMarketText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));
        //跌停
        limitDownText.setText(PbViewTools.getStringByFieldID(stockRecord, 71,compareRecord));
        limitDownText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));
        //内盘
        innerMarketText.setText(PbViewTools.getStringByFieldID(stockRecord, 62,compareRecord));
        innerMarketText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));
        //最新价
        latestPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 5,compareRecord));
        latestPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
        //涨跌幅
        String zdfString = PbViewTools.getStringByFieldID(stockRecord, 32,compareRecord) + "/" + PbViewTools.getStringByFieldID(stockRecord, 24,compareRecord);
        changeRateText.setText(zdfString);
        // Colored by field 5, the same field used for the latest price cell, not by either of the
        // two fields it displays.
        changeRateText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));

        // Reference fields 34, 35 and 36 are filled only on a gpqq page; elsewhere these cells are
        // dashed even with a valid record, matching the rows hidden by setGPQQPage.
        if(gpqqPage) {
            refText.setText(PbViewTools.getStringByFieldID(stockRecord, 34,compareRecord));
            refUpText.setText(PbViewTools.getStringByFieldID(stockRecord, 35,compareRecord));
            refDownText.setText(PbViewTools.getStringByFieldID(stockRecord, 36,compareRecord));
        } else {
            refText.setText("--");
            refDownText.setText("--");
            refUpText.setText("--");
        }

        //行情期权
        yhbdlText.setText(PbViewTools.getStringByFieldID(stockRecord, 320,compareRecord));
        //期权
        tvPkLlj.setText(PbViewTools.getStringByFieldID(stockRecord, 319,compareRecord));
        // The option indicator cells get text only, never a color, in both the empty and the
        // filled path.
        tvPkHqGgl.setText(PbViewTools.getStringByFieldID(stockRecord, 300,compareRecord));
        tvPkHqZsggl.setText(PbViewTools.getStringByFieldID(stockRecord, 301,compareRecord));
        tvPkHqYjl.setText(PbViewTools.getStringByFieldID(stockRecord, 304,compareRecord));
        tvPkHqSjjz.setText(PbViewTools.getStringByFieldID(stockRecord, 303,compareRecord));
        tvPkNzjj.setText(PbViewTools.getStringByFieldID(stockRecord, 302,compareRecord));
        tvPkHqDelta.setText(PbViewTools.getStringByFieldID(stockRecord, 314,compareRecord));
        tvPkHqGamma.setText(PbViewTools.getStringByFieldID(stockRecord, 315,compareRecord));
        tvPkHqTheta.setText(PbViewTools.getStringByFieldID(stockRecord, 316,compareRecord));
        tvPkHqRho.setText(PbViewTools.getStringByFieldID(stockRecord, 317,compareRecord));
        tvPkHqVega.setText(PbViewTools.getStringByFieldID(stockRecord, 318,compareRecord));
    }
}
