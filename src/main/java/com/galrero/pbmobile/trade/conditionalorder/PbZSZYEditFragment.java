/*
 * Edits a stop-loss/take-profit conditional order for a position. The order entry price field is
 * hidden, and only the two stop conditions are edited. initFragmentData gets the view models and
 * quote manager and binds the model under edit. setTriggerView then wires two toggles, one for
 * stop loss and one for take profit, and each has a strategy menu, a price editor and an order
 * price type picker. Every edit writes into the position stop object returned by getPositionStop
 * and then re-runs checkIsPreparedToSubmit. Validation runs in two passes, one that queues user
 * alerts and one that shows dialogs. For the isYSD case the entrust record is looked up by its
 * number, cached in wtObject, and its price replaces the average price in profit tips.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.PbJYDataHelper;
import com.galrero.pbmobile.stockdetail.data.PbSimpleHQDataManager;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConHelpManager;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.pbmobile.trade.conditionalorder.model.PbEditFragmentViewModel;
import com.galrero.pbmobile.trade.conditionalorder.model.PbOrderActivityViewModel;
import com.galrero.pbmobile.trade.conditionalorder.model.PbPriceMenuItem;
import com.galrero.pbmobile.trade.conditionalorder.model.PbValueMenuItem;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbSelectionWindow;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbZSZYTriggerView;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;
import com.galrero.uimanager.data.cloudtrade.model.PbPositionStop;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * Description : 止损止盈条件单
 */
public class PbZSZYEditFragment extends PbOrderEditFragment<PbZSZYTriggerView> {


    /**
     * 预设单，查询到的委托
     */
    public PbJYDataHelper.WTObject wtObject;

    /**
     * Both addition hooks answer false unconditionally, so no extra stop-loss or take-profit
     * beyond the two edited here.
     */
    @Override
    public boolean hasAdditionZS() {
        return false;
    }

    @Override
    public boolean hasAdditionZY() {
        return false;
    }


    /**
     * Answers false unconditionally, so no advanced settings are offered for this order type.
     */
    @Override
    public boolean isShowAdvSetting() {
        return false;
    }

    @Override
    public void initFragmentData() {
        // The edit model is scoped to this fragment, while the activity model is shared with the
        // host activity and is later read by getHYCS for the future option.
        editModel = ViewModelProviders.of(this).get(PbEditFragmentViewModel.class);
        activityModel = ViewModelProviders.of(getActivity()).get(PbOrderActivityViewModel.class);
        // The quote manager is created only once and reused, but it is re-initialised with the
        // owner and receiver and given the current option on every call.
        if (mDataManager == null) {
            mDataManager = new PbSimpleHQDataManager();
        }
        mDataManager.initBeforeRequest(mOwner, mReceiver);
        mDataManager.setOptionRecord(getOptionStock());
        //绑定待编辑的模型
        PbConditionTradeModel model = null;
        // bModify becomes true whenever the argument key is present, even if the stored value is
        // null.
        if (getArguments() != null && getArguments().containsKey(PbOrderEditActivity.INTENT_KEY_MODEL_TO_BE_EDIT)) {
            model = (PbConditionTradeModel) getArguments().getSerializable(PbOrderEditActivity.INTENT_KEY_MODEL_TO_BE_EDIT);
            bModify = true;
        }
        // Only a model with a non-empty id replaces the condition model; otherwise the setting
        // keeps whatever model it already holds.
        if (model != null && !TextUtils.isEmpty(model.id)) {
            getEntrustSetting().conditionModel = model;
        }
        // This must run before the lookup below, because getWTObjectIfPreset queries jyDataHelper
        // by entrust number.
        setJyDataHelper();
        //查询委托结果
        getWTObjectIfPreset();
    }

    @Override
    public boolean isModelProperlySet(boolean showAlert) {
        // The &= does not short-circuit, so the stop checks still run and queue their alerts when
        // super fails, and showUserAlert then shows everything queued.
        boolean bProperlySet = super.isModelProperlySet(showAlert);
        bProperlySet &= isPositionStopProperlySet();
        showUserAlert(showAlert);
        return bProperlySet;
    }

