/*
 * Pairs a market and a contract code, both as strings.
 */
package com.galrero.pbmobile.sdk.minihq;

/**
 * 宿主代码对应的本系统行情市场与合约
 */
public class PbMiniHqCode {
    public String pbMarket;
    public String pbCode;
}
