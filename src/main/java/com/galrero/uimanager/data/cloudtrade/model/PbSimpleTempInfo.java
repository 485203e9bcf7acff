/*
 * A plain mutable holder; both prices are floats that stay 0 until filled in.
 */
package com.galrero.uimanager.data.cloudtrade.model;

/**
 * 回撤止损条件单的临时状态：当前止损价与最优价。
 */
public class PbSimpleTempInfo {
	public String id;
	public float CurrStopLossPrice;
	public float StopLossBestPrice;
}
