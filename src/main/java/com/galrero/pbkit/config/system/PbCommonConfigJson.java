/*
 * Exposes the top-level sections of PbCommonConfig.json as typed getters over the JSON object that
 * the base class parses. One shared instance is created lazily from the global context.
 * reloadConfig re-reads the same file name and replaces the parsed object, so later getter calls
 * see the new content. Each getter reads its section again on every call and falls back to a
 * default when the section is missing or of the wrong kind.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;

import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 公共配置 PbCommonConfig.json。顶层节：hqSupport、tradeSupport、hqWaiPanSupport(以 "|" 分隔的登录类型)、
 * hqTitle(行情分类名 {"8": 期货, "9": 外盘实时, "9Alt": 外盘延时})、
 * holdEndExpireDate(持仓到期提示天数)、regLoadType(注册页加载方式，0 原生)、
 * regLoginPages(进入前要注册登录的页面号数组)、hengShengZhangTingUrl、kingstarZTWebUrl、
 * kingstarZTServiceUrl、kingstarZTDoubleVideoUrl。
 */
public class PbCommonConfigJson extends PbConfigBaseJson {
	public static final String FILE_NAME = "PbCommonConfig.json";

	/**
	 * The shared instance, set on the first getInstance call; getInstance is synchronized so that
	 * concurrent first calls build only one object.
	 */
	public static PbCommonConfigJson instance;

	public PbCommonConfigJson(Context context, String fileName) {
		super(context, fileName);
	}

	public static synchronized PbCommonConfigJson getInstance() {
		if (instance == null) {
			instance = new PbCommonConfigJson(PbGlobalData.getInstance().getContext(), FILE_NAME);
		}
		return instance;
	}

	public void reloadConfig() {
		super.reloadConfig(FILE_NAME);
	}

	public String gethqSupport() {
		return readSectionString("hqSupport", "");
	}

	public String gettradeSupport() {
		return readSectionString("tradeSupport", "");
	}

	public String gethqWaiPanSupport() {
		return readSectionString("hqWaiPanSupport", "");
	}

	/** 行情分类名：type 为登录类型，alt 取该类型的另一名(外盘延时)；未配置时为空串 */
	public String getHQTitle(String type, boolean alt) {
		// A missing hqTitle, or one that is a string or array instead of an object, gives an empty
		// title for every type.
		Object titles = mJsonObject.get("hqTitle");
		if (!(titles instanceof JSONObject)) {
			return "";
		}
		// The key comes from the login type plus the alt flag, e.g. type "9" with alt true reads
		// "9Alt", and with alt false reads "9".
		String title = ((JSONObject) titles).getAsString(alt ? type + "Alt" : type);
		return title == null ? "" : title;
	}

	public int getholdEndExpireDate() {
		// With no holdEndExpireDate section the threshold is 7 days.
		return readSectionInt("holdEndExpireDate", 7);
	}

	public int getRegLoadType() {
		return readSectionInt("regLoadType", 0);
	}

	/** 该页面进入前是否要求注册登录；未配置页面列表时为 defValue */
	public boolean isNeedCheckRegLogin(String pageId, boolean defValue) {
		JSONArray pages = readSectionJSONArray("regLoginPages");
		if (pages == null) {
			return defValue;
		}
		// Entries are compared through toString, so a numeric entry 1001 matches pageId "1001"
		// just as the string "1001" does; null entries are skipped.
		for (Object o : pages) {
			if (o != null && o.toString().equals(pageId)) {
				return true;
			}
		}
		// A list that is present but has no match, including an empty list, gives false rather
		// than defValue.
		return false;
	}

	public String getHengShengZhangTingUrl() {
		return readSectionString("hengShengZhangTingUrl", "");
	}

	public String getKingstarZTWebUrl() {
		return readSectionString("kingstarZTWebUrl", "");
	}

	public String getKingstarZTServiceUrl() {
		return readSectionString("kingstarZTServiceUrl", "");
	}

	public String getKingstarZTDoubleVideoUrl() {
		return readSectionString("kingstarZTDoubleVideoUrl", "");
	}
}
