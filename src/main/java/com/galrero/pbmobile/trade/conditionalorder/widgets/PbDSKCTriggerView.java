/*
 * A trigger view that adds a time selector and a price-range toggle to the base trigger widgets.
 * The price selector starts with the shared initial operator and shows the operator view.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbDSKCTriggerView extends PbTriggerView{
    public PbConditionTimeSelector pb_con_time_selector;
    public PbConditionToggle pb_con_price_range_tg;

    public PbDSKCTriggerView(Context context) {
        super(context);
    }

    public PbDSKCTriggerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initWindow() {

        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_trigger_view_dskc,
                this, true);
        // selfPriceSelector is used only after the inflate and initBaseWidgets.
        initBaseWidgets();

        selfPriceSelector.setInitOperator(PbConditionOrderUtils.getInitOperator());
        selfPriceSelector.showOperatorView(true);
        pb_con_time_selector = findViewById(R.id.pb_con_time_selector);
        pb_con_price_range_tg = findViewById(R.id.pb_con_price_range_tg);

        // The title reads "and market price", with the leading "and" coloured by theme key c_21_6.
        SpannableString sp = new SpannableString("且行情价格");
        PbViewTools.addColorSpan(sp, "且", "c_21_6");

        selfPriceSelector.setTitle(sp);

    }

}
