package com.galrero.uimanager.data.tools;

public class PbHQDefine {
	/** 合约属性：普通、套利(组合)、TAS */
	public enum STOCK_ATTR {
		STOCK_NORMAL,
		STOCK_TL,
		STOCK_TAS
	}
}
