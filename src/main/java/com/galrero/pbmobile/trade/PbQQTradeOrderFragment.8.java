package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqKCView;
import com.galrero.pbmobile.customui.PbQqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;

import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener ,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,
        View.OnTouchListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter
{
    public View addPriceButton;
    public View maxButton;
    public View btnBuyOpen;
    public int accountId;
    public int accountId2;
    public View btnSellOpen;
    public PbModuleObject moduleObject;
    public TextView holdingLabel;
    public TextView availableText;
    public TextView availableText2;
    public int [] mHoldQty;
    public ArrayList<PbTrendRecord> trendRecords;
    public TextView availableTextView;
    public ArrayList<PbTrendRecord> optionTrendList;
    public TextView codeNameText;
    public PbAlertDialog alertDialog;
    public ArrayList<PbTradeZJRecord> zjRecords;   //资金查询的标题和字段
    public TextView availableFundAmount;
    public TextView avgLabel;
    public int [] mKMSL;
    public TextView[] labelViews;
    public TextView[] amountViews;
    public TextView changePercentText;
    public ArrayList<PbCodeInfo> codeInfoList;
    public TextView askLabel;
    public TextView askPriceText;
    public PbQqTrendFiveView trendFiveView;
    public ArrayList<Integer> mKJFSRequestCodeArray;
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public ArrayList<String> mTradeWTBHArray;
    public ArrayList<Integer> mWTRequestCodeArray;
    public PbQqKCView kcView;
    public TextView amountLabel;
    public Dialog progressDialog;
    public JSONObject holdStockJson;
    public JSONObject drwtJson;             //资金查询结果
    public EditText priceEdit;
    public JSONArray cachedArray;
    public EditText amountEdit;
    public EditText stopEdit;
    public EditText amountEdit2;
    public View btnModify;
    public PbQQCodePriceKeyBoard codePriceKeyBoard;
    public boolean hasQuoteData = false;
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;
    public PbStockRecord behindStock = null;
    public int decimalDigits = 4;
    public int amountStep = 1;
    public Timer cdTimer = null;
    public int addToOptionIndex = 0;
    public int currentOrderType = 106;
    public int[] requestSeqCodes = {1, 2, 3, 4};
    public int[] buttonStateCodes = {1, 3, 2, 4};
    public String customerPriceType = "";
    public String customerPrice = "";
    public String customerOrderNum = "";
    public boolean isChaoYiPrice = false;
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();

    /**
     * Builds the close-all confirmation from mTradeRecordQBPC. That record must be filled before
     * this runs.
     */
    private void showOrderConfirm()
    {
        PbTradeLocalRecord localTradeRecord = mTradeRecordQBPC;
        String wtPrice = localTradeRecord.mWTPrice;
        //备兑交易
        if(localTradeRecord.mBDFlag == 1){
            wtPrice = wtPrice + " 备兑";
        }
        String stockMC = localTradeRecord.contractName;
        // Shows the contract name when present, otherwise the stock code.
        String codeText = null;
        if(stockMC != null){
            codeText = stockMC;
        }else{
            codeText = localTradeRecord.mStockCode;
        }
        String optionJYLXString = null;
        // Only mMMLB '1' is shown as a sell close. Any other value is shown as a buy close.
        if(localTradeRecord.mMMLB == '1'){
            optionJYLXString = "卖出平仓";
        }else{
            optionJYLXString = "买入平仓";
        }
        // The confirmation is on by default. When it is turned off, the order is sent at once with
        // no dialog.
        if(!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)){
            requestWTWithFlag(mTradeRecordQBPC, true);

        }else{
            // One dialog is reused: dismissed and cleared before it is refilled, so old content
            // never carries over.
            if(alertDialog != null){
                alertDialog.dismiss();
            }else{
                alertDialog = new PbAlertDialog(getActivity()).builder();
            }
            alertDialog.clear();
            alertDialog.setTitle("委托确认").setOptionInfo(codeText, mTradeRecordQBPC.mStockCode, wtPrice, mTradeRecordQBPC.mWTSL, null)
                    .setOptionJYLX(optionJYLXString)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认全部平仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends first, then resets the covered-call status. Cancel sends
                            // nothing and changes nothing.
                            requestWTWithFlag(mTradeRecordQBPC, true);
                            setInitBDStatus();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
    }

    private void updateTrendView()
    {
        if(trendFiveView != null){
            trendFiveView.updateData(currentStockRecord);
        }
    }

    private void updateKC()
    {
        if(kcView != null){
            kcView.updateData();
        }
    }

    private void updateZJData()
    {
        if(drwtJson == null){
            drwtJson = new JSONObject();
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        drwtJson = tradeData.GetMoney();
    }

    public static void accessStartRequestKMSLTimer(PbQQTradeOrderFragment fragment, long delayTime)
    {
        fragment.startRequestKMSLTimer(delayTime);
    }

    //把总数量拆分成每笔不超过unitAmount的委托，依次发出
    private void submitBatchRequests(final ArrayList<Integer> mRequestCodeArray, final int totalQuantity, final int unitAmount, final PbTradeLocalRecord localRecord, final String comboID)
    {
        // Runs on the single worker thread, so batches queue one after another in submission
        // order, and the pauses never block the UI thread. mRequestCodeArray is appended from this
        // thread, not the UI thread.
        workerThread.execute(new Runnable() {
            @Override
            public void run() {
                int remainingQuantity = totalQuantity;
                // Splits the total into orders of at most unitAmount each. For example, 25 with a
                // unit of 10 sends 10, 10, then 5. A total of 0 or less sends nothing. unitAmount
                // must be above zero, or a positive total never shrinks and the loop never ends.
                while (remainingQuantity > 0){
                    int countPerOrder = unitAmount;
                    if(remainingQuantity <= unitAmount){    //最后一笔委托数量小于普通委托数量
                        countPerOrder = remainingQuantity;
                    }
                    remainingQuantity = remainingQuantity - countPerOrder;
                    String countString = PbSTD.IntToString(countPerOrder);
                    PbJYDataManager tradeDataManager = PbJYDataManager.getInstance();
                    // Account and branch are read again for every order, so a change during a
                    // batch applies to the orders still to be sent.
                    int tradeAccountId = PbQQTradeOrderFragment.accessTradeAccountId(PbQQTradeOrderFragment.this);
                    int tradeBranchId = PbQQTradeOrderFragment.accessTradeBranchId(PbQQTradeOrderFragment.this);
                    int requestCode = tradeDataManager.Request_WT(-1, tradeAccountId, tradeBranchId, localRecord.mMarketCode, localRecord.mStockCode, localRecord.mMMLB, localRecord.mKPBZ, countString, localRecord.mWTPrice, localRecord.mGDZH, localRecord.mXWH, localRecord.mBDFlag, localRecord.mSJType, comboID);
                    mRequestCodeArray.add(requestCode);
                    // Waits m_wtIntervalTime between orders, including after the last one. An
                    // interrupt only cuts the current pause short, and the loop carries on
                    // sending.
                    try {
                        Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void updateZJViews()
    {
        // Does nothing until both money data and quote data exist. labelViews and amountViews must
        // be at least as long as zjRecords. Every record in "data" writes the same views, so the
        // last record is the one shown.
        if(drwtJson != null && hasQuoteData){
            JSONArray recArray = (JSONArray) drwtJson.get("data");
            if(recArray != null){
                int arraySize = recArray.size();
                for(int i = 0; i < arraySize;i++){
                    JSONObject recordObj = (JSONObject) recArray.get(i);
                    for(int j = 0; j < zjRecords.size();j++){
                        PbTradeZJRecord zjRecord = zjRecords.get(j);
                        labelViews[j].setText(zjRecord.mTitle + ":");

                        // Each zjRecord needs two step values: the first field is tried, the
                        // second is the fallback, and "--" is shown when both give null.
                        String fieldText = PbTradeData.GetFieldValueStringWithBackup(zjRecord.mStepVaules[0], zjRecord.mStepVaules[1], recordObj);
                        if (fieldText != null) {
                            amountViews[j].setText(fieldText);
                        } else {
                            amountViews[j].setText("--");
                        }
                    }
                }
            }else{
                availableFundAmount.setTag("--");
                avgLabel.setText("--");
            }
        }
    }

    public static void accessProcKcCdClick(PbQQTradeOrderFragment fragment, int index)
    {
        fragment.proc_MSG_ADAPTER_KC_CD_CLICK(index);
    }

    private PbTradeLocalRecord parseTradeRecord(JSONObject jsonObject)
    {
        PbTradeLocalRecord localTradeRecord     = new PbTradeLocalRecord();
        jsonObject.getAsString("65");
        localTradeRecord.mStockCode             = jsonObject.getAsString("63");
        localTradeRecord.mMarketCode            = jsonObject.getAsString("54");                 //市场代码

        StringBuffer pbMarketId                 = new StringBuffer();
        StringBuffer pbCodeId                   = new StringBuffer();
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(localTradeRecord.mMarketCode,
                localTradeRecord.mStockCode, pbMarketId, pbCodeId);
        String nameOfCode                       = pbCodeId.toString();
        // mStockMC takes the mapped code when the mapping gives one. Otherwise it takes field 64,
        // or "" when that is empty too.
        if(!nameOfCode.isEmpty()){
            localTradeRecord.mStockMC         = nameOfCode;
        }else{
            //从返回字段取
            String stockName                  = jsonObject.getAsString("64");
            localTradeRecord.mStockMC         = TextUtils.isEmpty(stockName) ? "" : stockName;
        }

        localTradeRecord.mWTBH  = jsonObject.getAsString("65");
        localTradeRecord.mWTSHJ = jsonObject.getAsString("160");
        localTradeRecord.mGDZH  = jsonObject.getAsString("52");
        localTradeRecord.mXWH   = jsonObject.getAsString("161");
        localTradeRecord.mXDXW  = jsonObject.getAsString("162");
        localTradeRecord.mWTZT  = jsonObject.getAsString("156");
        localTradeRecord.mWTZTMC  = jsonObject.getAsString("157");
        // 标的
        localTradeRecord.mBiaodiCode  = jsonObject.getAsString("121");
        // 标的名称
        localTradeRecord.mBiaodiMC  = jsonObject.getAsString("122");
        //委托价格
        localTradeRecord.mWTPrice               = jsonObject.getAsString("129");
        localTradeRecord.mKZZD                  = jsonObject.getAsString("44");
        //委托数量
        String wtslString = jsonObject.getAsString("130");
        String cjslString = jsonObject.getAsString("113");
        // A missing or empty quantity counts as 0. The parsed value is cast to int, so any
        // fraction is dropped.
        int wtsl = wtslString != null ? (int)PbSTD.StringToValue(wtslString.length()==0?"0":wtslString) : 0;
        int cjsl = cjslString != null ? (int)PbSTD.StringToValue(cjslString.length()==0?"0":cjslString) : 0;
        // Remaining quantity, e.g. field 130 "10" and field 113 "3" give "7". It is negative if
        // more was filled than ordered.
        localTradeRecord.mWTSL                = String.valueOf(wtsl - cjsl);           //剩余数量 = 委托数量 - 成交数量

        return localTradeRecord;
    }

    public static void accessApplyDisplayState(PbQQTradeOrderFragment fragment, int type, int amount)
    {
        fragment.applyDisplayState(type, amount);
    }

    private String getMatchedPriceString()
    {
        String matchedPrice = "";

        if(holdStockJson != null && currentStockRecord != null){
            JSONArray jsonArray = (JSONArray) holdStockJson.get("data");
            if(jsonArray == null){
                return "";
            }
            for(int i = 0; i < jsonArray.size();i++){
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String tradeMarketCode = jsonObject.getAsString("54");
                String tradeCode    = jsonObject.getAsString("63");

                StringBuffer pbCodeID = new StringBuffer();
                // The returned market id is narrowed to short so it compares directly with
                // HQRecord.MarketID.
                short pbMarketID = (short)PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketCode, tradeCode, pbCodeID, null);
                String pbCode = pbCodeID.toString();

                PbHQRecord hqRecord = currentStockRecord.HQRecord;
                if(hqRecord != null
                        && hqRecord.MarketID == pbMarketID
                        && hqRecord.ContractID.equalsIgnoreCase(pbCode)){
                    // Only a matching position whose field 112 parses to 0 yields a price. Other
                    // matches are skipped and the search goes on. If nothing qualifies, the result
                    // is "".
                    float unit = PbSTD.StringToValue(jsonObject.getAsString("112"));
                    if(unit == 0){
                        PbStockRecord record = new PbStockRecord();
                        short pbMarketId = (short)PbTradeData.GetHQMarketFromTradeMarket(tradeMarketCode, tradeCode);
                        // The quote is loaded into a fresh record only to learn its PriceDecimal.
                        PbHQDataManager.getInstance().getHQData(record, pbMarketId, tradeCode, 0);
                        matchedPrice = jsonObject.getAsString("136");
                        if(record.PriceDecimal != 0){
                            float priceValue = PbSTD.StringToValue(matchedPrice);
                            // Uses one more decimal than the quote, e.g. PriceDecimal 2 gives
                            // "%.3f" and 12.5 becomes "12.500". With PriceDecimal 0 the raw field
                            // 136 string is returned unchanged.
                            String formatString = "%." + (record.PriceDecimal + 1) + "f";
                            matchedPrice = String.format(formatString, priceValue);
                        }
                        return matchedPrice;
                    }
                }
            }
        }
        return matchedPrice;
    }

    public static EditText accessPriceEdit(PbQQTradeOrderFragment fragment)
    {
        return fragment.priceEdit;
    }

    //按id在数组中的位置生成键名，找不到时按第一个位置处理
    private String findOrderViewKey(int[] keyArray, int id)
    {
        String prefix = "qq_order_";
        int index = 0;
        for(int i = 0; i < keyArray.length;i++){
            if(keyArray[i] == id){
                index = i;
                break;
            }
        }
        // The key is 1-based, e.g. an id at keyArray[2] gives "qq_order_3". An unknown id also
        // gives "qq_order_1".
        return String.format("%s%d", prefix, index + 1);
    }

    public static PbQQCodePriceKeyBoard accessCodePriceKeyBoard(PbQQTradeOrderFragment fragment)
    {
        return fragment.codePriceKeyBoard;
    }

    /**
     * Type 1 gives requestSeqCodes and type 2 gives buttonStateCodes. Any other type gives null.
     * The field arrays themselves are returned, so a caller's writes change them.
     */
    private int[] getOrderSlots(int type)
    {
        switch (type){
            case 1:
                return requestSeqCodes;
            case 2:
                return  buttonStateCodes;
            default:
                break;
        }
        return null;
    }

    public void clearOptionViews()
    {
        resetOptionViews();
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so a new cdTimer is needed before the
     * next countdown. The dialog is nulled so the next show creates a fresh one.
     */
    public void dissmissProgress()
    {
        if(cdTimer != null){
            cdTimer.cancel();
        }
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public IPTrendData getBiaodiIPTrendData()
    {
        // Each call goes back to the fragment, so the chart sees current data rather than a copy
        // taken when the adapter was made.
        return new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return PbQQTradeOrderFragment.accessBiaodiActivity(PbQQTradeOrderFragment.this);
            }

            @Override
            public PbStockRecord getStockRecord() {
                return PbQQTradeOrderFragment.accessBiaodiStockRecord(PbQQTradeOrderFragment.this);
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return PbQQTradeOrderFragment.accessBiaodiTrendData(PbQQTradeOrderFragment.this);
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }
        };
    }

    public IPTrendData getIPTrendData()
    {
        return new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return PbQQTradeOrderFragment.accessOptionActivity(PbQQTradeOrderFragment.this);
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return PbQQTradeOrderFragment.accessOptionCodeInfo(PbQQTradeOrderFragment.this);
            }

            @Override
            public PbStockRecord getStockRecord() {
                return PbQQTradeOrderFragment.accessOptionStockRecord(PbQQTradeOrderFragment.this);
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return PbQQTradeOrderFragment.accessOptionTrendData(PbQQTradeOrderFragment.this);
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }
        };
    }

    public String getTradeMarketCode()
    {
        // Null until a current stock record is set.
        if(currentStockRecord != null){
            return PbTradeData.GetTradeMarketFromHQMarket(currentStockRecord.MarketID, currentStockRecord.GroupOffset);
        }
        return null;
    }

    public void hideSoftInputMethod(EditText ed)
    {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active. mActivity must already be set.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void initData()
    {
        Bundle arguments = getArguments();
        if(arguments != null){
            PbCodeInfo codeInfo = new PbCodeInfo();
            String contractID   = arguments.getString("STOCK_CODE");
            short marketID      = arguments.getShort("STOCK_MARKET");
            // The passed code is applied only when it is non-null and the market is above 0.
            // Otherwise an empty PbCodeInfo still becomes the current option.
            if (contractID != null && marketID > 0) {
                codeInfo.MarketID   = arguments.getShort("STOCK_MARKET");
                codeInfo.ContractID = arguments.getString("STOCK_CODE");
            }
            // Bundle.getString gives null for a missing key, so these fields can go from "" to
            // null. A missing boolean reads as false.
            customerPriceType = arguments.getString("customerPriceType");
            customerOrderNum = arguments.getString("customerOrderNum");
            customerPrice = arguments.getString("customerPrice");
            isChaoYiPrice = arguments.getBoolean("customerPriceTypeChaoYi");
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
        }

        mHoldQty = new int[20];
        mWTRequestCodeArray = new ArrayList<>();
        mKJFSRequestCodeArray = new ArrayList<>();
        mKMSL = new int[4];
        holdStockJson = new JSONObject();
        drwtJson = new JSONObject();
        cachedArray = new JSONArray();
        accountId       = 802201;
        accountId2      = 802201;
        moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        trendRecords = new ArrayList<>();
        optionTrendList = new ArrayList<>();
        mPagerId = 802201;
        // Existing records are kept, so calling initData again does not drop a pending close-all
        // or quick-close order.
        if(mTradeRecordQBPC == null){
            mTradeRecordQBPC = new PbTradeLocalRecord();
        }
        if(mTradeRecordKJFS == null){
            mTradeRecordKJFS = new PbTradeLocalRecord();
        }
        mTradeWTBHArray = new ArrayList<>();
        codeInfoList = new ArrayList<>();

        // Quantity step for order amounts, 1 unless the user set another.
        amountStep = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", 1);

        // Called last, so the base class sees every field above already set.
        super.initData();
    }
}
