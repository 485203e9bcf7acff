/*
 * Keeps one trade connection's state and answers queries against it. Money, holdings, day orders,
 * trades and shareholder replies are stored as whole JSON objects whose "data" array holds records
 * keyed by field-number strings; rows() unwraps that array for the field readers, so a missing
 * object or "data" reads as empty. Pushes merge single records into the stored orders and trades,
 * and the pending-quantity counters scan the cancellable orders. The contract list becomes
 * PbTradeDataItem entries mapping trade market and code to quote market and code, with
 * TRADE_MARKETS and the name table as fallback. Public instance methods over the stored replies,
 * lists and caches synchronize on this object; static helpers find the connection through
 * PbJYDataManager.
 */
package com.galrero.uimanager.data;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 一个交易连接(cid)的数据：登录信息、资金、持仓、当日委托与成交、股东账号、可交易合约。
 * 各查询的应答由 PbJYDataManager.parseJYData 存入，推送由 parseJYPushData 并入。
 * 应答与记录都是 {"1":错误号,"2":错误信息,"data":[记录...]}，记录字段号见 PbJYDataManager。
 */
public class PbTradeData {
	/** 交易市场代码与行情市场号的对应(见 PbDataTools 的市场号约定) */
	private static final String[][] TRADE_MARKETS = {
			{"SHSE-A", "1000"}, {"SZSE-A", "1001"}, {"SHQQ-A", "1020"}, {"SZQQ-A", "1021"},
			{"SHFE", "2000"}, {"DCE", "2100"}, {"CZCE", "2200"}, {"CFFEX", "2300"}, {"INE", "2400"},
			{"GFEX", "2500"}, {"SGE", "3000"}, {"SPOT", "4000"}, {"WH", "4100"}};

	/**
	 * -1 until a connection id is given through the int constructor.
	 */
	public int cid = -1;
	public String zjzh = "";
	public String khmc = "";
	public int ztms;
	public String session = "";
	public String trade_date = "";
	public String last_trade_date = "";
	public String mTradeAccount = "";
	public String mLoginType = "";
	public String mJYGT = "";
	public String riskContent = "";
	public boolean mSupportTJD;
	public boolean mReconnected;
	public boolean mTradeLoginFlag;
	public boolean hasShownConditionAlarm;
	/** 连接状态，1709 为已连接 */
	public int mCurrentConnectState;
	/** 拆单委托之间的间隔(毫秒) */
	public int m_wtIntervalTime = 100;
	public ArrayList<PbTradeZJRecord> m_ZJDataList = new ArrayList<>();

	/**
	 * Each holds the last full reply for its query, or null before the first; setters store the
	 * reference without copying.
	 */
	private JSONObject mMoney;
	private JSONObject mHoldStock;
	private JSONObject mDRWT;
	private JSONObject mCJHB;
	private JSONObject mGDZH;
	/**
	 * Built by SetTradeList or replaced by SetOptionList4; every lookup scans it in order, so the
	 * first matching entry wins.
	 */
	private final ArrayList<PbTradeDataItem> mTradeList = new ArrayList<>();
	private final ArrayList<PbStockSearchDataItem> mSearchList = new ArrayList<>();
	/**
	 * Keyed by market|code|tbbz; a null part becomes the text "null" in the key.
	 */
	private final HashMap<String, PbBZJLBean> mBZJLCache = new HashMap<>();
	/**
	 * Log text per request number, removed when read back by getSavedWTLogInfo.
	 */
	private final HashMap<Integer, String> mWTLogInfo = new HashMap<>();
	private PbCodeInfo mCurrentOption;
	private PbTradeDataItem mCurrentTradeOption;

	public PbTradeData() {
	}

	public PbTradeData(int cid) {
		this.cid = cid;
	}

	// ---------------- 登录信息 ----------------

	public String getKhmc() {
		return khmc;
	}

	public void setKhmc(String khmc) {
		// Null is stored as "", so this setter never leaves khmc null.
		this.khmc = khmc == null ? "" : khmc;
	}

	public String getZjzh() {
		return zjzh;
	}

	public void setZjzh(String zjzh) {
		this.zjzh = zjzh == null ? "" : zjzh;
	}

