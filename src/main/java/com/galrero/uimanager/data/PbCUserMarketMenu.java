/*
 * Holds one market menu with a title, a group code, a breed code and its rules. The constructor
 * turns null strings into "" and a null rule list into a new empty list, so none of these fields
 * is null right after construction.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

/**
 * 市场下的一个菜单(MenuName)：标题、指数组代码、品种代码与取合约的规则。
 */
public class PbCUserMarketMenu {
	public String mTitle = "";
	public String mGroupCode = "";
	public String mBreedCode = "";
	public ArrayList<PbCUserMarketMenuRule> mRules = new ArrayList<>();

	public PbCUserMarketMenu(String title, String groupCode, String breedCode, ArrayList<PbCUserMarketMenuRule> rules) {
		mTitle = title == null ? "" : title;
		mGroupCode = groupCode == null ? "" : groupCode;
		mBreedCode = breedCode == null ? "" : breedCode;
		setUserMarketMenuRules(rules);
	}

	public void setUserMarketMenuRules(ArrayList<PbCUserMarketMenuRule> rules) {
		// The given list is kept by reference, so later changes the caller makes to it show up in
		// this menu.
		mRules = rules == null ? new ArrayList<PbCUserMarketMenuRule>() : rules;
	}
}
