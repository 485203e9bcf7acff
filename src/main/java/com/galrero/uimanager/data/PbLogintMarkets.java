/*
 * Plain holder for one login type's support flags and market list; the getters return the fields
 * themselves, so changing the returned list changes this object.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

/**
 * 支持的一种行情/交易登录类型(0 证券、5 融资融券、6 期权、7 黄金、8 期货、9 外盘、10 现货)，
 * 是否支持交易、外盘行情支持情况与该类型的行情市场。
 */
public class PbLogintMarkets {
	public String type = "";
	public boolean tradeSupport;
	public String waiPanSupport = "";
	public ArrayList<String> markets = new ArrayList<>();

	public String getSupportHQType() {
		return type;
	}

	public String getHqWaiPanSupport() {
		return waiPanSupport;
	}

	public ArrayList<String> getMarkets() {
		return markets;
	}
}
