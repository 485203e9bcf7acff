/*
 * Public-field holder for one menu item; list is null until assigned, so callers have to set it
 * before iterating.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

/**
 * 证券行情菜单的一项：名称、编号、页面号、标题类型、默认是否选中，以及其下的板块。
 */
public class PbStockMenuSettingData {
	public String name;
	public int id;
	public int pageId;
	public int hqType;
	public boolean checked;
	public ArrayList<PbStockMenuPlateData> list;
}