	public void setZTMS(int ztms) {
		this.ztms = ztms;
	}

	// ---------------- 资金、持仓、委托、成交、股东 ----------------

	public synchronized JSONObject GetMoney() {
		// Getters hand back the stored object itself; the lock covers only the reference, not
		// later use of the returned object.
		return mMoney;
	}

	public synchronized void SetMoney(JSONObject money) {
		mMoney = money;
	}

	public synchronized JSONObject GetHoldStock() {
		return mHoldStock;
	}

	public synchronized void SetHoldStock(JSONObject holdStock) {
		mHoldStock = holdStock;
	}

	public synchronized JSONObject GetDRWT() {
		return mDRWT;
	}

	public synchronized void SetDRWT(JSONObject drwt) {
		mDRWT = drwt;
	}

	public synchronized JSONObject GetCJHB() {
		return mCJHB;
	}

	/** 当日成交，与 GetCJHB 同一份 */
	public synchronized JSONObject GetDRCJ() {
		// Same object as GetCJHB, so records added through addCJRecord appear in both.
		return mCJHB;
	}

	public synchronized void SetCJHB(JSONObject cjhb) {
		mCJHB = cjhb;
	}

	public synchronized JSONObject GetGDZH() {
		return mGDZH;
	}

	public synchronized void SetGDZH(JSONObject gdzh) {
		mGDZH = gdzh;
	}

	static JSONArray rows(JSONObject obj) {
		if (obj == null) {
			// Example: {"data":[...]} gives that array; null, no "data", or a non-array "data"
			// gives a fresh empty array not attached to obj.
			return new JSONArray();
		}
		Object data = obj.get("data");
		return data instanceof JSONArray ? (JSONArray) data : new JSONArray();
	}

	/** 一条委托推送(56005 等)：按委托编号(65)更新当日委托里的那一条，找不到就加入 */
	public synchronized void updateDRWTRecord(JSONObject record) {
		if (record == null) {
			return;
		}
		// A push that arrives before any order reply starts an empty day-order object, so the
		// record is not lost.
		if (mDRWT == null) {
			mDRWT = new JSONObject();
			mDRWT.put("data", new JSONArray());
		}
		JSONArray list = rows(mDRWT);
		// rows() returns a detached empty array when "data" is missing or not an array; putting it
		// back makes the append below land inside mDRWT.
		if (mDRWT.get("data") != list) {
			mDRWT.put("data", list);
		}
		// Field 65 identifies the existing row; a record without field 65 never matches and is
		// always appended.
		String wtbh = record.getAsString("65");
		for (Object o : list) {
			if (o instanceof JSONObject && wtbh != null && wtbh.equals(((JSONObject) o).getAsString("65"))) {
				((JSONObject) o).putAll(record);
				return;
			}
		}
		list.add(record);
	}

	/** 成交推送(56006)：并入当日成交 */
	public synchronized void addCJRecord(JSONObject record) {
		if (record == null) {
			return;
		}
		if (mCJHB == null) {
			mCJHB = new JSONObject();
			mCJHB.put("data", new JSONArray());
		}
		JSONArray list = rows(mCJHB);
		// Same reattach step as in updateDRWTRecord; trade pushes are always appended, with no
		// duplicate check.
		if (mCJHB.get("data") != list) {
			mCJHB.put("data", list);
		}
		list.add(record);
	}

	/** 当日委托中可撤的(状态 156 可撤) */
	public synchronized JSONArray GetDRWT_CD() {
		JSONArray result = new JSONArray();
		for (Object o : rows(mDRWT)) {
			// The returned array is new but holds the same record objects as mDRWT.
			if (o instanceof JSONObject && PbDataTools.isCDStatusEnabled(((JSONObject) o).getAsString("156"))) {
				result.add(o);
			}
		}
		return result;
	}

	/** 资金第一条记录里的字段 fieldNo；index 为第几条 */
	public synchronized String getZJWithFieldNo(int fieldNo, int index) {
		JSONArray list = rows(mMoney);
		// An out-of-range index, including when there is no money reply at all, gives "".
		if (index < 0 || index >= list.size() || !(list.get(index) instanceof JSONObject)) {
			return "";
		}
		String v = ((JSONObject) list.get(index)).getAsString(String.valueOf(fieldNo));
		return v == null ? "" : v;
	}

