/*
 * Shows a read-only summary of a conditional order and submits it. onPreCreated reads the order
 * model and the modify flag from the launching Intent, finds the row views, subscribes quotes for
 * the target contract, and fills each row from the model. The submit button runs a chain of gates:
 * the risk-read preference, then the trade-time checks for time-based orders, then an
 * already-triggered warning, then the single-order volume limit, and finally the commit call. A
 * successful commit returns RESULT_OK to the caller and finishes. The risk checkbox and the submit
 * gate share one stored preference flag.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.OneTimeClickListener;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbDefaultUIHandler;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.stockdetail.data.PbSimpleHQDataManager;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConHelpManager;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConTypeManager;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConConfirmItemView;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;
import com.galrero.uimanager.data.cloudtrade.model.PbPositionStop;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

public class PbOrderConfirmActivity extends PbBaseActivity {
    public static final String TAG = "PbOrderConfirmActivity";

    /**
     * Public request code that callers can pass to startActivityForResult below when they launch
     * this screen.
     */
    public static int SUBMIT_REQ_CODE = 1000;
    /**
     * Intent extra key for the serialized order model; startActivityForResult writes it and
     * initData reads it, so the two must stay in step.
     */
    public static String EXTRA_CONFIRM_MODEL = "CONFIRM_MODEL";
    /**
     * Intent extra key for the modify flag; it only changes the wording of the success dialog.
     */
    public static String EXTRA_IS_MODIFY = "IS_MODIFY";

    public LinearLayout contentWrapper;

    /**
     * Quote subscription helper, created lazily in requestSubscribeData and reused if that method
     * runs again.
     */
    public PbSimpleHQDataManager mDataManager;

    public PbConConfirmItemView contractNameItem;
    public PbConConfirmItemView trackingItem;
    public PbConConfirmItemView entrustDirectionItem;
    public PbConConfirmItemView entrustPriceItem;
    public PbConConfirmItemView entrustCountItem;
    public PbConConfirmItemView validTimeItem;
    public PbConConfirmItemView stopLossItem;
    public PbConConfirmItemView stopProfitItem;
    public PbConConfirmItemView biasSettingItem;
    public PbConConfirmItemView delayConfirmItem;
    public PbConConfirmItemView autoCancelItem;
    public PbConConfirmItemView reorderItem;
    public PbTextView zszyHintView;

    public PbTextView confirmContentView;
    public PbTextView riskBookTextView;
    public CheckBox riskCheckBox;

    /**
     * Deserialized from the Intent in initData. bindConfirmData and the submit path read it
     * without null checks, so the extra must be supplied.
     */
    public PbConditionTradeModel conditionModel;

    public boolean isModify;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_orders_confirm_activity);
        mBaseHandler = new PbDefaultUIHandler();
        initData();
        initView();
        requestSubscribeData();
        bindConfirmData();
    }

    /**
     * 数据绑定组件
     */
    private void bindConfirmData() {
        // The row subtitle is the type name looked up from CustomFlag; the row title is the
        // contract name.
        String typeName = PbConTypeManager.getInstance().getPbConTypeNameByTypeId(conditionModel.CustomFlag);
        contractNameItem.setData(conditionModel.contractName, typeName);
        // Contracts are built on demand when the list is null or empty. Only the first contract's
        // quote snapshot is used for the trigger text; if the list is still empty, a blank
        // PbStockRecord is passed instead.
        if ((conditionModel.contracts == null || conditionModel.contracts.isEmpty())) {
            PbConditionOrderUtils.createContracts(conditionModel);
        }
        PbStockRecord stockRecord = new PbStockRecord();
        if (!conditionModel.contracts.isEmpty()) {
            PbCodeInfo codeInfo = conditionModel.contracts.get(0);
            PbHQDataManager.getInstance().getHQData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag);
        }
        SpannableStringBuilder trackingStr = PbConditionOrderUtils.getTriggerStr(conditionModel, stockRecord);
        trackingItem.setDes(trackingStr);

        entrustDirectionItem.setDes(PbConditionOrderUtils.getEntrustDirection(conditionModel));

        // Flags 903 and 904 hide the price row. Every other flag shows either the literal limit
        // price or a price-type label.
        if (conditionModel.CustomFlag == 903 || conditionModel.CustomFlag == 904) {
            entrustPriceItem.setVisibility(View.GONE);
        } else {
            String priceTypeStr = conditionModel.getLimitPriceTypeWithOffset();
            // The "CustomPrice" marker means the user typed a price, so the number in limitPrice
            // is shown instead of the label.
            if ("CustomPrice".equals(priceTypeStr)) {
                entrustPriceItem.setDes(conditionModel.limitPrice);
            } else {
                entrustPriceItem.setDes(priceTypeStr);
            }
        }
        // Volume is shown with the 手 unit appended; for example, a volume of 5 displays as "5手".
        entrustCountItem.setDes(conditionModel.volume + "手");

        //有效时间
        String validTimeStr = conditionModel.getValidTimeShowStr();
        validTimeItem.setDes(validTimeStr);

        //止损止盈

        if (conditionModel.CustomFlag == 100
                || conditionModel.CustomFlag == 101
                || conditionModel.CustomFlag == 102
                || conditionModel.CustomFlag == 103) {
            PbPositionStop stop = conditionModel.positionStop;
            PbStockRecord stock = conditionModel.getSelfStock();
            SpannableStringBuilder stopLossSettingBuilder = PbConditionOrderUtils.getStopLossSettingForConfirmPage(conditionModel, stock);
            if (TextUtils.isEmpty(stopLossSettingBuilder)) {
                stopLossItem.setVisibility(View.GONE);
            } else {
                stopLossItem.setTitle(stop.getStopLossStrategyTextForConfirmPage(conditionModel.islongPosition()));
                stopLossItem.setDes(stopLossSettingBuilder);
                stopLossItem.setVisibility(View.VISIBLE);
            }
            SpannableStringBuilder stopProfitSettingBuilder = PbConditionOrderUtils.getStopProfitSettingForConfirmPage(conditionModel, stock);
            if (TextUtils.isEmpty(stopProfitSettingBuilder)) {
                stopProfitItem.setVisibility(View.GONE);
            } else {
                stopProfitItem.setTitle(stop.getTakeProfitStrategyText());
                stopProfitItem.setDes(stopProfitSettingBuilder);
                stopProfitItem.setVisibility(View.VISIBLE);
            }
        } else {
            stopLossItem.setVisibility(View.GONE);
            stopProfitItem.setVisibility(View.GONE);
        }
        // The hint appears only when both the stop-loss and take-profit rows are visible; with one
        // or neither visible, it stays hidden.
        if (stopProfitItem.getVisibility() == View.VISIBLE && stopLossItem.getVisibility() == View.VISIBLE) {
            zszyHintView.setVisibility(View.VISIBLE);
        } else {
            zszyHintView.setVisibility(View.GONE);
        }

        //高级设置
        boolean hasAdvance = PbConditionOrderUtils.hasAdvanceSetting(conditionModel.CustomFlag);
        if (hasAdvance) {
            //偏移范围
            String limitPriceOption = PbConditionOrderUtils.getLimitRange(conditionModel);
            if (TextUtils.isEmpty(limitPriceOption)) {
                biasSettingItem.setVisibility(View.GONE);
            } else {
                biasSettingItem.setVisibility(View.VISIBLE);
                biasSettingItem.setDes(limitPriceOption.toString());
            }
            //延迟确认
            String delayConfirmOption = PbConditionOrderUtils.getDelayConfirm(conditionModel);
            if (TextUtils.isEmpty(delayConfirmOption)) {
                delayConfirmItem.setVisibility(View.GONE);
            } else {
                delayConfirmItem.setVisibility(View.VISIBLE);
                delayConfirmItem.setDes(delayConfirmOption.toString());
            }
            //自动撤单
            String cancelOrderOption = PbConditionOrderUtils.getCancelOrder(conditionModel);
            if (TextUtils.isEmpty(cancelOrderOption)) {
                autoCancelItem.setVisibility(View.GONE);
            } else {
                autoCancelItem.setVisibility(View.VISIBLE);
                autoCancelItem.setDes(cancelOrderOption.toString());
            }
            //自动重新下单
            String reorderOption = PbConditionOrderUtils.getReorder(conditionModel);
            if (TextUtils.isEmpty(reorderOption)) {
                reorderItem.setVisibility(View.GONE);
            } else {
                reorderItem.setVisibility(View.VISIBLE);
                reorderItem.setDes(reorderOption);
            }
        } else {
            biasSettingItem.setVisibility(View.GONE);
            delayConfirmItem.setVisibility(View.GONE);
            autoCancelItem.setVisibility(View.GONE);
            reorderItem.setVisibility(View.GONE);
        }

    }

    /**
     * Stored under the "tradeLoginConfig" group with key "Condition_IsRiskRead"; isRiskRead reads
     * the same key, so the checkbox state directly controls the submit gate.
     */
    private void saveRiskReadState(boolean isRiskReaded) {
        PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig",
                "Condition_IsRiskRead", isRiskReaded);
    }

    /**
     * A false result means checkSplitOrder has already shown a dialog. That dialog's continue
     * button calls sendConditionOrder itself, so nothing more happens here.
     */
    private void checkSplitThenSubmit() {
        boolean canContinue = checkSplitOrder(conditionModel);
        if (!canContinue) return;
        sendConditionOrder();
    }

    /**
     * Returns true, letting submission go on, when there is no current trade data or the volume is
     * within the limit. A maxAmount of zero or less means no limit is applied. With auto-split on
     * (the default when the setting was never saved), volume 120 and maxAmount 50 set
     * splitOrderEnable to true and splitThreshold to 50 on the model before it is sent. With
     * auto-split off, the same numbers show a warning dialog and return false.
     */
    private boolean checkSplitOrder(PbConditionTradeModel conditionModel) {
        // 委托数量是否超过单笔最大下单数量
        final PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            boolean dadanSplitSwitch = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DaDanZidongChaiFen", true);
            int maxAmount = tradeData.getXiaDanNumFromOption(conditionModel.exchangeCode, conditionModel.contractCode, true);
            if (dadanSplitSwitch) {
                // 大单自动拆分开启时，超限则按单笔最大下单数量拆分
                if (maxAmount > 0 && conditionModel.volume > maxAmount) {
                    conditionModel.splitOrderEnable = true;
                    conditionModel.splitThreshold = maxAmount;
                }
            } else {
                if (maxAmount > 0 && conditionModel.volume > maxAmount) {
                    PbAlertDialog dialog = new PbAlertDialog(this).builder()
                            .setTitle("提示")
                            .setMsg("委托数量" + conditionModel.volume + "超过单笔最大下单数量" + maxAmount + " 且大单自动拆分设置未打开，可能造成委托失败")
                            .setNegativeButton("重新设置", "c_21_6", (View.OnClickListener) v -> finish())
                            .setPositiveButton("继续提交", "c_22_22", (v) -> sendConditionOrder());
                    dialog.show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The progress dialog is closed in the callback before either result dialog opens. On success
     * the caller gets RESULT_OK with an empty Intent. On failure the server message is shown and
     * the screen stays open.
     */
    private void sendConditionOrder() {
        showProgressDialog("请稍等...");
        PbOrderInterface.commitConditionRequest(conditionModel, (isSuccess, msg) -> {
            closeProgressDialog();
            if (isSuccess) {
                PbAlertDialog dialog = new PbAlertDialog(this).builder()
                        .setTitle("提示")
                        .setMsg(isModify ? "\n修改成功\n" : "\n创建成功\n")
                        .setPositiveButton("确定", v -> {
                            Intent intent = new Intent();
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        });
                dialog.show();
            } else {
                PbAlertDialog dialog = new PbAlertDialog(this).builder()
                        .setTitle("提示")
                        .setMsg(msg)
                        .setPositiveButton("确定", v -> {
                        });
                dialog.show();
            }
        });
    }

    /**
     * Leaves conditionModel null and isModify false when there is no Intent or the extras are
     * missing.
     */
    private void initData() {
        if (getIntent() != null) {
            conditionModel = (PbConditionTradeModel) getIntent().getSerializableExtra(EXTRA_CONFIRM_MODEL);
            isModify = getIntent().getBooleanExtra(EXTRA_IS_MODIFY, false);
        }
    }

    private void initView() {
        // The title bar's back action finishes without a result, so the caller receives
        // RESULT_CANCELED.
        processTitle(v -> finish(), getString(R.string.IDS_con_order_confirm));
        contentWrapper = findViewById(R.id.pb_content_wrapper);
        // OneTimeClickListener wraps the submit handler. The gates run in a fixed order: the risk
        // flag first, then the time-condition checks or the trigger check, and every path that
        // continues ends in checkSplitThenSubmit.
        findViewById(R.id.pb_confirm_submit).setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRiskRead()) {
                    PbAlertDialog dialog = new PbAlertDialog(PbOrderConfirmActivity.this).builder()
                            .setTitle("提示")
                            .setMsg("请先确认勾选《条件单风险揭示》")
                            .setPositiveButton("确定", v2 -> {
                            });
                    dialog.show();
                } else {
                    PbConditionTradeModel model = conditionModel;
                    // Time-based orders are first checked against trading hours. Being outside
                    // them forces the user back with no option to continue.
                    if (model.isTimeConditionType()) {
                        if (!isInTradeTime()) {
                            PbAlertDialog dialog = new PbAlertDialog(PbOrderConfirmActivity.this).builder()
                                    .setTitle("提示")
                                    .setMsg("设置的非交易时间，请重新设置")
                                    .setPositiveButton("确定", v2 -> finish());
                            dialog.show();
                        } else {
                            // When timeCondition is 1 and the chosen time is reported as behind,
                            // the user is warned but may still continue through the split check.
                            // "重新设置" finishes the screen without setting a result.
                            if (model.timeCondition == 1
                                    && PbConditionOrderUtils.isTimeSelectionFallBehind(model)) {
                                PbAlertDialog dialog = new PbAlertDialog(PbOrderConfirmActivity.this).builder()
                                        .setTitle("注意")
                                        .setMsg("当日有效的时间条件单不能跨交易日设置，且设置的时间须大于当前时间，继续提交大概率会失效！")
                                        .setNegativeButton("重新设置", "c_21_6", (v2) -> finish())
                                        .setPositiveButton("继续提交", "c_22_22", (v2) -> checkSplitThenSubmit());
                                dialog.show();
                            } else {
                                // The already-triggered warning is reached only after the time
                                // checks have passed. Non-time orders reach the same warning
                                // directly in the else branch below.
                                if (isTriggerNow()) {
                                    PbAlertDialog dialog = new PbAlertDialog(PbOrderConfirmActivity.this).builder()
                                            .setTitle("提示")
                                            .setMsg("该笔条件单已达到触发条件，提交后将可能触发，是否继续提交？")
                                            .setNegativeButton("重新设置", "c_21_6", (v2) -> finish())
                                            .setPositiveButton("继续提交", "c_22_22", (v2) -> checkSplitThenSubmit());
                                    dialog.show();
                                } else {
                                    checkSplitThenSubmit();
                                }
                            }
                        }
                    } else {
                        if (isTriggerNow()) {
                            PbAlertDialog dialog = new PbAlertDialog(PbOrderConfirmActivity.this).builder()
                                    .setTitle("提示")
                                    .setMsg("该笔条件单已达到触发条件，提交后将可能触发，是否继续提交？")
                                    .setNegativeButton("重新设置", "c_21_6", (v2) -> finish())
                                    .setPositiveButton("继续提交", "c_22_22", (v2) -> checkSplitThenSubmit());
                            dialog.show();
                        } else {
                            checkSplitThenSubmit();
                        }
                    }
                }


            }
        }));

        contractNameItem = findViewById(R.id.pb_contract_name);
        trackingItem = findViewById(R.id.pb_con_tracking);
        entrustDirectionItem = findViewById(R.id.pb_con_entrust_direction);
        entrustPriceItem = findViewById(R.id.pb_con_entrust_price);
        entrustCountItem = findViewById(R.id.pb_con_entrust_count);
        validTimeItem = findViewById(R.id.pb_con_entrust_valid_time);
        stopLossItem = findViewById(R.id.pb_con_stop_loss);
        stopProfitItem = findViewById(R.id.pb_con_stop_profit);
        biasSettingItem = findViewById(R.id.pb_con_bias_setting);
        delayConfirmItem = findViewById(R.id.pb_con_delay_confirm);
        autoCancelItem = findViewById(R.id.pb_con_auto_cancel);
        reorderItem = findViewById(R.id.pb_con_reorder);
        zszyHintView = findViewById(R.id.pb_add_zszy_hint);

        riskBookTextView = findViewById(R.id.pb_confirm_risk_book_tv);
        // The risk title inside the string resource is colored and made clickable. Tapping it
        // opens the disclosure page.
        SpannableString riskBookSs = new SpannableString(getString(R.string.IDS_CON_CONFIRM_RISK_BOOK));
        PbViewTools.addColorSpan(riskBookSs, "《条件单风险揭示》", "c_21_6");
        PbViewTools.addClickSpan(riskBookSs, "《条件单风险揭示》", (v) -> {
            openRiskDisclosure();
        });

        // A null model is treated like a conditional order, so the conditional-order instructions
        // are shown rather than the stop-profit ones.
        String confirmIns = getConfirmIns(conditionModel == null || conditionModel.isTJD());
        confirmContentView = findViewById(R.id.pb_con_confirm_content);
        confirmContentView.setText(confirmIns);

        // LinkMovementMethod is what lets the click span receive taps; without it the title is
        // only colored.
        riskBookTextView.setMovementMethod(LinkMovementMethod.getInstance());
        riskBookTextView.setText(riskBookSs);
        riskCheckBox = findViewById(R.id.pb_confirm_risk_ckb);
        // The checkbox starts from the saved flag, and every change is persisted at once. The
        // submit gate reads the preference, not the checkbox.
        riskCheckBox.setChecked(isRiskRead());
        riskCheckBox.setOnCheckedChangeListener((b, c) -> {
            saveRiskReadState(c);
        });
    }

    /**
     * Uses the model's own target stock when it has one, and otherwise derives a record from the
     * model through PbTradeUtils. A null model returns false, so no warning is shown.
     */
    private boolean isTriggerNow() {
        if (conditionModel == null) return false;
        if (conditionModel.hasTargetStock()) {
            return PbConditionOrderUtils.isTriggerRightNow(conditionModel.getTargetStock(), conditionModel);
        } else {
            return PbConditionOrderUtils.isTriggerRightNow(getTargetStockRecord(), conditionModel);
        }
    }

    /**
     * Writes the model and modify flag under the same keys that initData reads. The model is
     * passed as a Serializable extra.
     */
    public static void startActivityForResult(Activity activity, PbConditionTradeModel model, boolean isModify, int requestCode) {
        Intent intent = new Intent(activity, PbOrderConfirmActivity.class);
        intent.putExtra(EXTRA_CONFIRM_MODEL, model);
        intent.putExtra(EXTRA_IS_MODIFY, isModify);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The trade-hours check uses the record derived by getTargetStockRecord, even when the model
     * has its own target stock.
     */
    private boolean isInTradeTime() {
        return PbConditionOrderUtils.isInTradeTime(conditionModel, getTargetStockRecord());
    }

    /**
     * Recomputed on every call; nothing is cached in this activity.
     */
    private PbStockRecord getTargetStockRecord() {
        return PbTradeUtils.getStockFromConditionModel(conditionModel);
    }

    /**
     * Puts the risk disclosure URL from global data under the "url" extra and dispatches it as UI
     * command 900004 through PbUIManager.
     */
    private void openRiskDisclosure() {
        Intent data = new Intent();
        data.putExtra("url", PbGlobalData.getInstance().getRiskUrl());
        PbUICommand command = new PbUICommand(900004,
                this, data, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    /**
     * The default is true, so a user who never touched the checkbox passes the risk gate.
     */
    private boolean isRiskRead() {
        return PbPreferenceEngine.getInstance().getBoolean("tradeLoginConfig",
                "Condition_IsRiskRead", true);
    }

    /**
     * Prefers the instruction text held by PbConHelpManager and falls back to the built-in six
     * lines when that text is empty. isYun set to true selects the conditional-order wording;
     * false selects the stop-profit wording.
     */
    public String getConfirmIns(boolean isYun) {
        if (isYun) {
            String ordinaryText = PbConHelpManager.getInstance().getConditionConfirmIns();
            if (TextUtils.isEmpty(ordinaryText)) {
                ordinaryText =
                        "1.云条件单不保证成交，且实际成交价与触发价存在点差\n" +
                                "2.云条件单在云端故障时存在失效风险，请仔细阅读风险揭示\n" +
                                "3.关闭软件，云条件单仍然有效\n" +
                                "4.云条件单会自动确认交易结算单\n" +
                                "5.修改交易密码后必须重新登录一次，否则云条件单无法触发\n" +
                                "6.云条件单停止状态下，修改确认后需重新启动";
            }
            return ordinaryText;
        } else {
            String zszyText = PbConHelpManager.getInstance().getStopProfitConfirmIns();
            if (TextUtils.isEmpty(zszyText)) {
                zszyText =
                        "1.止损止盈不保证成交，且实际成交价与触发价存在点差\n" +
                                "2.止损止盈在云端故障时存在失效风险，请仔细阅读风险揭示\n" +
                                "3.关闭软件，止损止盈仍然有效\n" +
                                "4.止损止盈会自动确认交易结算单\n" +
                                "5.修改交易密码后必须重新登录一次，否则止损止盈无法触发\n" +
                                "6.止损止盈停止状态下，修改确认后需重新启动";
            }
            return zszyText;
        }


    }

    /**
     * Asks the reconnect manager whether the connection for the current trade connection id is up.
     */
    public boolean isTradeConnected() {
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    /**
     * The list holds at most one contract: the derived target stock, added only when its
     * ContractID is non-empty. An empty list is still passed to hqListSubscribe.
     * getTargetStockRecord is called up to three times here, and each call derives the record
     * again.
     */
    public void requestSubscribeData() {
        ArrayList<PbCodeInfo> stockList = new ArrayList<>();
        // 条件单
        if (getTargetStockRecord() != null && !TextUtils.isEmpty(getTargetStockRecord().ContractID)) {
            PbCodeInfo codeInfo = getTargetStockRecord().getCodeInfo();
            stockList.add(codeInfo);
        }

        if (mDataManager == null) {
            mDataManager = new PbSimpleHQDataManager();
        }
        mDataManager.hqListSubscribe(stockList);
    }
}
