/*
 * Holds one line of extra text in a row's extra-info grid, using theme colour c_1_7 for the text
 * and c_4_4 for the background.
 */
package com.galrero.pbmobile.trade.optionandstockpages.publicviews;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PublicExtraInfoViewHolder extends BaseViewHolder<Context> {
    public TextView tvContent;

    public PublicExtraInfoViewHolder(Context context) {
        super(context);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_public_extra_textview;
    }

    @Override
    public void assignViews(View view) {
        tvContent = (TextView) findViewById(R.id.tv_public_memo);
        tvContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        findViewById(R.id.ll_option_stock_extra_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
    }

    public void setText(String content) {
        // tvContent is assigned in assignViews, so this must be called after the view is assigned.
        tvContent.setText(content);
    }

}
