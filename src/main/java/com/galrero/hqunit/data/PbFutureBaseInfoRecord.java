/*
 * Behavior-free serializable holder; StockCode starts as an empty string and the numeric fields
 * start at zero.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * 期货基本资料：标的(StockMarket/StockCode)与最后交易日 OiExpireDate(yyyymmdd)。
 */
public class PbFutureBaseInfoRecord implements Serializable {
	public short StockMarket;
	public String StockCode = "";
	public int OiExpireDate;
}
