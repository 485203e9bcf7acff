/*
 * Start and End always have eight slots. With TradeFields 2, only indexes 0 and 1 matter, for
 * example Start {900, 1330} and End {1130, 1500}.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * 市场分组(品种)：交易时段 Start[i]~End[i](共 TradeFields 段，HHMM)。
 */
public class PbGroupInfoRecord implements Serializable {
	public String Code = "";
	public String Name = "";
	public short Flag;
	public int TradeFields;
	public int[] Start = new int[8];
	public int[] End = new int[8];
}
