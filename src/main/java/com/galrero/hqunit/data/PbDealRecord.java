/*
 * Behavior-free serializable holder; the price now is an int, while volume, totalVolume and ccl
 * are doubles.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * 一笔成交明细。time 为 HHMMSS，inoutflag 为内外盘标志。
 */
public class PbDealRecord implements Serializable {
	public int time;
	public int now;
	public double volume;
	public double totalVolume;
	public double ccl;
	public byte inoutflag;
}
