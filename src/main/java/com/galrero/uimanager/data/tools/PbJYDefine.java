package com.galrero.uimanager.data.tools;

/**
 * 交易请求的条件字符：有效期类型(TC)与成交量类型(VC)，与 Request_WT 的 yxq / cjlx 参数相同。
 */
public class PbJYDefine {
	/** 立即完成，否则撤销 */
	public static final char POBO_TRADE_TC_IOC = '1';
	/** 本节有效 */
	public static final char POBO_TRADE_TC_GFS = '2';
	/** 当日有效 */
	public static final char POBO_TRADE_TC_GFD = '3';
	/** 指定日期前有效 */
	public static final char POBO_TRADE_TC_GTD = '4';
	/** 撤销前有效 */
	public static final char POBO_TRADE_TC_GTC = '5';

	/** 任何数量 */
	public static final char POBO_TRADE_VC_AV = '1';
	/** 最小数量 */
	public static final char POBO_TRADE_VC_MV = '2';
	/** 全部数量 */
	public static final char POBO_TRADE_VC_CV = '3';
}