	/** 取记录 data[index] 的字段 fieldId1，为空时取 fieldId2 */
	public static String GetFieldValueStringWithBackup(int fieldId1, int fieldId2, JSONObject obj) {
		if (obj == null) {
			return "";
		}
		// If obj has rows, data[0] is read; otherwise obj itself is treated as the record, which
		// is how sortByTime passes single rows.
		JSONObject row = obj;
		JSONArray list = rows(obj);
		if (list.size() > 0 && list.get(0) instanceof JSONObject) {
			row = (JSONObject) list.get(0);
		}
		String value = row.getAsString(String.valueOf(fieldId1));
		// The backup field is used when the first is missing or empty; for example field 160 ""
		// and field 159 "A" give "A".
		if (TextUtils.isEmpty(value)) {
			value = row.getAsString(String.valueOf(fieldId2));
		}
		return value == null ? "" : value;
	}

	/** 可撤委托里同一合约、同一买卖方向、开平为平仓(kpbz 之外的)的未成交数量之和 */
	private int sumPending(String code, String market, Character mmlb, boolean closeOnly, Character kpbz) {
		int sum = 0;
		// Works only on the cancellable orders from GetDRWT_CD, which are all JSONObjects, so the
		// cast cannot fail.
		for (Object o : GetDRWT_CD()) {
			JSONObject wt = (JSONObject) o;
			// A null filter skips that test: null code or empty market matches any, null mmlb any
			// direction, null kpbz any open/close flag.
			if (code != null && !code.equals(wt.getAsString("63"))) {
				continue;
			}
			if (!TextUtils.isEmpty(market) && !market.equals(wt.getAsString("54"))) {
				continue;
			}
			String wtMmlb = wt.getAsString("112");
			if (mmlb != null && (TextUtils.isEmpty(wtMmlb) || wtMmlb.charAt(0) != mmlb)) {
				continue;
			}
			String wtKpbz = wt.getAsString("117");
			// A missing field 117 counts as '0', which closeOnly excludes.
			char kp = TextUtils.isEmpty(wtKpbz) ? '0' : wtKpbz.charAt(0);
			if (closeOnly && kp == '0') {
				continue;
			}
			if (kpbz != null && kp != kpbz) {
				continue;
			}
			// Adds field 130 minus field 113 for each order; for example 130 = 10 and 113 = 3 add
			// 7.
			sum += PbSTD.StringToInt(wt.getAsString("130")) - PbSTD.StringToInt(wt.getAsString("113"));
		}
		return sum;
	}

	/**
	 * 平仓冻结数量：平掉 isPositive(多头持仓)要卖出，平空头要买入；
	 * kpbz 0 时统计所有平仓委托，否则只统计该开平标志的委托。
	 */
	public synchronized int GetDJSL(String code, String market, boolean isPositive, int kpbz) {
		// Direction is the opposite of the position: a long position (isPositive) counts orders
		// with direction '1', a short one '0'.
		char mmlb = isPositive ? '1' : '0';
		// kpbz 0 means any closing flag; otherwise it becomes a char, for example 3 becomes '3'.
		return sumPending(code, market, mmlb, true, kpbz == 0 ? null : (char) ('0' + kpbz));
	}

	/** 平今/平昨冻结：isToday 为平今('3')，否则为平仓('1') */
	public synchronized int GetJCDJSL(String code, String market, boolean isToday, int direction) {
		// direction 0 means any direction; otherwise it maps to '0' + direction - 1, so 1 becomes
		// '0' and 2 becomes '1'. The flag is '3' when isToday, else '1'.
		return sumPending(code, market, direction == 0 ? null : (char) ('0' + direction - 1), true, isToday ? '3' : '1');
	}

	/** 期权平仓冻结(卖出平仓与买入平仓之和) */
	public synchronized int GetPingDJSL(String code, String market, boolean isMarketPrice) {
		// Counts every pending closing order for the contract in either direction.
		return sumPending(code, market, null, true, null);
	}

