package com.galrero.pbmobile.trade;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权交易界面
 */
public class PbQQTradeOrderFragment
        extends PbBaseFragment
        implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener,
        ProfitCheckManager.AfterCheck,
        View.OnTouchListener,
        PbAutoRefreshHqWithNetworkInter {

    
    public EditText priceEdit;
    
    public EditText amountEdit;

    public View layoutFourView;
    public View fivePanelView;

    public PbAutoScaleTextView sellPriceText;
    public PbAutoScaleTextView lastPriceText;
    public TextView changePercentText;

    public TextView downMin2Text;
    public TextView availableText;
    public TextView availableText2;
    public TextView holdingLabel;

    public View bottomBar;

    public Dialog progressDialog;

    public PbAlertDialog alertDialog;
    public PbAlertDialog confirmDialog;

    public boolean holdLoaded = false;

    public int accountId;
    public int accountId2;

    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;

    public char buySellFlag;
    public char currentMMLB;

    public View btnBuyOpen;
    public View btnSellOpen;
    public View addPriceButton;

    public View btnSellClose;
    public View addAmountButton;

    public View btnModify;

    public PbQQCodePriceKeyBoard codePriceKeyBoard;

    public boolean mbFok = false;

    public float priceStep;
    public String cachedPriceText;
    public boolean bdActive = false;

    public int decimalDigits = 4;

    public Timer drwtTimer = null;
    public Timer countdownTimer2 = null;
    public int refreshCounter = 0;

    public PbStockRecord lastStockRecord = null;
    public PbStockRecord nextOptionRecord = null;

    public int defaultFieldId = 106;

    public boolean autoRefreshEnabled = true;

    public int orderModeType = -1;
    public boolean autoSwitch = false;

    public int[] requestCodes;
    public int[] holdQtyValues = new int[4];

    public JSONObject holdStockJson;

    public PbQHOrderCountKeyBoard countKeyBoard;
    public boolean isPriceEditable = true;
    public int maxCount = 100;

    public int checkNextAction = 0;

    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordKJFS;


    /**
     * Subscribes to pushed quotes for every contract the order panel can show: the current
     * contract, the two related option records, each held position and each self-selected option.
     * The subscription is sent even when the list is empty.
     */
    private void requestHQPushData() {
        ArrayList<PbCodeInfo> codeList = new ArrayList<PbCodeInfo>();
        if (currentCodeInfo != null) {
            codeList.add(currentCodeInfo);
        }

        if (lastStockRecord != null) {
            PbCodeInfo info = new PbCodeInfo(lastStockRecord.MarketID, lastStockRecord.ContractID);
            codeList.add(info);
        }

        if (nextOptionRecord != null) {
            PbCodeInfo info = new PbCodeInfo(nextOptionRecord.MarketID, nextOptionRecord.ContractID);
            codeList.add(info);
        }

        HashMap data = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        if (null != data) {
            JSONArray holdData = (JSONArray) data.get("data");
            if (holdData != null) {
                int size = holdData.size();
                for (int i = 0; i < size; i++) {
                    JSONObject obj = (JSONObject) holdData.get(i);
                    String marketID = obj.getAsString("54");
                    String codeID = obj.getAsString("63");
                    StringBuffer hqInfo = new StringBuffer();
                    // Held positions carry trade-side market and code. They are turned into
                    // quote-side market and code here before comparing, because the list holds
                    // quote-side codes.
                    int hqMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketID, codeID, hqInfo, null);

                    boolean needAdd = true;
                    // Held positions are skipped when already listed, matching on market ID and a
                    // case-insensitive contract ID. The first three entries are added without this
                    // check.
                    for (int codeIndex = 0; codeIndex < codeList.size(); codeIndex++) {
                        if (hqMarketId == codeList.get(codeIndex).MarketID && hqInfo.toString().equalsIgnoreCase(codeList.get(codeIndex).ContractID)) {
                            needAdd = false;
                            break;
                        }
                    }
                    if (needAdd) {
                        PbCodeInfo hqCode = new PbCodeInfo((short) hqMarketId, hqInfo.toString());
                        codeList.add(hqCode);
                    }
                }
            }
        }

        ArrayList<PbCodeInfo> selfcodeList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        if (selfcodeList != null) {
            for (int i = 0; i < selfcodeList.size(); ++i) {
                PbCodeInfo stock = selfcodeList.get(i);
                String contractID = stock.ContractID;
                short marketID = stock.MarketID;
                // Only self-selected contracts in an option market are subscribed. Other
                // self-selected stocks are left out.
                boolean isOption = PbDataTools.isStockQiQuan(marketID);
                if (isOption) {
                    boolean needAdd = true;
                    for (int codeIndex = 0; codeIndex < codeList.size(); codeIndex++) {
                        if (marketID == codeList.get(codeIndex).MarketID && contractID.equalsIgnoreCase(codeList.get(codeIndex).ContractID)) {
                            needAdd = false;
                            break;
                        }
                    }
                    if (needAdd) {
                        codeList.add(stock);
                    }
                }
            }
        }

        // Each entry is an object with key "2" holding the market ID as a string and key "3"
        // holding the contract ID. The array of these goes under key "1".
        PbJSONArray codeArray = new PbJSONArray();
        for (int i = 0; i < codeList.size(); i++) {
            PbCodeInfo codeInfo = codeList.get(i);
            PbJSONObject itemJson = new PbJSONObject();
            itemJson.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            itemJson.put("3", codeInfo.ContractID, false);
            codeArray.add(itemJson.getString());
        }

        PbJSONObject subJson =new PbJSONObject();
        subJson.put("1", codeArray.getString(), true);
        String szSubJson = subJson.toJSONString();
        int ret = PbHQController.getInstance().HQSubscribe(accountId,accountId2,0, szSubJson);
        // The subscribe result is kept in slot 1, so requestCodes must already exist with at least
        // two elements.
        requestCodes[1] = ret;
    }

    /**
     * Builds the trade info for a button press and starts the price-limit check. Nothing happens
     * until a contract record is loaded.
     */
    private void requestWTClick(int mode) {
        if (currentStockRecord == null) {
            return;
        }

        // Unless covered mode is on with field 102 selected, the selection goes back to 106 and
        // every order button is re-enabled.
        if (!bdActive || defaultFieldId != 102) {
            defaultFieldId = 106;
            btnBuyOpen.setEnabled(true);
            btnSellOpen.setEnabled(true);

            addPriceButton.setEnabled(true);
            btnSellClose.setEnabled(true);
            addAmountButton.setEnabled(true);
            btnModify.setEnabled(true);

            updateVolumeTotals();
        }

        priceEdit.getText().toString().isEmpty();
        String qty = amountEdit.getText().toString();

        // buySellFlag '0' is buy and '1' is sell. currentMMLB '0' is open and '1' is close (100
        // buy open, 101 sell close, 102 sell open, 103 buy close). Any other mode keeps the flags
        // from the previous call.
        switch (mode) {
            case 100:
            case 104:
                buySellFlag = '0';
                currentMMLB = '0';
                break;
            case 101:
            case 105:
                buySellFlag = '1';
                currentMMLB = '1';
                break;
            case 102:
                buySellFlag = '1';
                currentMMLB = '0';
                break;
            case 103:
                buySellFlag = '0';
                currentMMLB = '1';
                break;
        }

        // The order price depends on buySellFlag, so it has to be read after the switch.
        cachedPriceText = getOrderPriceByType(buySellFlag);
        maxCount = mode;
        ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance().createTradeInfo();
        tradeInfo.wtVolume = qty;
        tradeInfo.averagePrice = getMatchedPriceString();
        tradeInfo.wtPrice = cachedPriceText;
        tradeInfo.BDFlag = bdActive ? 1 : 0;
        tradeInfo.KPBZ = currentMMLB;
        tradeInfo.MMLB = buySellFlag;
        tradeInfo.sjType = getOrderTypeCode();

        // Cleared before each check so the check callback starts from action 0.
        checkNextAction = 0;
        checkPriceLimitAndOrder(tradeInfo);
    }

    private void requestXQWT() {
        PbJYDataManager.getInstance().Request_ListQuery(6103, accountId, accountId2, -1, null);
    }

    private void requestZJ() {
        PbJYDataManager.getInstance().Request_Money(-1, accountId, accountId2, "", "");
    }

    private void resetKeyBoard() {
        if (countKeyBoard != null) {
            countKeyBoard.ResetKeyboard(amountEdit);
        }
    }

    public static boolean isAutoSwitch(PbQQTradeOrderFragment fragment) {
        return fragment.autoSwitch;
    }

    /**
     * Checks the inputs, works out direction and display text, then sends the order right away or
     * after the user confirms.
     */
    private void placeOrder(int mode) {
        if (priceEdit.getText().toString().isEmpty()) {
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("请输入委托价格")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();

            return;
        }

        String qty = amountEdit.getText().toString();

        // Blank, zero or negative quantities are rejected before any flag changes.
        if (TextUtils.isEmpty(qty) || PbSTD.StringToInt(qty) <= 0) {
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("请输入有效委托数量")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();

            return;
        }

        String dialogTitle = "";
        String tradeLabel = "";
        switch (mode) {
            case 100:
            case 104:
                buySellFlag = '0';
                currentMMLB = '0';
                dialogTitle = "确认买入开仓";
                tradeLabel = "买入开仓";
                break;
            case 101:
            case 105:
                buySellFlag = '1';
                currentMMLB = '1';
                dialogTitle = "确认卖出平仓";
                tradeLabel = "卖出平仓";
                break;
            case 102:
                buySellFlag = '1';
                currentMMLB = '0';
                dialogTitle = "确认卖出开仓";
                tradeLabel = "卖出开仓";
                break;
            case 103:
                buySellFlag = '0';
                currentMMLB = '1';
                dialogTitle = "确认买入平仓";
                tradeLabel = "买入平仓";
                break;
        }

        // Read after the switch because the price depends on buy or sell. It is cached for
        // submitOrder and confirmOrder.
        String priceText = getOrderPriceByType(buySellFlag);
        cachedPriceText = priceText;

        String orderTypeText = "";
        if (orderModeType == 5) {
            orderTypeText = "市价剩余转限价";
        } else if (orderModeType == 6) {
            orderTypeText = "市价剩余撤销";
        } else if (orderModeType == 7) {
            orderTypeText = "全额成交或撤销";
        } else if (orderModeType == 15) {
            orderTypeText = "对手方最优";
        } else if (orderModeType == 16) {
            orderTypeText = "本方最优";
        } else if (orderModeType == 17) {
            orderTypeText = "即时成交剩余撤销";
        } else if (orderModeType == 18) {
            orderTypeText = "最优五档即时成交";
        } else if (orderModeType == 19) {
            orderTypeText = "全额成交或撤销";
        } else {
            // Order types not listed above show the limit price, marked FOK when that flag is set.
            orderTypeText = mbFok ? String.format("限价%s FOK", priceText) : priceText;
        }

        if (bdActive) {
            orderTypeText = orderTypeText + " 备兑";
        }

        // Margin is only shown for opening a non-covered short position
        String collateral = null;
        if (mode == 102 && !bdActive) {
            // priceStep is read on the next line, so it is refreshed first. For example, priceStep
            // 0.5 and quantity 3 give "1.50".
            updatePriceStep();
            float value = priceStep * PbSTD.StringToValue(qty);
            collateral = String.format("%.2f", value);
        }

        // When order confirmation is turned off in settings, the order goes out with no dialog.
        // The setting defaults to on.
        boolean showConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        if (!showConfirm) {
            submitOrder();
        } else {
            int daysToExpiry = PbViewTools.getDaysDruationFromToday(PbHQDataManager.getInstance()
                    .getMarketTradeDate(currentStockRecord.MarketID), currentStockRecord.OptionRecord.StrikeDate);
            // The one dialog is reused. It is dismissed and cleared so content from an earlier
            // order does not carry over.
            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(getActivity()).builder();
            }
            alertDialog.clear();
            // Opening orders (100 and 102) get a red warning when the contract expires within 0 to
            // 7 days. A negative day count gets no warning.
            if ((daysToExpiry >= 0) && (daysToExpiry <= 7) && (100 == mode || 102 == mode)) {
                alertDialog.setTitle("委托确认")
                        .setMsg1(String.format("该合约剩余%d天到期！", daysToExpiry), 0xffd42626)
                        .setOptionInfo(currentStockRecord.ContractName, currentStockRecord.OptionRecord.ContractID, orderTypeText, qty, tradeLabel)
                        .setOptionBZJ(collateral)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton(dialogTitle, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbQQTradeOrderFragment.confirmOrder(PbQQTradeOrderFragment.this);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            } else {
                alertDialog.setTitle("委托确认").setOptionInfo(currentStockRecord.ContractName, currentStockRecord.OptionRecord.ContractID, orderTypeText, qty, tradeLabel)
                        .setOptionBZJ(collateral)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton(dialogTitle, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbQQTradeOrderFragment.confirmOrder(PbQQTradeOrderFragment.this);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        }
    }

    /**
     * In the four-row layout the sell buttons follow the two counts. In the five-row panel only
     * the modify button follows the second count.
     */
    private void updateButtonsEnabled(int qty, int price) {
        int priceLayoutVisibility = layoutFourView.getVisibility();
        if (priceLayoutVisibility == View.VISIBLE) {
            btnSellOpen.setEnabled(qty > 0);
            btnSellClose.setEnabled(price > 0);
        } else {
            if (fivePanelView.getVisibility() == View.VISIBLE) {
                btnModify.setEnabled(price > 0);
            }
        }
    }

    /**
     * Stores the order mode. Only modes 0 to 2 turn on the keyboard's ChaoYi key. Any call clears
     * autoSwitch.
     */
    private void setChaoYiBtn(int val) {
        orderModeType = val;
        if (val > -1 && val < 3) {
            if (codePriceKeyBoard != null) {
                codePriceKeyBoard.setChaoYiEnable(true);
            }
        } else {
            if (codePriceKeyBoard != null) {
                codePriceKeyBoard.setChaoYiEnable(false);
            }
        }
        autoSwitch = false;
    }

    private void showConfirmDlg(String msg) {
        if (confirmDialog == null) {
            confirmDialog = new PbAlertDialog(this.mActivity).builder();
        }
        // If the dialog is already open, only its message changes, so the button and its listener
        // are not added a second time.
        if (confirmDialog.isShowing()) {
            confirmDialog.setMsg(msg);
        } else {
            confirmDialog.setMsg(msg)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dissmissProgress();
                        }
                    }).show();
        }
    }

    /**
     * Schedules a single delayed requestKMSL, replacing any one still pending, so fast edits send
     * only the last request. Nothing is scheduled while the price is empty or no contract is
     * loaded.
     */
    private void startRequestKMSLTimer(long delay) {
        stopRequestKMSLTimer();
        if (priceEdit.getText().length() > 0 && currentStockRecord != null && !currentStockRecord.ContractID.isEmpty()) {
            drwtTimer = new Timer();
            drwtTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer thread, not the UI thread.
                    char orderType = getOrderTypeChar(PbQQTradeOrderFragment.this);
                    requestKMSL(getStockRecord4(PbQQTradeOrderFragment.this), orderType);
                }
            }, delay);
        }
    }

    private void stopRequestKMSLTimer() {
        if (drwtTimer != null) {
            drwtTimer.cancel();
        }
        // Set to null because a cancelled Timer cannot schedule again. The next start always
        // creates a new Timer.
        drwtTimer = null;
    }

    /**
     * Returns the value it was given.
     */
    public static boolean setAutoSwitch(PbQQTradeOrderFragment fragment, boolean autoSwitch) {
        fragment.autoSwitch = autoSwitch;
        return autoSwitch;
    }

    /**
     * Shows the two legs of a quick reversal: the full close (QBPC) and the reverse open (KJFS).
     * It then hands both to PbKJFSManager.
     */
    private void showKjfsConfirmDialog() {
        String stockName = mTradeRecordQBPC.contractName;
        // Falls back to the stock code when the record has no contract name.
        if (null == stockName) {
            stockName = mTradeRecordQBPC.mStockCode;
        }
        String qbTradeLabel = "";
        // The close leg is labelled sell close only for '1'. Any other value shows buy close.
        if (mTradeRecordQBPC.mMMLB == '1') {
            qbTradeLabel = "卖出平仓";
        } else {
            qbTradeLabel = "买入平仓";
        }

        String kjfsTradeLabel = "";
        // The open leg gets no label unless mMMLB is '0' or '1'.
        if (mTradeRecordKJFS.mMMLB == '0') {
            kjfsTradeLabel = "买入开仓";
        } else if (mTradeRecordKJFS.mMMLB == '1') {
            kjfsTradeLabel = "卖出开仓";
        } else {
            kjfsTradeLabel = "";
        }

        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();

        // Read once when the dialog is built, so a later confirm still uses this cid.
        final int cid = PbJYDataManager.getInstance().getCurrentCid();

        // Same setting as placeOrder. When it is off, the reversal runs at once and the dialog is
        // never shown.
        boolean showConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        if (!showConfirm) {
            PbKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
            PbKJFSManager.getInstance().processKJFS(accountId, accountId2, cid, messageHandler);
        } else {
            alertDialog.setTitle("委托确认")
                    .setOptionInfo(stockName, mTradeRecordQBPC.mStockCode, mTradeRecordQBPC.mWTPrice, mTradeRecordQBPC.mWTSL, null).setOptionJYLX(qbTradeLabel).setKJFS()
                    .setOptionInfo_fs(stockName, mTradeRecordKJFS.mStockCode, mTradeRecordKJFS.mWTPrice, mTradeRecordKJFS.mWTSL).setOptionJYLX_fs(kjfsTradeLabel)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认快捷反手", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The records are set when the user confirms, and the account IDs are
                            // read at that moment, not when the dialog was built.
                            PbKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
                            PbKJFSManager.getInstance().processKJFS(
                                    PbQQTradeOrderFragment.getAccountId(PbQQTradeOrderFragment.this),
                                    PbQQTradeOrderFragment.getAccountId2(PbQQTradeOrderFragment.this),
                                    cid, PbQQTradeOrderFragment.this.messageHandler);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    /**
     * Leaves the labels unchanged while no contract record is loaded.
     */
    private void updatePriceLabels() {
        if (currentStockRecord != null) {
            sellPriceText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 73));
            lastPriceText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 72));
        }
    }

    public static void callRefreshOrderPanel(PbQQTradeOrderFragment fragment) {
        fragment.refreshOrderPanel();
    }

}
