package com.galrero.pbmobile.trade;
import android.app.Dialog;
import android.content.Context;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqCCView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbQqSelfView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import net.minidev.json.JSONObject;

public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener
        , RadioGroup.OnCheckedChangeListener
        , AdapterView.OnItemClickListener
        , View.OnTouchListener
        , ProfitCheckManager.AfterCheck,
        PbAutoRefreshHqWithNetworkInter {
    public View minusPriceView;
    public ImageView arrowDown;
    public CheckBox bdCheckBox;
    public char buySellFlag; // 买入、卖出标示
    public TextView availableTextView;
    public TextView askPriceText;
    public TextView amountLabel;
    public TextView priceLabel4;
    public TextView leftInfoText;
    public TextView rightInfoText;
    public TextView buyOpenCaption;
    public TextView lossLabel;
    public PbAutoScaleTextView bidPriceText;
    public PbAutoScaleTextView sellPriceText;
    public int[] kmslCountArray;
    public TextView infoText;
    public TextView priceTypeText;
    public PbQqSJPopWindow priceTypePopup;//价格类型选择弹窗
    public PbQqCCView holdingView;
    public PbQqSelfView selfView;
    public Dialog progressDialog;
    public JSONObject holdStockJson;//持仓的json
    public EditText priceEdit;
    public EditText amountEdit;
    public View addPriceView;
    public PbQQCodePriceKeyBoard codePriceKeyBoard;
    // 行情变量
    public boolean hasQuoteData = false;
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;
    public PbStockRecord behindStock = null;
    public boolean mbFok = false;
    public boolean bdActive = false;
    public float priceStep2 = 0.0001F;
    public int decimalDigits = 4;
    public ArrayList<Integer> cdRequestIds = new ArrayList<>();
    public int marketType = 2;
    public Timer cdTimer = null;
    public int defaultFieldId = 106;
    public int orderModeType = -1;
    public boolean autoSwitch = false;
    public int[] buttonIds = {100, 101, 102, 103};
    public int[] kmslValues = null;
    public int[] holdQtyBuffer = new int[4];
    public boolean isPriceEditable = true;
    public String customerPriceType = "";
    public String customerPrice = "";

    /**
     * Maps a quick-quote text to an order mode for the current market, then switches the panel
     * between market and limit pricing. orderModeType stays -1 when the text is empty or not in
     * that market's list.
     */
    public void setPriceEditContent(String priceText) {
        // marketType is re-derived only when a record is loaded. Otherwise the last value is kept,
        // starting at 2.
        if (currentStockRecord != null) {
            if (PbDataTools.isMarketIdSZGPQQ(currentStockRecord.MarketID)) {
                marketType = 3;
            } else {
                marketType = 2;
            }
        }
        // 根据市场取报价方式对应的委托模式
        if (marketType == 3) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, priceText);
            // An empty text is rejected explicitly, so it always gives -1 even if the list would
            // match it.
            if (!priceText.isEmpty() && index >= 0) {
                orderModeType = PbQqSJPopWindow.sKjbjModeSZ[index];
            } else {
                orderModeType = -1;
            }
        } else {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, priceText);
            if (!priceText.isEmpty() && index >= 0) {
                orderModeType = PbQqSJPopWindow.sKjbjModeSH[index];
            } else {
                orderModeType = -1;
            }
        }
        // In auto-switch mode the text passed in is replaced by the SH list entry with its last
        // character swapped for the string resource. orderModeType must be a valid index into that
        // list here.
        if (autoSwitch) {
            String typeText = PbQqSJPopWindow.sKjbjTypesSH[orderModeType];
            priceText = typeText.substring(0, typeText.length() - 1) + getResources().getString(R.string.IDS_ChaoYi);
        }
        priceEdit.setText(priceText);
        // Modes -1, 0, 1 and 2 count as limit pricing, and every other mode counts as market
        // pricing. When autoSwitch is on, the limit branch is always taken.
        if (orderModeType != -1 && orderModeType != 0 && orderModeType != 1 && orderModeType != 2 && !autoSwitch) {
            // 市价
            priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
            // A market order has no FOK and no price to step, so the FOK flag, the keyboard FOK
            // key and both +/- buttons are turned off together.
            mbFok = false;
            setFokState(false);
            if (codePriceKeyBoard != null) {
                codePriceKeyBoard.setFoKEnabled(false);
            }
            addPriceView.setEnabled(false);
            minusPriceView.setEnabled(false);
        } else {
            // 限价
            priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
            if (priceTypePopup != null) {
                // On returning to limit pricing, the popup is reset to its first entry and closed
                // so no market choice stays shown.
                priceTypePopup.setCurrentSelected(0);
                if (priceTypePopup.isShowing()) {
                    priceTypePopup.dismiss();
                }
            }
            if (codePriceKeyBoard != null) {
                codePriceKeyBoard.setFoKEnabled(true);
            }
            addPriceView.setEnabled(true);
            minusPriceView.setEnabled(true);
        }
    }

    /**
     * If there is no current trade data, nothing is updated and holdStockJson keeps its previous
     * value.
     */
    public void updateChiCang(boolean z) {
        if (holdingView != null) {
            PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (currentTradeData == null) {
                return;
            }
            holdStockJson = currentTradeData.GetHoldStock();

            holdingView.updateData(holdStockJson);
        }
    }

    public void updateAllView() {
        updateKMSLView(kmslCountArray);
        updateZJViews();
        updateKC();
    }

    public void updateAllData() {
        updateOptionData(false);
        updateZJData();
        updateChiCang(false);
    }

    /**
     * Does nothing until quote data has arrived.
     */
    public void updateKMSLView(int[] countArray) {
        if (!hasQuoteData) {
            return;
        }
        showQuoteCounts(countArray);
        updateVolumeTotals();
    }

    /**
     * 更新行情相关UI
     *
     * @param option
     * @param operateFlag
     */
    public void updateHQView(String option, boolean operateFlag) {

        //切换合约信息
        if (currentStockRecord == null || currentStockRecord.OptionRecord == null) {
            bidPriceText.setText("选择期权");
            bdCheckBox.setEnabled(false);
            bdCheckBox.setChecked(false);
            bdActive = false;
        } else {
            bidPriceText.setText(currentStockRecord.ContractName);
            if (priceTypePopup != null) {
                priceTypePopup.initSelected();
            }
            // decimalDigits comes from the contract and is later used when stepping prices.
            decimalDigits = currentStockRecord.PriceDecimal;
            // bdCheckBox is usable only when OptionCP is 0. Otherwise it is disabled and bdActive
            // is cleared, so the state does not carry over to another contract.
            if (currentStockRecord.OptionRecord.OptionCP == 0) {
                bdCheckBox.setEnabled(true);
                bdCheckBox.setChecked(bdActive);
            } else {
                bdCheckBox.setEnabled(false);
                bdCheckBox.setChecked(false);
                bdActive = false;
            }
        }
        if (currentStockRecord != null && operateFlag) {
            setInitPriceAndVolume();
            mbFok = false;
            setFokState(false);
            // The default amount comes from preferences and is 1 when unset.
            int defaultCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QQ", 1);
            amountEdit.setText(String.valueOf(defaultCount));//默认手数设置
        } else {
            updateOrderPriceBtn();
        }

        refreshOptionInfo();
        updateOptionLabels();
        updateTrendView();
    }

    /**
     * Fills the six price labels for the current mode. All six show "--" when no record is loaded.
     */
    public void updateOrderPriceBtn() {
        if (currentStockRecord == null) {
            availableTextView.setText("--");
            askPriceText.setText("--");

            amountLabel.setText("--");
            priceLabel4.setText("--");
            buyOpenCaption.setText("--");
            lossLabel.setText("--");
            return;
        }

        String dealPrice = getOrderPriceByType(buySellFlag);
        // The fixed modes read fields straight from the record. Modes 0 and 2 read the same two
        // fields but place them in opposite labels.
        if (orderModeType == 0 && !autoSwitch) {
            String bidPrice = PbViewTools.getStringByFieldID(currentStockRecord, 72);
            String askPrice = PbViewTools.getStringByFieldID(currentStockRecord, 73);
            availableTextView.setText(askPrice);
            askPriceText.setText(bidPrice);

            amountLabel.setText(bidPrice);
            priceLabel4.setText(askPrice);
            buyOpenCaption.setText(askPrice);
            lossLabel.setText(bidPrice);

        } else if (orderModeType == 1 && !autoSwitch) {
            String bidPrice = PbViewTools.getStringByFieldID(currentStockRecord, 5);
            String askPrice = PbViewTools.getStringByFieldID(currentStockRecord, 5);
            availableTextView.setText(bidPrice);
            askPriceText.setText(askPrice);

            amountLabel.setText(askPrice);
            priceLabel4.setText(bidPrice);
            buyOpenCaption.setText(bidPrice);
            lossLabel.setText(askPrice);

        } else if (orderModeType == 2 && !autoSwitch) {
            String bidPrice = PbViewTools.getStringByFieldID(currentStockRecord, 72);
            String askPrice = PbViewTools.getStringByFieldID(currentStockRecord, 73);
            availableTextView.setText(bidPrice);
            askPriceText.setText(askPrice);

            amountLabel.setText(askPrice);
            priceLabel4.setText(bidPrice);
            buyOpenCaption.setText(bidPrice);
            lossLabel.setText(askPrice);

        } else if (autoSwitch) {
            // 超一价：在对手价基础上按最小变动价位调整
            String boughtPrice = "";
            String soldPrice;
            if (orderModeType == 0) {
                boughtPrice = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                soldPrice = PbViewTools.getStringByFieldID(currentStockRecord, 72);
            } else if (orderModeType == 1) {
                boughtPrice = PbViewTools.getStringByFieldID(currentStockRecord, 5);
                soldPrice = PbViewTools.getStringByFieldID(currentStockRecord, 5);
            } else if (orderModeType == 2) {
                boughtPrice = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                soldPrice = PbViewTools.getStringByFieldID(currentStockRecord, 73);
            } else {
                soldPrice = "";
            }
            // An empty field becomes "--". The "----" placeholder is passed through without
            // stepping.
            if (boughtPrice.isEmpty()) {
                boughtPrice = "--";
            } else {
                if (!boughtPrice.equalsIgnoreCase("----")) {
                    boughtPrice = PbViewTools.getPriceByStep(boughtPrice, priceStep2, true, decimalDigits);
                }
            }
            if (soldPrice.isEmpty()) {
                soldPrice = "--";
            } else {
                if (!boughtPrice.equalsIgnoreCase("----")) {
                    soldPrice = PbViewTools.getPriceByStep(soldPrice, priceStep2, false, decimalDigits);
                }
            }
            availableTextView.setText(boughtPrice);
            askPriceText.setText(soldPrice);
            amountLabel.setText(soldPrice);
            priceLabel4.setText(boughtPrice);
            buyOpenCaption.setText(boughtPrice);
            lossLabel.setText(soldPrice);

        } else {
            // Any other mode shows the single price from getOrderPriceByType in every label, or
            // "--" if it is empty.
            if (dealPrice.isEmpty()) {
                dealPrice = "--";
            }
            availableTextView.setText(dealPrice);
            askPriceText.setText(dealPrice);

            amountLabel.setText(dealPrice);
            priceLabel4.setText(dealPrice);
            buyOpenCaption.setText(dealPrice);
            lossLabel.setText(dealPrice);
        }
    }

    private void initOrderState() {
    }

    public void updateTradeOrderOptionData(String Market) {
        // 获取行情数据
        updateOptionData(false);
        // 更新行情界面
        updateHQView(Market, true);
    }

    /**
     * Keeps the cursor at the end of the watched edit and clears the hint label once the edit is
     * empty.
     */
    public class TradeTextWatcher implements TextWatcher {
        public EditText editText;
        public TextView clearHintText;

        public TradeTextWatcher(EditText editText, TextView clearText) {
            super();
            this.editText = editText;
            this.clearHintText = clearText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int count = editText.getText().length();
            // Moving the selection does not change the text, so this does not trigger the watcher
            // again.
            editText.setSelection(count);
            if (count == 0) {
                if (clearHintText != null) clearHintText.setText("");
            }
        }
    }

    //显示键盘
    public void showSoftInputMethod(final EditText editText) {
        // The cursor is moved to the end before focus, so typing appends.
        int cursorPosition = editText.getText().length();
        editText.setSelection(cursorPosition);

        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        // The keyboard's show result is delivered through messageHandler.
        ResultReceiver receiver = new ResultReceiver(messageHandler);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED, receiver);
    }

    /**
     * All three progress methods share one Dialog and one Timer. The dialog is built only once, so
     * it keeps the layout of whichever method created it first.
     */
    public void showBatchCDProgress() {
        dissmissProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }

        progressDialog.show();

        // Cancelling the old timer leaves at most one timeout pending.
        if (cdTimer != null) cdTimer.cancel();
        cdTimer = null;
        cdTimer = new Timer();
        cdTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    // TimerTask runs on the Timer's own thread, so the work is posted to
                    // messageHandler instead of touching views there.
                    messageHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The fragment may have been detached while waiting. If so, the
                            // timeout does nothing.
                            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
                                return;
                            dissmissProgress();

                            // The -2000 timeout is sent only while batch requests are still
                            // pending. The list is cleared first so a later timeout cannot send it
                            // again.
                            if (cdRequestIds.size() > 0) {
                                cdRequestIds.clear();
                                messageHandler.dispatchNetMsg(-2000,
                                        getAccountId(PbQQTradeOrderFragment.this),
                                        getBranchId(PbQQTradeOrderFragment.this),
                                        PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    public void showProfitCheckProgress() {
        dissmissProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_cost_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        if (cdTimer != null) cdTimer.cancel();
        cdTimer = null;
        cdTimer = new Timer();
        cdTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
                                return;
                            dissmissProgress();
                            // For the profit check, the timeout message is always sent.
                            messageHandler.dispatchNetMsg(-2000,
                                    getAccountId(PbQQTradeOrderFragment.this),
                                    getBranchId(PbQQTradeOrderFragment.this),
                                    PbJYDataManager.getInstance().getCurrentTradeData().cid);
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    public void showProgress() {
        dissmissProgress();
        // Price editing is turned off while an order is being sent. This method does not turn it
        // back on.
        isPriceEditable = false;
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }

        progressDialog.show();

        if (cdTimer != null) cdTimer.cancel();
        cdTimer = null;
        cdTimer = new Timer();
        cdTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
                                return;
                            dissmissProgress();
                            // The timeout message is sent only when price checking is not enabled
                            // for this fragment.
                            if (!isPriceCheckEnabled(PbQQTradeOrderFragment.this)) {
                                messageHandler.dispatchNetMsg(-2000,
                                        getAccountId(PbQQTradeOrderFragment.this),
                                        getBranchId(PbQQTradeOrderFragment.this),
                                        PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    /**
     * Loads quotes for the selected option and its underlying. When isInnerChange is false, it
     * also resets the price labels, restarts the request timer, clears bdCheckBox and sets
     * defaultFieldId back to 106.
     */
    public void updateOptionData(boolean isInnerChange) {
        // 取当前选中的期权
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }
        if (currentCodeInfo != null) {
            PbStockRecord stockRecord = new PbStockRecord();
            // currentStockRecord is replaced only when the lookup succeeds, so a failed lookup
            // leaves the old record in place.
            if (PbHQDataManager.getInstance().getHQData(stockRecord, currentCodeInfo.MarketID, currentCodeInfo.ContractID, currentCodeInfo.GroupFlag)) {
                this.currentStockRecord = stockRecord;

                // 标的行情
                PbStockRecord StockRecord = new PbStockRecord();
                if (currentStockRecord.OptionRecord != null) {
                    PbOptionRecord optionRecord = currentStockRecord.OptionRecord;
                    // The underlying is looked up with group flag -1. behindStock keeps its
                    // previous value if the lookup fails.
                    if (PbHQDataManager.getInstance().getHQData(StockRecord, optionRecord.StockMarket, optionRecord.StockCode, -1)) {
                        this.behindStock = StockRecord;
                    }
                }
            }
        }

        if (!isInnerChange) {
            PreHandleTransPrice();
            resetPriceLabels();

            //请求数据
            startRequestKMSLTimer(100);

            bdActive = false;
            bdCheckBox.setChecked(false);
            defaultFieldId = 106;
        }
    }

    public boolean wtPrehandleTradeConnected() {
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> list, int i) {
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> list, int i) {
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> list, int i) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        return false;
    }
}
