/*
 * The only addition is a constructor that marks the inherited line model empty.
 */
package com.galrero.uimanager.data.cloudtrade.model;

/**
 * 画线下单里新建、尚未放到图上的一条线。
 */
public class PbEmptyLineTradeModel extends PbLineTradeModel {
	public PbEmptyLineTradeModel() {
		setEmpty(true);
	}
}
