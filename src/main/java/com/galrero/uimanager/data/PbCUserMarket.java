/*
 * Describes one configured market and its menus. The constructor turns a null name or ids into ""
 * and a null menu list into an empty one, so the filter methods loop without null checks; the
 * other ids and the car code are stored as given. The KQ and KP checks match the car code or the
 * ids, ignoring case, and the menu getters build new lists, except getSearchMarketMenu, which can
 * return the stored list itself.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 行情市场配置(PbXXXMarket.xml 的 pbmarket)：名称、市场编号、图标与其菜单列表。
 */
public class PbCUserMarket {
	public String mName = "";
	/** 市场编号(配置的 id，如 "QHQQ"、"812") */
	public String mIds = "";
	public String mId1 = "";
	public String mId2 = "";
	public String mId3 = "";
	public String mCarCode = "";
	public String NormalIcon = "";
	public String PressIcon = "";
	public String mServerType;
	/** 该市场各菜单规则里出现的行情市场号 */
	public HashSet<String> mMarketIdList;
	private ArrayList<PbCUserMarketMenu> mMarketMenuList;

	public PbCUserMarket(String name, String ids) {
		// The short form fills the other ids and the car code with "" and starts an empty menu
		// list.
		this(name, ids, "", "", "", "", new ArrayList<PbCUserMarketMenu>());
	}

	public PbCUserMarket(String name, String ids, String id1, String id2, String id3, String carCode,
						 ArrayList<PbCUserMarketMenu> menus) {
		mName = name == null ? "" : name;
		mIds = ids == null ? "" : ids;
		mId1 = id1;
		mId2 = id2;
		mId3 = id3;
		mCarCode = carCode;
		mMarketMenuList = menus == null ? new ArrayList<PbCUserMarketMenu>() : menus;
	}

	public ArrayList<PbCUserMarketMenu> getMarketMenuList() {
		return mMarketMenuList;
	}

	public HashSet<String> getMarketIdList() {
		return mMarketIdList;
	}

	/** 跨期套利市场 */
	public boolean isKQMarket() {
		// The literal comes first, so a null mCarCode gives false; "kq" matches, as does an mIds
		// of "KQ".
		return "KQ".equalsIgnoreCase(mCarCode) || "KQ".equalsIgnoreCase(mIds);
	}

	/** 跨品种套利市场 */
	public boolean isKPMarket() {
		return "KP".equalsIgnoreCase(mCarCode) || "KP".equalsIgnoreCase(mIds);
	}

	/** 按品种拆分的菜单(配置了 breedCode 的) */
	public ArrayList<PbCUserMarketMenu> getSplitBreeds() {
		ArrayList<PbCUserMarketMenu> list = new ArrayList<>();
		for (PbCUserMarketMenu menu : mMarketMenuList) {
			// Menus with a null or empty breed code are left out; order is kept.
			if (menu.mBreedCode != null && !menu.mBreedCode.isEmpty()) {
				list.add(menu);
			}
		}
		return list;
	}

	/** 去掉 TAS 菜单后的菜单 */
	public ArrayList<PbCUserMarketMenu> getNoneTASMenuList() {
		ArrayList<PbCUserMarketMenu> list = new ArrayList<>();
		for (PbCUserMarketMenu menu : mMarketMenuList) {
			// Case-insensitive substring test: a null title is kept, a title "tas spread" is
			// dropped.
			if (menu.mTitle == null || !menu.mTitle.toUpperCase().contains("TAS")) {
				list.add(menu);
			}
		}
		return list;
	}

	/** 搜索页用的菜单：有品种拆分时按品种，否则为全部菜单 */
	public ArrayList<PbCUserMarketMenu> getSearchMarketMenu() {
		ArrayList<PbCUserMarketMenu> breeds = getSplitBreeds();
		// With no breed menus the stored list itself is returned, not a copy, so changes to it
		// alter this market's menus.
		return breeds.isEmpty() ? mMarketMenuList : breeds;
	}
}
