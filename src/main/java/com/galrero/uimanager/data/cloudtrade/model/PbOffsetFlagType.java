/*
 * Holds only string constants. Callers compare them with equals, as PbUpdateInfo.isOpen does
 * against OPEN, so an unknown flag matches none of them.
 */
package com.galrero.uimanager.data.cloudtrade.model;

/**
 * 条件单的开平标志(OffsetFlag)：开仓为 "0"，平仓的各种方式在 {"1","2","3","6"} 内。
 */
public class PbOffsetFlagType {
	public static final String OPEN = "0";
	/** 平仓(先平今再平昨) */
	public static final String CLOSE_PRIOR_TODAY = "1";
	/** 平昨 */
	public static final String CLOSE_NOT_TODAY = "2";
	/** 平今 */
	public static final String CLOSE_TODAY = "3";
	/** 自动平仓，由交易所规则决定平今平昨 */
	public static final String CLOSE_AUTO = "6";
}
