/*
 * Declares the quotation operations a page script can call on the native side. Every parameter is
 * an int or a String, and every result is an int, a String or nothing. Several operations come in
 * query/get pairs with matching identifier and wszHashKey parameters, such as Trend, Tick,
 * History, BaseData and GeneralData; in each pair the query returns an int and the get returns a
 * String. hqCheckActive, hqDisconnect and hqReConnect take a group ID, while hqConnect takes an
 * identifier and a type.
 */
package com.galrero.h5browser.engine.interfaces.hq;

import androidx.annotation.Nullable;

/**
 * H5页面可调用的HQ模块接口(由PbHQImpl实现，以"pbEHQ"注入页面)
 */
public interface HQInterface {
    int hqCheckActive(int nGroupID);
    void hqClearQueryQueue();
    int hqConnect(int identifier,String type);
    int hqDisconnect(int nGroupID);
    String hqGetBaseData(int identifier,String wszHashKey,int cbCount,String wszCode);
    String hqGetConnectionInfo();
    String hqGetContractRank(int rankType,int market,String code);
    String hqGetGeneralData(int identifier,String wszHashKey);
    String hqGetHistory(int identifier,String wszHashKey,int cbCount,String wszCode);
    String hqGetMarketInfo(int market);
    String hqGetMarketStatus(int marketid);
    String hqGetModuleName();
    int hqGetModuleVersion();
    String hqGetNameTable(int market);
    int hqGetRunStatus();
    String hqGetTick(int identifier,String wszHashKey,String wszCode);
    String hqGetTrend(int identifier,String wszHashKey,String wszCode);
    int hqQueryBaseData(int identifier,String wszHashKey);
    int hqQueryConfigFile(String type,String index,String size);
    int hqQueryContractRank(int rankType,int resNumber,@Nullable String findListStr);
    int hqQueryGeneralData(int identifier,String wszHashKey);
    int hqQueryHistory(int identifier,String wszHashKey,int cbCount,@Nullable String wszCode);
    int hqQueryQuotation(String wszCodeList);
    int hqQueryTick(int identifier,String wszHashKey,@Nullable String wszCode);
    int hqQueryTrend(int identifier,String wszHashKey,String wszCode);
    int hqReConnect(int nGroupID);
    int hqSubscribe(int subType,String wszcodelist);
    int hqUnSubscribe(int subType,String wszcodelist);
    int hqGetHqType(String instrumentID, String marketType, int instrumentKind);
    String hqGetQuotation(int identifier,String wszHashKey, String wszCode);
    int hqGetPriceDecimal(String code,String instrumentType);
    String hqGetZDInfo(String code,String instrumentType);
    String hqGetIsTradingDay(String instrumentType, String date1);
    String hqGetDueDate(String symbol,String scope);
    String hqGetNowPrice(String symbol,String scope);
    String hqGetLastBasePrice(String symbol,String scope);
    int hqGetPriceRate(String symbol, String scope);
    int hqGetGroupFlag(String symbol, String scope);
    String hqGetStockAttr(String symbol, String scope);
    String getHQInfo(String hqcode,String market);
    String hqGetWTInfo(String hqcode,String market,int tjgsbz);
    String getHQTradeTimeSection(String symbol,String scope);
    String getHQZLHY(int iZLHYNum);
    String getHQDetailRecentBrowe(int num);
    String hqGetInfoByHQID(String instrumentType,String symbol,String hqidlist);
    String hqGetOptionRecordStep(String instrumentType, String symbol, String fields);
    int hqGetOptionStrikeUnit(String instrumentType, String symbol);
}