	/** 期权行权冻结：行权委托的买卖类别为 '2' */
	public synchronized int GetXQ_DJSL(String code, String market) {
		// closeOnly is false, so the open/close flag is not checked; only direction '2' counts.
		return sumPending(code, market, '2', false, null);
	}

	/** 按市场与投保标志取股东账号，没有对应市场时取 "all" 市场的账号 */
	public synchronized String GetGDZHFromMarket(String market, String tbbz) {
		// The row follows findGDZHRow; a matched row without field 52 gives "".
		JSONObject row = findGDZHRow(market);
		if (row == null) {
			return "";
		}
		String gdzh = row.getAsString("52");
		return gdzh == null ? "" : gdzh;
	}

	/** 某市场的全部股东账号 */
	public synchronized ArrayList<String> GetStockGDZHFromMarket(String market) {
		ArrayList<String> list = new ArrayList<>();
		for (Object o : rows(mGDZH)) {
			JSONObject row = (JSONObject) o;
			// Case-insensitive market match; unlike findGDZHRow there is no "all" fallback, and
			// rows with an empty account are skipped.
			if (market != null && market.equalsIgnoreCase(row.getAsString("54")) && !TextUtils.isEmpty(row.getAsString("52"))) {
				list.add(row.getAsString("52"));
			}
		}
		return list;
	}

	public synchronized String GetXWHFromMarket(String market) {
		JSONObject row = findGDZHRow(market);
		if (row == null) {
			return "";
		}
		String xwh = row.getAsString("161");
		return xwh == null ? "" : xwh;
	}

	private JSONObject findGDZHRow(String market) {
		// An exact, case-insensitive market match returns at once; otherwise the last row whose
		// market is "all" or empty is the fallback. Example: rows [all, SHSE-A] with market
		// "SZSE-A" give the all row.
		JSONObject all = null;
		for (Object o : rows(mGDZH)) {
			if (!(o instanceof JSONObject)) {
				continue;
			}
			JSONObject row = (JSONObject) o;
			String m = row.getAsString("54");
			if (market != null && market.equalsIgnoreCase(m)) {
				return row;
			}
			if ("all".equalsIgnoreCase(m) || TextUtils.isEmpty(m)) {
				all = row;
			}
		}
		return all;
	}

	/** 委托里给出的股东账号优先，否则按市场取 */
	public static String getGDZH(String market, String tbbz, String gdzh) {
		// An account given explicitly wins; otherwise the current connection decides, and no
		// connection gives "".
		if (!TextUtils.isEmpty(gdzh)) {
			return gdzh;
		}
		PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
		return data == null ? "" : data.GetGDZHFromMarket(market, tbbz);
	}

	public static String getGDZHWithCID(String market, String tbbz, String gdzh, int cid) {
		if (!TextUtils.isEmpty(gdzh)) {
			return gdzh;
		}
		// Same as getGDZH but finds the connection by cid instead of the current one.
		PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData(cid);
		return data == null ? "" : data.GetGDZHFromMarket(market, tbbz);
	}

	public static String getXWH(String market, String xwh) {
		if (!TextUtils.isEmpty(xwh)) {
			return xwh;
		}
		PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
		return data == null ? "" : data.GetXWHFromMarket(market);
	}

	public static String getXWHWithCID(String market, String xwh, int cid) {
		if (!TextUtils.isEmpty(xwh)) {
			return xwh;
		}
		PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData(cid);
		return data == null ? "" : data.GetXWHFromMarket(market);
	}

	// ---------------- 可交易合约(合约列表) ----------------

