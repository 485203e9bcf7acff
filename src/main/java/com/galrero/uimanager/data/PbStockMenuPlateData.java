/*
 * Public-field holder for one plate; the name starts as null and the flag as false.
 */
package com.galrero.uimanager.data;

/**
 * 证券行情菜单下的一个板块：名称、编号、是否选中。
 */
public class PbStockMenuPlateData {
	public String plateName;
	public int plateId;
	public boolean plateChecked;
}
