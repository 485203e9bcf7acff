/*
 * Gives native screens and the web bridge one singleton for local data. Key-value strings live in
 * the PREF_PUBLIC preference file, order-confirmation switches in PREF_SETTING and penetration
 * device info in PREF_PENETRATION, all through PbPreferenceEngine. Quote lookups first resolve a
 * name-table item from a (market, code) pair that may arrive in either order, then read snapshot
 * fields from PbHQDataManager and format them through PbViewTools. Auth, device, self-stock,
 * main-contract and trade-connection queries delegate to PbGlobalData, PbJYDataManager,
 * PbNewSelfDataManager and PbFuturesConfigBean and turn their results into JSON text. Lookups that
 * find no item return "", -1 or "[]".
 */
package com.galrero.uimanager.data;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.ArrayList;

/**
 * 原生与网页共用的本地数据：网页的公共数据(偏好文件 PREF_PUBLIC，键值存取)，应用认证与设备信息，
 * 网页取用的行情字段(行情市场号与合约代码)，自选、主力合约、当前交易连接，以及下单确认的开关。
 */
public class PbLocalDataAccess {
	/**
	 * Public so other classes can open the same file; clear() wipes it directly through
	 * SharedPreferences under this name.
	 */
	public static final String PREF_PUBLIC = "PbLocalPublicData";
	private static final String PREF_SETTING = "MySettingConfig";
	private static final String PREF_PENETRATION = "PbPenetrationInfo";

	/**
	 * Created lazily by getInstance and never reset here, so mProcessUUIDs lasts as long as the
	 * process.
	 */
	private static PbLocalDataAccess sInstance;

	/**
	 * Maps "processUUID_" plus a hash to a UUID; every access synchronizes on the map itself.
	 */
	private final java.util.HashMap<String, String> mProcessUUIDs = new java.util.HashMap<>();

	/**
	 * Synchronized so two first callers cannot create two instances, which would also give two
	 * separate UUID maps.
	 */
	public static synchronized PbLocalDataAccess getInstance() {
		if (sInstance == null) {
			sInstance = new PbLocalDataAccess();
		}
		return sInstance;
	}

	/**
	 * May be null before PbGlobalData has a context; the methods that touch files check for that
	 * and return a default.
	 */
	private Context context() {
		return PbGlobalData.getInstance().getContext();
	}

	// ---------------- 公共数据 ----------------

	public String get(String key) {
		// A missing key yields "" rather than null, so a page cannot tell an absent key from an
		// empty value.
		return PbPreferenceEngine.getInstance().getString(PREF_PUBLIC, key, "");
	}

	public boolean put(String key, String value) {
		// A null or empty key is refused with false and nothing is saved; the value is passed on
		// as given.
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		PbPreferenceEngine.getInstance().saveString(PREF_PUBLIC, key, value);
		return true;
	}

	public void clear() {
		Context context = context();
		if (context != null) {
			// Removes every key in the public file, not only those written through put; apply()
			// commits the change in the background.
			context.getSharedPreferences(PREF_PUBLIC, Context.MODE_PRIVATE).edit().clear().apply();
		}
	}

	/** 清掉云认证的令牌与其文件 */
	public void clearAuthData() {
		// Both steps run unconditionally: first the in-memory token info, then the token file.
		PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
		PbGlobalData.getInstance().deleteTokenFile();
	}

	/** 网页存过的本地文件(writeLocalFile 以 "机构-产品-类型" 为名存在文件目录下)是否存在 */
	public boolean isHasLocalFile(String key) {
		Context context = context();
		// Any size of zero or more counts as present, so an empty file still counts; a null
		// context or empty key gives false without touching the file system.
		return context != null && !TextUtils.isEmpty(key) && new PbFileService(context).getFileSize(key) >= 0;
	}

	/** 读 pbres 下的配置文本 */
	public String readConfig(String path) {
		Context context = context();
		if (context == null || TextUtils.isEmpty(path)) {
			return "";
		}
		// A null read becomes "", so a missing config and an empty one look the same to callers.
		String text = new PbFileService(context).readFileWithPath(path);
		return text == null ? "" : text;
	}

	/** 同一 uuidHash 给同一个进程内的 uuid */
	public String getProcessUUID(String uuidHash) {
		// A null hash shares the key "processUUID_" with the empty hash, so both get the same
		// UUID.
		String key = "processUUID_" + (uuidHash == null ? "" : uuidHash);
		// Lookup and insert run under one lock, so two calls with the same hash cannot store two
		// different UUIDs.
		synchronized (mProcessUUIDs) {
			String uuid = mProcessUUIDs.get(key);
			if (TextUtils.isEmpty(uuid)) {
				// A new random UUID is made only on the first call for a key; later calls in this
				// process return the stored one, and a restart starts over.
				uuid = java.util.UUID.randomUUID().toString();
				mProcessUUIDs.put(key, uuid);
			}
			return uuid;
		}
	}

	// ---------------- 认证与设备 ----------------

