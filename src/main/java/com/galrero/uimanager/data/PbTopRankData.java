/*
 * Public-field holder for one ranking row; the sort value is a float while the three price fields
 * are plain ints.
 */
package com.galrero.uimanager.data;

/**
 * 指数详情页领涨领跌排行的一条：排序字段与范围、合约、排序值与昨结、昨收、最新价。
 */
public class PbTopRankData {
	public short sortField;
	public short range;
	public String code;
	public short market;
	public float fSortValue;
	public int nLastClear;
	public int nLastClose;
	public int nLastPrice;
}
