/*
 * A Serializable record whose fields are all public and filled in from outside; the two helpers
 * read the direction and offset flag.
 */
package com.galrero.uimanager.data.cloudtrade.model;

import java.io.Serializable;

/**
 * 条件单的一条进度记录(创建、触发、下单、出错等事件)与触发时的委托参数。
 */
public class PbUpdateInfo implements Serializable {
	public long updateTime;
	public String comment;
	public String orderId;
	public String userId;
	public String id;
	public String event;
	public String TriggerPrice;
	public String TriggerTime;
	public String OrderPrice;
	public String OffsetFlag;
	public String Volume;
	/** 买卖方向："0" 买、"1" 卖 */
	public String Direction;
	public String ErrorMsg;

	/**
	 * equals is called on the constant, so a null Direction or OffsetFlag yields false instead of
	 * throwing.
	 */
	public boolean isBuy() {
		return "0".equals(Direction);
	}

	public boolean isOpen() {
		return PbOffsetFlagType.OPEN.equals(OffsetFlag);
	}
}
