/*
 * Edits a conditional order whose trigger is a price, either the option's own price or, in
 * tracking mode, the price of a chosen target contract. setTargetTrackingView wires the tracking
 * toggle and two price selectors. Each selector forwards edits to onPriceChanged only while its
 * mode is active. onPriceChanged stores the formatted monitor value, derives the comparison
 * operator from the latest quote and refreshes the tips. Quote updates re-run the operator check
 * for the active mode. Shared state is the entrust setting's conditionModel (value, operator,
 * targets) and the trigger setting's isTracking flag; toggling the mode clears both value and
 * targets.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.pbmobile.trade.conditionalorder.widgets.IPStepMove;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionToggle;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbPriceFixTriggerView;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbPriceSelector;
import com.galrero.pbmobile.utils.PbSingleToast;

import java.util.ArrayList;

public class PbPriceFixFragment extends PbOrderEditFragment<PbPriceFixTriggerView> {

    private boolean isMonitorValueSet() {
        return !TextUtils.isEmpty(getEntrustSetting().conditionModel.value);
    }

    /**
     * isTarget chooses which stock formats the price. A non-empty price is stored and re-evaluates
     * the operator; an empty one clears the value and the trigger tip. Entrust and bias tips are
     * refreshed in both cases.
     */
    private void onPriceChanged(boolean isTarget, String price) {
        if (!TextUtils.isEmpty(price)) {
            float value = PbSTD.StringToValue(price);
            setMonitorValue(isTarget ? priceFormatter(value, getTargetStock()) : priceFormatter(value, getOptionStock()));
            operatorMayChange(isTarget,value);
        } else {
            setMonitorValue("");
            triggerView.clearTriggerTip();
        }

        setEntrustTip();
        setBiasSettingTip(getEntrustSetting().conditionModel.limitRange);
    }

    private void operatorMayChange(boolean isTarget, float value){
        PbStockRecord stock;
        if (isTarget) {
            stock = getTargetStock();
        } else {
            stock = getOptionStock();
        }
        // Equal counts as rising: with a latest price of 10.5, entering 11 or 10.5 gives ">=",
        // entering 10 gives "<=".
        boolean isOpen = value >= getNewHQPrice(stock);
        setMonitorOperator(isOpen);
        triggerView.setTriggerTip(isTarget, isOpen, isKaicang(), priceFormatter(value, stock));
    }

    private void setMonitorOperator(boolean isOpen) {
        // The old direction is read before it is overwritten, so the toast appears only when the
        // direction actually flips; operator must be non-null here.
        boolean originalOpen = getEntrustSetting().conditionModel.operator.equals(">=");
        getEntrustSetting().conditionModel.operator = isOpen ? ">=" : "<=";
        if (originalOpen != isOpen) {
            PbSingleToast.makeText(getContext(), "注意监控价方向有变动！", Toast.LENGTH_LONG).showInCenter();
        }
    }

    @Override
    public PbPriceFixTriggerView createTriggerView() {
        return new PbPriceFixTriggerView(getContext());
    }


    @Override
    public void setTriggerView() {
        setTargetTrackingView();
    }

    @Override
    public float getInitCustomPrice() {
        // Tracking mode ignores the stored value. A stored value parsing to 0 also falls back to
        // the option's latest price.
        float defaultValue = getTriggerSetting().isTracking ? 0 :
                PbSTD.StringToValue(getEntrustSetting().conditionModel.value);
        return defaultValue == 0 ? getNewHQPrice(getOptionStock()) : defaultValue;
    }

    @Override
    public CharSequence getPingEntrustTip() {
        float monitorPrice = PbSTD.StringToValue(getEntrustSetting().conditionModel.value);
        int volume = getEntrustSetting().conditionModel.volume;
        // No tip without a futures option, a non-zero monitor price and volume, or when the
        // average price string is empty.
        if (activityModel.getFutureOption() == null || monitorPrice == 0 || volume == 0) {
            return null;
        }
        String averagePrice = getOptionAverageString();
        boolean isBuy = getEntrustSetting().conditionModel.isBuy();
        if (!TextUtils.isEmpty(averagePrice)) {
            return PbConditionOrderUtils.getYKPriceTip("以监控价预计", getEntrustSetting().conditionModel.value, averagePrice, isBuy, volume, getMSSL());
        }
        return null;
    }

    @Override
    public boolean isModelProperlySet(boolean showAlert) {
        // The missing-price alert is queued after the parent's checks, so showUserAlert presents
        // it together with any alerts they added.
        boolean isParent = super.isModelProperlySet(showAlert);
        boolean isMonitorSet = isMonitorValueSet();
        addUserAlert("请输入监控价格!", !isMonitorSet);
        showUserAlert(showAlert);
        return isParent & isMonitorSet;
    }

    @Override
    public boolean checkModelIntegrity() {
        // The missing monitor value is reported before the parent's checks, with wording that
        // depends on tracking mode.
        if (!isMonitorValueSet()) {
            if (getTriggerSetting().isTracking) {
                showSimpleAlertDialog("请输入跟踪目标监控价");
            }else {
                showSimpleAlertDialog("请输入监控价");
            }
            return false;
        }
        return super.checkModelIntegrity();
    }

    /**
     * Init order for the option's own selector: stored value (non-tracking only), then the latest
     * option price when opening, then a non-zero average price, else the latest option price.
     * initSetting is true only when not tracking and a value is stored.
     */
    private PbPriceFixFragment.PriceInitializer getMonitorPriceInitializer() {
        return new PriceInitializer() {
            @Override
            public float getInit() {
                if (!getTriggerSetting().isTracking) {
                    String priceString = getEntrustSetting().conditionModel.value;
                    if (!TextUtils.isEmpty(priceString)) {
                        return PbSTD.StringToValue(priceString);
                    }
                }
                if (isKaicang()) {
                    return getNewHQPrice(getOptionStock());
                }
                float averagePrice = (float) getOptionAveragePrice();
                if (averagePrice != 0) {
                    return averagePrice;
                }
                return getNewHQPrice(getOptionStock());
            }

            @Override
            public float getMin() {
                return PbConditionOrderUtils.getMinInputValue();
            }

            @Override
            public boolean initSetting() {
                if (!getTriggerSetting().isTracking) {
                    return !TextUtils.isEmpty(getEntrustSetting().conditionModel.value);
                }
                return false;
            }
        };
    }

    /**
     * The stored value belongs to the target selector only in tracking mode; otherwise it starts
     * at the target's latest price.
     */
    private PbPriceFixFragment.PriceInitializer getTargetPriceSelector() {
        return new PriceInitializer() {
            @Override
            public float getInit() {
                if (getTriggerSetting().isTracking) {
                    String priceString = getEntrustSetting().conditionModel.value;
                    if (!TextUtils.isEmpty(priceString)) {
                        return PbSTD.StringToValue(priceString);
                    }
                }
                return getNewHQPrice(getTargetStock());
            }

            @Override
            public float getMin() {
                return PbConditionOrderUtils.getMinInputValue();
            }

            @Override
            public boolean initSetting() {
                if (getTriggerSetting().isTracking) {
                    return !TextUtils.isEmpty(getEntrustSetting().conditionModel.value);
                }
                return false;
            }
        };
    }

    /**
     * The step mover takes its minimum from the initializer, its decimal count from the stock (0
     * when null) and its step from the stock's minimum price step, and forwards typed values to
     * the listener. In tracking mode the selector is enabled only with a proper target stock,
     * otherwise it shows a toast and refuses; in both modes a contract must be selected.
     */
    public void monitorTargetPriceChange(PbStockRecord stock, PbPriceSelector priceSelector, @NonNull PriceInitializer priceInitializer, PriceChangeListener listener) {
        IPStepMove moveableIP = new IPStepMove() {
            @Override
            public float getMin() {
                return priceInitializer.getMin();
            }

            @Override
            public int getDotLen() {
                return stock != null ? stock.PriceDecimal : 0;
            }

            @Override
            public float getMoveStep() {
                return getStockMinPriceStep(stock);
            }

            @Override
            public void onValueChanged(String value) {
                listener.onValueChanged(value);
            }
        };
        priceSelector.setSelector(priceInitializer.initSetting(), new PbPriceSelector.IPSelector() {
            @Override
            public float getInitValue() {
                return priceInitializer.getInit();
            }

            @Override
            public String formatter(float value) {
                return priceFormatter(value, stock);
            }

            @Override
            public boolean isEnable() {
                if (getTriggerSetting().isTracking) {
                    if (getTriggerSetting().isProperStock()) {
                        return isContractSelected();
                    } else {
                        PbSingleToast.makeText(getContext(),
                                "请选择跟踪目标!", Toast.LENGTH_LONG)
                                .showInCenter();
                        return false;
                    }
                }
                return isContractSelected();
            }

            @Override
            public void onSelectorTouched(View v, MotionEvent event) {
                showPriceKeyBoard(priceSelector.getSelectorView(),
                        () -> priceSelector.getSelectorView(), moveableIP);
            }
        }, moveableIP);
    }

    @Override
    public void onHQUpdated() {
        // Only the non-tracking mode reacts to option quotes; the stored price is re-compared with
        // the new quote, which may flip the operator.
        if (!getTriggerSetting().isTracking) {
            if (isMonitorValueSet()) {
                float mPrice = PbSTD.StringToValue(getEntrustSetting().conditionModel.value);
                operatorMayChange(getTriggerSetting().isTracking,mPrice);
                setEntrustTip();
            }
        }
    }

    @Override
    public void onTargetHQUpdate() {
        // Only the tracking mode reacts to target quotes: the displayed target price is refreshed,
        // then the stored price is re-compared.
        if (getTriggerSetting().isTracking) {
            triggerView.trackingChoice.updateCurrentPrice(getNewHQPriceString(getTargetStock()));
            if (isMonitorValueSet()) {
                float mPrice = PbSTD.StringToValue(getEntrustSetting().conditionModel.value);
                operatorMayChange(getTriggerSetting().isTracking,mPrice);
            }
        }
    }

    /**
     * Syncs the toggle and target display with the current mode before installing listeners, so
     * the view matches the model from the start.
     */
    public void setTargetTrackingView() {
        triggerView.trackingChoice.setGotoChooseListener(() -> gotoSearchContractPageForTriggerView());
        triggerView.trackingToggle.setCheck(getTriggerSetting().isTracking);
        triggerView.showTrackingTarget(getTriggerSetting().isTracking);
        triggerView.trackingToggle.setCheckedListener(new PbConditionToggle.ToggleCheckedListener() {
            @Override
            public boolean isEnable() {
                return isContractSelected();
            }

            @Override
            public void onCheck(boolean isChecked) {
                // Switching mode rebuilds targets from scratch, creating the list if null; it
                // holds the target's code info only when tracking a proper stock. Clearing the
                // value and then re-applying the newly visible selector's current value moves the
                // model to that selector's price.
                getTriggerSetting().isTracking = isChecked;
                triggerView.resetTriggerTip();

                triggerView.showTrackingTarget(isChecked);
                if (getEntrustSetting().conditionModel.targets == null) {
                    getEntrustSetting().conditionModel.targets = new ArrayList<>();
                }
                getEntrustSetting().conditionModel.targets.clear();
                if (isChecked && getTriggerSetting().getTarget() != null && getTriggerSetting().isProperStock()) {
                    getEntrustSetting().conditionModel.targets.add(getTriggerSetting().getTarget().getCodeInfo());
                }

                getEntrustSetting().conditionModel.value = "";
                resetEntrustTip();

                String currentValue = isChecked ?
                        triggerView.targetPriceSelector.getCurrentValue() : triggerView.selfPriceSelector.getCurrentValue();
                onPriceChanged(getTriggerSetting().isTracking, currentValue);
                checkIsPreparedToSubmit();
            }

        });

        // A previously chosen target is shown with its name and latest price on entry.
        if (getTriggerSetting().isTracking) {
            triggerView.trackingChoice.onChosen(getTargetShowName(), getNewHQPriceString(getTargetStock()));

        }

        // Both selectors are always installed; each changes the model only in its own mode, but
        // both re-check whether the order can be submitted.
        monitorTargetPriceChange(getTargetStock(), triggerView.targetPriceSelector, getTargetPriceSelector(), price -> {
            if (getTriggerSetting().isTracking) {
                onPriceChanged(getTriggerSetting().isTracking, price);
            }
            checkIsPreparedToSubmit();
        });

        monitorPriceChange(getOptionStock(), triggerView.selfPriceSelector, getMonitorPriceInitializer(), price -> {
            if (!getTriggerSetting().isTracking) {
                onPriceChanged(getTriggerSetting().isTracking, price);
            }
            checkIsPreparedToSubmit();
        });
        // Resetting the tip last discards any tip set while the selectors were installed.
        triggerView.resetTriggerTip();
    }

    @Override
    public boolean allowBiasSetting() {
        return true;
    }
}
