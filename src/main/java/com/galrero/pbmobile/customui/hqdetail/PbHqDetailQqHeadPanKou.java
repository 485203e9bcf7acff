/*
 * Portrait head panel for option quotes. It inflates its middle layout into itself and refreshes
 * it on each setData after the superclass has run. The option's own values come from stockRecord,
 * with unifyStockRecord passed along to each PbViewTools lookup. The biaodi name, price and zd/zdf
 * text come from unifyStockRecord alone. Text colors come from getHeadPankouColorByFieldID, and
 * the label colors come from one theme color. The more button flips mShowMore and reports the new
 * state to mMoreClickListener.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDetailQqHeadPanKou extends PbHqDetailHeadPanKou{

    /**
     * Layout inflated once in the constructor and added as this panel's child; all view fields are
     * found inside it.
     */
    public View middleView;

    public PbAutoScaleTextView nowPriceView;
    public PbAutoScaleTextView zdView;
    public TextView ccNameView;
    public TextView zuidiNameView;
    public TextView zongshouNameView;
    public TextView xianshouNameView;
    public TextView biaodiNameView;

    public PbAutoScaleTextView cclValueView;
    public PbAutoScaleTextView zuidiValueView;
    public PbAutoScaleTextView zongshouValueView;
    public PbAutoScaleTextView xianshouValueView;
    public PbAutoScaleTextView biaodiValueView;
    public PbAutoScaleTextView biaodiPriceView;
    public PbAutoScaleTextView biaodiZdfView;

    public PbAutoScaleTextView spareTextA, spareTextB;
    /**
     * Divider whose background gets the label theme color in updateMiddleData.
     */
    public View targetDividerView;

    public PbHqDetailQqHeadPanKou(Context context){
        this(context, null);
    }

    public PbHqDetailQqHeadPanKou(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);

        inflateMiddleView();

    }

    private void inflateMiddleView(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is false, so the returned view is the layout root, which is then added by
        // hand.
        middleView = inflater.inflate(R.layout.pb_hq_detail_qq_middle_tvs_portait, this, false);
        addView(middleView);

        bindViews();
    }

    /**
     * Binds the views only when middleView exists; the first block of updateMiddleData also checks
     * middleView before writing.
     */
    private void bindViews(){
        if(middleView != null){
            nowPriceView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_now_price);
            zdView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_zd);
            ccNameView = (TextView) middleView.findViewById(R.id.tv_detail_qq_ccl_name);
            zuidiNameView = (TextView) middleView.findViewById(R.id.tv_detail_qq_zuidi_name);
            zongshouNameView = (TextView) middleView.findViewById(R.id.tv_detail_qq_zongshou_name);
            xianshouNameView = (TextView) middleView.findViewById(R.id.tv_detail_qq_xianshou_name);
            biaodiNameView = (TextView) middleView.findViewById(R.id.tv_detail_qq_biaodi_name);

            cclValueView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_qq_ccl);
            zuidiValueView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_qq_zuidi_zhi);
            zongshouValueView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_qq_zongshou_zhi);
            xianshouValueView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_qq_xianshou_zhi);
            biaodiValueView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_qq_biaodi_name_zhi);
            biaodiPriceView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_qq_biaodi_zd);
            biaodiZdfView = (PbAutoScaleTextView) middleView.findViewById(R.id.tv_detail_qq_biaodi_zdf);

            targetDividerView = middleView.findViewById(R.id.line_divider_target);

            ivMore = middleView.findViewById(R.id.iv_detail_more);
            ivMore.setOnClickListener(v -> {
                // The state flips before the callback, so the listener receives the new value: if
                // mShowMore was false, it gets true.
                mShowMore = !mShowMore;
                if(mMoreClickListener != null){
                    mMoreClickListener.moreClick(mShowMore);
                }

            });
        }
    }

    @Override
    public void setData(PbStockRecord stockRecord, PbStockRecord unifyStockRecord, PbStockBaseInfoRecord stockBaseInfoRecord){
        super.setData(stockRecord, unifyStockRecord, stockBaseInfoRecord);

        updateMiddleData(stockRecord, unifyStockRecord);

    }

    /**
     * Three independent blocks. The stock values need stockRecord and middleView. The biaodi texts
     * need only unifyStockRecord. The colors need stockRecord, and the biaodi price and zdf colors
     * also need unifyStockRecord. A missing record leaves its views untouched; no placeholder text
     * is written.
     */
    private void updateMiddleData(PbStockRecord stockRecord, PbStockRecord unifyStockRecord){
        if(stockRecord != null && middleView != null){
            // The middle background color is derived from field 5 of stockRecord through
            // getColorByFieldBcgMiddle.
            middleView.setBackgroundColor(PbViewTools.getColorByFieldBcgMiddle(stockRecord, 5));
            nowPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 5, unifyStockRecord));
            // zd and zdf share one view, joined by the superclass's space string.
            zdView.setText(PbViewTools.getStringByFieldID(stockRecord, 32, unifyStockRecord) + space + PbViewTools.getStringByFieldID(stockRecord, 24, unifyStockRecord));

            zuidiValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 311, unifyStockRecord));
            zongshouValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 6, unifyStockRecord));
            xianshouValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 8, unifyStockRecord));
            cclValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 305, unifyStockRecord));
        }

        if(unifyStockRecord != null){
            biaodiValueView.setText(PbViewTools.getStringByFieldID(unifyStockRecord, 22));
            biaodiPriceView.setText(PbViewTools.getStringByFieldID(unifyStockRecord, 5));
            String rise = PbViewTools.getStringByFieldID(unifyStockRecord, 32);
            String zdf = PbViewTools.getStringByFieldID(unifyStockRecord, 24);
            // The biaodi zd and zdf also share one view, separated by two spaces.
            biaodiZdfView.setText(String.format("%s  %s", rise, zdf));
        }

        if(stockRecord != null){
            // One theme color is used for every label and for the target divider.
            int tvOtherColor = PbThemeManager.getInstance().getColorById("c_23_5");
            zuidiNameView.setTextColor(tvOtherColor);
            zongshouNameView.setTextColor(tvOtherColor);
            xianshouNameView.setTextColor(tvOtherColor);
            biaodiNameView.setTextColor(tvOtherColor);
            ccNameView.setTextColor(tvOtherColor);

            targetDividerView.setBackgroundColor(tvOtherColor);

            nowPriceView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 5));
            zdView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 32));

            zuidiValueView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 311));
            zongshouValueView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 6));
            xianshouValueView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 8));
            cclValueView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 305));

            // The biaodi name's color is taken from stockRecord field 22, while its text and the
            // other biaodi colors come from unifyStockRecord.
            biaodiValueView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 22));
            if(unifyStockRecord != null){
                biaodiPriceView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(unifyStockRecord, 5));
                biaodiZdfView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(unifyStockRecord, 24));
            }
        }
    }

}
