/*
 * Behavior-free serializable holder; now and average are int prices, while volume, amount and ccl
 * are doubles.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * 分时走势的一分钟。time 为 HHMM。
 */
public class PbTrendRecord implements Serializable {
	public int tradeDate;
	public int time;
	public int now;
	public int average;
	public double volume;
	public double amount;
	public double ccl;
}
