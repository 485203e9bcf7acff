/*
 * A trigger view for a fallback condition. After the base trigger widgets are set up, the price
 * selector gets the shared initial operator and shows its operator view. The view then binds a
 * direction switch, a slope diagram and a fallback-amount selector from its own layout.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;

public class PbFallbackTriggerView extends PbTriggerView {
    public PbConditionSwitch pb_con_entrust_direction;
    public PbSlopePathView pb_con_fallback_slope;
    public PbPriceSelector pb_con_trigger_fallback_selector;

    public PbFallbackTriggerView(Context context) {
        super(context);
    }

    public PbFallbackTriggerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initWindow() {

        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_trigger_view_fallback,
                this, true);
        // Runs after the inflate and before selfPriceSelector is used.
        initBaseWidgets();
        selfPriceSelector.setInitOperator(PbConditionOrderUtils.getInitOperator());
        selfPriceSelector.showOperatorView(true);
        pb_con_fallback_slope = findViewById(R.id.pb_con_fallback_slope);
        pb_con_entrust_direction = findViewById(R.id.pb_con_entrust_direction);
        pb_con_trigger_fallback_selector = findViewById(R.id.pb_con_trigger_fallback_selector);

    }

}
