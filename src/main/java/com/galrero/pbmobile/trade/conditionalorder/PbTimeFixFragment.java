/*
 * Builds the editing screen for a time-based conditional order, where the condition type picked
 * from a menu decides which inputs apply: a trigger time, optionally with a custom monitored price
 * and a comparison operator. User input is written straight into the shared conditionModel fields
 * conditionChoiced, time, value and operator, and most changes then call checkIsPreparedToSubmit
 * so readiness follows the model. isModelProperlySet enforces what each type needs: type 2 needs a
 * time, and type 5 needs a time plus a monitor value. Type 3 hides both the time picker and the
 * price toggle, and the price toggle switches the type between 2 and 5.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.pbmobile.trade.conditionalorder.model.PbValueMenuItem;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionToggle;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbDSKCTriggerView;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbTimeSelectionWindow;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.tools.PbKDateTools;

public class PbTimeFixFragment extends PbOrderEditFragment<PbDSKCTriggerView> {

    @Override
    public void onEntrustDirectionChanged(boolean isBuy) {
        // Only the trigger tip depends on the side here, so a side change just refreshes it.
        setTriggerTip();
    }

    @Override
    public PbDSKCTriggerView createTriggerView() {
        return new PbDSKCTriggerView(getContext());
    }

    private void setTriggerTip() {
        // The tip text depends on the side and on the isPingCang flag.
        triggerView.setTriggerDirectionTip(getEntrustSetting().isBuy(), getEntrustSetting().isPingCang());
    }

    @Override
    public void setTriggerView() {
        //指定价格
        triggerView.pb_con_price_range_tg.setCheckedListener(new PbConditionToggle.ToggleCheckedListener() {
            @Override
            public boolean isEnable() {
                return isContractSelected();
            }

            @Override
            public void onCheck(boolean isChecked) {
                // Selector visibility always follows the toggle, but the type is rewritten only
                // when it is already 2 or 5. Checking moves it to 5 and copies the selector's
                // current text into value; unchecking moves it to 2 and clears value, so type 2
                // carries no monitor price.
                triggerView.selfPriceSelector.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (getEntrustSetting().conditionModel.conditionChoiced == 5 || getEntrustSetting().conditionModel.conditionChoiced == 2) {
                    if (isChecked) {
                        getEntrustSetting().conditionModel.conditionChoiced = 5;
                        String currentMonitor = triggerView.selfPriceSelector.getCurrentValue();
                        setMonitorValue(currentMonitor);
                    } else {
                        getEntrustSetting().conditionModel.conditionChoiced = 2;
                        getEntrustSetting().conditionModel.value = ""; //the monitor value should be cleared
                    }
                }
                checkIsPreparedToSubmit();
            }
        });

        // The type label is taken from the model, so a modified order opens showing its saved
        // type.
        triggerView.pb_con_time_selector.setTimeType(getEntrustSetting().conditionModel.getConditionChoiseStr());
        triggerView.pb_con_time_selector.setTimeTypeClickListener(v -> {
            if (!isContractSelected()) {
                return;
            }
            showChoiceTypeSelectionWindow();
        });

        // Shows or hides the time and price inputs to match the current type before the price
        // listener is attached.
        setPriceSelectionEnable();

        //自定义监控价格
        monitorPriceChange(getOptionStock(), triggerView.selfPriceSelector, getMonitorPriceInitializer(), new PriceChangeListener() {
            @Override
            public void onValueChanged(String value) {
                setMonitorValue(value);
                checkIsPreparedToSubmit();
            }
        });
        setPriceOperator();
        setTriggerTip();
    }

    public void setPriceOperator() {
        // A null or empty operator is replaced with the default before display, so the label and
        // the operator menu read the default.
        if (TextUtils.isEmpty(getEntrustSetting().conditionModel.operator)) {
            getEntrustSetting().conditionModel.operator = PbConditionOrderUtils.getInitOperator();
        }
        triggerView.selfPriceSelector.setClickOptionText(getEntrustSetting().conditionModel.getOperatorShowStr());
        triggerView.selfPriceSelector.setClickOptionListener(v -> showPriceOperatorSelectionWindow());
    }



    private void setPriceSelectionEnable() {
        // Type 3 unchecks and hides the price toggle, hides the time selector and removes its
        // touch listener. Any other type re-enables time picking and shows the saved time.
        if (getEntrustSetting().conditionModel.conditionChoiced == 3) {
            triggerView.pb_con_price_range_tg.setCheck(false);
            triggerView.pb_con_price_range_tg.setVisibility(View.GONE);
            triggerView.pb_con_time_selector.showTimeSelector(false);
            triggerView.pb_con_time_selector.setHourTimeTouchListener(null);
        } else {
            triggerView.pb_con_price_range_tg.setVisibility(View.VISIBLE);
            triggerView.pb_con_time_selector.showTimeSelector(true);
            triggerView.pb_con_time_selector.setHourTimeTouchListener(v -> {
                if (!isContractSelected()) {
                    return;
                }
                windowManager.showHourMinuteSelectionWindow(getTimeSelection());
            });
            triggerView.pb_con_time_selector.setHourText(getEntrustSetting().conditionModel.time);

            // For type 5 the saved monitor price is put back into the selector and the toggle is
            // checked.
            if (getEntrustSetting().conditionModel.conditionChoiced == 5) {
                triggerView.selfPriceSelector.getSelectorView().setText(getEntrustSetting().conditionModel.value);
                triggerView.pb_con_price_range_tg.setCheck(true);
            }
        }
    }

    private PbTimeSelectionWindow.TimeSelection getTimeSelection() {
        return new PbTimeSelectionWindow.TimeSelection() {
            @Override
            public void onTimeSelected(int hour, int minute, int second, String hourTime) {
                triggerView.pb_con_time_selector.setHourText(hourTime);
                getEntrustSetting().conditionModel.time = hourTime;
                if (!PbKDateTools.IsInTradeTime(hour, minute, getOptionStock())) {
                    PbSingleToast.makeText(getContext(), "非交易时间！", Toast.LENGTH_SHORT).showInCenter();
                }
                checkIsPreparedToSubmit();
            }

            @Override
            public String getInitTimeStr() {
                return getEntrustSetting().conditionModel.time;
            }
        };
    }

    @Override
    public boolean isModelProperlySet(boolean showAlert) {
        boolean bSet = super.isModelProperlySet(showAlert);
        // For example, type 5 with a time set but an empty value clears bSet and raises only the
        // custom-price alert. Other types add no checks beyond the parent's.
        if (getEntrustSetting().conditionModel.conditionChoiced == 2) {
            boolean hasTime = !TextUtils.isEmpty(getEntrustSetting().conditionModel.time);
            bSet &= hasTime;
            addUserAlert("请选择时间!", !hasTime);
        } else if (getEntrustSetting().conditionModel.conditionChoiced == 5) {
            boolean hasTime = !TextUtils.isEmpty(getEntrustSetting().conditionModel.time);
            bSet &= hasTime;
            addUserAlert("请选择时间!", !hasTime);
            boolean hasValue = !TextUtils.isEmpty(getEntrustSetting().conditionModel.value);
            bSet &= hasValue;
            addUserAlert("请输入自定义价格!", !hasValue);
        }
        showUserAlert(showAlert);
        return bSet;
    }

    @Override
    public boolean isShowAdvSetting() {
        // Advanced settings are not offered for this order type.
        return false;
    }

    @Override
    public void onHQUpdated() {
        // No price is derived from quotes here, so updates only refresh the entrust tip.
        setEntrustTip();
    }

    public void showPriceOperatorSelectionWindow() {
        // The current operator is mapped to its menu value to preselect it, and the pick is mapped
        // back to ">=" or "<=" before the label is refreshed.
        windowManager.showSelectionWindow("", PbConditionOrderUtils.getPriceOperatorMenuItems(), getOperatorSelectionValue(getEntrustSetting().conditionModel.operator), selection -> {
            getEntrustSetting().conditionModel.operator = getOperatorFromSelection(((PbValueMenuItem) selection).value);
            triggerView.selfPriceSelector.setClickOptionText(getEntrustSetting().conditionModel.getOperatorShowStr());
        });
    }

    /**
     * ">=" maps to 1 and any other string, such as "<=", maps to 2.
     */
    private int getOperatorSelectionValue(String operator) {
        if (operator.equals(">="))
            return 1;
        return 2;
    }

    private void showChoiceTypeSelectionWindow() {
        // After a new type is picked, setPriceSelectionEnable reapplies the visibility rules; the
        // stored time and value carry over unchanged.
        windowManager.showSelectionWindow("", PbConditionOrderUtils.getConditionChoiceMenuItems(), getEntrustSetting().conditionModel.conditionChoiced, selection -> {
            getEntrustSetting().conditionModel.conditionChoiced = ((PbValueMenuItem) selection).value;
            triggerView.pb_con_time_selector.setTimeType(getEntrustSetting().conditionModel.getConditionChoiseStr());
            setPriceSelectionEnable();
            checkIsPreparedToSubmit();
        });
    }

    /**
     * The price counts as already set only when value is non-empty. The initial value is that
     * stored value, or the latest quote when it is empty, and the floor comes from
     * PbConditionOrderUtils.
     */
    private PriceInitializer getMonitorPriceInitializer() {
        return new PriceInitializer() {
            @Override
            public boolean initSetting() {
                return !TextUtils.isEmpty(getEntrustSetting().conditionModel.value);
            }

            @Override
            public float getInit() {
                String value = getEntrustSetting().conditionModel.value;
                if (!TextUtils.isEmpty(value)) {
                    return PbSTD.StringToValue(value);
                }
                float defaultValue = getNewHQPrice(getOptionStock());
                return defaultValue;
            }

            @Override
            public float getMin() {
                return PbConditionOrderUtils.getMinInputValue();
            }
        };
    }

    /**
     * Inverse of getOperatorSelectionValue: 1 gives ">=" and any other value gives "<=".
     */
    private String getOperatorFromSelection(int value) {
        if (value == 1)
            return ">=";
        return "<=";
    }


}