    @Override
    public boolean isPositionStopProperlySet() {
        // Strategy 1 needs a price, and strategies 0 and 2 need a spread. For example, stop loss
        // on with strategy 2 and spread 0 queues "请输入止损价差!" and returns false. The method stops at
        // the first failure, so at most one alert is queued.
        if (getPositionStop().AbsoluteStopLoss) {
            if (getPositionStop().stopLossPriceStrategy == 1 && getPositionStop().StopLossPrice == 0) {
                addUserAlert("请输入止损价格!", true);
                return false;
            }
            if ((getPositionStop().stopLossPriceStrategy == 2 || getPositionStop().stopLossPriceStrategy == 0)
                    && getPositionStop().StopLossSpread == 0) {
                addUserAlert("请输入止损价差!", true);
                return false;
            }
        }
        // Take profit checks only strategy 1; a zero spread under strategy 0 passes here.
        if (getPositionStop().AbsoluteStopProfit) {
            if (getPositionStop().takeProfitPriceStrategy == 1 && getPositionStop().StopProfitPrice == 0) {
                addUserAlert("请输入止盈价格!", true);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean checkModelIntegrity() {
        // Unlike isPositionStopProperlySet, any stop-loss strategy other than 1 requires a
        // non-zero spread, and failures show a dialog instead of a queued alert.
        if (getPositionStop().AbsoluteStopLoss) {
            if (getPositionStop().stopLossPriceStrategy == 1) {
                if (getPositionStop().StopLossPrice == 0) {
                    showSimpleAlertDialog("请输入止损监控价");
                    return false;
                }
            } else {
                if (getPositionStop().StopLossSpread == 0) {
                    showSimpleAlertDialog("请输入价差");
                    return false;
                }
            }
        }
        if (getPositionStop().AbsoluteStopProfit) {
            if (getPositionStop().takeProfitPriceStrategy == 1) {
                if (getPositionStop().StopProfitPrice == 0) {
                    showSimpleAlertDialog("请输入止盈监控价");
                    return false;
                }
            }
        }
        // The base checks run only after both stop conditions pass.
        return super.checkModelIntegrity();
    }

    @Override
    public PbZSZYTriggerView createTriggerView() {
        return new PbZSZYTriggerView(getContext());
    }

    //====================模型数据======================//
    @Override
    public void setTriggerView() {
        // Both setups read conditionModel, so initFragmentData must have bound the model first.
        setStopLossView();
        setTakeProfitView();
    }

    /**
     * The toggles are read after the user's change. If both are now off, a toast is shown and true
     * is returned, and the caller switches the toggle back on. For example, with take profit off,
     * turning stop loss off gives false and false, the toast appears, and stop loss is re-checked.
     */
    private boolean isAllClosed() {
        boolean stopLossToggleOpen = triggerView.pb_con_entrust_stop_loss_strategy.isToggleOpen();
        boolean stopTakeProfitToggleOpen = triggerView.pb_con_entrust_take_profit_strategy.isToggleOpen();
        if (stopLossToggleOpen || stopTakeProfitToggleOpen) {
            return false;
        } else {
            PbSingleToast.makeText(getContext(), "至少保留一个条件!", Toast.LENGTH_LONG).showInCenter();
            return true;
        }
    }

    private void onStopLossOpen(boolean isOpened) {
        // The flag is written first so that showStopLossTip at the end sees the new state.
        getPositionStop().AbsoluteStopLoss = isOpened;
        triggerView.showStopLossDetail(isOpened);
        triggerView.pb_con_entrust_stop_loss_strategy.setOptionVisible(isOpened);
        if (isOpened) {
            triggerView.pb_con_entrust_stop_loss_strategy.setOptionText(getEntrustSetting().getStopLossStrategyText(getPositionStop()));
            // Help is shown only for the flow strategy; closing the condition hides it and clears
            // the option text.
            triggerView.pb_con_entrust_stop_loss_strategy.showHelp(getPositionStop().isStopLossFlow(), 202);
        } else {
            triggerView.pb_con_entrust_stop_loss_strategy.setOptionText(null);
            triggerView.pb_con_entrust_stop_loss_strategy.showHelp(false, 202);
        }
        showStopLossTip();
    }

    private void onTakeProfitOpen(boolean isOpened) {
        // Mirrors onStopLossOpen for take profit, without any help icon.
        getPositionStop().AbsoluteStopProfit = isOpened;
        triggerView.pb_con_entrust_take_profit_strategy.setOptionVisible(isOpened);
        triggerView.showTakeProfitDetail(isOpened);
        if (isOpened) {
            triggerView.pb_con_entrust_take_profit_strategy.setOptionText(getEntrustSetting().getTakeProfitStrategyText(getPositionStop()));
        } else {
            triggerView.pb_con_entrust_take_profit_strategy.setOptionText(null);
        }
        showTakeProfitTip();
    }

    /**
     * The typed value goes to a field chosen by the strategy. Strategy 1 stores a price and 0
     * stores a spread. Strategy 2 also records the minimum price step as FlowPrice and the current
     * base price as FlowInitPrice, then derives StopLossPrice from the buy direction, that base
     * price and the spread. Any other strategy value is ignored.
     */
    private void setStopLossPrice(float value) {
        if (getPositionStop().stopLossPriceStrategy == 1) {
            getPositionStop().StopLossPrice = value;
        } else if (getPositionStop().stopLossPriceStrategy == 0) {
            getPositionStop().StopLossSpread = value;
        } else if (getPositionStop().stopLossPriceStrategy == 2) {
            getPositionStop().FlowPrice = getOptionMinPriceStep();
            getPositionStop().StopLossSpread = value;
            // If both quote sources give 0, FlowInitPrice is 0 and StopLossPrice is computed from
            // 0.
            getPositionStop().FlowInitPrice = getBaseFlowPrice();
            getPositionStop().StopLossPrice = PbConditionOrderUtils.getStopLossPrice(getEntrustSetting().conditionModel.isBuy(),
                    getPositionStop().FlowInitPrice, getPositionStop().StopLossSpread);
        }
    }

    private void setStopLossView() {
        // If both conditions would end up off, the change is undone instead of written to the
        // model.
        triggerView.pb_con_entrust_stop_loss_strategy.setCheckedListener(isChecked -> {
            if (isAllClosed()) {
                triggerView.pb_con_entrust_stop_loss_strategy.setCheck(true);
            } else {
                onStopLossOpen(isChecked);
                checkIsPreparedToSubmit();
            }
        });
        // The initial state comes from the model, and onStopLossOpen is called directly so the
        // detail area, option text and tip match it.
        boolean stopLossOpen = getEntrustSetting().conditionModel.isAbsoluteStopLoss();
        triggerView.pb_con_entrust_stop_loss_strategy.setCheck(stopLossOpen == true);
        onStopLossOpen(stopLossOpen);

        triggerView.pb_con_entrust_stop_loss_strategy.setOptionClickListener(v -> showStopLossStrategy());
        triggerView.pb_con_stop_loss_price_editor.setText(getEntrustSetting().getStopLossPriceText(getPositionStop()));
        triggerView.pb_con_stop_loss_price_hint.setText(getEntrustSetting().getStopLossCheckPriceHintFromStrategy(getPositionStop()));
        // Each edit is parsed with PbSTD.StringToValue and stored by strategy, then the tip and
        // the submit readiness are refreshed.
        setStopLossPriceEditorTouchListener(triggerView.pb_con_stop_loss_price_editor, s -> {
            String text = s;
            float value = PbSTD.StringToValue(text);
            setStopLossPrice(value);
            showStopLossTip();
            checkIsPreparedToSubmit();
        });
        triggerView.pb_con_stop_loss_price_type.setText(getPositionStop().getStopLossPriceTypeShowName());
        // The chosen menu item is cast to PbPriceMenuItem. Its price type is stored with
        // setStopLossPriceTypeWithOffset, and the label is re-read from the position stop rather
        // than taken from the item.
        triggerView.pb_con_stop_loss_price_type.setOnClickListener(v -> showStopLossOrderPriceTypeWindow(pbMenuItem -> {
            PbPriceMenuItem item = (PbPriceMenuItem) pbMenuItem;
            String newPriceType = item.priceType;
            getPositionStop().setStopLossPriceTypeWithOffset(newPriceType);
            triggerView.pb_con_stop_loss_price_type.setText(getPositionStop().getStopLossPriceTypeShowName());
        }));
    }

    /**
     * Only strategies 1 and 0 store the value; any other take-profit strategy drops it.
     */
    private void setTakeProfitPrice(float value) {
        if (getPositionStop().takeProfitPriceStrategy == 1) {
            getPositionStop().StopProfitPrice = value;
        } else if (getPositionStop().takeProfitPriceStrategy == 0) {
            getPositionStop().StopProfitSpread = value;
        }
    }

    /**
     * Mirrors setStopLossView for take profit; its editor path has no flow-price step.
     */
    private void setTakeProfitView() {
        triggerView.pb_con_entrust_take_profit_strategy.setCheckedListener(isChecked -> {
            if (isAllClosed()) {
                triggerView.pb_con_entrust_take_profit_strategy.setCheck(true);
            } else {
                onTakeProfitOpen(isChecked);
                checkIsPreparedToSubmit();
            }
        });
        boolean stopProfitOpen = getEntrustSetting().conditionModel.isAbsoluteStopProfit();
        triggerView.pb_con_entrust_take_profit_strategy.setCheck(stopProfitOpen == true);
        onTakeProfitOpen(stopProfitOpen);

        triggerView.pb_con_entrust_take_profit_strategy.setOptionClickListener(v -> showTakeProfitStrategy());
        triggerView.pb_con_take_profit_price_editor.setText(getEntrustSetting().getTakeProfitPriceText(getPositionStop()));
        triggerView.pb_con_take_profit_price_hint.setText(getEntrustSetting().getTakeProfitCheckPriceHintFromStrategy(getPositionStop()));
        setTakeProfitPriceEditorTouchListener(triggerView.pb_con_take_profit_price_editor, s -> {
            String text = s;
            float value = PbSTD.StringToValue(text);
            setTakeProfitPrice(value);
            showTakeProfitTip();
            checkIsPreparedToSubmit();
        });
        triggerView.pb_con_take_profit_price_type.setText(getPositionStop().getStopProfitPriceTypeShowName());
        triggerView.pb_con_take_profit_price_type.setOnClickListener(v -> showTakeProfitPriceTypeWindow(pbMenuItem -> {
            PbPriceMenuItem item = (PbPriceMenuItem) pbMenuItem;
            String newPriceType = item.priceType;
            getPositionStop().setStopProfitPriceTypeWithOffset(newPriceType);
            triggerView.pb_con_take_profit_price_type.setText(getPositionStop().getStopProfitPriceTypeShowName());
        }));
    }

    //==========数字键盘更新触发就处理的事情=========//
    @Override
    public void onEntrustVolumeChanged(int newEntrustVolume) {
        // Both tips are refreshed because the expected profit tip uses model.volume.
        super.onEntrustVolumeChanged(newEntrustVolume);
        showStopLossTip();
        showTakeProfitTip();
    }

    //=========提示文字==========//
    public void showStopLossTip() {
        // When the condition is off, null is passed so the tip is cleared.
        if (getPositionStop().AbsoluteStopLoss) {
            triggerView.showStopLossBottomTip(getStopLossBottomTip(getEntrustSetting().conditionModel));
        } else {
            triggerView.showStopLossBottomTip(null);
        }
    }

    public void showTakeProfitTip() {
        if (getPositionStop().AbsoluteStopProfit) {
            triggerView.showTakeProfitBottomTip(getTakeProfitBottomTip(getEntrustSetting().conditionModel));
        } else {
            triggerView.showTakeProfitBottomTip(null);
        }
    }

    //==========价格显示方式==========//
    @Override
    public String getOptionAverageString() {
        // For the isYSD case, the entrust price replaces the base average only when a record is
        // found with a non-zero wtPrice. The lookup here passes showError true, so each call made
        // while no record is found can toast again.
        String averagePriceString = super.getOptionAverageString();
        if (getEntrustSetting().conditionModel.isYSD()) {
            wtObject = getWTObjectIfPreset();
            if (wtObject != null && wtObject.wtPrice != 0.0) {
                averagePriceString = String.valueOf(wtObject.wtPrice);
            }
        }
        return averagePriceString;
    }

    //=========================各种字符串===========================
    @Override
    public String getConditionSetting() {
        String conditionSetting = PbConHelpManager.getInstance().getStopProfitSettingIns();
        // Falls back to the built-in notice list when the help manager returns an empty text.
        if (TextUtils.isEmpty(conditionSetting)) {
            conditionSetting = "1.云条件单不保证成交，且实际成交价与触发价存在点差\n"
                    + "2.云条件单在云端故障时存在失效风险，请仔细阅读风险揭示\n"
                    + "3.关闭软件，云条件单仍然有效\n"
                    + "4.云条件单会自动确认交易结算单\n"
                    + "5.修改交易密码后必须重新登录一次，否则云条件单无法触发\n"
                    + "6.云条件单停止状态下，修改确认后需重新启动";
        }
        return conditionSetting;
    }

    /**
     * 是否进入预设流程
     */
    public boolean isPreset() {
        return getEntrustSetting().conditionModel.isYSD();
    }

    /**
     * 获取预设单委托结果对象，用于查价作为开仓均价
     * 如果最近一次没有保存过则重新查询，如果没查到则弹出Toast
     */
    public PbJYDataHelper.WTObject getWTObjectIfPreset() {
        return getWTObjectIfPreset(true);
    }

    /**
     * A query is made only when nothing is cached and the entrust number is non-empty. A found
     * record stays cached and is not re-queried. A miss leaves wtObject null, so the next call
     * queries again and shows the toast only when showError is true.
     */
    public PbJYDataHelper.WTObject getWTObjectIfPreset(boolean showError) {
        if (wtObject == null) {
            if (!TextUtils.isEmpty(getWTBH())) {
                wtObject = jyDataHelper.getWTPriceByWTNum(getWTBH());
                if (wtObject == null) {
                    if (showError) {
                        PbSingleToast.makeText(getContext(), getPresetNotFoundText(), Toast.LENGTH_LONG).showInCenter();
                    }
                }
            }
        }
        return wtObject;
    }

    private String getWTBH() {
        return getEntrustSetting().conditionModel.getPresetOrderID();
    }


    private String getPresetNotFoundText() {
        return "未找到预设单委托!";
    }

    /**
     * 止损下方的提示文字
     */
    public CharSequence getStopLossBottomTip(PbConditionTradeModel model) {
        // With no position stop the tip is empty.
        if (model.positionStop == null) {
            return "";
        }
        PbPositionStop positionStop = model.positionStop;
        int stopLossPriceStrategy = positionStop.stopLossPriceStrategy;
        // Strategy 1 builds an expected profit or loss tip from the price, average price,
        // direction, volume and getHYCS. If the average string is empty, it falls through to the
        // empty return.
        if (stopLossPriceStrategy == 1) { //预算盈亏
            String averagePriceString = getOptionAverageString();
            String priceString = String.valueOf(positionStop.StopLossPrice);
            if (!TextUtils.isEmpty(averagePriceString)) {
                return PbConditionOrderUtils.getYKPriceTip("预计", priceString, averagePriceString, model.isBuy(),
                        model.volume, getHYCS());
            }
        } else if (stopLossPriceStrategy == 0) { //展示基准价类型
            // Strategy 0 shows the preset base price type, and strategy 2 picks its text by
            // whether the position is long.
            return PbConditionOrderUtils.getZSBasePriceTip(model.presetBasePriceType);
        } else if (stopLossPriceStrategy == 2) { //回撤 反弹
            return model.islongPosition() ? "设置最大回撤价差，持仓浮盈回落到达设置的价差自动触发" : "设置最大反弹价差，持仓浮盈回落到达设置的价差自动触发";
        }
        return "";
    }

    /**
     * 止盈下方的提示文字
     */
    public CharSequence getTakeProfitBottomTip(PbConditionTradeModel model) {
        // Same pattern as the stop-loss tip; strategy 0 shows a fixed text about the spread from
        // the average open price, and any other value gives an empty tip.
        if (model.positionStop == null) {
            return "";
        }
        PbPositionStop positionStop = model.positionStop;
        int takeProfitPriceStrategy = positionStop.takeProfitPriceStrategy;
        if (takeProfitPriceStrategy == 1) { //预算盈亏
            String averagePriceString = getOptionAverageString();
            String priceString = String.valueOf(positionStop.StopProfitPrice);
            if (!TextUtils.isEmpty(averagePriceString)) {
                return PbConditionOrderUtils.getYKPriceTip("预计", priceString, averagePriceString, model.isBuy(),
                        model.volume, getHYCS());
            }
        } else if (takeProfitPriceStrategy == 0) {
            return "设置止盈价差，以开仓均价为基准计算止盈监控价";
        }
        return "";
    }


    /**
     * super is not called, so the only effect is hiding the entrust price field.
     */
    @Override
    public void setEntrustPrice() {
        //隐藏委托价格
        entrustView.pb_con_entrust_price.setVisibility(View.GONE);
    }

    @Override
    public void setEntrustVolume() {
        super.setEntrustVolume();
    }

    @Override
    public void setKeYongTip() {
        super.setKeYongTip();
    }

    @Override
    public void updateHQView() {
        super.updateHQView();
    }

    /**
     * 止损方式(表达的方式)
     */
    public void showStopLossStrategy() {
        // Fields are re-initialised and widgets refreshed only when the selected strategy differs
        // from the current one. checkIsPreparedToSubmit runs on every selection, even an unchanged
        // one.
        showStopLossStrategyWindow(menuItem -> {
            int oldStrategy = getPositionStop().stopLossPriceStrategy;
            int newStrategy = ((PbValueMenuItem) menuItem).value;
            if (oldStrategy != newStrategy) {
                getPositionStop().stopLossPriceStrategy = newStrategy;
                // initStopLossStrategy is given the new value just stored; the editor text, hint
                // and tip are re-read from the position stop afterwards.
                getPositionStop().initStopLossStrategy(getPositionStop().stopLossPriceStrategy);
                triggerView.pb_con_entrust_stop_loss_strategy.setOptionText(getEntrustSetting().getStopLossStrategyText(getPositionStop()));
                triggerView.pb_con_entrust_stop_loss_strategy.showHelp(getPositionStop().isStopLossFlow(), 202);
                triggerView.pb_con_stop_loss_price_editor.setText(getEntrustSetting().getStopLossPriceText(getPositionStop()));
                triggerView.pb_con_stop_loss_price_hint.setText(getEntrustSetting().getStopLossCheckPriceHintFromStrategy(getPositionStop()));
                triggerView.showStopLossBottomTip(getStopLossBottomTip(getEntrustSetting().conditionModel));
            }
            checkIsPreparedToSubmit();
        });
    }

    /**
     * 止损方式选择窗口(表达的方式)
     *
     * @param listener 点击事件
     */
    public void showStopLossStrategyWindow(PbSelectionWindow.MenuClickListener listener) {
        // The current strategy value is passed as the selected index into the menu list; nothing
        // is shown when there is no position stop.
        if (getPositionStop() != null) {
            int selectIndex = getPositionStop().stopLossPriceStrategy;
            windowManager.showSelectionWindow("", PbConditionOrderUtils.getStopLossPriceMenus(),
                    selectIndex, listener);
        }
    }

    /**
     * 止盈方式(表达的方式)
     */
    public void showTakeProfitStrategy() {
        // Mirrors showStopLossStrategy for take profit; help visibility is not touched here.
        showTakeProfitStrategyWindow(menuItem -> {
            int oldStrategy = getPositionStop().takeProfitPriceStrategy;
            int newStrategy = ((PbValueMenuItem) menuItem).value;
            if (oldStrategy != newStrategy) {
                getPositionStop().takeProfitPriceStrategy = newStrategy;
                // initStopProfitStrategy receives the menu value, which equals the strategy just
                // stored.
                getPositionStop().initStopProfitStrategy(((PbValueMenuItem) menuItem).value);
                triggerView.pb_con_take_profit_price_editor.setText(getEntrustSetting().getTakeProfitPriceText(getPositionStop()));
                triggerView.pb_con_entrust_take_profit_strategy.setOptionText(getEntrustSetting().getTakeProfitStrategyText(getPositionStop()));
                triggerView.pb_con_take_profit_price_hint.setText(getEntrustSetting().getTakeProfitCheckPriceHintFromStrategy(getPositionStop()));
                triggerView.showTakeProfitBottomTip(getTakeProfitBottomTip(getEntrustSetting().conditionModel));
            }
            checkIsPreparedToSubmit();
        });
    }

    /**
     * 止盈方式选择窗口(表达的方式)
     *
     * @param listener 点击事件
     */
    public void showTakeProfitStrategyWindow(PbSelectionWindow.MenuClickListener listener) {
        if (getPositionStop() != null) {
            int selectIndex = getPositionStop().takeProfitPriceStrategy;
            windowManager.showSelectionWindow("", PbConditionOrderUtils.getStopProfitPriceMenus(),
                    selectIndex, listener);
        }
    }

    /**
     * 预设止损方式(表达的方式)选择窗口
     * @param listener 点击事件
     */
    public void showPresetStopLossStrategyWindow(PbSelectionWindow.MenuClickListener listener) {
        // Same as the stop-loss window but uses the preset menu list; the strategy value again
        // serves as the selected index.
        if (getPositionStop() != null) {
            int selectIndex = getPositionStop().stopLossPriceStrategy;
            windowManager.showSelectionWindow("", PbConditionOrderUtils.getPresetStopLossPriceMenus(),
                    selectIndex, listener);
        }
    }

    /**
     * 预设止盈方式(表达的方式)选择窗口
     *
     * @param listener 点击事件
     */
    public void showPresetTakeProfitStrategyWindow(PbSelectionWindow.MenuClickListener listener) {
        // Preset take-profit counterpart, with the take-profit strategy as the selected index.
        if (getPositionStop() != null) {
            int selectIndex = getPositionStop().takeProfitPriceStrategy;
            windowManager.showSelectionWindow("", PbConditionOrderUtils.getPresetStopProfitPriceMenus(),
                    selectIndex, listener);
        }
    }

    /**
     * The latest quote price is used when it is non-zero; otherwise the price is read from field
     * 164 of the option. The result can still be 0.
     */
    public float getBaseFlowPrice() {
        float recentPrice = getNewHQPrice(getOptionStock());
        if (recentPrice == 0) {
            recentPrice = PbViewTools.getPriceByFieldNo(164, getOptionStock());
        }
        return recentPrice;
    }

    /**
     * A positive MSSL from the activity's future option wins. Otherwise the value is looked up
     * through jyDataHelper by the model's exchange and contract codes, and it feeds the expected
     * profit tips.
     */
    public int getHYCS() {
        PbFutureOption option = activityModel.getFutureOption();
        if (option != null && option.getMSSL() > 0) {
            return option.getMSSL();
        }
        String exchange = getEntrustSetting().conditionModel.exchangeCode;
        String contract = getEntrustSetting().conditionModel.contractCode;
        int hycs = jyDataHelper.getHYCS(exchange, contract);
        return hycs;
    }

}
