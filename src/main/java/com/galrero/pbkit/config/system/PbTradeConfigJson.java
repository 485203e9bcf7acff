/*
 * Exposes PbTradeConfig.json through typed getters on a lazily created shared instance, and
 * reloadConfig re-reads the same file. On/off switches are read as strings and count as on only
 * when they equal "1". Array sections are flattened into new string lists on every call. Object
 * sections come back as raw JSONObject or as null. Spot-trading settings live in the same file, so
 * getSpotConfig hands out this very object, and a reload changes trade and spot values together.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;

import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.ArrayList;

/**
 * 交易配置 PbTradeConfig.json。顶层节：
 * wtTimeout、gjTimeout(秒)、tradeLogValidity(天)、locationAlertMsg、phoneStateAlertMsg、loginBottomAlertMsg、
 * needLocationAlert、needPhoneStateAlert、needSelectServByAcc、showTradeHome(登录类型数组)、
 * wpShowTradeRiskBook、tradeRiskBookType/Url/Title、tradeTitle2、tradeUrl2、transferTime、uniqueIdentifier、
 * wpCalculateFields、wtPriceOutCheck、wtTransactionFeeCheck、futureTradeOrderTag、tradeMarkets(数组)、
 * goldCanTradeCodes(数组，"市场,代码")、spotTradeHY(数组，"市场|市场,代码|代码")、
 * futureMoneyWt、stockOptionMoneyWt、goldMoneyWt、stockMoneyWt、waiPanMoneyWt(资金栏字段对象)、
 * appropriate(适当性字段对象)；现货市场的配置(groupAttributeStock、orderKPSegmentTitles、
 * orderMenuSegmentItems、processCloseDay、closeDayMarket)也在顶层，经 getSpotConfig() 读取。
 * 开关类取值 "1" 为开；needLocationAlert/needPhoneStateAlert 为提示方式 "0"/"1"/"2"。
 */
public class PbTradeConfigJson extends PbConfigBaseJson {
	public static final String FILE_NAME = "PbTradeConfig.json";

	public static PbTradeConfigJson instance;

	public PbTradeConfigJson(Context context, String fileName) {
		super(context, fileName);
	}

	public static synchronized PbTradeConfigJson getInstance() {
		if (instance == null) {
			instance = new PbTradeConfigJson(PbGlobalData.getInstance().getContext(), FILE_NAME);
		}
		return instance;
	}

	public void reloadConfig() {
		super.reloadConfig(FILE_NAME);
	}

	/**
	 * Only the exact string "1" is on: numeric 1 reads as "1" and counts as on, while true reads
	 * as "true" and counts as off; defValue applies only when the section is absent or is an
	 * object or array.
	 */
	private boolean isOn(String section, String defValue) {
		return "1".equals(readSectionString(section, defValue));
	}

	/**
	 * Builds a new list each call from the section's array, skipping null entries; a missing
	 * section or a non-array section gives an empty list.
	 */
	private ArrayList<String> readStringList(String section) {
		ArrayList<String> list = new ArrayList<>();
		JSONArray array = readSectionJSONArray(section);
		if (array != null) {
			for (Object o : array) {
				if (o != null) {
					list.add(o.toString());
				}
			}
		}
		return list;
	}

	/** 现货交易的配置(与交易配置同在本文件) */
	public PbConfigBaseJson getSpotConfig() {
		// Returns this instance rather than a separate file's reader, so spot readers share the
		// same loaded object.
		return this;
	}

	/** 现货可交易合约，每项为 "市场|市场,代码|代码" */
	public ArrayList getSpotTradeHY() {
		// Returns the untyped list from readStringList, whose elements are all Strings.
		return readStringList("spotTradeHY");
	}

	public int getWtTimeout() {
		// Defaults when absent: 30 seconds here, 10 seconds for gjTimeout and 7 days for
		// tradeLogValidity.
		return readSectionInt("wtTimeout", 30);
	}

