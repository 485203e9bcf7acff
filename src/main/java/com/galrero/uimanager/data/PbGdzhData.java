/*
 * Pairs a trade market with an account string and stores both exactly as passed, null included.
 */
package com.galrero.uimanager.data;

/**
 * 证券下单页的股东账号选项：交易市场与股东账号。
 */
public class PbGdzhData {
	public String mTradeMarket;
	public String mGdzh;

	public PbGdzhData(String tradeMarket, String gdzh) {
		this.mTradeMarket = tradeMarket;
		this.mGdzh = gdzh;
	}
}
