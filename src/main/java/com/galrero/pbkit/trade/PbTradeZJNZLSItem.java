/*
 * Bare record of ten public string fields, all null until set; it has no behaviour.
 */
package com.galrero.pbkit.trade;

/**
 * 资金内转流水的一条(字段值均为交易应答原文)。
 */
public class PbTradeZJNZLSItem {
	public String mLSH;
	public String mHZFX;
	public String mHZJE;
	public String mHZRQ;
	public String mHZSJ;
	public String mQHZH;
	public String mQQZT;
	public String mQHZT;
	public String mQQBZ;
	public String mQHBZ;
}