	/** 云认证信息的一项：token、userId、loginName */
	public String getAppCertifyInfo(String key) {
		PbGlobalData data = PbGlobalData.getInstance();
		// Keys match exactly and case-sensitively; any other key, including null, falls through to
		// "".
		if ("token".equals(key)) {
			return data.getCloudCertifyToken();
		} else if ("userId".equals(key)) {
			return data.getCloudCertifyUserId();
		} else if ("loginName".equals(key)) {
			return data.getLoginName();
		}
		return "";
	}

	public String getDeviceJsonInfo() {
		// Short form with no trade login type and no client-info marker.
		return getDeviceJsonInfo(false, false);
	}

	/** 设备信息 JSON(交易登录所报的格式) */
	public String getDeviceJsonInfo(boolean withTradeLogin, boolean withClientInfo) {
		String loginType = "";
		// With no current user, or when withTradeLogin is false, the login type stays "".
		PbUser user = PbJYDataManager.getInstance().getCurrentUser();
		if (withTradeLogin && user != null) {
			loginType = user.getLoginType();
		}
		return PbGlobalData.getInstance().getDeviceJsonInfo(loginType, withClientInfo ? "1" : "", null, withTradeLogin, false);
	}

	public String getDeviceInfoByKey(String key) {
		// Builds and parses the default device JSON on every call; a non-object result or a null
		// key gives "".
		Object obj = JSONValue.parse(getDeviceJsonInfo());
		if (obj instanceof JSONObject && key != null) {
			String value = ((JSONObject) obj).getAsString(key);
			return value == null ? "" : value;
		}
		return "";
	}

	/** 穿透式监管采集的设备信息，按柜台类型缓存 */
	public void savePenetrationInfoCache(String ppfType, java.util.HashMap<String, String> deviceInfo) {
		// A null map is saved as "{}" and a null ppfType under the key "", so later saves with a
		// null or empty type overwrite that same entry.
		JSONObject obj = new JSONObject();
		if (deviceInfo != null) {
			obj.putAll(deviceInfo);
		}
		PbPreferenceEngine.getInstance().saveString(PREF_PENETRATION, ppfType == null ? "" : ppfType, obj.toJSONString());
	}

	// ---------------- 行情 ----------------

	/**
	 * 码表项；网页桥有的按(市场, 代码)、有的按(代码, 市场)传参，先按前者找，找不到再按后者找。
	 */
	private PbNameTableItem findItem(String first, String second) {
		// The narrowing cast keeps only the low 16 bits, so a code such as 600000 read as a market
		// becomes 10176; that lookup simply misses and the swapped order is tried.
		PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem((short) PbSTD.StringToInt(first), second);
		// Example: ("1000", "600000") hits on the first try; ("600000", "1000") misses first, then
		// looks up market 1000 with code "600000".
		if (item == null) {
			item = PbHQDataManager.getInstance().getNameTableItem((short) PbSTD.StringToInt(second), first);
		}
		return item;
	}

	private PbStockRecord getRecord(String first, String second) {
		PbNameTableItem item = findItem(first, second);
		if (item == null) {
			return null;
		}
		// Identity fields from the name table are written after getHQData, so the record carries
		// them even when no quote snapshot was filled in.
		short marketId = item.MarketID;
		String code = item.ContractID;
		PbStockRecord record = new PbStockRecord();
		PbHQDataManager.getInstance().getHQData(record, marketId, code, item.GroupFlag);
		record.MarketID = marketId;
		record.ContractID = code;
		record.ContractName = item.ContractName;
		record.GroupFlag = item.GroupFlag;
		record.PriceDecimal = item.PriceDecimal;
		record.PriceRate = item.PriceRate;
		record.VolUnit = item.VolUnit;
		return record;
	}

	public int getHQPriceDecimal(String market, String code) {
		PbNameTableItem item = findItem(market, code);
		// -1 means no name-table item matched in either argument order.
		return item == null ? -1 : item.PriceDecimal;
	}

	public int getHQPriceRate(String market, String code) {
		PbNameTableItem item = findItem(market, code);
		return item == null ? -1 : item.PriceRate;
	}

	public int getHQGroupFlag(String market, String code) {
		PbNameTableItem item = findItem(market, code);
		return item == null ? -1 : item.GroupFlag;
	}

	public String getHQNowPrice(String market, String code) {
		PbStockRecord record = getRecord(market, code);
		// A fresh record is built on every call; "" means the contract was not found, not that the
		// field is empty.
		return record == null ? "" : PbViewTools.getStringByFieldID(record, 5);
	}

	public String getHQLastBasePrice(String market, String code) {
		PbStockRecord record = getRecord(market, code);
		return record == null ? "" : PbViewTools.getStringByFieldID(record, 1);
	}

	public String getHQDueDate(String market, String code) {
		PbStockRecord record = getRecord(market, code);
		return record == null ? "" : PbViewTools.getStringByFieldID(record, 308);
	}

