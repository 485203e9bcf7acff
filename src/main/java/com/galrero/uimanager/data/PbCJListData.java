package com.galrero.uimanager.data;

/**
 * 成交明细列表的一行：时间(hhmmss)、价格(按 PriceRate 放大的整数)、成交量与方向(0 外盘、1 内盘、2 平)。
 */
public class PbCJListData {
	public int time;
	public int price;
	public double volume;
	public int direct;
}
