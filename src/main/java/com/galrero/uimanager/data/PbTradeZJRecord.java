/*
 * A plain holder for one funds-bar entry; both step values start at zero.
 */
package com.galrero.uimanager.data;

/**
 * 下单页资金栏的一项：标题与取值的字段号(mStepVaules[0] 为取值字段，[1] 为备用字段)。
 */
public class PbTradeZJRecord {
	public String mTitle = "";
	public int[] mStepVaules = new int[2];
}