	public int getGjTimeout() {
		return readSectionInt("gjTimeout", 10);
	}

	public int getTradeLogValidity() {
		return readSectionInt("tradeLogValidity", 7);
	}

	public String getLocationAlertMsg() {
		return readSectionString("locationAlertMsg", "");
	}

	public String getPhoneStateAlertMsg() {
		return readSectionString("phoneStateAlertMsg", "");
	}

	public String getLoginBottomAlertMsg() {
		return readSectionString("loginBottomAlertMsg", "");
	}

	/** 定位权限提示方式："0" 不提示、"1" 提示后可继续、"2" 提示后退出 */
	public String needLocationAlert() {
		// Returned as a raw string, so callers compare against "0", "1" and "2" themselves; an
		// absent section means "0".
		return readSectionString("needLocationAlert", "0");
	}

	/** 电话权限提示方式，取值同 needLocationAlert */
	public String needPhoneStateAlert() {
		return readSectionString("needPhoneStateAlert", "0");
	}

	public boolean needSelectServByAcc() {
		return isOn("needSelectServByAcc", "0");
	}

	/** 该登录类型登录后是否进交易首页 */
	public boolean isShowTradeHome(String loginType) {
		// The list is rebuilt on every call, and matching is by exact string, so a numeric entry 3
		// matches loginType "3".
		return readStringList("showTradeHome").contains(loginType);
	}

	public boolean isWpShowTradeRiskBook() {
		return isOn("wpShowTradeRiskBook", "0");
	}

	public String getTradeRiskBookType() {
		return readSectionString("tradeRiskBookType", "");
	}

	public String getTradeRiskBookUrl() {
		return readSectionString("tradeRiskBookUrl", "");
	}

	public String getTradeRiskBookTitle() {
		return readSectionString("tradeRiskBookTitle", "");
	}

	public String getTradeTitle2() {
		return readSectionString("tradeTitle2", "");
	}

	public String getTradeUrl2() {
		return readSectionString("tradeUrl2", "");
	}

	public String getTransferTime() {
		return readSectionString("transferTime", "");
	}

	public String getUniqueIdentifier() {
		return readSectionString("uniqueIdentifier", "");
	}

	public String getWPCalculateFields() {
		return readSectionString("wpCalculateFields", "");
	}

	public boolean getWTPriceOutCheck() {
		// Both price and fee checks default to on when the section is absent, unlike the other
		// switches, which default to off.
		return isOn("wtPriceOutCheck", "1");
	}

	public boolean getWTTransactionFeeCheck() {
		return isOn("wtTransactionFeeCheck", "1");
	}

	public String getFutureTradeOrderTag() {
		return readSectionString("futureTradeOrderTag", "");
	}

	public ArrayList<String> getAllTradeMarekt() {
		return readStringList("tradeMarkets");
	}

	public ArrayList<String> getGoldCanTradeCodes() {
		return readStringList("goldCanTradeCodes");
	}

	public JSONObject getFutureMoneyWt() {
		// Returns null when the section is missing or is not an object, so callers must check for
		// null before reading fields.
		return readSectionJSONObject("futureMoneyWt");
	}

	public JSONObject getStockOptionMoneyWt() {
		return readSectionJSONObject("stockOptionMoneyWt");
	}

	public JSONObject getGoldMoneyWt() {
		return readSectionJSONObject("goldMoneyWt");
	}

	public JSONObject getStockMoneyWt() {
		return readSectionJSONObject("stockMoneyWt");
	}

	public JSONObject getWaiPanMoneyWt() {
		return readSectionJSONObject("waiPanMoneyWt");
	}

	public int readAppropriateFieldInt(String field, int defValue) {
		// Reads a field of the appropriate object; a missing object, a missing field or an empty
		// field gives defValue.
		return readFieldInt("appropriate", field, defValue);
	}

	public String readAppropriateFieldString(String field, String defValue) {
		return readFieldString("appropriate", field, defValue);
	}
}
