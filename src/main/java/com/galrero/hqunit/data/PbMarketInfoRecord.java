/*
 * Behavior-free serializable holder; Code and Name start empty, and TimeZone and TradeDate start
 * at zero.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * 市场信息：市场号 MarketID，交易所代码 Code(如 "SHFE")。TimeZone 为相对北京时间的分钟偏移。
 */
public class PbMarketInfoRecord implements Serializable {
	public short MarketID;
	public String Code = "";
	public String Name = "";
	public int TimeZone;
	public int TradeDate;
}