	/** 合约列表应答：每条记录 54 交易市场、63 交易代码、64 名称、10 行情代码、11 行情市场、1004 合约乘数、1005 最小变动价位、1006 单位保证金 */
	public synchronized void SetTradeList(JSONObject reply) {
		// Replaces the whole list, so each reply must carry the full contract list.
		mTradeList.clear();
		for (Object o : rows(reply)) {
			if (!(o instanceof JSONObject)) {
				continue;
			}
			JSONObject row = (JSONObject) o;
			PbTradeDataItem item = new PbTradeDataItem();
			item.tradeMarket = nullToEmpty(row.getAsString("54"));
			item.tradeCode = nullToEmpty(row.getAsString("63"));
			item.tradeName = nullToEmpty(row.getAsString("64"));
			// An empty quote code falls back to the trade code, and an empty quote market to the
			// market derived from the trade market and code.
			item.hqCode = TextUtils.isEmpty(row.getAsString("10")) ? item.tradeCode : row.getAsString("10");
			// hqExtCode equals hqCode here; it is what hqCodeOut receives in
			// GetHQMarketAndCodeFromTradeMarketAndCode.
			item.hqExtCode = item.hqCode;
			item.hqMarket = TextUtils.isEmpty(row.getAsString("11"))
					? GetHQMarketFromTradeMarket(item.tradeMarket, item.tradeCode) : PbSTD.StringToInt(row.getAsString("11"));
			item.hqName = item.tradeName;
			item.hyCS = PbSTD.StringToInt(row.getAsString("1004"));
			item.strMinPrice = nullToEmpty(row.getAsString("1005"));
			item.strDWBZJ = nullToEmpty(row.getAsString("1006"));
			// The raw row is kept so getTradeSTEPValue can read any other field later.
			item.mRecord = row;
			mTradeList.add(item);
		}
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	public synchronized int getTradeListCount() {
		return mTradeList.size();
	}

	public synchronized ArrayList<PbTradeDataItem> getCanTradeOptionList() {
		// Shallow copy: the list is new, the items are shared.
		return new ArrayList<>(mTradeList);
	}

	public synchronized PbTradeDataItem getTradeDataItem(int hqMarket, String hqCode) {
		for (PbTradeDataItem item : mTradeList) {
			// The quote code matches case-insensitively and the market exactly; the first hit
			// wins.
			if (item.hqMarket == hqMarket && item.hqCode.equalsIgnoreCase(hqCode)) {
				return item;
			}
		}
		return null;
	}

	private PbTradeDataItem findTradeItem(String tradeMarket, String tradeCode) {
		for (PbTradeDataItem item : mTradeList) {
			// An empty tradeMarket matches any market, so the first item with that code wins.
			if (item.tradeCode.equalsIgnoreCase(tradeCode)
					&& (TextUtils.isEmpty(tradeMarket) || item.tradeMarket.equalsIgnoreCase(tradeMarket))) {
				return item;
			}
		}
		return null;
	}

	/** 合约乘数：合约列表里有就用它，否则用码表的乘数 */
	public synchronized int getHYCS(String tradeMarket, String tradeCode) {
		PbTradeDataItem item = findTradeItem(tradeMarket, tradeCode);
		// A list multiplier of 0 or less counts as absent; the name table comes next, then 1.
		if (item != null && item.hyCS > 0) {
			return item.hyCS;
		}
		PbNameTableItem nameItem = GetNameTableItemFromTradeMarketAndCode(tradeMarket, tradeCode);
		return nameItem != null && nameItem.Multiplier > 0 ? nameItem.Multiplier : 1;
	}

	/** 最小变动价位(字符串) */
	public synchronized String getMiniPrice(String tradeMarket, String tradeCode) {
		PbTradeDataItem item = findTradeItem(tradeMarket, tradeCode);
		if (item != null && !TextUtils.isEmpty(item.strMinPrice)) {
			return item.strMinPrice;
		}
		PbNameTableItem nameItem = GetNameTableItemFromTradeMarketAndCode(tradeMarket, tradeCode);
		if (nameItem != null && nameItem.PriceRate > 0) {
			// Example: PriceMovement 5, PriceRate 1 and PriceDecimal 1 give 5 / 1 / 10 = "0.5".
			return String.valueOf((float) nameItem.PriceMovement / nameItem.PriceRate / (float) Math.pow(10, nameItem.PriceDecimal));
		}
		return "";
	}

	public synchronized float getMinPrice(String tradeMarket, String tradeCode) {
		return PbSTD.StringToValue(getMiniPrice(tradeMarket, tradeCode));
	}

	/** 品种(代码去掉月份)的最小变动价位，取该品种第一个合约的 */
	public synchronized String getMiniPriceFromBreedCode(String breedCode) {
		for (PbTradeDataItem item : mTradeList) {
			// Compares the trade code reduced by getStrWithNoLastDigital with breedCode, ignoring
			// case; the first item decides, even if its strMinPrice is empty.
			if (PbDataTools.getStrWithNoLastDigital(item.tradeCode).equalsIgnoreCase(breedCode)) {
				return item.strMinPrice;
			}
		}
		return "";
	}

	/** 合约列表记录里的其他字段，如 "754" */
	public synchronized String getTradeSTEPValue(String fieldNo, String tradeMarket, String tradeCode) {
		PbTradeDataItem item = findTradeItem(tradeMarket, tradeCode);
		if (item == null || item.mRecord == null) {
			return "";
		}
		return nullToEmpty(item.mRecord.getAsString(fieldNo));
	}

	/** 单笔最大下单量：合约列表的 "1007"(市价单用 "1008")，没有时不限(返回 0) */
	public synchronized int getMaxOrderNum(String tradeMarket, String tradeCode, boolean isMarketPrice) {
		String v = getTradeSTEPValue(isMarketPrice ? "1008" : "1007", tradeMarket, tradeCode);
		return PbSTD.StringToInt(v);
	}

	public synchronized int getXiaDanNumFromOption(String tradeMarket, String tradeCode, boolean isMarketPrice) {
		return getMaxOrderNum(tradeMarket, tradeCode, isMarketPrice);
	}

	/** TAS 支持：合约列表里有 "代码TAS" 的合约时为 2，否则 0 */
	public synchronized int isSupportTAS(String tradeMarket, String tradeCode) {
		// Example: "cu2105TAS" and "cu2105" both look for "cu2105TAS" in the list; found gives 2,
		// otherwise 0.
		return findTradeItem(tradeMarket, getTradeCodeFromTAS(tradeCode) + "TAS") != null ? 2 : 0;
	}

	public synchronized String getTASTradeCode(String tradeMarket, String tradeCode) {
		// Returns the TAS code only when such a contract exists, otherwise the code as given.
		return isSupportTAS(tradeMarket, tradeCode) == 2 ? getTradeCodeFromTAS(tradeCode) + "TAS" : tradeCode;
	}

	public static String getTradeCodeFromTAS(String code) {
		// Strips only an exact "TAS" suffix; null passes through unchanged.
		if (code != null && code.endsWith("TAS")) {
			return code.substring(0, code.length() - 3);
		}
		return code;
	}

	/** 行情合约对应的交易代码 */
	public synchronized String GetTradeCodeFromHQCode(String contractId, int market) {
		PbTradeDataItem item = getTradeDataItem(market, contractId);
		return item != null ? item.tradeCode : contractId;
	}

	public synchronized String GetTradeCodeFromHQCode(String contractId, String exchContractId, int market) {
		PbTradeDataItem item = getTradeDataItem(market, contractId);
		if (item != null) {
			return item.tradeCode;
		}
		// With no list entry, the exchange code is preferred when present, else the quote code.
		return TextUtils.isEmpty(exchContractId) ? contractId : exchContractId;
	}

	public synchronized String getContractCode(int market, String code) {
		// Gives "" when the contract is not in the list, rather than the fallback code
		// GetTradeCodeFromHQCode would return.
		return getTradeDataItem(market, code) != null ? GetTradeCodeFromHQCode(code, market) : "";
	}

	/** 交易所代码对应的第一个合约的交易代码 */
	public synchronized String getContractCodeFirst(String code) {
		for (PbTradeDataItem item : mTradeList) {
			// Matches either the trade code or the quote code; no match returns the input
			// unchanged.
			if (item.tradeCode.equalsIgnoreCase(code) || item.hqCode.equalsIgnoreCase(code)) {
				return item.tradeCode;
			}
		}
		return code;
	}

	public synchronized PbCodeInfo getHQCodeInfoFromTrade(String tradeMarket, String tradeCode) {
		PbTradeDataItem item = findTradeItem(tradeMarket, tradeCode);
		if (item != null) {
			return new PbCodeInfo((short) item.hqMarket, item.hqCode);
		}
		StringBuffer hqCode = new StringBuffer();
		// Falls back to the static conversion, which searches the current connection's list and
		// then uses the stripped code with the TRADE_MARKETS mapping.
		int market = GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCode, null);
		return new PbCodeInfo((short) market, hqCode.toString());
	}

