/*
 * A Serializable plain holder; its fields are unvalidated, and direction and the codes stay null
 * until set.
 */
package com.galrero.uimanager.data.cloudtrade.model;

import java.io.Serializable;

/**
 * 止盈止损条件单所附的持仓：数量、方向、开仓价与合约。
 */
public class PbAttachObject implements Serializable {
	public int volume;
	public String direction;
	public float OpenPrice;
	public String exchangeCode;
	public String contractCode;
}
