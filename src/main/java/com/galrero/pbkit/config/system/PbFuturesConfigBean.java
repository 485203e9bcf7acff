/*
 * Configures the futures market with market type "8" and its own market and title files through
 * the base builder. It also keeps the main-contract list that the quote server delivers into
 * preferences. initSettings runs the base setup and then initZLHY, which rebuilds two parallel
 * lists: index i of the market list belongs to index i of the code list. The lists are replaced by
 * new objects rather than cleared, so a list handed out earlier keeps its old content.
 */
package com.galrero.pbkit.config.system;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQStartQueryManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.ArrayList;

/**
 * 期货市场配置，另管主力合约(主连)列表：行情服务器下发的主力合约文件存在偏好里
 * (键同 PbHQStartQueryManager 请求时所选：支持股票时为 PREF_KEY_HQ_BLOCK_ALL，否则 PREF_KEY_HQ_ZLHY)，
 * 内容为 {"data":[{"11":市场号,"10":合约代码},...]}。
 */
public class PbFuturesConfigBean extends PbBaseMarketConfigBean {
	public static PbFuturesConfigBean instance;

	public static final String PREF_KEY_HQ_ZLHY = "hq_zlhy_preference";

	/**
	 * Parallel to mZLHYCodeList: both are always appended together, so their sizes match.
	 */
	public ArrayList<Short> mZLHYMarketList = new ArrayList<>();
	public ArrayList<String> mZLHYCodeList = new ArrayList<>();

	public PbFuturesConfigBean() {
		build(new Builder()
				.marketType("8")
				.hqMarketFilename("PbFuturesMarketV2.xml")
				.titleSettingFilename("PbFuturesTitleSetting.xml")
				.userTitleSettingFilename("PbFuturesTitleSetting.dat")
				.titleConfigPrefKey("qhconfigpref"));
	}

	public static synchronized PbFuturesConfigBean getInstance() {
		if (instance == null) {
			instance = new PbFuturesConfigBean();
		}
		return instance;
	}

	@Override
	public void initSettings() {
		super.initSettings();
		initZLHY();
	}

	/** 从偏好里读入主力合约列表，市场与代码两表一一对应 */
	public synchronized void initZLHY() {
		mZLHYMarketList = new ArrayList<>();
		mZLHYCodeList = new ArrayList<>();
		// The key depends on whether stock quotes are supported ("0"), and it must match the key
		// under which the main-contract file was stored.
		String key = PbGlobalData.getInstance().isHQSupport("0") ? PbHQStartQueryManager.PREF_KEY_HQ_BLOCK_ALL : PREF_KEY_HQ_ZLHY;
		String text = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", key, "");
		if (TextUtils.isEmpty(text)) {
			return;
		}
		Object obj = JSONValue.parse(text);
		// A missing "data" array, or text that is not an object, leaves both lists empty.
		if (!(obj instanceof JSONObject) || !(((JSONObject) obj).get("data") instanceof JSONArray)) {
			return;
		}
		for (Object o : (JSONArray) ((JSONObject) obj).get("data")) {
			if (!(o instanceof JSONObject)) {
				continue;
			}
			JSONObject item = (JSONObject) o;
			String code = item.getAsString("10");
			// Entries with no code are skipped before either list is appended, so markets and
			// codes stay aligned.
			if (TextUtils.isEmpty(code)) {
				continue;
			}
			// The market in "11" is cast to short, e.g. "1000" becomes 1000.
			mZLHYMarketList.add((short) PbSTD.StringToInt(item.getAsString("11")));
			mZLHYCodeList.add(code);
		}
	}

	/**
	 * Returns the live list, not a copy, so callers see it replaced only on the next initZLHY.
	 */
	public synchronized ArrayList<Short> getZLHYMarketList() {
		return mZLHYMarketList;
	}

	public synchronized ArrayList<String> getZLHYCodeList() {
		return mZLHYCodeList;
	}
}
