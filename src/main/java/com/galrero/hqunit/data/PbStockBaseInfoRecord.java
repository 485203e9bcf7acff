/*
 * Behavior-free serializable holder; both capital fields are doubles that start at zero.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * 股票基本资料：流通股本 FlowCapital、总股本 TotalCapital。
 */
public class PbStockBaseInfoRecord implements Serializable {
	public double FlowCapital;
	public double TotalCapital;
}
