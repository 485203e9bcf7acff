/*
 * Describes one quote-list title column as public fields with empty or false defaults, plus an
 * equality check between two settings.
 */
package com.galrero.uimanager.data;

import android.text.TextUtils;

/**
 * 行情列表的一个标题列：名称、字段号(id)、排序类型、所属市场、子编号，是否固定、是否选中。
 */
public class PbMyTitleSetting {
	public String name = "";
	/** 字段号 */
	public String id = "";
	public String sortType = "";
	public String market = "";
	public String subID = "";
	public Boolean isFixed = Boolean.FALSE;
	public Boolean isChecked = Boolean.FALSE;

	/** 名称、字段号、排序类型与两个标志都相同 */
	public boolean isEQuqla(PbMyTitleSetting other) {
		// Market and subID are not compared; a null flag counts as false, so null and FALSE
		// compare equal, and a null other gives false.
		return other != null && TextUtils.equals(name, other.name) && TextUtils.equals(id, other.id)
				&& TextUtils.equals(sortType, other.sortType)
				&& Boolean.TRUE.equals(isFixed) == Boolean.TRUE.equals(other.isFixed)
				&& Boolean.TRUE.equals(isChecked) == Boolean.TRUE.equals(other.isChecked);
	}
}
