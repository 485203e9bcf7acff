/*
 * Serializable option contract fields with a copyData that overwrites all seven fields from
 * another record and ignores a null source. Every field is a primitive or a String, so the copy
 * shares nothing that can change.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * 期权合约信息：期权合约代码 ContractID，标的(StockMarket/StockCode)、行权价 StrikePrice(价格单位，不放大)、
 * 到期日(yyyymmdd)、认购认沽(OptionCP，0 认购)。
 */
public class PbOptionRecord implements Serializable {
	public String ContractID = "";
	public short StockMarket;
	public String StockCode = "";
	public float StrikePrice;
	public int StrikeDate;
	public int StrikeDateNoDay;
	public byte OptionCP;

	public void copyData(PbOptionRecord src) {
		if (src == null) {
			return;
		}
		ContractID = src.ContractID;
		StockMarket = src.StockMarket;
		StockCode = src.StockCode;
		StrikePrice = src.StrikePrice;
		StrikeDate = src.StrikeDate;
		StrikeDateNoDay = src.StrikeDateNoDay;
		OptionCP = src.OptionCP;
	}
}
