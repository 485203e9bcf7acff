/*
 * Edits a conditional order triggered by a percentage price change. The model keeps the entered
 * magnitude as a signed string whose sign follows the operator, negative for "<=" and positive
 * otherwise, while the selector always shows the absolute value. An optional tracking target can
 * be toggled. Each toggle, new search result or successful return from the settings page
 * recomputes the benchmark text from the monitored contract and stores it in the model. Validation
 * adds an alert when no change value has been entered.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.settings.PbZhangdieChangeSettingActivity;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.pbmobile.trade.conditionalorder.widgets.IPStepMove;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionPriceKeyBoard;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionToggle;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbPriceSelector;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbZDFTriggerView;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbStockSearchDataItem;

import java.util.ArrayList;

public class PbZDFFragment extends PbOrderEditFragment<PbZDFTriggerView> {


    @Override
    public PbZDFTriggerView createTriggerView() {
        return new PbZDFTriggerView(getContext());
    }

    @Override
    public String getDefaultTriggerType() {
        return "涨跌幅";
    }


    @Override
    public boolean isModelProperlySet(boolean showAlert) {
        // Both checks run before they are combined, so the missing-value alert is queued even when
        // the superclass check already failed.
        boolean isSuper = super.isModelProperlySet(showAlert);
        boolean isMSet = isMonitorValueSet();
        addUserAlert("请输入涨跌幅!", !isMSet);
        showUserAlert(showAlert);
        return isSuper & isMSet;
    }

    private boolean isMonitorValueSet() {
        return !TextUtils.isEmpty(getEntrustSetting().conditionModel.value);
    }

    @Override
    public void initEntrustView() {
        super.initEntrustView();
    }

    /**
     * Rebuilds the targets list from scratch: it is created if null, then cleared, and it gets the
     * current target's code info only when tracking is on and a target exists. Switching on
     * without a target leaves it empty and shows a toast saying none is set.
     */
    public void onTargetToggleCheck(boolean checked) {
        getTriggerSetting().isTracking = checked;
        triggerView.resetTriggerTip();
        triggerView.showTrackingTarget(checked);
        if (getEntrustSetting().conditionModel.targets == null) {
            getEntrustSetting().conditionModel.targets = new ArrayList<>();
        }
        getEntrustSetting().conditionModel.targets.clear();
        if (checked) {
            if (getTriggerSetting().getTarget() != null) {
                getEntrustSetting().conditionModel.targets.add(getTriggerSetting().getTarget().getCodeInfo());
            } else {
                PbSingleToast.makeText(getContext(), "没有跟踪目标", Toast.LENGTH_LONG).showInCenter();
            }
        }
    }

    /**
     * 初始化 选择跟踪目标view
     */
    public void setTargetTrackingView() {
        triggerView.trackingChoice.setGotoChooseListener(() -> gotoSearchContractPageForTriggerView());
        triggerView.trackingToggle.setCheck(getTriggerSetting().isTracking);
        triggerView.showTrackingTarget(getTriggerSetting().isTracking);
        // The toggle switches only while a contract is selected; each switch updates the targets
        // and then recomputes the benchmark.
        triggerView.trackingToggle.setCheckedListener(new PbConditionToggle.ToggleCheckedListener() {
            @Override
            public boolean isEnable() {
                return isContractSelected();
            }

            @Override
            public void onCheck(boolean isChecked) {
                onTargetToggleCheck(isChecked);
                setBenchmark();
            }
        });
        // Restores the displayed target name and latest price when tracking was already on.
        if (getTriggerSetting().isTracking) {
            triggerView.trackingChoice.onChosen(getTargetShowName(), getNewHQPriceString(getTargetStock()));
        }
    }


    @Override
    public void processSearchTargetResult(PbStockSearchDataItem t) {
        // A new search result can change the monitored contract, so the benchmark is recomputed
        // after the superclass has handled it.
        super.processSearchTargetResult(t);
        setBenchmark();
    }

    @Override
    public void onTargetHQUpdate() {
        if (getTriggerSetting().isTracking && triggerView.trackingChoice != null) {
            triggerView.trackingChoice.updateCurrentPrice(getNewHQPriceString(getTargetStock()));
        }
    }

    /**
     * 根据监控合约设置涨跌幅基准并显示
     */
    private void setBenchmark() {
        // Uses the monitored contract's quote when one is loaded, otherwise the generic string
        // from getQHBenchmarkString; the result is both stored in the model and shown in the tip.
        PbStockRecord monitorStockCode = getEntrustSetting().conditionModel.getMonitorStock();
        String benchmark;
        if (monitorStockCode != null && monitorStockCode.HQRecord != null) {
            benchmark = PbConditionOrderUtils.getBenchmarkString(monitorStockCode);
        } else {
            benchmark = PbConditionOrderUtils.getQHBenchmarkString();
        }
        getEntrustSetting().conditionModel.benchmark = benchmark;
        triggerView.setZDFTip(benchmark);
    }

    /**
     * Returns the magnitude only, e.g. a stored "-1.5" shows as 1.5, since the operator carries
     * the direction.
     */
    private float getZDFShowValueFromModel() {
        float zdfValue = PbSTD.StringToValue(getEntrustSetting().conditionModel.value);
        if (zdfValue < 0) {
            zdfValue = -zdfValue;
        }
        return zdfValue;
    }

    @Override
    public void setTriggerView() {
        setTargetTrackingView();//配置跟踪目标
        triggerView.pb_con_trigger_increase_selector.setInitOperator(getEntrustSetting().conditionModel.operator);//配置运算符初始状态
        triggerView.setOperatorTitle(getEntrustSetting().conditionModel.operator);
        // Switching the operator re-applies the value currently shown, so the stored sign follows
        // the new direction.
        triggerView.pb_con_trigger_increase_selector.setOperatorChangeListener(operator -> {
            getEntrustSetting().conditionModel.operator = operator;
            triggerView.setOperatorTitle(operator);
            String targetZDFString = triggerView.pb_con_trigger_increase_selector.getCurrentValue();
            setZDFValue(targetZDFString);
        });//设置箭头切换时接口

        // The selector starts enabled only when the stored value has a nonzero magnitude.
        boolean isSelectorEnable = getZDFShowValueFromModel() != 0;
        // Steps of 0.01 with two decimals and a floor of 0; each change is stored through
        // setZDFValue and then recolored by operator.
        IPStepMove stepMove = new IPStepMove() {
            @Override
            public int getDotLen() {
                return 2;
            }

            @Override
            public float getMin() {
                return 0;
            }

            @Override
            public void onValueChanged(String value) {
                setZDFValue(value);
                changeZDFColor();
            }

            @Override
            public float getMoveStep() {
                return (float) 0.01;
            }
        };
        PbPriceSelector.IPSelector ipSelector = new PbPriceSelector.IPSelector() {


            @Override
            public void onSelectorTouched(View view, MotionEvent event) {
                // The keyboard edits the selector's own view with no sign key and no price-step
                // controls; the direction comes from the operator instead.
                PbConditionPriceKeyBoard.IPViewControl keyData = new PbConditionPriceKeyBoard.IPViewControl() {
                    @Override
                    public TextView getPriceEdit() {
                        return triggerView.pb_con_trigger_increase_selector.getSelectorView();
                    }

                    @Override
                    public boolean showSign() {
                        return false;
                    }

                    @Override
                    public boolean showPriceStep() {
                        return false;
                    }
                };
                showPriceKeyBoard(triggerView.pb_con_trigger_increase_selector.getSelectorView(), keyData, stepMove);
            }

            @Override
            public String formatter(float value) {
                return priceFormatter(value, 2);
            }

            @Override
            public float getInitValue() {
                return getZDFShowValueFromModel();
            }

            @Override
            public boolean isEnable() {
                return isContractSelected();
            }
        };
        triggerView.pb_con_trigger_increase_selector.setSelector(isSelectorEnable, ipSelector, stepMove);
        triggerView.showPercentSign(true);
        triggerView.setZDFTip(getEntrustSetting().conditionModel.benchmark);
        // Tapping the tip opens the settings page, whose result comes back through
        // onActivityResult.
        triggerView.pb_con_trigger_tip_zdf.setOnClickListener((v) -> gotoZDFSettingPage());
    }

    private void changeZDFColor() {
        String op = getEntrustSetting().conditionModel.operator;
        // Only ">=" and "<=" recolor the text; any other operator leaves the current color.
        if (op.equals(">=")) {
            triggerView.pb_con_trigger_increase_selector.setSelectorTextColor("c_21_4");
        } else if (op.equals("<=")) {
            triggerView.pb_con_trigger_increase_selector.setSelectorTextColor("c_21_5");
        }
    }

    public void gotoZDFSettingPage() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PbZhangdieChangeSettingActivity.class);
        // The request code 1323 must match the check in onActivityResult.
        startActivityForResult(intent, 1323);
    }

    /**
     * Stores the absolute value, negated under "<=", so "2.5" becomes "-2.5" under "<=" and stays
     * "2.5" under ">=". Zero is never negated and is stored as "0.0", which isMonitorValueSet
     * counts as entered. The submit check runs after each change.
     */
    public void setZDFValue(String value) {
        float mv = PbSTD.StringToValue(value);
        if (mv < 0) {
            mv = -mv;
        }
        //根据运算符转换数值
        if (mv != 0 && getEntrustSetting().conditionModel.operator.equals("<=")) {
            mv = mv * -1;
        }
        getEntrustSetting().conditionModel.value = String.valueOf(mv);
        checkIsPreparedToSubmit();
    }

    @Override
    public void onHQUpdated() {
        setEntrustTip();
    }

    /**
     * ---------------------------------------activity close & callback-------
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the settings page is consumed here, refreshing the
        // benchmark; cancelled results and all other requests go to the superclass.
        if (requestCode == 1323 && resultCode == Activity.RESULT_OK) {//设置涨跌幅
            setBenchmark();//设置基准
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
