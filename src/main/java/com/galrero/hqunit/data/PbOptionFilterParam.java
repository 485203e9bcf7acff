/*
 * Plain, non-Serializable holder; StockCode defaults to empty and StrikeDate to 0.
 */
package com.galrero.hqunit.data;

/**
 * 期权筛选条件：市场、标的、到期日与认购认沽(-1 不限)。
 */
public class PbOptionFilterParam {
	public short MarketID;
	public String StockCode = "";
	public int StrikeDate;
	public int OptionCP = -1;
}
