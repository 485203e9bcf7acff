/*
 * Holds one rule as plain public fields. The constructor sets five strings, while mServerType
 * stays null and isLocalCodeTable stays false until someone assigns them directly.
 */
package com.galrero.uimanager.data;

/**
 * 菜单取合约的一条规则：类别(按组、按代码等)、组代码、行情市场号、合约代码与类型。
 */
public class PbCUserMarketMenuRule {
	public String mCategory;
	public String mGroupCode;
	public String mMarketID;
	public String mCode;
	public String mType;
	public String mServerType;
	/** 用本地码表 */
	public boolean isLocalCodeTable;

	public PbCUserMarketMenuRule(String category, String groupCode, String marketID, String code, String type) {
		mCategory = category;
		mGroupCode = groupCode;
		mMarketID = marketID;
		mCode = code;
		mType = type;
	}
}
