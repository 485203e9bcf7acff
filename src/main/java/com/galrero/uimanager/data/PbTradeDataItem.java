/*
 * Holds one contract's trade and quote identifiers with its sizing fields. copy fills this object
 * from another one field at a time, and the public string fields start as "" rather than null.
 */
package com.galrero.uimanager.data;

import net.minidev.json.JSONObject;

/**
 * 合约列表里的一个可交易合约：交易市场与代码，对应的行情市场与代码，合约乘数、最小变动价位与单位保证金。
 */
public class PbTradeDataItem {
	public String tradeMarket = "";
	public String tradeCode = "";
	public String tradeName = "";
	public int hqMarket;
	public String hqCode = "";
	public String hqExtCode = "";
	public String hqName = "";
	public int hyCS;
	public String strMinPrice = "";
	public String strDWBZJ = "";
	/** 合约列表应答里的原记录 */
	public JSONObject mRecord;

	/**
	 * The copy is shallow: strings are immutable, but mRecord ends up sharing the same JSONObject
	 * as item. A null item leaves this object unchanged.
	 */
	public void copy(PbTradeDataItem item) {
		if (item == null) {
			return;
		}
		tradeMarket = item.tradeMarket;
		tradeCode = item.tradeCode;
		tradeName = item.tradeName;
		hqMarket = item.hqMarket;
		hqCode = item.hqCode;
		hqExtCode = item.hqExtCode;
		hqName = item.hqName;
		hyCS = item.hyCS;
		strMinPrice = item.strMinPrice;
		strDWBZJ = item.strDWBZJ;
		mRecord = item.mRecord;
	}
}
