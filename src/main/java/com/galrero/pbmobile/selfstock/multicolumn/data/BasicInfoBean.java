package com.galrero.pbmobile.selfstock.multicolumn.data;

import com.galrero.hqunit.data.PbStockRecord;

/**
 * One contract of the multi-column watchlist: its code, its names as the card shows them, its
 * quote (and an option's underlying) and the figures shown.
 */
public class BasicInfoBean {
    public short marketId;
    public String contractId;
    public short GroupFlag;
    public String contractName;
    public String contractNameLine01;
    public String contractNameLine02;
    public PbStockRecord contractInfo;
    public PbStockRecord biaodiInfo;
    public String currentPrice;
    public int currentPriceColor;
    public String incrementNum;
    public String incrementPercentage;
}
