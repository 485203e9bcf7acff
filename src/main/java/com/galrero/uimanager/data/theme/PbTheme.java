/*
 * Resolves colour ids against one theme's JSON colour table: getColorById parses the string from
 * getColorStringById, which first asks containColor, and a missing, null or unparsable entry ends
 * as black rather than an exception.
 */
package com.galrero.uimanager.data.theme;

import android.graphics.Color;

import net.minidev.json.JSONObject;

/**
 * 一套主题：编号、名称、K 线是否空心，以及颜色编号到颜色串("#RRGGBB" 或 "#AARRGGBB")的表。
 */
public class PbTheme {
	public String themeId = "";
	public String themeName = "";
	public boolean klineHollow;
	public JSONObject themeColor = new JSONObject();

	public boolean containColor(String colorId) {
		return colorId != null && themeColor != null && themeColor.containsKey(colorId);
	}

	/** 颜色串；没有这个编号时为黑色 "#000000" */
	public String getColorStringById(String colorId) {
		if (!containColor(colorId)) {
			return "#000000";
		}
		String value = themeColor.getAsString(colorId);
		// Trimming keeps a value padded with spaces from failing Color.parseColor and turning
		// black.
		return value == null ? "#000000" : value.trim();
	}

	/** 颜色值；没有或格式不对时为黑色 */
	public int getColorById(String colorId) {
		try {
			return Color.parseColor(getColorStringById(colorId));
		} catch (IllegalArgumentException e) {
			return Color.BLACK;
		}
	}
}
