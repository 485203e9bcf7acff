/*
 * Landscape head panel for option quotes. It inflates its middle layout, binds the views and
 * listeners, and on each setData fills the name, expiry, price, zd, zdf and volume views after the
 * superclass. Data is shown only when both stockRecord and unifyStockRecord are present. Otherwise
 * the value views get the IDS_Null placeholder in theme color c_21_2, and the add button is
 * refreshed. The expiry text combines field 308 with a day count from the market's trade date to
 * the option's StrikeDate.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDetailQqLanHeadPanKou extends PbHqDetailHeadPanKou{

    /**
     * Layout inflated once in the constructor and added as this panel's child; every view field is
     * found inside it.
     */
    public View middleView;
    public TextView nameView;
    //到期日
    public TextView expiryView;
    //现价、涨跌、涨跌幅
    public TextView nowPriceView;
    public TextView zdView;
    public TextView zdfView;
    //最低
    public TextView zuidiValueView;
    public ImageView switchPortraitView;
    //总手，现手
    public TextView zongshouValueView;
    public TextView xianshouValueView;

    public TextView cclView;

    public PbHqDetailQqLanHeadPanKou(Context context){
        this(context, null);
    }

    public PbHqDetailQqLanHeadPanKou(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);

        inflateMiddleView();

    }

    private void inflateMiddleView(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is false, so the returned view is the layout root, which is then added
        // explicitly.
        middleView = inflater.inflate(R.layout.pb_hq_detail_qq_middle_tvs_landscape, this, false);
        addView(middleView);

        bindViews();

    }

    private void bindViews(){
        if(middleView != null){
            mIvOpenList = middleView.findViewById(R.id.iv_open_list);
            // Check changes are forwarded to the callback listener whether or not the user made
            // them; the fromUser flag is ignored.
            mIvOpenList.setOnCheckedChangeListener((isChecked, fromUser) -> {
                if(mOnCallBackListener != null){
                    mOnCallBackListener.openListCallBack(isChecked);
                }
            });

            mAddself = middleView.findViewById(R.id.tv_btn_add_self);
            mAddself.setPortrait(false);

            switchPortraitView = middleView.findViewById(R.id.iv_switch_portrait);
            switchPortraitView.setOnClickListener(v -> {
                if (this.mOnCallBackListener != null) {
                    this.mOnCallBackListener.switchPortraitCallBack();
                }
            });

            nameView = (TextView) middleView.findViewById(R.id.tv_detail_qq_name);
            //日期
            expiryView = (TextView) middleView.findViewById(R.id.tv_detail_qq_daoqiri);
             //现价，涨跌，涨跌幅
            nowPriceView = (TextView) middleView.findViewById(R.id.tv_detail_qq_now_price);
            zdView = (TextView) middleView.findViewById(R.id.tv_detail_qq_zd);
            zdfView = (TextView) middleView.findViewById(R.id.tv_detail_qq_zdf);

            //持仓量
            cclView = (TextView) middleView.findViewById(R.id.tv_detail_qq_ccl);

            //总手，现手
            zongshouValueView = (TextView) middleView.findViewById(R.id.tv_detail_qq_zongshou_zhi);
            xianshouValueView = (TextView) middleView.findViewById(R.id.tv_detail_qq_xianshou_zhi);

            //最低
            zuidiValueView = (TextView) middleView.findViewById(R.id.tv_detail_qq_zuidi_zhi);
        }

    }

    @Override
    public void setData(PbStockRecord stockRecord, PbStockRecord unifyStockRecord, PbStockBaseInfoRecord stockBaseInfoRecord){
        super.setData(stockRecord, unifyStockRecord, stockBaseInfoRecord);

        updateMiddleData(stockRecord, unifyStockRecord);
    }

    private void updateMiddleData(PbStockRecord stockRecord, PbStockRecord unifyStockRecord){
        // Both records are required; if either is null, the placeholder branch runs, even when
        // stockRecord alone is present.
        if((stockRecord != null && unifyStockRecord != null)){
            nameView.setText(PbViewTools.getStringByFieldID(stockRecord, 22));
            // The expiry view is written only when OptionRecord exists; otherwise it keeps its
            // previous text.
            if(stockRecord.OptionRecord != null){
                int optionDate = stockRecord.OptionRecord.StrikeDate;
                // The market's trade date, converted from int to string, and the option's
                // StrikeDate are passed to getDaysDruationFromToday to get the remaining days.
                String tradeDateStr = PbSTD.IntToString(PbHQDataManager.getInstance().getMarketTradeDate(stockRecord.MarketID));
                int daysDruation = PbViewTools.getDaysDruationFromToday(tradeDateStr, optionDate);
                String expiryStr = String.format("%s到期(剩余%d天)", PbViewTools.getStringByFieldID(stockRecord, 308, unifyStockRecord), daysDruation);
                // A StrikeDate of zero or less replaces the count with "--" but keeps the field
                // 308 text, so the count computed above is dropped.
                if(stockRecord.OptionRecord.StrikeDate <= 0){
                    expiryStr = String.format("%s到期(剩余--天)", PbViewTools.getStringByFieldID(stockRecord, 308, unifyStockRecord));
                }
                expiryView.setText(expiryStr);
            }
            //现价、涨跌、涨跌幅
            nowPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 5, unifyStockRecord));
            zdView.setText(PbViewTools.getStringByFieldID(stockRecord, 32, unifyStockRecord));
            zdfView.setText(PbViewTools.getStringByFieldID(stockRecord, 24, unifyStockRecord));
            //最低，总手，现手，持仓量
            zuidiValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 311, unifyStockRecord));
            zongshouValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 6, unifyStockRecord));
            xianshouValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 8, unifyStockRecord));
            cclView.setText(PbViewTools.getStringByFieldID(stockRecord, 305, unifyStockRecord));
            //现价，涨跌，涨跌幅颜色
            nowPriceView.setTextColor(getColorByField(stockRecord, 5));
            zdView.setTextColor(getColorByField(stockRecord, 32));
            zdfView.setTextColor(getColorByField(stockRecord, 24));
        }else{
            // The name and expiry views are not reset here, so they keep what they last showed.
            int color = PbThemeManager.getInstance().getColorById("c_21_2");
            String text = getContext().getString(R.string.IDS_Null);
            nowPriceView.setText(text);
            zdView.setText(text);
            zdfView.setText(text);
            zongshouValueView.setText(text);
            xianshouValueView.setText(text);
            cclView.setText(text);
            zuidiValueView.setText(text);

            nowPriceView.setTextColor(color);
            zdView.setTextColor(color);
            zdfView.setTextColor(color);
            zongshouValueView.setTextColor(color);
            xianshouValueView.setTextColor(color);
            cclView.setTextColor(color);
            zuidiValueView.setTextColor(color);
            // The add button is refreshed with stockRecord, which is null here whenever
            // stockRecord was the missing record.
            mAddself.refreshData(stockRecord);
        }

    }

}
