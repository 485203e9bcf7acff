/*
 * Builds the trigger condition in fixed-price mode. initWindow inflates the price-fix layout,
 * binds the inherited base widgets, and then binds the tracking choice, target price selector and
 * target row. showTrackingTarget switches between the target row and the inherited own-price
 * selector. setTriggerTip composes the trigger sentence and reveals the tip area, which
 * clearTriggerTip empties and hides again.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galrero.pbmobile.R;

/**
 * Description: 定价模式下触发条件构建视图
 */
public class PbPriceFixTriggerView extends PbTriggerView {
    public ViewGroup pb_con_trigger_targetll;
    public PbOperatorSelector targetPriceSelector;
    public PbConditionChoiceView trackingChoice;

    public PbPriceFixTriggerView(Context context) {
        super(context);
    }

    public PbPriceFixTriggerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearTriggerTip(){
        pb_con_trigger_tip.setText("");
        pb_con_trigger_tip_rl.setVisibility(GONE);

    }

    @Override
    public void initWindow() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_trigger_view_pricefix, this, true);
        initBaseWidgets();
        trackingChoice = findViewById(R.id.pb_con_trigger_target_choice);
        targetPriceSelector = findViewById(R.id.pb_con_trigger_target_price);
        pb_con_trigger_targetll = findViewById(R.id.pb_con_trigger_targetll);
    }


    @Override
    public void resetTarget() {
        super.resetTarget();
        // This needs initWindow to have bound targetPriceSelector; the selector drops its stepper
        // and click listeners and gets its hint back.
        targetPriceSelector.reset();
    }

    public void setTriggerTip(boolean isTracking, boolean isUpCross, boolean isOpenOrder, String targetValue){
        // For example, with no tracking, crossing up and an open order, the prefix is "", the
        // price phrase is "价格上穿" and the postfix is "则触发开仓委托"; setPriceTip then combines these
        // with targetValue.
        String prefix = isTracking ? getContext().getString(R.string.IDS_con_trigger_tracking) : "";
        String targetPrice = isUpCross ? prefix + "价格上穿" : prefix + "价格下穿";
        String postfix = isOpenOrder ? "则触发开仓委托":"则触发平仓委托";

        setPriceTip(isUpCross, targetPrice, targetValue, postfix);
        pb_con_trigger_tip_rl.setVisibility(VISIBLE);
    }

    public void showTrackingTarget(boolean track){
        pb_con_trigger_targetll.setVisibility(track ? VISIBLE : GONE);
        selfPriceSelector.setVisibility(track ? GONE : VISIBLE);
    }
}
