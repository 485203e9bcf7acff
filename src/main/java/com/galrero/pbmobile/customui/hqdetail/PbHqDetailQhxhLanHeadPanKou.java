/*
 * Landscape head panel for a quote detail screen. It inflates one middle layout into itself and
 * binds its child views. On each setData, the superclass handles its part first, and then the
 * middle area is filled from the same record. Values come from PbViewTools by numeric field ID,
 * and colors come from getColorByField or theme color IDs. The stockMode flag picks which label
 * and field fill the position slot and whether the cangcha pair is shown, so setStockMode must be
 * called before the setData it should affect.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDetailQhxhLanHeadPanKou extends PbHqDetailHeadPanKou{

    /**
     * Layout inflated once in the constructor and added as this panel's child; every view field
     * below is looked up inside it.
     */
    public View middleView;

    public TextView nameView;
    public TextView codeView;
    public TextView nowPriceView;
    public TextView zdView;
    public TextView zdfView;
    public PbAutoScaleTextView sellPriceView;
    public PbAutoScaleTextView buyPriceView;

    public PbAutoScaleTextView sellVolumeView;
    public PbAutoScaleTextView buyVolumeView;

    public TextView sellPriceNameView;
    public TextView buyPriceNameView;
    public TextView positionNameView;
    public TextView cangchaNameView;

    public PbAutoScaleTextView positionView;
    public PbAutoScaleTextView cangchaView;
    public ImageView switchPortraitView;

    /**
     * Context kept from the constructor; setMiddleViewData reads its label strings through it.
     */
    public Context context;
    /**
     * Read only in setMiddleViewData: true puts the IDS_zuojie label and field 163 in the position
     * slot and hides cangcha; false shows the position and cangcha pair.
     */
    public boolean stockMode = false;

    public PbHqDetailQhxhLanHeadPanKou(Context context){
        this(context, null);
    }

    /**
     * Both constructors end here, so the middle views exist and are bound as soon as construction
     * returns.
     */
    public PbHqDetailQhxhLanHeadPanKou(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        this.context = context;

        inflateMiddleView();

    }


    private void inflateMiddleView(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is false, so inflate returns the layout root itself, which is then added
        // explicitly and kept in middleView.
        middleView = inflater.inflate(R.layout.pb_hq_detail_qh_middle_tvs_landscape, this, false);
        addView(middleView);

        bindViews();
    }

    /**
     * Looks up every child inside middleView and wires listeners into the superclass fields; if
     * middleView were null, every view field would stay null.
     */
    private void bindViews(){
        if(middleView != null){
            mIvOpenList = middleView.findViewById(R.id.iv_open_list);
            // Every check change is forwarded, whether or not it came from the user; with no
            // listener set, the toggle only changes its own state.
            mIvOpenList.setOnCheckedChangeListener((isChecked, fromUser) -> {
                if(mOnCallBackListener != null){
                    mOnCallBackListener.openListCallBack(isChecked);
                }
            });

            mAddself = middleView.findViewById(R.id.tv_btn_add_self);
            mAddself.setPortrait(false);

            switchPortraitView = middleView.findViewById(R.id.iv_switch_portrait);
            // The switch button only reports the click; the listener decides what switching to
            // portrait does.
            switchPortraitView.setOnClickListener(v -> {
                if (this.mOnCallBackListener != null) {
                    this.mOnCallBackListener.switchPortraitCallBack();
                }
            });

            nameView = (TextView) middleView.findViewById(R.id.tv_detail_qhxh_name);
            codeView = (TextView) middleView.findViewById(R.id.tv_detail_qhxh_code);

            nowPriceView = (TextView) middleView.findViewById(R.id.tv_detail_qhxh_now_price);
            zdView = (TextView) middleView.findViewById(R.id.tv_detail_qhxh_zd);
            zdfView = (TextView) middleView.findViewById(R.id.tv_detail_qhxh_zdf);

            sellPriceNameView = (TextView) middleView.findViewById(R.id.tv_detail_qhxh_selljia_name);
            buyPriceNameView = (TextView) middleView.findViewById(R.id.tv_detail_qhxh_buyjia_name);
            positionNameView = (TextView) middleView.findViewById(R.id.tv_detail_qhxh_ccl_name);
            cangchaNameView = (TextView) middleView.findViewById(R.id.tv_detail_qhxh_cc_name);

            sellPriceView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_qhxh_selljia_zhi);
            sellVolumeView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_qhxh_sell_liang);
            buyPriceView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_qhxh_buyjia_zhi);
            buyVolumeView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_qhxh_buy_liang);

            positionView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_qhxh_ccl_zhi);
            cangchaView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_qhxh_cangcha);
        }
    }

    /**
     * The superclass fills its part first; the middle area is then refreshed from stockRecord
     * alone, while unifyStockRecord and base info go only to the superclass.
     */
    @Override
    public void setData(PbStockRecord stockRecord, PbStockRecord unifyStockRecord, PbStockBaseInfoRecord stockBaseInfoRecord){
        super.setData(stockRecord, unifyStockRecord, stockBaseInfoRecord);
        setMiddleViewData(stockRecord);
    }

    /**
     * 设置横屏中间区域的名称、代码及行情各项数据，无数据时显示占位符
     * @param stockRecord
     */
    public void setMiddleViewData(PbStockRecord stockRecord){
        // With no record, the price, zd, zdf and bid/ask views show the IDS_Null text in theme
        // color c_21_2; the name, code, position and cangcha views keep whatever they showed last.
        if(stockRecord == null){
            int color = PbThemeManager.getInstance().getColorById("c_21_2");
            String text = getContext().getString(R.string.IDS_Null);
            nowPriceView.setText(text);
            zdView.setText(text);
            zdfView.setText(text);

            sellPriceView.setText(text);
            sellVolumeView.setText(text);
            buyPriceView.setText(text);
            buyVolumeView.setText(text);

            nowPriceView.setTextColor(color);
            zdView.setTextColor(color);
            zdfView.setTextColor(color);

            sellPriceView.setTextColor(color);
            sellVolumeView.setTextColor(color);
            buyPriceView.setTextColor(color);
            buyVolumeView.setTextColor(color);
        }else{
            // Each value is fetched by numeric field ID, and the same ID is passed to
            // getColorByField below, so each text and its color come from one field.
            nameView.setText(PbViewTools.getStringByFieldID(stockRecord, 22));
            codeView.setText(buildCodeText(this.getContext(), stockRecord));

            nowPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
            zdView.setText(PbViewTools.getStringByFieldID(stockRecord, 32));
            zdfView.setText(PbViewTools.getStringByFieldID(stockRecord, 24));

            sellPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 73));
            sellVolumeView.setText(PbViewTools.getStringByFieldID(stockRecord, 61));
            buyPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 72));
            buyVolumeView.setText(PbViewTools.getStringByFieldID(stockRecord, 60));

            if (stockMode) {
                positionNameView.setText(context.getResources().getString(R.string.IDS_zuojie));
                positionView.setText(PbViewTools.getStringByFieldID(stockRecord, 163));

                // INVISIBLE rather than GONE keeps the views' space, so the surrounding layout
                // does not move when the mode changes.
                cangchaNameView.setVisibility(View.INVISIBLE);
                cangchaView.setVisibility(View.INVISIBLE);
            } else {
                positionNameView.setText(context.getResources().getString(R.string.IDS_ChiCangLiang));
                positionView.setText(PbViewTools.getStringByFieldID(stockRecord, 305));

                cangchaNameView.setText(context.getResources().getString(R.string.IDS_CangCha));
                cangchaView.setText(PbViewTools.getStringByFieldID(stockRecord, 306));

                // Visibility is set back explicitly, because an earlier call in stock mode may
                // have hidden these views.
                cangchaNameView.setVisibility(View.VISIBLE);
                cangchaView.setVisibility(View.VISIBLE);
            }

            // The quote values get per-field colors, while the name, code, labels, position and
            // cangcha values use the two fixed theme colors set below.
            nowPriceView.setTextColor(getColorByField(stockRecord, 5));
            zdView.setTextColor(getColorByField(stockRecord, 32));
            zdfView.setTextColor(getColorByField(stockRecord, 24));

            sellPriceView.setTextColor(getColorByField(stockRecord, 73));
            sellVolumeView.setTextColor(getColorByField(stockRecord, 61));
            buyPriceView.setTextColor(getColorByField(stockRecord, 72));
            buyVolumeView.setTextColor(getColorByField(stockRecord, 60));



            int tvValueColor = PbThemeManager.getInstance().getColorById("c_21_1");
            int tvOtherColor = PbThemeManager.getInstance().getColorById("c_21_2");

            nameView.setTextColor(tvValueColor);
            codeView.setTextColor(tvOtherColor);

            sellPriceNameView.setTextColor(tvOtherColor);
            buyPriceNameView.setTextColor(tvOtherColor);
            positionNameView.setTextColor(tvOtherColor);
            cangchaNameView.setTextColor(tvOtherColor);

            positionView.setTextColor(tvValueColor);
            cangchaView.setTextColor(tvValueColor);
        }
    }

    /**
     * Needs a non-null stockRecord for its market, contract and group IDs. getStockZhlyFlag
     * returning 1 or 2 picks one of two icons, and any other value gives the plain code. The icon
     * replaces the "[m]" placeholder after a space: for code "ABC" the text is "ABC [m]" (length
     * 7), so the span covers indices 4 to 7 and only the placeholder is drawn as the icon.
     */
    private SpannableString buildCodeText(Context context, PbStockRecord stockRecord) {
        String code = PbViewTools.getStringByFieldID(stockRecord, 10);  // 代码
        SpannableString codeText;
        int zhlyType = PbDataTools.getStockZhlyFlag(stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupFlag);
        // 根据标记在代码后面用图标替换占位符
        if(zhlyType == 1){
            Drawable img = context.getResources().getDrawable(R.drawable.pb_icon_zhly);
            // An ImageSpan draws the drawable within its bounds, so the bounds are set to the
            // icon's intrinsic size to make it visible at its natural size.
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            codeText = new SpannableString(code + " " + "[m]");
            codeText.setSpan(new ImageSpan(img, ImageSpan.ALIGN_BASELINE), code.length()+1, codeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        else if(zhlyType == 2){
            Drawable img = context.getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            codeText = new SpannableString(code + " " + "[m]");
            codeText.setSpan(new ImageSpan(img, ImageSpan.ALIGN_BASELINE), code.length()+1, codeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        else{
            codeText = new SpannableString(code);
        }

        return codeText;
    }



    /**
     * A null info or empty ContractName leaves the code view unchanged. Otherwise the name is
     * shown in brackets until the next setData with a non-null record overwrites it with the built
     * code text.
     */
    public void setDefaultCode(PbCodeInfo defCode) {
        if (defCode == null || TextUtils.isEmpty(defCode.ContractName)) {
            return;
        }

        codeView.setText("(" + defCode.ContractName + ")");
    }


    /**
     * Only stores the flag; nothing is redrawn until the next setMiddleViewData call.
     */
    @Override
    public void setStockMode(boolean isStock) {
        stockMode = isStock;
    }
}
