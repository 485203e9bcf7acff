/*
 * Carries one searchable contract with its quote identity, matching keys and trade mapping. The
 * name-table constructor fills only the quote fields and compareCode; the pinyin, compareCode1 and
 * trade fields stay "" until set elsewhere.
 */
package com.galrero.uimanager.data;

import com.galrero.hqunit.data.PbNameTableItem;

import java.io.Serializable;

/**
 * 搜索列表的一项：行情合约(市场、代码、名称、交易所代码、分组)与用于匹配的简拼、全拼、比较代码，
 * 以及交易合约(交易市场、代码、名称与其简拼)。
 */
public class PbStockSearchDataItem implements Serializable {
	public short market;
	public String code = "";
	public String name = "";
	public String extcode = "";
	public short groupFlag;
	public short groupOffset;
	public String groupCode = "";
	public String jianpin = "";
	public String quanPin = "";
	/** 按代码匹配时比较的代码 */
	public String compareCode = "";
	/** 按交易代码匹配时比较的代码 */
	public String compareCode1 = "";
	public String tradeMarket = "";
	public String tradeCode = "";
	public String tradename = "";
	public String tradeJianpin = "";

	public PbStockSearchDataItem() {
	}

	public PbStockSearchDataItem(PbNameTableItem item) {
		// A null item leaves every field at its default, giving an empty entry instead of failing.
		if (item == null) {
			return;
		}
		market = item.MarketID;
		code = item.ContractID;
		name = item.ContractName;
		extcode = item.ExchContractID;
		groupFlag = item.GroupFlag;
		groupOffset = item.GroupOffset;
		groupCode = item.GroupCode;
		// The exchange code wins when present; for example extcode "" and code "IF2106" give
		// compareCode "IF2106".
		compareCode = extcode == null || extcode.isEmpty() ? code : extcode;
	}
}
