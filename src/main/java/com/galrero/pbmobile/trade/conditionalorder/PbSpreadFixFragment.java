/*
 * Builds the editing screen for a spread-locked conditional order: the user enters a spread and
 * picks a base price, and the fragment keeps the order's retrace cross price derived from that
 * base and spread. Spread edits, base-type picks and market updates all go through setCrossPrice,
 * which writes the result into the shared conditionModel.retrace and then rechecks whether the
 * order can be submitted. When an existing order is modified, initFragmentData turns the saved
 * cross price and spread back into a base price and selects the "last setting" base type.
 * setDirection sets the retrace price trend from the buy/sell side.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.pbmobile.trade.conditionalorder.model.PbValueMenuItem;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionOptionText;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbSpreadTriggerView;
import com.galrero.uimanager.data.cloudtrade.model.Retrace;

public class PbSpreadFixFragment extends PbOrderEditFragment<PbSpreadTriggerView> {

    /**
     * Set from the base-price menu, or forced to 2 when modifying; any value other than 1 or 2
     * falls through to the latest-price branch in every method that switches on it.
     */
    public int spreadBasePriceType = 0; //0: now price, 1: opening avg price, 2: last setting price
    /**
     * Filled only in modify mode from the saved order, and read as the base only when the type is
     * 2.
     */
    public String spreadBasePriceString = ""; //the last setting price

    @Override
    public void initEntrustView() {
        super.initEntrustView();
        // The side is not edited here; setTriggerView reads it once from the entrust setting to
        // set the trend.
        entrustView.pb_con_entrust_direction.setVisibility(View.GONE);
    }

    @Override
    public PbSpreadTriggerView createTriggerView() {
        return new PbSpreadTriggerView(getContext());
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();
        // Only when modifying with a saved retrace: the stored cross price and spread are
        // converted back into a base price, kept as text, and type 2 is selected so setCrossPrice
        // uses it.
        if (bModify) {
            if (getEntrustSetting().conditionModel != null && getEntrustSetting().conditionModel.retrace != null) {
                Retrace retrace = getEntrustSetting().conditionModel.retrace;
                float conBasePrice = PbConditionOrderUtils.getSpreadBasePrice(getEntrustSetting().conditionModel.isBuy(), retrace.crossPrice,
                        retrace.lockSpread);
                spreadBasePriceString = String.valueOf(conBasePrice);
                spreadBasePriceType = 2;
            }
        }
    }

    @Override
    public boolean isModelProperlySet(boolean showAlert) {
        boolean bSet = super.isModelProperlySet(showAlert);
        // The spread check runs only when a retrace exists, and a zero spread counts as missing;
        // alerts are queued first and showUserAlert then gets the caller's flag.
        if (getEntrustSetting().conditionModel.retrace != null) {
            boolean hasSpreadValue = getEntrustSetting().conditionModel.retrace.lockSpread != 0;
            bSet &= hasSpreadValue;
            addUserAlert("请输入价差!", !hasSpreadValue);
        }
        showUserAlert(showAlert);
        return bSet;
    }

    @Override
    public void setTriggerView() {
        // Each spread edit creates the retrace if it is absent before writing lockSpread,
        // recomputes the cross price with the dialog allowed, then shows the formatted spread on
        // the slope widget.
        monitorPriceChange(getOptionStock(), triggerView.pb_con_trigger_spread_selector, getSpreadPriceInitializer(), new PriceChangeListener() {
            @Override
            public void onValueChanged(String value) {
                createRetraceIfEmpty();
                float spreadValue = PbSTD.StringToValue(value);
                getEntrustSetting().conditionModel.retrace.lockSpread = spreadValue;
                setCrossPrice(true);
                triggerView.pb_con_spread_slope.setGrandTotalPrice(priceFormatter(spreadValue, getOptionStock()));
            }
        });
        // Shows a saved spread again, as when modifying; zero is treated as unset and leaves the
        // widget unchanged.
        if (getEntrustSetting().conditionModel.retrace != null) {
            float lockSpread = getEntrustSetting().conditionModel.retrace.lockSpread;
            if (lockSpread != 0) {
                triggerView.pb_con_spread_slope.setGrandTotalPrice(priceFormatter(lockSpread, getOptionStock()));
            }
        }

        triggerView.pb_con_trigger_price_type.setOption(getShowBasePrice(spreadBasePriceString), getBasePriceHint(), false);
        triggerView.pb_con_trigger_price_type.setOptionClickListener(new PbConditionOptionText.OptionClickListener() {
            @Override
            public void onClick(View view) {
                // The base-price menu does nothing until a contract is chosen.
                if (!isContractSelected()) {
                    return;
                }
                showSpreadBasePriceSelectionWindow();
            }
        });
        triggerView.pb_con_spread_slope.setMonitorPrice(getMonitorPrice());
        // The side comes from the entrust setting, so trend and default operator follow the
        // order's side.
        boolean isBuy = getEntrustSetting().isBuy();
        setDirection(isBuy);
    }

    @Override
    public void onHQUpdated() {
        // Market updates recompute the cross price without the dialog, so a zero base here just
        // keeps the previous cross price.
        setCrossPrice(false);
        setEntrustTip();
    }

    /**
     * The base defaults to the latest quote and is replaced by the opening average for type 1 or
     * the parsed stored text for type 2; for example, type 2 with stored text "3500.0" uses 3500
     * whatever the quote is.
     */
    private void setCrossPrice(boolean showAlert) {
        float currentPrice = getNewHQPrice(getOptionStock());
        if (spreadBasePriceType == 1) {
            currentPrice = PbSTD.StringToValue(activityModel.getFutureOption().getAveragePrice().toString());
        } else if (spreadBasePriceType == 2) {
            currentPrice = PbSTD.StringToValue(spreadBasePriceString);
        }

        // A zero base counts as unavailable: the cross price stays as it was and readiness is not
        // rechecked, and the dialog appears only when the caller passes true.
        if (currentPrice == 0) {
            if (showAlert) {
                new PbAlertDialog(getActivity()).builder().setTitle("提示")
                        .setMsg("基准价获取不到具体数值，请重新设置").setPositiveButton("确定", v -> {
                })
                        .show();
            }
            return;
        }
        if (currentPrice != 0) {
            createRetraceIfEmpty();
            getEntrustSetting().conditionModel.retrace.crossPrice = PbConditionOrderUtils.getCrossPriceOfSpread(getEntrustSetting().isBuy(), currentPrice, getEntrustSetting().conditionModel.retrace.lockSpread);
            PbLog.d(TAG, "set cross price:" + getEntrustSetting().conditionModel.retrace.crossPrice);
        }
        checkIsPreparedToSubmit();
    }

    /**
     * Buy orders get priceTrend 1 and a "<=" default operator; sell orders get priceTrend 0 and
     * ">=". The slope widget's fallback flag is the inverse of isBuy.
     */
    private void setDirection(boolean isBuy) {
        createRetraceIfEmpty();
        if (isBuy) {
            triggerView.pb_con_spread_slope.setFallbackType(false);
            triggerView.selfPriceSelector.setInitOperator("<=");
            getEntrustSetting().conditionModel.retrace.priceTrend = 1;
        } else {
            triggerView.pb_con_spread_slope.setFallbackType(true);
            triggerView.selfPriceSelector.setInitOperator(">=");
            getEntrustSetting().conditionModel.retrace.priceTrend = 0;
        }
    }


    /**
     * Label for the base option; only type 2 appends the stored price text.
     */
    private String getShowBasePrice(String conBasePrice) {
        String price = "";
        if (spreadBasePriceType == 1) {
            price = "开仓均价";
        } else if (spreadBasePriceType == 2) {
            price = "上次设置:" + conBasePrice;
        } else {
            price = "最新价";
        }
        return price;
    }

    private String getBasePriceHint() {
        if (spreadBasePriceType == 1) {
            return getString(R.string.IDS_con_trigger_spread_base_kcjj);
        } else if (spreadBasePriceType == 2) {
            return "以上次设置基准价为准";
        } else {
            return getString(R.string.IDS_con_trigger_spread_base_now_price);
        }
    }


    /**
     * Text shown on the slope widget to say which price the spread is measured from.
     */
    private String getMonitorPrice() {
        String price = "";
        if (spreadBasePriceType == 1) {
            price = "开仓均价";
        } else if (spreadBasePriceType == 2) {
            price = "上次设置的基准价";
        } else {
            price = "确认时的最新价";
        }
        return price;
    }

    public void showSpreadBasePriceSelectionWindow() {
        // The menu items are built from the stored last price. On a pick the type is updated
        // first, so the labels and setCrossPrice below all read the new type.
        windowManager.showSelectionWindow("", PbConditionOrderUtils.getSpreadPriceMenuItems(spreadBasePriceString), spreadBasePriceType, selection -> {
            spreadBasePriceType = ((PbValueMenuItem) selection).value;
            triggerView.pb_con_trigger_price_type.setOption(getShowBasePrice(spreadBasePriceString), getBasePriceHint(), false);
            triggerView.pb_con_spread_slope.setMonitorPrice(getMonitorPrice());
            setCrossPrice(true);
        });
    }

    /**
     * The spread counts as already set only when the retrace holds a non-zero spread; input is
     * floored at 0.
     */
    private PriceInitializer getSpreadPriceInitializer() {
        return new PriceInitializer() {
            @Override
            public boolean initSetting() {
                return getEntrustSetting().conditionModel.retrace.lockSpread != 0;
            }

            @Override
            public float getInit() {
                float lockSpread = getEntrustSetting().conditionModel.retrace.lockSpread;
                if (lockSpread != 0)
                    return lockSpread;
                return 0;
            }

            @Override
            public float getMin() {
                return 0;
            }
        };
    }

}
