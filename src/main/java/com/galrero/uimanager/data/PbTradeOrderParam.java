/*
 * Maps a price-mode number plus the FOK/FAK/GIS flags onto the three request fields. getPriceParam
 * builds the full set, while getQhShwtType yields the futures market-type character.
 */
package com.galrero.uimanager.data;

import com.galrero.uimanager.data.tools.PbJYDefine;

/**
 * 委托价格方式转成请求的价格类别(jglb)、有效期类型(yxq)与成交量类型(cjlx)。
 * 价格方式 0-4 为限价(对手价、最新价、挂单价、涨停价、跌停价)，其余为各交易所的市价方式
 * (见 PbQqSJPopWindow 的 sKjbjMode*)：9 市价、31 市价FOK、32 市价FAK，20/21/28/29 中金所最优档，
 * 5-7、15-19 证券期权的市价方式。
 */
public class PbTradeOrderParam {
	/** 价格类别：'0' 限价、'1' 市价 */
	public char jglb = '0';
	public char yxq = PbJYDefine.POBO_TRADE_TC_GFD;
	public char cjlx = PbJYDefine.POBO_TRADE_VC_AV;

	public static boolean isLimitMode(int mode) {
		return mode >= 0 && mode <= 4;
	}

	public static PbTradeOrderParam getPriceParam(int mode, boolean isFok, boolean isFak, boolean isGis) {
		PbTradeOrderParam param = new PbTradeOrderParam();
		// Negative modes also count as limit orders. Among the flags, FOK wins over FAK, which
		// wins over GIS; with none set, the defaults GFD and AV stay.
		if (mode < 0 || isLimitMode(mode)) {
			param.jglb = '0';
			if (isFok) {
				param.yxq = PbJYDefine.POBO_TRADE_TC_IOC;
				param.cjlx = PbJYDefine.POBO_TRADE_VC_CV;
			} else if (isFak) {
				param.yxq = PbJYDefine.POBO_TRADE_TC_IOC;
				param.cjlx = PbJYDefine.POBO_TRADE_VC_AV;
			} else if (isGis) {
				param.yxq = PbJYDefine.POBO_TRADE_TC_GFS;
			}
			return param;
		}
		// Market modes ignore all three flags and always use IOC; for example, mode 32 gives jglb
		// '1', IOC and AV.
		param.jglb = '1';
		param.yxq = PbJYDefine.POBO_TRADE_TC_IOC;
		// 市价FOK 与全额成交或撤销要求全部成交
		param.cjlx = (mode == 31 || mode == 7 || mode == 19) ? PbJYDefine.POBO_TRADE_VC_CV : PbJYDefine.POBO_TRADE_VC_AV;
		return param;
	}

	/** 期货市价类型：限价为 '0'，市价方式依次为 '1' 起的字符 */
	public static char getQhShwtType(int mode) {
		// The result is '1' plus the mode's index in this list, so 31 at index 1 gives '2'. Any
		// mode not listed, including every limit mode, gives '0'.
		int[] marketModes = {9, 31, 32, 28, 29, 20, 21, 5, 6, 7, 15, 16, 17, 18, 19};
		for (int i = 0; i < marketModes.length; i++) {
			if (marketModes[i] == mode) {
				return (char) ('1' + i);
			}
		}
		return '0';
	}
}
