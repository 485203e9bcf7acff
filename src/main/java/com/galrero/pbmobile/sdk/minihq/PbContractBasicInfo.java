/*
 * Plain holder with no behavior: two stock records, market, contract and group ids, name lines,
 * and the price and increment values as strings plus a price color.
 */
package com.galrero.pbmobile.sdk.minihq;

import com.galrero.hqunit.data.PbStockRecord;

/**
 * 迷你行情展示的合约基本信息
 */
public class PbContractBasicInfo {
    public PbStockRecord contractInfo;
    public PbStockRecord biaodiInfo;
    public short marketId;
    public String contractId;
    public String contractName;
    public short GroupFlag;
    public String contractNameLine01;
    public String contractNameLine02;
    public String incrementNum;
    public String incrementPercentage;
    public String currentPrice;
    public int currentPriceColor;
}