	// ---------------- 交易市场与行情市场 ----------------

	public static String GetTradeMarketFromHQMarket(int market, int groupFlag) {
		int base = market;
		// Futures ids from MARKET_SHFE up to MARKET_SGE collapse to their exchange: the CFFEX bond
		// and option markets go to MARKET_CFFEX, others drop to their hundred, so 2101 in that
		// range becomes 2100 and maps to "DCE".
		if (market >= PbDataTools.MARKET_SHFE && market < PbDataTools.MARKET_SGE) {
			base = market == PbDataTools.MARKET_CFFEX_BOND || market == PbDataTools.MARKET_CFFEX_OPTION
					? PbDataTools.MARKET_CFFEX : market - market % 100;
		}
		for (String[] m : TRADE_MARKETS) {
			if (PbSTD.StringToInt(m[1]) == base) {
				return m[0];
			}
		}
		// An unlisted overseas market becomes "WP" plus its id, which GetHQMarketFromTradeMarket
		// reverses; anything else gives "".
		if (PbDataTools.isWPMarket(market)) {
			return "WP" + market;
		}
		return "";
	}

	/** 交易市场转行情市场；期货交易所里代码形如期权(含 -C-/-P- 或月份后跟 C/P 与行权价)的为该所期权市场 */
	public static int GetHQMarketFromTradeMarket(String tradeMarket, String code) {
		if (tradeMarket == null) {
			return -1;
		}
		if (tradeMarket.startsWith("WP")) {
			// Example: "WP7000" gives 7000.
			return PbSTD.StringToInt(tradeMarket.substring(2));
		}
		for (String[] m : TRADE_MARKETS) {
			if (m[0].equalsIgnoreCase(tradeMarket)) {
				int market = PbSTD.StringToInt(m[1]);
				// Option codes on a futures exchange move to its option market: CFFEX goes to
				// MARKET_CFFEX_OPTION, others to id + 1, so DCE with "m2105-C-2800" gives 2101
				// when 2100 lies in the futures range.
				if (market >= PbDataTools.MARKET_SHFE && market < PbDataTools.MARKET_SGE && isFuturesOptionCode(code)) {
					return market == PbDataTools.MARKET_CFFEX ? PbDataTools.MARKET_CFFEX_OPTION : market + 1;
				}
				return market;
			}
		}
		return -1;
	}

