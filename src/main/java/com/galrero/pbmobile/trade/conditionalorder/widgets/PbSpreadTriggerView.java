/*
 * Trigger panel for spread orders that inflates its own layout into itself, runs the inherited
 * base widget setup, hides the inherited self price selector and binds the spread diagram and two
 * selectors from that layout.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.pbmobile.R;

public class PbSpreadTriggerView extends PbTriggerView {

    public PbCombinedSelector pb_con_trigger_price_type;
    public PbSpreadPathView pb_con_spread_slope;
    public PbPriceSelector pb_con_trigger_spread_selector;//触发条件选择器
    public PbSpreadTriggerView(Context context) {
        super(context);
    }

    public PbSpreadTriggerView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void initWindow() {
        // Inflating with attachToRoot true must come first, because the findViewById calls below
        // only find children once they are attached to this view.
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_trigger_view_spread, this, true);
        initBaseWidgets();
        selfPriceSelector.setVisibility(View.GONE);
        pb_con_spread_slope =  findViewById(R.id.pb_con_spread_slope);

        pb_con_trigger_spread_selector =  findViewById(R.id.pb_con_trigger_spread_selector);
        pb_con_trigger_price_type =  findViewById(R.id.pb_con_trigger_price_type);

    }

}
