/*
 * Defines the contract attributes that PbDataTools.getStockAttr picks, each carrying a fixed
 * string code.
 */
package com.galrero.uimanager.data.tools;

public class PbHQDefine {
	/** 合约属性：普通、套利(组合)、TAS；getValue 为给网页的取值 */
	public enum STOCK_ATTR {
		STOCK_NORMAL("0"),
		STOCK_TL("1"),
		STOCK_TAS("2");

		private final String value;

		STOCK_ATTR(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
