package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbGjsKCView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Order-entry fragment. It checks price and quantity, sets the direction flags, optionally
 * confirms in a dialog, splits automatic orders, and schedules a delayed quote-based request.
 */
public class PbGJSTradeOrderFragment extends PbBaseFragment
		implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    public int accountIndex;
    public int branchIndex;
    public ArrayList<PbDealRecord> dealRecords; // 成交记录
	public PbAlertDialog alertDialog = null;//定义一个弹窗
	public ArrayList<PbCodeInfo> codeInfoList;
    public PbQqSJPopWindow popPriceType; // 委托类型选择
	public PbQhCCView ccView;
    public PbGjsKCView kcView;
    public JSONObject holdStockCopy;
    public JSONObject dataSearchJson;
	public ImageView arrowImage;
	public JSONObject responseJson;
	public TextView mTickSizeText;
    public JSONArray responseArray;
	public TextView hintView;
	public TextView statusText;
    public Dialog loadingDialog = null;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public TextView descText;
    public String marketPriceValue;

    public PbQHOrderCountKeyBoard countKeyBoard;// 自定义数字键盘
    public EditText priceEdit;// 委托价格编辑框
    public PbQQCodePriceKeyBoard priceKeyBoard;// 自定义价格键盘
	public EditText quantityEdit;// 委托数量编辑框
    public PbStockDigitKeyBoard digitKeyBoard; //自定义数字键盘
	public EditText editStopPrice;
    public PbStockZMKeyBoard zmKeyBoard; //自定义字母键盘
	public EditText editAmount;

	public char keyChar; // 委托类别
	public View buyPanel;
    public char keyCharB; // 开平标志
	public View holdPanel;
    public View addPriceView;
	public String codeText;
    public View addAmountView;
	public View bottomView;

	public PbStockRecord stockRecord = null;
	public int orderType = 0;
	public int entrustMode = 201;
	public int openCloseMode = 203;
    /**
     * Kept in step with priceDecimals: 0.0001 has 4 decimal places, and clearOptionViews restores
     * both together.
     */
    public float priceTick = 0.0001f; // 最小变动价
    public int priceDecimals = 4; //小数位
    /**
     * -1 means no holding is selected; clearOptionViews sets it back.
     */
    public int holdIndex = -1; // 当前持仓下标
	public Timer countdownTimer = null;
    public long holdIntervalMs = 0L;
    public int holdCount = 0;
    public int maxRetryCount = 25 - 5;
    /**
     * -1 disables the keyboard key; see setChaoYiBtn.
     */
    public int chaoYiState = -1; // 超一变动单位状态
    public boolean autoRefresh = false;
    public int mRetryCount = 0;
    public int kmslTimeout = 15;

    private void requestWTClick(int entrustWay) {

        // With no contract selected nothing happens and no message is shown.
        if (stockRecord == null) {
            return;
        }
        // Reset on every tap, before validation, so it happens even when the checks below reject
        // the order.
        PbJYDataManager.getInstance().resetOnlineTime();
        // An empty price or quantity stops here with an alert; the text is not checked to be
        // numeric.
        if (priceEdit.getText().toString().isEmpty()) {
            new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
                    .setMsg("\u8bf7\u8f93\u5165\u59d4\u6258\u4ef7\u683c")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
            return;
        }
        String quantity = quantityEdit.getText().toString();
        if (quantity.isEmpty()) {
            new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
                    .setMsg("\u8bf7\u8f93\u5165\u59d4\u6258\u6570\u91cf")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
            return;
        }

        String strDirect = "\u5356\u51fa\u5f00\u4ed3";
        String confirmBtn;
        // 1 means the order is placed as an automatic open order
        int autoOrder;
        // Only codes 100 and 101 set a direction. Any other code leaves confirmBtn and strDirect
        // empty and autoOrder 0, and keyChar keeps its previous value.
        switch (entrustWay) {
            case 100: {
                // For this market group openCloseMode is ignored and keyCharB stays '0'.
                if (PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                    keyChar = '0'; // 买入
                    keyCharB = '0';
                    confirmBtn = "\u786e\u8ba4\u4e70\u5165";
                    strDirect = "\u4e70\u5165";
                    autoOrder = 0;
                } else {
                    // Mode 203 sets autoOrder to 1, which sends the order through the split path
                    // below. Mode 205 sets keyCharB to '1', while 203 and 204 leave it '0'.
                    if (openCloseMode == 203) {
                        keyChar = '0'; // 买入
                        keyCharB = '0';
                        confirmBtn = "\u786e\u8ba4\u81ea\u52a8\u4e70\u5165\u5f00\u4ed3";
                        strDirect = "\u4e70\u5165\u5f00\u4ed3";
                        autoOrder = 1;
                    } else if (openCloseMode == 204) {
                        keyChar = '0'; // 买入
                        keyCharB = '0';
                        confirmBtn = "\u786e\u8ba4\u4e70\u5165\u5f00\u4ed3";
                        autoOrder = 0;
                        strDirect = "\u4e70\u5165\u5f00\u4ed3";
                    } else if (openCloseMode == 205) {
                        keyChar = '0'; // 买入
                        keyCharB = '1';
                        confirmBtn = "\u786e\u8ba4\u4e70\u5165\u5e73\u4ed3";
                        strDirect = "\u4e70\u5165\u5e73\u4ed3";
                        autoOrder = 0;
                    } else {
                        autoOrder = 0;
                        confirmBtn = "";
                        strDirect = "";
                    }
                }
            }
            break;
            case 101: {
                if (PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                    keyChar = '1'; // 卖出
                    keyCharB = '0';
                    confirmBtn = "\u786e\u8ba4\u5356\u51fa";
                    strDirect = "\u5356\u51fa";
                    autoOrder = 0;
                } else {
                    if (openCloseMode == 203) {
                        keyChar = '1'; // 卖出
                        keyCharB = '0';
                        confirmBtn = "\u786e\u8ba4\u81ea\u52a8\u5356\u51fa\u5f00\u4ed3";
                        strDirect = "\u5356\u51fa\u5f00\u4ed3";
                        autoOrder = 1;
                    } else if (openCloseMode == 204) {
                        keyChar = '1'; // 卖出
                        keyCharB = '0';
                        confirmBtn = "\u786e\u8ba4\u5356\u51fa\u5f00\u4ed3";
                        autoOrder = 0;
                    } else if (openCloseMode == 205) {
                        keyChar = '1'; // 卖出
                        keyCharB = '1';
                        confirmBtn = "\u786e\u8ba4\u5356\u51fa\u5e73\u4ed3";
                        strDirect = "\u5356\u51fa\u5e73\u4ed3";
                        autoOrder = 0;
                    } else {
                        autoOrder = 0;
                        confirmBtn = "";
                        strDirect = "";
                    }
                }
            }
            break;
            default:
                autoOrder = 0;
                confirmBtn = "";
                strDirect = "";
                break;
        }

        if (autoOrder == 0) {
            String price = getOrderPrice(keyChar);
            // States 0 to 2 are the ones setChaoYiBtn enables on the price keyboard. In those
            // states a price that parses to zero is refused before any order is built.
            if ((chaoYiState == 0 || chaoYiState == 2 || chaoYiState == 1) && PbSTD.StringToValue(price) == 0.0F) {
                new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
                        .setMsg("\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
                return;
            }
            codeText = price;
            // When the price equals the fixed label compared here and marketPriceValue is set,
            // that value is used for the order and the dialog instead.
            if (marketPriceValue != null && !marketPriceValue.isEmpty() && codeText.equalsIgnoreCase("\u5e02\u4ef7")) {
                codeText = marketPriceValue;
            }
            // With this setting off (it defaults to on), the order goes out at once. Otherwise it
            // waits for the dialog's positive button.
            if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true)) {
                placeOrder();
            } else {
                // One dialog instance is reused: an open one is dismissed and its contents cleared
                // before being refilled.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                } else
                    alertDialog = new PbAlertDialog(getActivity()).builder();
                alertDialog.clear();
                alertDialog
                        .setTitle("\u59d4\u6258\u786e\u8ba4")
                        .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, codeText, quantity, null)
                        .setOptionJYLX(strDirect)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(confirmBtn,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PbGJSTradeOrderFragment.accessPlaceOrder(PbGJSTradeOrderFragment.this);
                                    }
                                })
                        .setNegativeButton("\u53d6\u6d88",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
            }
        } else {
            String price = getOrderPrice(keyChar);
            if ((chaoYiState == 0 || chaoYiState == 2 || chaoYiState == 1) && PbSTD.StringToValue(price) == 0.0F) {
                new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
                        .setMsg("\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
                return;
            }
            codeText = price;
            if (marketPriceValue != null && !marketPriceValue.isEmpty() && codeText.equalsIgnoreCase("\u5e02\u4ef7")) {
                codeText = marketPriceValue;
            }
            PbTradeLocalRecord record = new PbTradeLocalRecord();
            String market = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(market, "");
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(market);
            PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            String tradeCode = currentTradeData.GetTradeCodeFromHQCode(stockRecord.ContractID,
                    stockRecord.ExchContractID, stockRecord.MarketID);
            record.mMarketCode = market;
            record.mStockCode = tradeCode;
            record.mMMLB = keyChar;
            record.mKPBZ = keyCharB;
            record.mWTSL = quantityEdit.getText().toString();
            record.mWTPrice = codeText;
            record.mGDZH = gdzh;
            record.mXWH = xwh;
            // The three ZDWT records are read right after this call, so each must end up with a
            // quantity that parses as an int, or the checks below throw.
            splitZDWTRecords(record);
            if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true)) {
                // Non-zero parts go out in the order PJ, PC, then ZDWT. If every part is zero or
                // less, the unsplit record is sent instead.
                if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL).intValue() > 0) {
                    sendRecordOrder(mTradeRecordZDWTPJ);
                }
                if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL).intValue() > 0) {
                    sendRecordOrder(mTradeRecordZDWTPC);
                }
                if (Integer.valueOf(mTradeRecordZDWT.mWTSL).intValue() > 0) {
                    sendRecordOrder(mTradeRecordZDWT);
                }
                if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL).intValue() <= 0
                        && Integer.valueOf(mTradeRecordZDWTPC.mWTSL).intValue() <= 0
                        && Integer.valueOf(mTradeRecordZDWT.mWTSL).intValue() <= 0) {
                    sendRecordOrder(record);
                }
            } else {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                } else
                    alertDialog = new PbAlertDialog(getActivity()).builder();
                alertDialog.clear();
                processZDWTDialog(record);
            }
        }
    }

    /**
     * Asks for the current account and branch's money data; -1 and the empty strings are passed as
     * given.
     */
    private void requestZJ() {
        PbJYDataManager.getInstance().Request_Money(-1, accountIndex,
                branchIndex, "", "");
    }

    private void resetKeyBoard() {
        if (countKeyBoard != null) {
            countKeyBoard.ResetKeyboard(quantityEdit);
        }
    }

    public static String accessMessageFromJson(PbGJSTradeOrderFragment fragment, JSONObject object) {
        return fragment.getMessageFromJson(object);
    }

    public static Activity accessActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    private void setChaoYiBtn(int state) {

        chaoYiState = state;

        // States 0 to 2 enable the keyboard key; -1 or any other value disables it.
        if (chaoYiState > -1 && chaoYiState < 3) {
            if (priceKeyBoard != null)
                priceKeyBoard.setChaoYiEnable(true);
        } else {
            if (priceKeyBoard != null)
                priceKeyBoard.setChaoYiEnable(false);
        }
        // Any state change also turns autoRefresh off.
        autoRefresh = false;
    }

    private void startRequestKMSLTimer(long intervalMs) {
        // Cancelling first keeps at most one pending request. Nothing is scheduled when the price
        // box is empty or the contract has no ID.
        stopRequestKMSLTimer();
        String price = priceEdit.getText().toString();
        if (price.length() > 0) {
            if (stockRecord == null || stockRecord.ContractID.isEmpty())
                return;
            countdownTimer = new Timer();
            // Runs once on the Timer's background thread, intervalMs after scheduling. The sleeps
            // below block that thread, not the UI.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    char entrustBS = '0';
                    String priceB = null; // 买入价格
                    String priceS = null; // 卖出价格
                    entrustBS = PbGJSTradeOrderFragment.getTradeDirection(PbGJSTradeOrderFragment.this);

                    priceB = PbGJSTradeOrderFragment.describeDirection(PbGJSTradeOrderFragment.this, '0');
                    priceS = PbGJSTradeOrderFragment.describeDirection(PbGJSTradeOrderFragment.this, '1');
                    int priceNum = 0;
                    // wait up to 10 times for a usable quote before requesting
                    while (entrustBS != '1'
                            && (priceB.equalsIgnoreCase("0") || priceB.equalsIgnoreCase("----"))
                            && (priceS.equalsIgnoreCase("0") || priceS.equalsIgnoreCase("----"))
                            && (priceNum < 10)) {
                        try
                        {
                            Thread.sleep(500L);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        priceB = PbGJSTradeOrderFragment.describeDirection(PbGJSTradeOrderFragment.this, '0');
                        priceS = PbGJSTradeOrderFragment.describeDirection(PbGJSTradeOrderFragment.this, '1');
                        priceNum++;
                    }
                    // After 10 polls without a quote, no request is sent. A sell skips the wait
                    // and requests whenever the stock record is still set.
                    if (priceNum < 10) {
                        if (PbGJSTradeOrderFragment.getStockRecord(PbGJSTradeOrderFragment.this) != null) {
                            PbGJSTradeOrderFragment fragment = PbGJSTradeOrderFragment.this;
                            fragment.requestKMSL(priceB, priceS, PbGJSTradeOrderFragment.getStockRecord(fragment), entrustBS);
                        }
                    }
                }
            };
            countdownTimer.schedule(task, intervalMs);
        }
    }

    /**
     * May be called with no timer running; afterwards countdownTimer is always null.
     */
    private void stopRequestKMSLTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = null;
    }

    public static void accessShowResultText(PbGJSTradeOrderFragment fragment, String first, String second) {
        fragment.showResultText(first, second);
    }

    /**
     * Lets the confirm-button listener reach the private placeOrder.
     */
    public static void accessPlaceOrder(PbGJSTradeOrderFragment fragment) {
        fragment.placeOrder();
    }

    public static Activity accessActivityForAlert(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void accessSendRecordOrder(PbGJSTradeOrderFragment fragment, PbTradeLocalRecord record) {
        fragment.sendRecordOrder(record);
    }

    private void updateKC() {
        if (kcView != null) {
            kcView.updateData();
        }
    }

    public static Activity accessActivityForTip(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static int accessAccountIndex(PbGJSTradeOrderFragment fragment) {
        return fragment.accountIndex;
    }

    /**
     * Stores the array and returns it, so callers can assign and use it in one expression.
     */
    public static JSONArray accessSetResponseArray(PbGJSTradeOrderFragment fragment, JSONArray array) {
        fragment.responseArray = array;
        return array;
    }

    public static int accessBranchIndex(PbGJSTradeOrderFragment fragment) {
        return fragment.branchIndex;
    }

    /**
     * Stores the object and returns it, so callers can assign and use it in one expression.
     */
    public static JSONObject accessSetResponseJson(PbGJSTradeOrderFragment fragment, JSONObject object) {
        fragment.responseJson = object;
        return object;
    }

    public static PbAlertDialog accessAlertDialog(PbGJSTradeOrderFragment fragment) {
        return fragment.alertDialog;
    }

    public static void accessRequestZJ(PbGJSTradeOrderFragment fragment) {
        fragment.requestZJ();
    }

    public static Activity accessActivityForOrder(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void accessUpdateKC(PbGJSTradeOrderFragment fragment) {
        fragment.updateKC();
    }

    public static void accessResetPriceTexts(PbGJSTradeOrderFragment fragment) {
        fragment.resetPriceTexts();
    }

    /**
     * Stops the pending request first so it cannot fire for the cleared contract, then restores
     * tick and decimals to the field defaults (0.0001, 4 places) and unselects the holding.
     */
    public void clearOptionViews() {
        stopRequestKMSLTimer();
        resetPriceTexts();
        updateHoldCountViews();
        popPriceType = null;
        priceTick = 0.0001f;
        priceDecimals = 4;
        mTickSizeText.setText("0.0001");
        hintView.setText("0.0001");
        setInitPriceAndVolume();
        holdIndex = -1;
        if (ccView != null)
            ccView.resetCurrentIndex();
        clearDetailView();
        clearTrendView();

    }

    public void detailHoldListJustMSSL() {
        PbTradeData tradeData = PbJYDataManager.getInstance()
                .getCurrentTradeData();
        if (tradeData == null)
            return;

        ArrayList<PbTradeDataItem> dataItems = tradeData.getCanTradeOptionList();
        if (dataItems == null) {
            return;
        }

        // Needs dataSearchJson, which detailHoldListWithZJSL sets. Entries are changed in place on
        // the original, not on holdStockCopy.
        ArrayList<Object> items = (JSONArray) dataSearchJson.get("data");
        if (items != null && items.size() > 0) {
            JSONObject item;
            String code, market;
            for (int i = 0; i < items.size(); i++) {
                item = (JSONObject) items.get(i);
                code = item.getAsString("63");
                market = item.getAsString("54");
                // "244" is written only when the tradable list has entries; the value is stored as
                // a String.
                if(dataItems.size() > 0) {
                    item.put("244",
                            String.valueOf(tradeData.getHYCS(market, code)));

                }
            }
        }
    }

    /**
     * Reloads dataSearchJson from the current hold stock data and builds a marked, split copy in
     * holdStockCopy.
     */
    public void detailHoldListWithZJSL() {
        PbTradeData tradeData = PbJYDataManager.getInstance()
                .getCurrentTradeData();
        dataSearchJson = tradeData.GetHoldStock();
        tradeData = PbJYDataManager.getInstance()
                .getCurrentTradeData();
        // Edits below go to this deep copy, so dataSearchJson keeps the holdings as received and
        // holdStockCopy carries the split and marked entries.
        holdStockCopy = PbTradeData.deepCopy(dataSearchJson);
        tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
            return;
        ArrayList<PbTradeDataItem> dataItemList = tradeData.getCanTradeOptionList();
        if (dataItemList == null) {
            return;
        }
        ArrayList<Object> items = (JSONArray) dataSearchJson.get("data");

        // The emptiness check reads the original list while the loop walks the copy; both start
        // with the same entries.
        if (items != null && items.size() > 0) {
            // the entries are edited on the copy of the hold stock data
            ArrayList<Object> copyItems = (JSONArray) holdStockCopy.get("data");
            JSONObject item;
            String code, market;
            for (int i = 0; i < copyItems.size(); i++) {
                item = (JSONObject) copyItems.get(i);
                code = item.getAsString("63");
                market = item.getAsString("54");

                if(dataItemList.size() > 0) {
                    item.put("244",
                            String.valueOf(tradeData.getHYCS(market, code)));
                }
                if (PbTradeData.IsTradeMarketSupportPingJin(market)) {
                    String ableLots = item.getAsString("1101");
                    String holdLots = item.getAsString("135");
                    int kepingjin = 2;
                    // An entry is split only when its available lots are positive but below its
                    // held lots. For example, 3 of 10 available splits, while 10 of 10 or 0 of 10
                    // does not. A non-numeric or missing held-lots value throws here.
                    if (ableLots != null && Integer.valueOf(ableLots).intValue() > 0
                            && Integer.valueOf(ableLots).intValue() < Integer.valueOf(holdLots).intValue()) {
                        kepingjin = 1;
                    }
                    if (kepingjin == 1) {
                        item.getAsString("64");
                        item.getAsString("112");
                        JSONObject lasrItem = new JSONObject();
                        for (Object key : item.keySet()) {
                            lasrItem.put((String) key, item.get(key));
                        }
                        String zhUsablePingJin = item.getAsString("1104");
                        if (zhUsablePingJin == null) {
                            lasrItem.put("1007", '1');
                        } else {
                            int zh = Integer.valueOf(zhUsablePingJin);
                            // Available lots minus the value under "1104". For example, 5
                            // available with 2 under "1104" gives 3 under "137".
                            lasrItem.put("137",
                                    String.valueOf(Integer.valueOf(ableLots).intValue() - zh));
                            lasrItem.put("1007", '2');
                            // insert the split entry after the current one and skip over it
                            i++;
                            copyItems.add(i, lasrItem);
                        }
                    } else {
                        // When "1104" is zero or negative, this entry is left without a "1007"
                        // mark.
                        String zhUsablePingJin = item.getAsString("1104");
                        if (zhUsablePingJin == null) {
                            item.put("1007", '1');
                        } else if (Integer.valueOf(zhUsablePingJin).intValue() > 0){
                            int zh = Integer.valueOf(zhUsablePingJin);
                            item.put("137",
                                    String.valueOf(Integer.valueOf(ableLots).intValue() - zh));
                            item.put("1007", '2');
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels and dismisses, then drops the reference so a second call does nothing.
     */
    public void dissmissProgress() {
        if (loadingDialog != null
                && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