	private static boolean isFuturesOptionCode(String code) {
		// Letters, 3 or 4 digits, an optional dash, C or P, an optional dash, then digits:
		// "m2105-C-2800" and "cu2105C60000" match, "IF2106" and lower-case c or p do not.
		return code != null && code.matches("^[A-Za-z]+\\d{3,4}-?[CP]-?\\d+$");
	}

	/** 交易市场与代码转行情市场与代码：行情代码与交易代码相同(TAS 合约去掉后缀)，返回行情市场号 */
	public static int GetHQMarketAndCodeFromTradeMarketAndCode(String tradeMarket, String tradeCode, StringBuffer hqCode, StringBuffer hqCodeOut) {
		// The TAS suffix is removed before lookup, so a TAS contract resolves to its base
		// contract's quote data.
		String code = getTradeCodeFromTAS(tradeCode);
		PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
		if (data != null) {
			// The current connection's list wins; without a match, both outputs get the stripped
			// trade code and the market comes from the table.
			PbTradeDataItem item = data.findTradeItem(tradeMarket, code);
			if (item != null) {
				if (hqCode != null) {
					hqCode.append(item.hqCode);
				}
				if (hqCodeOut != null) {
					hqCodeOut.append(item.hqExtCode);
				}
				return item.hqMarket;
			}
		}
		if (hqCode != null) {
			hqCode.append(code == null ? "" : code);
		}
		if (hqCodeOut != null) {
			hqCodeOut.append(code == null ? "" : code);
		}
		return GetHQMarketFromTradeMarket(tradeMarket, code);
	}

