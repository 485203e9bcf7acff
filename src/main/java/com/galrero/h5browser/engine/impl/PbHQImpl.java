/*
 * Bridges market-data calls from a web page's JavaScript to native services: every public method
 * marked @JavascriptInterface can be called from script. Most of them call hasPermission first,
 * and those that act on its result return -1 or an empty string when it is denied. Live requests
 * such as general data, quotation and subscription go to the PbHQController singleton along with
 * the engine's owner and receiver. Lookups read from PbHQDataManager, PbLocalDataAccess and
 * PbJYDataManager and hand back ints, plain strings or JSON text built with json-smart. Markets
 * arrive as strings and are converted with PbSTD.StringToInt, and the mbPagerShow flag is the one
 * piece of state the methods consult.
 */
package com.galrero.h5browser.engine.impl;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.interfaces.hq.HQInterface;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbHQImpl extends PbBaseModule<PbHQService> implements HQInterface {

    public final int bufferSize = 3000;
    /**
     * Public and initially true; while it is false, hqSubscribe and hqUnSubscribe return -1 and
     * send nothing to the controller.
     */
    public boolean mbPagerShow = true;

    public PbHQImpl(PbEngine engine) {
        super(engine);
    }


    /**
     * Identifies this module as the HQ entry of PbMODULE_NAME.
     */
    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.HQ;
    }

    @JavascriptInterface
    @Override
    public int hqCheckActive(int nGroupID){
        hasPermission();
        return -1;
    }
    @JavascriptInterface
    @Override
    public void hqClearQueryQueue(){
        hasPermission();
    }
    @JavascriptInterface
    @Override
    public int hqConnect(int identifier,String type){
        hasPermission();
        return -1;
    }
    @JavascriptInterface
    @Override
    public int hqDisconnect(int nGroupID){
        hasPermission();
        return -1;
    }
    @JavascriptInterface
    @Override
    public String hqGetBaseData(int identifier,String wszHashKey,int cbCount,String wszCode){
        hasPermission();
        return "";
    }
    @JavascriptInterface
    @Override
    public String hqGetConnectionInfo(){
        hasPermission();
        return "";
    }
    @JavascriptInterface
    @Override
    public String hqGetContractRank(int rankType,int market,String code){
        hasPermission();
        return "";
    }
    @JavascriptInterface
    @Override
    public String hqGetGeneralData(int identifier,String wszHashKey){
        hasPermission();
        return "";
    }
    @JavascriptInterface
    @Override
    public String hqGetHistory(int identifier,String wszHashKey,int cbCount,String wszCode){
        hasPermission();
        return "";
    }
    @JavascriptInterface
    @Override
    public String hqGetMarketInfo(int market){
        hasPermission();
        return "";
    }
    @JavascriptInterface
    @Override
    public String hqGetMarketStatus(int marketid){
        hasPermission();
        return "";
    }
    @JavascriptInterface
    @Override
    public String hqGetModuleName(){
        hasPermission();
        return "";
    }
    @JavascriptInterface
    @Override
    public int hqGetModuleVersion(){
        hasPermission();
        return -1;
    }
    @JavascriptInterface
    @Override
    public String hqGetNameTable(int market){
        hasPermission();
        return "";
    }
    @JavascriptInterface
    @Override
    public int hqGetRunStatus(){
        hasPermission();
        return -1;
    }
    @JavascriptInterface
    @Override
    public String hqGetTick(int identifier,String wszHashKey,String wszCode){
        hasPermission();
        return "";
    }
    @JavascriptInterface
    @Override
    public String hqGetTrend(int identifier,String wszHashKey,String wszCode){
        hasPermission();
        return "";
    }
    @JavascriptInterface
    @Override
    public int hqQueryBaseData(int identifier,String wszHashKey){
        hasPermission();
        return -1;
    }
    @JavascriptInterface
    @Override
    public int hqQueryConfigFile(String type,String index,String size){
        hasPermission();
        return -1;
    }
    @JavascriptInterface
    @Override
    public int hqQueryContractRank(int rankType,int resNumber,@Nullable String findListStr){
        hasPermission();
        return -1;
    }
    /**
     * Returns -1 without querying when permission is denied; otherwise returns the controller's
     * code for the request keyed by identifier and wszHashKey.
     */
    @JavascriptInterface
    @Override
    public int hqQueryGeneralData(int identifier,String wszHashKey){
        if(!hasPermission()) {
            return -1;
        }
        return PbHQController.getInstance().HQQueryGeneralData(engine.mOwner,engine.mReceiver, identifier, wszHashKey);
    }
    @JavascriptInterface
    @Override
    public int hqQueryHistory(int identifier,String wszHashKey,int cbCount,@Nullable String wszCode){
        hasPermission();
        return -1;
    }
    /**
     * wszCodeList reaches the controller exactly as the script passed it.
     */
    @JavascriptInterface
    @Override
    public int hqQueryQuotation(String wszCodeList){
        if(!hasPermission()) {
            return -1;
        }
        return PbHQController.getInstance().HQQueryQuotation(engine.mOwner,engine.mReceiver, wszCodeList);
    }
    @JavascriptInterface
    @Override
    public int hqQueryTick(int identifier,String wszHashKey,@Nullable String wszCode){
        hasPermission();
        return -1;
    }
    @JavascriptInterface
    @Override
    public int hqQueryTrend(int identifier,String wszHashKey,String wszCode){
        hasPermission();
        return -1;
    }
    @JavascriptInterface
    @Override
    public int hqReConnect(int nGroupID){
        hasPermission();
        return -1;
    }
    /**
     * Two gates run in order, permission first and then mbPagerShow; either failing gives -1 and
     * no subscription request is sent.
     */
    @JavascriptInterface
    @Override
    public int hqSubscribe(int subType,String wszcodelist){
        if(!hasPermission()) {
            return -1;
        }
        if (!mbPagerShow) {
            return -1;
        }
        return PbHQController.getInstance().HQSubscribe(engine.mOwner,engine.mReceiver,subType, wszcodelist);
    }
    /**
     * Mirrors hqSubscribe, so while mbPagerShow is false an unsubscribe is refused in the same
     * way.
     */
    @JavascriptInterface
    @Override
    public int hqUnSubscribe(int subType,String wszcodelist){
        if(!hasPermission()) {
            return -1;
        }
        if (!mbPagerShow) {
            return -1;
        }
        return PbHQController.getInstance().HQUnSubscribe(engine.mOwner,engine.mReceiver,subType, wszcodelist);
    }

    /**
     * Maps a market, given as a decimal string, and an instrument kind to an integer type code.
     * Predicate groups are tested in a fixed order and the first match wins, so a market
     * satisfying both isStockQiQuan and isStockZQ yields 6, never 0. Two separate branches produce
     * 10, anything matching none falls to 9, and -1 means permission was denied.
     */
    @JavascriptInterface
    @Override
    public int hqGetHqType(String instrumentID, String marketType, int instrumentKind) {
        if(!hasPermission()){
            return -1;
        }
        int iStockType = 0;
        // marketType is parsed again for every predicate with the same result each time, so only
        // the order of the else-if chain decides the code.
        if (PbDataTools.isStockQH(PbSTD.StringToInt(marketType),instrumentKind)||
                PbDataTools.isStockQHQiQuan(PbSTD.StringToInt(marketType),instrumentKind)||
                PbDataTools.isStockGZQiQuan(PbSTD.StringToInt(marketType),instrumentKind)){
            iStockType = PbSTD.StringToInt("8");
        }else if (PbDataTools.isStockQiQuan(PbSTD.StringToInt(marketType))){
            iStockType = PbSTD.StringToInt("6");
        }else if (PbDataTools.isStockZQ(PbSTD.StringToInt(marketType),instrumentKind)){
            iStockType = PbSTD.StringToInt("0");//债券类
        }else if (PbDataTools.isStockXH(PbSTD.StringToInt(marketType),instrumentKind)){
            iStockType = PbSTD.StringToInt("10");//现货
        }else if (PbDataTools.isStockSHGoldXH(PbSTD.StringToInt(marketType),instrumentKind)||
                PbDataTools.isStockSHGoldTD(PbSTD.StringToInt(marketType),instrumentKind)){
            iStockType = PbSTD.StringToInt("7");
        }else if (PbDataTools.isStockCash_GuPiao(PbSTD.StringToInt(marketType))||
                PbDataTools.isStockCash_QH(PbSTD.StringToInt(marketType),instrumentKind)){
            iStockType = PbSTD.StringToInt("10");
        }else { //默认为9
            iStockType = PbSTD.StringToInt("9");
        }
        return iStockType;
    }

    @JavascriptInterface
    @Override
    public String hqGetQuotation(int identifier,String wszHashKey, String wszCode) {
        if(!hasPermission()) {
            return "";
        }
        return "";
    }

    /**
     * This lookup and the ones through hqGetLastBasePrice add only the permission check, returning
     * -1 or an empty string when it is denied, and otherwise pass both arguments unchanged to
     * PbLocalDataAccess.
     */
    @JavascriptInterface
    @Override
    public int hqGetPriceDecimal(String code,String instrumentType){
        if(!hasPermission()){
            return -1;
        }
        return PbLocalDataAccess.getInstance().getHQPriceDecimal(code,instrumentType);
    }

    @JavascriptInterface
    @Override
    public String hqGetZDInfo(String code,String instrumentType){
        if(!hasPermission()){
            return "";
        }
        return PbLocalDataAccess.getInstance().getHQZDInfo(code,instrumentType);
    }

    /**
     * Performs no permission check; both strings are converted to ints and the controller's
     * isTradingDay result is returned as a string through PbSTD.IntToString.
     */
    @JavascriptInterface
    @Override
    public String hqGetIsTradingDay(String instrumentType, String date1) {

        int marketType = PbSTD.StringToInt(instrumentType);
        int iDate = PbSTD.StringToInt(date1);
        int ret = PbHQController.getInstance().isTradingDay(marketType, iDate);

        return PbSTD.IntToString(ret);
    }

    @JavascriptInterface
    @Override
    public String hqGetDueDate(String symbol,String scope){
        if(!hasPermission()){
            return "";
        }
        return PbLocalDataAccess.getInstance().getHQDueDate(symbol,scope);
    }
    @JavascriptInterface
    @Override
    public String hqGetNowPrice(String symbol,String scope){
        if(!hasPermission()){
            return "";
        }
        return PbLocalDataAccess.getInstance().getHQNowPrice(symbol,scope);
    }
    @JavascriptInterface
    @Override
    public String hqGetLastBasePrice(String symbol,String scope){
        if(!hasPermission()){
            return "";
        }
        return PbLocalDataAccess.getInstance().getHQLastBasePrice(symbol,scope);
    }

    @JavascriptInterface
    @Override
    public int hqGetPriceRate(String symbol, String scope) {

        if(!hasPermission()){
            return -1;
        }
        return PbLocalDataAccess.getInstance().getHQPriceRate(symbol,scope);
    }

    @JavascriptInterface
    @Override
    public int hqGetGroupFlag(String symbol, String scope) {

        if(!hasPermission()){
            return -1;
        }
        return PbLocalDataAccess.getInstance().getHQGroupFlag(symbol,scope);
    }

    /**
     * STOCK_NORMAL is returned directly only when both symbol and scope are empty; if just one is
     * empty the pair still goes to PbDataTools.getStockAttr, and no permission check is made.
     */
    @JavascriptInterface
    @Override
    public String hqGetStockAttr(String symbol, String scope) {
        if (TextUtils.isEmpty(symbol) && TextUtils.isEmpty(scope)) {
            return PbHQDefine.STOCK_ATTR.STOCK_NORMAL.getValue();
        }
        return PbDataTools.getStockAttr(symbol, scope).getValue();
    }

    /**
     * Returns JSON text with string keys name and multiplier, both empty when the name table has
     * no item for the market and code.
     */
    @JavascriptInterface
    @Override
    public String getHQInfo(String hqcode,String market)
    {
        if(!hasPermission()) {
            return "";
        }

        String sName = "";
        String sMultiplier = "";

        int iHQMarket = PbSTD.StringToInt(market);

        JSONObject object = new JSONObject();
        // getNameTableItem takes a short market id, so the parsed int is narrowed and values
        // outside the short range wrap.
        PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) iHQMarket, hqcode);
        if (nameTableItem != null) {
            sName = nameTableItem.ContractName;
            sMultiplier = String.valueOf(nameTableItem.Multiplier);
        }

        object.put("name", sName);
        object.put("multiplier", sMultiplier);

        return object.toJSONString();
    }

    /**
     * Returns an empty string when permission is denied or the code is missing from the name
     * table; otherwise it returns JSON with WTCode taken from the current trade data selected by
     * tjgsbz and WTMarket converted from the market number.
     */
    @JavascriptInterface
    @Override
    public String hqGetWTInfo(String hqcode,String market,int tjgsbz)
    {
        if(!hasPermission()) {
            return "";
        }

        int h5Market = PbSTD.StringToInt(market);

        PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) h5Market,hqcode);

        if (nameTableItem == null) {

            return "";
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tjgsbz);

        // 由行情市场编号换算交易市场编号
        String marketType = PbTradeData.GetTradeMarketFromHQMarket(Integer.valueOf(market), -1);

        // The trade code is built from the name-table item's ContractID, ExchContractID and
        // MarketID, not from the raw hqcode argument.
        String tradeCode = tradeData.GetTradeCodeFromHQCode(nameTableItem.ContractID, nameTableItem.ExchContractID, nameTableItem.MarketID);

        JSONObject object = new JSONObject();
        object.put("WTCode",tradeCode);
        object.put("WTMarket",marketType);

        return object.toJSONString();

    }

    /**
     * Makes no permission check and returns an empty string when no group info is found or it has
     * no trading sections. Otherwise it returns JSON whose hqTradeTimeSection array holds one
     * "start-end" entry per section, each side formatted by PbSTD.getTimeSringhhmm.
     */
    @JavascriptInterface
    @Override
    public String getHQTradeTimeSection(String symbol,String scope)
    {
        int ihqScope = PbSTD.StringToInt(scope);
        PbGroupInfoRecord groupinfo = PbHQDataManager.getInstance().searchMarketGroupInfo((short) ihqScope, symbol);
        if(groupinfo != null && groupinfo.TradeFields > 0)
        {
            String [] s = new String[groupinfo.TradeFields];
            JSONObject object = new JSONObject();
            // The array is stored before it is filled; the object holds the array reference, so
            // the entries written in the loop appear when the object is serialised.
            object.put("hqTradeTimeSection",s);
            String item = null;
            // Start[i] and End[i] are paired by index, so both arrays must hold at least
            // TradeFields entries.
            for (byte i = 0; i < groupinfo.TradeFields; i++)
            {
                item = String.format("%s-%s",PbSTD.getTimeSringhhmm(groupinfo.Start[i]),PbSTD.getTimeSringhhmm(groupinfo.End[i]));
                s[i] = item;
            }

            return object.toJSONString();
        }
        return "";
    }

    /**
     * The count goes straight to getHQZLHYWithNum; a denied permission yields an empty string.
     */
    @JavascriptInterface
    @Override
    public String getHQZLHY(int iZLHYNum) {

        String sZLHY = "";
        if(!hasPermission()) {
            return sZLHY;
        }

        return  PbLocalDataAccess.getInstance().getHQZLHYWithNum(iZLHYNum);

    }

    /**
     * num is handed unchanged to getHQDetailRecentBrowsed; a denied permission yields an empty
     * string.
     */
    @JavascriptInterface
    @Override
    public String getHQDetailRecentBrowe(int num) {

        String recentbrowStr = "";
        if(!hasPermission()) {
            return recentbrowStr;
        }
        recentbrowStr = PbLocalDataAccess.getInstance().getHQDetailRecentBrowsed(num);
        return recentbrowStr;
    }

    /**
     * Needs permission and all three arguments non-empty, else returns an empty string. hqidlist
     * is split on the pipe, so "1|5|9" becomes ["1","5","9"], and those ids are read from the
     * stock record filled by getHQData; if that call returns false the result stays empty.
     */
    @JavascriptInterface
    @Override
    public String hqGetInfoByHQID(String instrumentType,String symbol,String hqidlist)
    {
        if(!hasPermission()) {
            return "";
        }

        if(TextUtils.isEmpty(instrumentType) || TextUtils.isEmpty(symbol) || TextUtils.isEmpty(hqidlist))
        {
            return "";
        }

        String infostr = "";
        int market = PbSTD.StringToInt(instrumentType);

        // The pipe is escaped because split takes a regular expression, and a bare | would match
        // the empty string and split between every character.
        String [] array = hqidlist.split("\\|");

        PbStockRecord stock = new PbStockRecord();

        boolean bRet = PbHQDataManager.getInstance().getHQData(stock, (short) market, symbol, 0);

        if(bRet)
        {

            infostr = PbDataTools.getHQInfoWithHQID(array,stock);

        }
        return infostr;
    }

    /**
     * Returns JSON text mapping each requested field key to its formatted value for the instrument
     * and, when present, its underlying stock. It performs no permission check and yields "{}"
     * when symbol or instrumentType is empty, when fields parses to null, or when getHQData finds
     * no record.
     */
    @JavascriptInterface
    @Override
    public String hqGetOptionRecordStep(String instrumentType, String symbol, String fields)
    {
        JSONObject  object = new JSONObject();

        if(TextUtils.isEmpty(symbol) || TextUtils.isEmpty(instrumentType)){

        } else {
            HashMap map = (HashMap) JSONValue.parse(fields);
            if(map != null)
            {
                PbStockRecord record = new PbStockRecord();
                int hqscope = PbSTD.StringToInt(instrumentType);

                if (PbHQDataManager.getInstance().getHQData(record, (short) hqscope, symbol, 0))
                {
                    // underlyingStock stays an empty record when there is no OptionRecord or its
                    // lookup fails, and it is still passed to getStringByFieldID.
                    PbStockRecord underlyingStock = new PbStockRecord();
                    PbOptionRecord optionItem = record.OptionRecord;
                    if (optionItem != null) {
                        String underlyingCode = optionItem.StockCode;
                        short underlyingMarket = optionItem.StockMarket;
                        PbHQDataManager.getInstance().getHQData(underlyingStock, underlyingMarket, underlyingCode, 0);
                    }

                    Set set = map.entrySet();
                    for (Object aSet : set) {
                        Map.Entry me = (Map.Entry) aSet;
                        if (me.getKey() instanceof String) {
                            // Keys are field ids as decimal strings, for example {"10":""} asks
                            // for field 10; the request's values are ignored, and a key that
                            // converts to 0 is skipped and left out of the result.
                            int fieldID = PbSTD.StringToInt((String) (me.getKey()));
                            if (fieldID != 0) {
                                String szRet = PbViewTools.getStringByFieldID(record, fieldID, underlyingStock);
                                // The request's own key string, not the parsed id, names the
                                // output entry.
                                object.put((String) me.getKey(), szRet);
                            }
                        }
                    }
                }
            }
        }

        return object.toJSONString();
    }

    /**
     * Arguments go to getOptionStrikeUnit as instrumentType then symbol, the reverse of the
     * symbol-first lookups above; -1 means permission was denied.
     */
    @JavascriptInterface
    @Override
    public int hqGetOptionStrikeUnit(String instrumentType, String symbol) {
        if(!hasPermission()) {
            return -1;
        }
        return PbLocalDataAccess.getInstance().getOptionStrikeUnit(instrumentType,symbol);
    }

}
