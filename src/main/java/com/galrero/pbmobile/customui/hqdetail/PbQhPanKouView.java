/*
 * Fills twenty text views with quote values read from a PbStockRecord, each looked up by a numeric
 * field id through PbViewTools.getStringByFieldID. Sixteen of the views are also colored by
 * PbViewTools.getPankouColor. updateData stores the record plus a reference record and redraws at
 * once. onThemeChanged reapplies the theme to the layout and then redraws, so the per-field texts
 * and colors are set after the theme pass. The constructor inflates the layout and binds every
 * view before any refresh can run, and refreshPankou relies on that.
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

public class PbQhPanKouView extends LinearLayout implements PbOnThemeChangedListener {
    public DisplayMetrics screenMetrics;
    public View contentView;
    public Context mContext;
    /**
     * When this is null, refreshPankou shows "--" placeholders instead of field values.
     */
    public PbStockRecord stockRecord;
    /**
     * Passed as the third argument to every getStringByFieldID call. It is never used when
     * choosing colors.
     */
    public PbStockRecord referenceRecord;
    public TextView buyPriceView;
    public TextView buyVolumeView;
    public TextView sellPriceView;
    public TextView sellVolumeView;
    public TextView openPriceView;
    public TextView volumeView;
    public TextView highPriceView;
    public TextView openInterestView;
    public TextView lowPriceView;
    public TextView dayChangeView;
    public TextView avgPriceView;
    public TextView settlementView;
    public TextView prevSettlementView;
    public TextView prevCloseView;
    public TextView limitUpView;
    public TextView outerVolumeView;
    public TextView limitDownView;
    public TextView innerVolumeView;
    public TextView latestPriceView;
    /**
     * Shows two fields joined by a slash rather than a single field.
     */
    public PbAutoScaleTextView changeRangeView;
    public boolean enabled = false;

    /**
     * mContext must be assigned before initScreenSize, which reads it. initLayout runs last so the
     * view fields are bound once construction ends.
     */
    public PbQhPanKouView(Context context, boolean enabled) {
        super(context);
        mContext = context;
        this.enabled = enabled;
        initScreenSize();
        initLayout(context);
    }

    private void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    /**
     * Must run after contentView is inflated. A lookup that finds no view leaves its field null,
     * and refreshPankou would then throw on setText.
     */
    private void findViews() {
        buyPriceView = contentView.findViewById(R.id.tv_buyjia_content);
        buyVolumeView = contentView.findViewById(R.id.tv_buyliang_content);
        sellPriceView = contentView.findViewById(R.id.tv_selljia_content);
        sellVolumeView = contentView.findViewById(R.id.tv_sellliang_content);
        openPriceView = contentView.findViewById(R.id.tv_kaipan_content);
        volumeView=contentView.findViewById(R.id.tv_chengjiaoliang_content);
        highPriceView = contentView.findViewById(R.id.tv_zuigao_content);
        openInterestView=contentView.findViewById(R.id.tv_chicangliang_content);
        lowPriceView=contentView.findViewById(R.id.tv_zuidi_content);
        dayChangeView = contentView.findViewById(R.id.tv_rizeng_content);
        avgPriceView = contentView.findViewById(R.id.tv_junjia_content);
        settlementView = contentView.findViewById(R.id.tv_jiesuan_content);
        prevSettlementView = contentView.findViewById(R.id.tv_zuojie_content);
        prevCloseView= contentView.findViewById(R.id.tv_zuoshou_content);
        limitUpView = contentView.findViewById(R.id.tv_zhangting_content);
        outerVolumeView = contentView.findViewById(R.id.tv_waipan_content);
        limitDownView = contentView.findViewById(R.id.tv_dieting_content);
        innerVolumeView = contentView.findViewById(R.id.tv_neipan_content);
        latestPriceView= contentView.findViewById(R.id.tv_zxjia_content);
        changeRangeView= contentView.findViewById(R.id.tv_zhandie_content);
    }

    private void initLayout(Context context){
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout_* attributes of the XML root, which is why
        // explicit MATCH_PARENT params are set on it before it is added.
        contentView = layoutInflater.inflate(R.layout.pb_jy_qh_pankou_view, null);
        findViews();
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        // Makes the panel able to take focus, including in touch mode.
        setFocusable(true);
        setFocusableInTouchMode(true);
        addView(contentView);
        // These params fill the parent. A parent that adds this view with its own params replaces
        // them.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Each view gets the formatted text for one field id. Where a color is set, it usually comes
     * from that same id.
     */
    private void refreshPankou(){
        if(stockRecord != null){
            buyPriceView.setText(PbViewTools.getStringByFieldID(stockRecord,72,referenceRecord));
            buyPriceView.setTextColor(PbViewTools.getPankouColor(stockRecord,72));
            // buyVolumeView, sellVolumeView, volumeView and openInterestView get no color call, so
            // they keep whatever color the layout or theme gave them.
            buyVolumeView.setText(PbViewTools.getStringByFieldID(stockRecord,60,referenceRecord));
            sellPriceView.setText(PbViewTools.getStringByFieldID(stockRecord,73,referenceRecord));
            sellPriceView.setTextColor(PbViewTools.getPankouColor(stockRecord,73));
            sellVolumeView.setText(PbViewTools.getStringByFieldID(stockRecord,61,referenceRecord));
            openPriceView.setText(PbViewTools.getStringByFieldID(stockRecord,2,referenceRecord));
            openPriceView.setTextColor(PbViewTools.getPankouColor(stockRecord,2));
            volumeView.setText(PbViewTools.getStringByFieldID(stockRecord,6,referenceRecord));
            highPriceView.setText(PbViewTools.getStringByFieldID(stockRecord,3,referenceRecord));
            highPriceView.setTextColor(PbViewTools.getPankouColor(stockRecord,3));
            openInterestView.setText(PbViewTools.getStringByFieldID(stockRecord,305,referenceRecord));
            lowPriceView.setText(PbViewTools.getStringByFieldID(stockRecord,4,referenceRecord));
            lowPriceView.setTextColor(PbViewTools.getPankouColor(stockRecord,4));
            dayChangeView.setText(PbViewTools.getStringByFieldID(stockRecord,306,referenceRecord));
            dayChangeView.setTextColor(PbViewTools.getPankouColor(stockRecord,306));

            avgPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 18,referenceRecord));
            avgPriceView.setTextColor(PbViewTools.getPankouColor(stockRecord,18));
            settlementView.setText(PbViewTools.getStringByFieldID(stockRecord, 31,referenceRecord));
            settlementView.setTextColor(PbViewTools.getPankouColor(stockRecord,31));
            prevSettlementView.setText(PbViewTools.getStringByFieldID(stockRecord,163,referenceRecord));
            prevSettlementView.setTextColor(PbViewTools.getPankouColor(stockRecord,163));
            prevCloseView.setText(PbViewTools.getStringByFieldID(stockRecord,1,referenceRecord));
            prevCloseView.setTextColor(PbViewTools.getPankouColor(stockRecord,1));

            limitUpView.setText(PbViewTools.getStringByFieldID(stockRecord, 70,referenceRecord));
            limitUpView.setTextColor(PbViewTools.getPankouColor(stockRecord, 70));
            outerVolumeView.setText(PbViewTools.getStringByFieldID(stockRecord,75,referenceRecord));
            // outerVolumeView shows field 75 but takes the color of field 70, as limitUpView does.
            // innerVolumeView likewise shows field 62 with the color of field 71.
            outerVolumeView.setTextColor(PbViewTools.getPankouColor(stockRecord, 70));
            limitDownView.setText(PbViewTools.getStringByFieldID(stockRecord,71,referenceRecord));
            limitDownView.setTextColor(PbViewTools.getPankouColor(stockRecord, 71));
            innerVolumeView.setText(PbViewTools.getStringByFieldID(stockRecord,62,referenceRecord));
            innerVolumeView.setTextColor(PbViewTools.getPankouColor(stockRecord, 71));
            latestPriceView.setText(PbViewTools.getStringByFieldID(stockRecord,5,referenceRecord));
            latestPriceView.setTextColor(PbViewTools.getPankouColor(stockRecord,5));
            // The two formatted fields are joined with a slash, so texts "x" and "y" give "x/y".
            // The pair is colored by field 5, the same as latestPriceView.
            changeRangeView.setText(PbViewTools.getStringByFieldID(stockRecord,32,referenceRecord)+"/"+
                    PbViewTools.getStringByFieldID(stockRecord,24,referenceRecord));
            changeRangeView.setTextColor(PbViewTools.getPankouColor(stockRecord,5));
        }else{
            // Only the texts are reset here. Colors set by the last refresh with a non-null record
            // stay on the views.
            buyPriceView.setText("--");
            buyVolumeView.setText("--");
            sellPriceView.setText("--");
            sellVolumeView.setText("--");
            openPriceView.setText("--");
            volumeView.setText("--");
            highPriceView.setText("--");
            openInterestView.setText("--");
            lowPriceView.setText("--");
            dayChangeView.setText("--");
            avgPriceView.setText("--");
            settlementView.setText("--");
            prevSettlementView.setText("--");
            prevCloseView.setText("--");
            limitUpView.setText("--");
            outerVolumeView.setText("--");
            limitDownView.setText("--");
            innerVolumeView.setText("--");
            latestPriceView.setText("--");
            changeRangeView.setText("--");
        }
    }

    @Override
    public void onThemeChanged() {
        // The traversal covers the subtree under lLayout_bg. refreshPankou runs afterwards so the
        // per-field colors are applied on top of it.
        PbViewTools.traversalViewTheme((ViewGroup) contentView.findViewById(R.id.lLayout_bg));
        refreshPankou();
    }

    /**
     * Both records are replaced together, and the views update immediately. A null stockRecord
     * switches every view to "--".
     */
    public void updateData(PbStockRecord stockRecord,PbStockRecord referRecord){
        this.stockRecord = stockRecord;
        this.referenceRecord = referRecord;
        refreshPankou();
    }

}
