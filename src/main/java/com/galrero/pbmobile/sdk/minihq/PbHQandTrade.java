/*
 * Exposes quote and trade data to JavaScript in a web page, mostly as JSON strings, and passes
 * quote responses back through the OnDataRespond callbacks. Read methods pull from the
 * PbHQDataManager, PbLocalDataAccess, PbJYDataManager and config singletons. Requests sent through
 * PbHQController carry this object's requestNo and moduleId, and each response callback is
 * forwarded unchanged to the listener given to setOnDataReceivedListener. onResume registers the
 * handler and this object for updates under uiId, and onPause removes both, so the two calls are
 * used as a pair around the page being visible. Helpers here also trim zero-padded byte strings,
 * map trade codes to quote codes and pick one contract per futures variety.
 */
package com.galrero.pbmobile.sdk.minihq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public final class PbHQandTrade implements PbMiniHqInterface, OnDataRespond
{
    public final int timeout = 3000;

    /**
     * Built with this object as its listener; it only receives messages after onResume hands it to
     * the UI listener found for uiId.
     */
    public DataHandler handler = new DataHandler(this);
    public OnDataRespond dataListener;

    /**
     * Key used by onResume and onPause to find the PbUIListener that the handler is registered
     * with.
     */
    public int uiId = 820110;
    //请求编号
    public int requestNo;
    //模块 ID
    public int moduleId = 820110;

    public PbHQandTrade()
    {
    }

    /**
     * Drops trailing zero bytes and decodes the rest with the platform default charset; null or
     * empty input gives "".
     */
    public static String bytesToString(byte[] data)
    {
        String result="";
        if(data !=null&&data.length!=0){
            int count =data.length-1;
            // Walks back from the last byte, lowering count for each zero, and stops at the first
            // non-zero byte. For {65,66,0,0}, count goes 3 to 2 to 1, then becomes length 2,
            // giving "AB".
            for(int i = data.length-1;i>=0;i--){
                if(data[i]==0){
                    count -=1;
                }else{
                    break;
                }
            }
            //全为0时至少保留第一个字节
            if(count<0){
                // For {0,0} count reaches -1 and is clamped here, so the result is one character
                // long rather than empty.
                count = 0;
            }
            //下标转为长度
            count +=1;
            result= new String(data,0,count);
        }
        if(TextUtils.isEmpty(result)){
            return "";
        }
        return result;
    }

    /**
     * Unpacks a message's Bundle and discards it when the bundle or its "jData" object is missing,
     * or when a module-90002 message carries a reservId other than the current trade CID.
     */
    public static class  DataHandler extends Handler {
        public OnDataRespond listener;
        public DataHandler(OnDataRespond listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg)
        {
            Bundle data = msg.getData();
            if(data ==null){
                return;
            }
            // The bundle key is "requestNO" with a capital O, so senders must use exactly that
            // spelling or the value reads as 0.
            int requestNo = data.getInt("requestNO");
            int moduleId = data.getInt("moduleId");
            int reservId = data.getInt("reservId");
            int size = data.getInt("size");
            // getSerializable gives null when the key is absent, which the next check handles. A
            // value of any other type fails this cast.
            JSONObject jData = (JSONObject) data.getSerializable("jData");
            if(jData ==null){
                return;
            }

            // reservId is treated as the connection id (CID) of the trade session that sent the
            // message.
            int cid = reservId;

            //判断交易模块
            if(moduleId== 90002){
                //判断CID是否有效
                int current = PbJYDataManager.getInstance().getCurrentCid();
                if(cid!=current) {
                    return;
                }
            }
            switch (msg.what)
            {
                default:
                    break;
            }
        }
    }

    @JavascriptInterface
    @Override
    public int getHQPriceDecimal(String marketStr,String contractIDStr)
    {
        PbLocalDataAccess access = PbLocalDataAccess.getInstance();
        return access.getHQPriceDecimal(marketStr,contractIDStr);
    }

    /**
     * Builds the display model for one contract, or returns null when the market and code pair is
     * not in the name table. Option-type markets load the option quote and then the quote named by
     * its OptionRecord. Other markets load the quote plus the base-info record that the field
     * formatters below also read.
     */
    public PbContractBasicInfo getContractHqBean(short shPBMarketID, String strPBCode)
    {
        PbNameTableItem nameTableItem = null;
        short marketID = shPBMarketID;

        nameTableItem = PbHQDataManager.getInstance().getNameTableItem(marketID, strPBCode);
        if(nameTableItem ==null){
            return null;
        }
        PbContractBasicInfo contractBasicInfo = new PbContractBasicInfo();
        PbStockRecord optionRecord = new PbStockRecord();
        PbStockRecord stockRecord = new PbStockRecord();
        PbStockBaseInfoRecord stockBaseInfo = new PbStockBaseInfoRecord();
        PbStockRecord biaodiRecord = null;

        // Any one of the three PbDataTools checks is enough to take the option path for both the
        // record fetch and the naming logic.
        boolean isGouGu = PbDataTools.isStockQiQuan(nameTableItem.MarketID)
                || PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag)
                || PbDataTools.isStockGZQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag);

        if(isGouGu)
        {
            PbHQDataManager.getInstance().getHQData(optionRecord, nameTableItem.MarketID, nameTableItem.ContractID, nameTableItem.GroupFlag);
            if(optionRecord.OptionRecord !=null){
                // The second record is fetched with group flag 0 from the market and code stored
                // in the option's own record. It is skipped when OptionRecord is null, and
                // biaodiRecord then stays null.
                PbHQDataManager.getInstance().getHQData(stockRecord, optionRecord.OptionRecord.StockMarket, optionRecord.OptionRecord.StockCode, 0);
                biaodiRecord = stockRecord;
            }
        }else{
            PbHQDataManager.getInstance().getHQData(optionRecord, nameTableItem.MarketID, nameTableItem.ContractID, nameTableItem.GroupFlag);
            PbHQDataManager.getInstance().getStockBaseInfo(stockBaseInfo,nameTableItem.MarketID, nameTableItem.ContractID);
            biaodiRecord = stockRecord;
        }

        contractBasicInfo.contractInfo = optionRecord;
        contractBasicInfo.biaodiInfo = biaodiRecord;

        String contractName="";
        String contractID="";
        if(isGouGu)
        {
            contractName = nameTableItem.ContractName;
            contractID = PbViewTools.getStringByFieldID(optionRecord, 10);
            ArrayList<String> gouGuArray = new ArrayList<>();
            // When the name splits successfully, its first two parts replace the name-table name
            // and the formatted field 10.
            boolean separa = PbDataTools.separateStringByGouGuorCP(contractName, gouGuArray);
            if(separa){
                contractName = gouGuArray.get(0);
                contractID = gouGuArray.get(1);
            }
        }else{
            contractName = nameTableItem.ContractName;
            contractID = PbViewTools.getStringByFieldID(optionRecord, 10);
        }
        contractBasicInfo.contractId = contractID;
        contractBasicInfo.contractName = contractName;
        contractBasicInfo.GroupFlag = nameTableItem.GroupFlag;
        if (!TextUtils.isEmpty(contractName)){
            if (contractName.contains("-")){
                int index = contractName.indexOf("-");
                int allLength = contractName.length();
                contractID = contractName.substring(index, allLength);
                contractName = contractName.substring(0, index);
            }
        }
        contractBasicInfo.marketId = nameTableItem.MarketID;
        // This replaces the value set above, so contractId ends as the name-table code and the
        // derived string is kept only in contractNameLine02.
        contractBasicInfo.contractId = nameTableItem.ContractID;
        contractBasicInfo.contractNameLine01 = contractName;
        contractBasicInfo.contractNameLine02 = contractID;
        contractBasicInfo.incrementNum = PbViewTools.getStringByFieldIDAllMarket(optionRecord, 32, biaodiRecord, stockBaseInfo);
        contractBasicInfo.incrementPercentage = PbViewTools.getStringByFieldIDAllMarket(optionRecord, 24, biaodiRecord, stockBaseInfo);
        contractBasicInfo.currentPrice = PbViewTools.getStringByFieldIDAllMarket(optionRecord, 5, biaodiRecord, stockBaseInfo);
        // Defaults to 0 when the quote has no HQRecord, so the colour is then driven by the
        // negated getCustomZDPrice value alone.
        int lastPrice = 0;
        if (optionRecord.HQRecord !=null) {
            lastPrice = optionRecord.HQRecord.nLastPrice;
        }
        contractBasicInfo.currentPriceColor = PbViewTools.getColor(lastPrice - PbViewTools.getCustomZDPrice(optionRecord));

        return contractBasicInfo;
    }

    /**
     * Returns "" for empty arguments, for a lookup that reports failure, and for any exception.
     * That includes a market string that Short.valueOf cannot parse, such as "abc".
     */
    @Override
    @JavascriptInterface
    public String getHQDetail(String marketStr,String codeStr)
    {
        if(TextUtils.isEmpty(marketStr)||TextUtils.isEmpty(codeStr)){
            return "";
        }
        try{
            Short shPBMarketID = Short.valueOf(marketStr);
            PbStockRecord stockRecord = new PbStockRecord();
            // Group flag 0 is passed, so the lookup targets the default group for that code.
            boolean bSuccess = PbHQDataManager.getInstance().getHQData(stockRecord, shPBMarketID, codeStr, 0);
            if (bSuccess)
            {
                JSONObject jsonRecord = new JSONObject();
                jsonRecord.put("marketId",stockRecord.MarketID);
                jsonRecord.put("extCode",stockRecord.ExchContractID);
                jsonRecord.put("name",stockRecord.ContractName);
                jsonRecord.put("code",stockRecord.ContractID);
                jsonRecord.put("priceRate",stockRecord.PriceRate);
                jsonRecord.put("priceDecimal",stockRecord.PriceDecimal);
                // These numeric fields go into the JSON as numbers, whereas getNameTable writes
                // the same kinds of fields as strings.
                jsonRecord.put("multiplier",stockRecord.Multiplier);
                jsonRecord.put("lastClear",stockRecord.HQRecord.nLastClear);
                return jsonRecord.toString();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String getHQZLHY(int category ){
        PbLocalDataAccess access = PbLocalDataAccess.getInstance();
        return access.getHQZLHYWithNum(category);
    }

    @JavascriptInterface
    @Override
    public String getNameTable(int shPBMarketID)
    {
        // The int market ID is narrowed to short, so values outside the short range wrap before
        // the lookup.
        ArrayList<PbNameTableItem> pbNameTableItemArrayList =PbHQDataManager.getInstance().getNameTableArray((short) shPBMarketID);
        // A null list gives "[]". Null entries inside a list are skipped, so the array can be
        // shorter than the list.
        if(pbNameTableItemArrayList!=null){
            JSONArray jsonArray = new JSONArray();
            for(int i=0;i<pbNameTableItemArrayList.size();i++){
                PbNameTableItem pbNameTableItem = pbNameTableItemArrayList.get(i);
                if(pbNameTableItem!=null){
                    JSONObject params = new JSONObject();
                    params.put("marketId", PbSTD.IntToString(pbNameTableItem.MarketID));
                    params.put("code", pbNameTableItem.ContractID);
                    params.put("name", pbNameTableItem.ContractName);
                    params.put("extCode", pbNameTableItem.ExchContractID);
                    params.put("priceRate", PbSTD.IntToString(pbNameTableItem.PriceRate));
                    params.put("multiplier", PbSTD.IntToString(pbNameTableItem.Multiplier));
                    params.put("priceDecimal", PbSTD.IntToString(pbNameTableItem.PriceDecimal));
                    jsonArray.add(params);
                }
            }
            return jsonArray.toJSONString();
        }
        return "[]";
    }

    /**
     * Converts a trade market and code to the quote market and code, and returns the pair only if
     * a quote can actually be loaded for it. An empty code gives null.
     */
    public PbMiniHqCode getPBMarketAndCode(String strSHMarketID, String strSHCode)
    {

        if(TextUtils.isEmpty(strSHCode)){
            return null;
        }
        if(!TextUtils.isEmpty(strSHMarketID)&&!TextUtils.isEmpty(strSHCode)){
            StringBuffer strPBCode = new StringBuffer();
            StringBuffer strCodeType = new StringBuffer();
            // The converter fills strPBCode and returns the quote market ID. That ID is narrowed
            // to short for the lookup and stored back as a string.
            int PBMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strSHMarketID, strSHCode, strPBCode, strCodeType);
            String pbCode =strPBCode.toString();
            PbStockRecord pbStockRecord = new PbStockRecord();
            boolean bSuccess = PbHQDataManager.getInstance().getHQData(pbStockRecord, (short)PBMarketID, pbCode, 0);
            if(bSuccess){
                PbMiniHqCode hqCode = new PbMiniHqCode();
                hqCode.pbMarket = PbSTD.IntToString(PBMarketID);
                hqCode.pbCode = pbCode;
                return hqCode;
            }
        }else if(TextUtils.isEmpty(strSHMarketID)){
            //查找所有的交易市场
            ArrayList<String> tradeMarketArray = PbTradeConfigJson.getInstance().getAllTradeMarekt();
            // With no trade market given, every configured trade market is tried in list order and
            // the first one whose converted code has quote data wins. Null or empty market entries
            // are skipped.
            if(tradeMarketArray!=null&&tradeMarketArray.size()>0){
                for(int i=0;i<tradeMarketArray.size();i++){
                    String elem = tradeMarketArray.get(i);
                    if(!TextUtils.isEmpty(elem)){
                        StringBuffer strPBCode = new StringBuffer();
                        StringBuffer strCodeType = new StringBuffer();
                        int PBMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(elem, strSHCode, strPBCode, strCodeType);
                        String pbCode =strPBCode.toString();
                        PbStockRecord pbStockRecord = new PbStockRecord();
                        boolean bSuccess = PbHQDataManager.getInstance().getHQData(pbStockRecord, (short)PBMarketID, pbCode, 0);
                        if(bSuccess){
                            PbMiniHqCode hqCode = new PbMiniHqCode();
                            hqCode.pbMarket = PbSTD.IntToString(PBMarketID);
                            hqCode.pbCode = pbCode;
                            return hqCode;
                        }
                    }
                }
            }

        }
        return null;
    }

    @Override
    @JavascriptInterface
    public String getTradeHoldStock(int cid)
    {
        // The data object is looked up by the CID the page passes in, and the hold-stock JSON is
        // serialised straight from it.
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        return pbTradeData.GetHoldStock().toJSONString();
    }

    @Override
    @JavascriptInterface
    public String getTradeMoney(int cid)
    {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        return tradeData.GetMoney().toJSONString();
    }

    @Override
    @JavascriptInterface
    public int hqQueryHistory(int shPBMarketID, String strPBCode, int nKLineType, String btemptime) {
        // Returns the controller's result as is; the request is tagged with this object's
        // requestNo and moduleId so its response can be matched later.
        return PbHQController.getInstance().HQQueryHistory(requestNo,moduleId,((short) shPBMarketID), strPBCode,  nKLineType, btemptime);
    }

    @Override
    @JavascriptInterface
    public void hqSubscribe(int shPBMarketID, String strPBCode) {
        PbHQController.getInstance().HQSubscribe(requestNo,moduleId,shPBMarketID,strPBCode);
    }
    /**
     * Asks PbKitMain for the module registered under key, with 0 as the second argument, and
     * returns whatever object it put into the holder.
     */
    public static Object queryModule2(String key)
    {
        PbModuleObject moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule(key, 0, moduleObject);
        Object modObj = moduleObject.mModuleObj;
        return modObj;
    }

    /**
     * Rejects an empty value and any value longer than 1024 characters: 1024 is stored, 1025
     * returns false. The key is not checked here.
     */
    @Override
    public boolean storePublicData(String key, String value)
    {
        if(TextUtils.isEmpty(value)){
            return false;
        }
        if(value.length()>1024){
            return false;
        }
        boolean success = PbLocalDataAccess.getInstance().put(key, value);
        return success;
    }
    @Override
    public String getPublicData(String key)
    {
        return PbLocalDataAccess.getInstance().get(key);
    }

    @Override
    public String getUUID()
    {
        return PbGlobalData.getInstance().getIMEI(true);
    }

    public void setOnDataReceivedListener(OnDataRespond dataListener)
    {
        this.dataListener = dataListener;
    }
    public void onResume()
    {
        // With no UI listener registered for uiId, onResume does nothing at all, so neither the
        // handler nor the quote listener is attached.
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(uiId);
        if(uiListener ==null){
            return;
        }

        // The UI is marked as top before the handler is attached, so messages routed to the top UI
        // can reach it.
        PbUIManager.getInstance().registerTop(uiId);
        uiListener.regHandler(handler);
        PbHQController.getInstance().addHQListener(this);
    }
    public void onPause()
    {
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(uiId);
        if(uiListener ==null){
            return;
        }

        // Mirrors onResume: the handler is detached and this object stops receiving quote
        // callbacks. It returns early under the same missing-listener condition.
        uiListener.unRegHandler();
        PbHQController.getInstance().removeHQListener(this);
    }

    @Override
    @JavascriptInterface
    public String getTradeCurrentConnectionCID()
    {
        // The CID is always written. The server and account fields are added only when a current
        // user exists, so the page must allow for them being absent.
        PbLocalDataAccess access = PbLocalDataAccess.getInstance();
        int CID = access.getTradeCurrentConnectionCID();
        JSONObject accountInfo = new JSONObject();
        accountInfo.put("TradeKey_Login_CID", CID);

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            accountInfo.put("TradeKey_Server_IP", user.getTradeServerIP());
            accountInfo.put("TradeKey_Server_Name", user.getTradeServerName());
            accountInfo.put("TradeKey_Login_Account", user.getAccount());
            accountInfo.put("TradeKey_login_Account_Type", user.getAccountType());
            accountInfo.put("TradeKey_Login_Type", user.getLoginType());
            accountInfo.put("TradeKey_Server_XWLB", user.getXwlb());
        }
        return accountInfo.toJSONString();
    }
    /**
     * Produces one JSON object per logged-in user, with the same keys as
     * getTradeCurrentConnectionCID plus each user's own CID. A null or empty user list gives "[]".
     */
    public String getTradeConnectionAccountInfo()
    {
        JSONArray infoArray = new JSONArray();

        ArrayList<PbUser> pbUserList = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
        if(pbUserList!=null&&pbUserList.size()>0) {
            for(int i=0;i<pbUserList.size();i++){
                PbUser user = pbUserList.get(i);
                JSONObject accountInfo = new JSONObject();
                String ip = user.getTradeServerIP();
                accountInfo.put("TradeKey_Login_CID", user.getCid());
                accountInfo.put("TradeKey_Server_IP", ip);
                accountInfo.put("TradeKey_Server_Name", user.getTradeServerName());
                accountInfo.put("TradeKey_Login_Account", user.getAccount());
                accountInfo.put("TradeKey_login_Account_Type", user.getAccountType());
                accountInfo.put("TradeKey_Login_Type", user.getLoginType());
                accountInfo.put("TradeKey_Server_XWLB", user.getXwlb());
                infoArray.add(accountInfo);
            }
        }
        return infoArray.toJSONString();
    }

    @Override
    @JavascriptInterface
    public String getSelfStock(int position)
    {
        PbLocalDataAccess access = PbLocalDataAccess.getInstance();
        String selfStocks = access.getSelfStock(position);
        return selfStocks;
    }

    /**
     * Each OnDataRespond callback from here to the response handlers below passes its arguments
     * unchanged to dataListener, and is dropped silently while no listener has been set.
     */
    @Override
    public void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errorCode, int isLastPack, int size, JSONObject jData) {
        if (dataListener == null) return;
        dataListener.onHQDataAllReturn(moduleId,reservId,owner,recver,requestNo,functionNo,errorCode,isLastPack,size,jData);
    }

    @Override
    public void onHQDataPush(int moduleId, int reservId, int i2, int size, JSONObject jData) {
        if (dataListener == null) return;
        dataListener.onHQDataPush(moduleId,reservId,i2,size,jData);
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {
        if (dataListener == null) return;
        dataListener.onHQDetailDataResult(codeList, requestNo);
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {
        if (dataListener == null) return;
        dataListener.onHQReChaoDataResult(codeList, requestNo);
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {
        if (dataListener == null) return;
        dataListener.onHQKLineDataResult(codeList, requestNo);
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int functionNo, int requestNo, int count, JSONObject jData) {
        if (dataListener == null) return;
        dataListener.onHQQuotationPushResult(codeList,functionNo, requestNo,count,jData);
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {
        if (dataListener == null) return;
        dataListener.onHQTrendDataResult(codeList, requestNo);
    }

    /**
     * Finds the configured contract of the same variety as pbCode. Varieties are compared as the
     * getStrWithNoLastDigital forms of pbCode and of each entry's ExchContractID, ignoring case.
     */
    public PbMiniHqCode getQiHuoPinZhongZL(String pbCode)
    {
        if(TextUtils.isEmpty(pbCode)){
            return null;
        }
        String strContractID = PbDataTools.getStrWithNoLastDigital(pbCode);
        if(TextUtils.isEmpty(strContractID)){
            return null;
        }

        // The two config lists are read in parallel, so the market at index i is paired with the
        // code at index i.
        ArrayList<Short> pbarrMarketID = PbFuturesConfigBean.getInstance().getZLHYMarketList();
        ArrayList<String> pbarrContract = PbFuturesConfigBean.getInstance().getZLHYCodeList();
        if(pbarrMarketID==null||pbarrMarketID.size()<=0){
            return null;
        }
        if(pbarrContract==null||pbarrContract.size()<=0){
            return null;
        }

        PbMiniHqCode result = null;
        // Any exception in the loop gives null, including an index past the end of a shorter code
        // list or a null market entry.
        try{
            for(int i=0;i<pbarrMarketID.size();i++){
                short shMarketID = (short)pbarrMarketID.get(i);
                // Entries with a market ID of zero or less are skipped.
                if(shMarketID<=0){
                    continue;
                }

                PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(shMarketID, pbarrContract.get(i));
                if(nameTableItem==null){
                    continue;
                }

                String strContractIDWNLD = PbDataTools.getStrWithNoLastDigital(nameTableItem.ExchContractID);
                //剔除最后一个数字后的合约代码相一致的就认为是同一个品种

                if(strContractID.equalsIgnoreCase(strContractIDWNLD)){

                    // The first matching entry is kept as a fallback. A later match with flag 1
                    // replaces it and ends the search, and a first match with flag 1 ends it at
                    // once. For matches A (flag 0) then B (flag 1), B is returned; with no flag-1
                    // match, A is.
                    int iIsZLHY = PbDataTools.getStockZhlyFlag(nameTableItem.MarketID, nameTableItem.ContractID, nameTableItem.GroupFlag);
                    if(null == result){
                        result = new PbMiniHqCode();
                        result.pbCode = nameTableItem.ContractID;
                        result.pbMarket = PbSTD.IntToString(nameTableItem.MarketID);

                        if(iIsZLHY == 1){
                            break;
                        }
                    }
                    else if(iIsZLHY ==1){

                        result.pbCode = nameTableItem.ContractID;
                        result.pbMarket = PbSTD.IntToString(nameTableItem.MarketID);

                        break;
                    }
                }
            }
        }
        catch (Exception e){
            return null;
        }

        return result;
    }
}