	public static PbNameTableItem GetNameTableItemFromTradeMarketAndCode(String tradeMarket, String tradeCode) {
		StringBuffer hqCode = new StringBuffer();
		int market = GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCode, null);
		// A negative market means the trade market was not recognised; null is returned without a
		// name-table lookup.
		if (market < 0) {
			return null;
		}
		return PbHQDataManager.getInstance().getNameTableItem((short) market, hqCode.toString());
	}

	/** 支持平今(区分平今平昨)的交易所：上期所、上能源 */
	public static boolean IsTradeMarketSupportPingJin(String tradeMarket) {
		return PbDataTools.isTradeMarketSHFE(tradeMarket) || PbDataTools.isTradeMarketINE(tradeMarket);
	}

	// ---------------- 当前合约、搜索列表、保证金、日志 ----------------

	public synchronized PbCodeInfo getCurrentOption() {
		return mCurrentOption;
	}

	public synchronized void setCurrentOption(PbCodeInfo codeInfo) {
		mCurrentOption = codeInfo;
	}

	public synchronized PbTradeDataItem getCurrentTradeOption() {
		return mCurrentTradeOption;
	}

	public synchronized void setCurrentTradeOption(PbTradeDataItem item) {
		mCurrentTradeOption = item;
	}

	public synchronized ArrayList<PbStockSearchDataItem> getSearchStockList() {
		// The live list is returned, not a copy, so changes made by the caller affect later
		// searches.
		return mSearchList;
	}

	public synchronized void addStockIntoSearchList(PbStockSearchDataItem item) {
		if (item != null) {
			mSearchList.add(item);
		}
	}

	public synchronized void resetSearchStockList() {
		mSearchList.clear();
	}

	/** 清掉可交易的期权合约列表 */
	public synchronized void SetOptionList4(ArrayList<PbTradeDataItem> list) {
		// Replaces the list with the given items, or leaves it empty when list is null.
		mTradeList.clear();
		if (list != null) {
			mTradeList.addAll(list);
		}
	}

	public synchronized PbBZJLBean getPBBZJL(String market, String code, String tbbz) {
		// A missing entry gives null; the key must be built the same way as in
		// saveBZJLDataToCache.
		return mBZJLCache.get(market + "|" + code + "|" + tbbz);
	}

	public synchronized void saveBZJLDataToCache(String market, String code, String tbbz, PbBZJLBean bean) {
		mBZJLCache.put(market + "|" + code + "|" + tbbz, bean);
	}

	/** 一手保证金：按保证金率应答(PbBZJLBean)算，价格 × 乘数 × 比例 + 每手固定额 */
	public synchronized float getBZJ(float price, String market, String code, String tbbz) {
		PbBZJLBean bean = getPBBZJL(market, code, tbbz);
		if (bean == null) {
			return 0;
		}
		// Example: price 3500, multiplier 10, bzbl 0.1 and bzj 5 give 3500 × 10 × 0.1 + 5 = 3505.
		// market and code are passed to getHYCS as trade market and code.
		return price * getHYCS(market, code) * bean.bzbl + bean.bzj;
	}

	public synchronized void saveWTLogInfo(int requestNo, String logInfo) {
		mWTLogInfo.put(requestNo, logInfo);
	}

	public synchronized String getSavedWTLogInfo(int requestNo) {
		// Removes the entry, so each log text is returned once; a second call gives null.
		return mWTLogInfo.remove(requestNo);
	}

	/** 按时间(委托时间 160，没有时用成交时间 159)升序排 */
	public static void sortByTime(JSONArray list) {
		if (list == null) {
			return;
		}
		// Times compare as text, so they order correctly only when written in the same width and
		// format; non-object entries sort as "" and come first.
		Collections.sort(list, (a, b) -> {
			String ta = a instanceof JSONObject ? GetFieldValueStringWithBackup(160, 159, (JSONObject) a) : "";
			String tb = b instanceof JSONObject ? GetFieldValueStringWithBackup(160, 159, (JSONObject) b) : "";
			return ta.compareTo(tb);
		});
	}

	public static JSONObject deepCopy(JSONObject src) {
		if (src == null) {
			return null;
		}
		// Round-trips through JSON text, so the copy shares no objects with src; if parsing does
		// not yield an object, an empty one is returned.
		Object copy = JSONValue.parse(src.toJSONString());
		return copy instanceof JSONObject ? (JSONObject) copy : new JSONObject();
	}
}
