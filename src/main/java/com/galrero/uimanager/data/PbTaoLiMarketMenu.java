/*
 * Adds nothing to PbCUserMarketMenu; the constructor forwards all four arguments unchanged, so the
 * difference lies only in the class.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

/**
 * 套利市场的菜单：品种按规则组合成套利合约。
 */
public class PbTaoLiMarketMenu extends PbCUserMarketMenu {
	public PbTaoLiMarketMenu(String title, String groupCode, String breedCode, ArrayList<PbCUserMarketMenuRule> rules) {
		super(title, groupCode, breedCode, rules);
	}
}