	/** 涨跌信息 {"price","zd","zdf"} */
	public String getHQZDInfo(String market, String code) {
		// One record serves all three fields, so they come from the same snapshot.
		PbStockRecord record = getRecord(market, code);
		if (record == null) {
			return "";
		}
		JSONObject obj = new JSONObject();
		obj.put("price", PbViewTools.getStringByFieldID(record, 5));
		obj.put("zd", PbViewTools.getStringByFieldID(record, 24));
		obj.put("zdf", PbViewTools.getStringByFieldID(record, 23));
		return obj.toJSONString();
	}

	/** 期权的合约单位(每张合约对应的标的数量)，不是期权为 -1 */
	public int getOptionStrikeUnit(String market, String code) {
		PbNameTableItem item = findItem(market, code);
		// The option check uses the resolved item's market, not the argument, so swapped arguments
		// still work; a missing item and a non-option market both give -1.
		if (item == null || !PbDataTools.isStockQiQuan(item.MarketID)) {
			return -1;
		}
		return item.Multiplier;
	}

	/** 前 num 个主力合约 [{"market","code"}]，num 不大于 0 时为全部 */
	public String getHQZLHYWithNum(int num) {
		ArrayList<Short> markets = PbFuturesConfigBean.getInstance().getZLHYMarketList();
		ArrayList<String> codes = PbFuturesConfigBean.getInstance().getZLHYCodeList();
		JSONArray array = new JSONArray();
		// Stops at whichever runs out first: the market list, the code list, or num when positive.
		// Example: 5 markets and 4 codes give 4 entries with num 0, and 2 with num 2.
		for (int i = 0; i < markets.size() && i < codes.size() && (num <= 0 || i < num); i++) {
			JSONObject obj = new JSONObject();
			obj.put("market", String.valueOf(markets.get(i)));
			obj.put("code", codes.get(i));
			array.add(obj);
		}
		return array.toJSONString();
	}

	/** 最近浏览的合约(详情页经 PbGlobalData.saveRecentBrowerContract 记下的 [{"code","market","name"}])的前 num 个 */
	public String getHQDetailRecentBrowsed(int num) {
		JSONArray result = new JSONArray();
		PbGlobalData data = PbGlobalData.getInstance();
		// The browse list is read only when Read_Home_Browse_The_Lastly() returns 0 or more;
		// otherwise the result is "[]".
		if (data.Read_Home_Browse_The_Lastly() >= 0 && data.getHOMEScanArray() != null) {
			for (Object o : data.getHOMEScanArray()) {
				// Checked before adding, so num 3 yields at most 3 items while num 0 or less
				// copies them all, each added as stored.
				if (num > 0 && result.size() >= num) {
					break;
				}
				result.add(o);
			}
		}
		return result.toJSONString();
	}

	/** 自选分组 position(0 为全部自选)的合约 [{"market","code","name"}] */
	public String getSelfStock(int position) {
		ArrayList<PbSelfGroup> groups = PbNewSelfDataManager.getInstance().getAllSelfGroupData();
		JSONArray array = new JSONArray();
		// A negative or out-of-range position gives "[]" instead of throwing.
		if (position >= 0 && position < groups.size()) {
			for (PbCodeInfo info : groups.get(position).mContractList) {
				JSONObject obj = new JSONObject();
				obj.put("market", String.valueOf(info.MarketID));
				obj.put("code", info.ContractID);
				obj.put("name", info.ContractName);
				array.add(obj);
			}
		}
		return array.toJSONString();
	}

	public int getTradeCurrentConnectionCID() {
		return PbJYDataManager.getInstance().getCurrentCid();
	}

	// ---------------- 下单确认 ----------------

	public void setQQTradeConfirm(boolean confirm) {
		// Same key that showOptionTradeConfrim reads; the other trade types have no setter here.
		PbPreferenceEngine.getInstance().saveBoolean(PREF_SETTING, "Is_XDCDFS_Set_QQ", confirm);
	}

	public boolean showOptionTradeConfrim() {
		// Defaults to true, so confirmation shows until it is switched off.
		return PbPreferenceEngine.getInstance().getBoolean(PREF_SETTING, "Is_XDCDFS_Set_QQ", true);
	}

	public boolean showFutureTradeConfirm() {
		return PbPreferenceEngine.getInstance().getBoolean(PREF_SETTING, "Is_XDCDFS_Set_QH", true);
	}

	public boolean showMetalTradeConfrim() {
		return PbPreferenceEngine.getInstance().getBoolean(PREF_SETTING, "Is_XDCDFS_Set_GJS", true);
	}

	public boolean showSpotTradeConfrim() {
		return PbPreferenceEngine.getInstance().getBoolean(PREF_SETTING, "Is_XDCDFS_Set_XH", true);
	}

	public boolean showOutsideTradeConfrim() {
		return PbPreferenceEngine.getInstance().getBoolean(PREF_SETTING, "Is_XDCDFS_Set_WP", true);
	}
}
