/*
 * Behavior-free serializable holder; PbStockRecord.copyData copies its three fields one by one.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * 板块指数的领涨股。LeadStockUpRate 为百分比。
 */
public class PbIndexRecord implements Serializable {
	public String LeadStock = "";
	public int LeadStockPrice;
	public double LeadStockUpRate;
}
