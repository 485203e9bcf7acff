package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * 市场信息。TimeZone 为相对北京时间的分钟偏移。
 */
public class PbMarketInfoRecord implements Serializable {
	public short MarketID;
	public short Code;
	public String Name = "";
	public int TimeZone;
	public int TradeDate;
}
