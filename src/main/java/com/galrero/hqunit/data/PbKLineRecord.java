package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * 一根 K 线。date 为 yyyymmdd，time 为 HHMMSS，tradeDate 为所属交易日；价格为整数。
 */
public class PbKLineRecord implements Serializable {
	public int date;
	public int time;
	public int tradeDate;
	public int open;
	public int high;
	public int low;
	public int close;
	public int clearPrice;
	public double volume;
	public double amount;
	public double ccl;
}
