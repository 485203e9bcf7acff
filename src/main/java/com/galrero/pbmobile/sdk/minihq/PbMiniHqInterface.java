/*
 * Methods the mini quote page calls into. Most return a string or int for a market, contract, cid
 * or key; hqSubscribe returns nothing, and storePublicData reports success as a boolean.
 */
package com.galrero.pbmobile.sdk.minihq;

/**
 * 迷你行情与交易的JS接口(页面id 820110)
 */
public interface PbMiniHqInterface {
    int getHQPriceDecimal(String marketStr, String contractIDStr);

    String getHQDetail(String marketStr, String codeStr);

    String getHQZLHY(int category);

    String getNameTable(int shPBMarketID);

    String getTradeHoldStock(int cid);

    String getTradeMoney(int cid);

    int hqQueryHistory(int shPBMarketID, String strPBCode, int nKLineType, String btemptime);

    void hqSubscribe(int shPBMarketID, String strPBCode);

    boolean storePublicData(String key, String value);

    String getPublicData(String key);

    String getUUID();

    String getTradeCurrentConnectionCID();

    String getSelfStock(int position);
}
