/*
 * Classifies market numbers, group flags, contract codes, order states and counter aliases into
 * yes/no answers and display names, and works out a few values from quotes. Most methods are pure
 * tests on their arguments. getStockZhlyFlag reads the main-contract lists of PbFuturesConfigBean
 * and the name table of PbHQDataManager. getStockRecordFromNameTable combines name table and
 * quotes. getHQInfoWithHQID and getLastBasePrice leave formatting to PbViewTools. Login types from
 * getTradeLoginType are turned into text by getLoginTypeName and getLoginTypeTradeName.
 */
package com.galrero.uimanager.data.tools;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 市场、合约与交易状态的判断工具。
 * <p>
 * 行情市场号(MarketID)的约定，行情与交易模块的数据都按它给出：
 * 1000 上交所、1001 深交所(GroupFlag 0 股票、1 指数、2 债券、3 基金、4 板块指数)；
 * 1020 上交所股票期权、1021 深交所股票期权；
 * 期货 2000 上期所、2100 大商所、2200 郑商所、2300 中金所、2302 中金所国债、2400 上能源、2500 广期所，
 * 各所商品期权为期货市场号 +1(2001、2101、2201、2401、2501)，2390 中金所股指期权；
 * 3000 上海黄金交易所(GroupFlag 0 现货、1 延期)；4000 现货、4100 仓单；5000-5999 外盘；6000 全球指数。
 * <p>
 * 委托状态(字段 156)：0 已报未成交、1 部分成交、2 全部成交、3 已撤单、4 部成部撤、5 废单、6 待撤。
 */
public class PbDataTools {
	public static final int MARKET_SH = 1000;
	public static final int MARKET_SZ = 1001;
	public static final int MARKET_SH_OPTION = 1020;
	public static final int MARKET_SZ_OPTION = 1021;
	public static final int MARKET_SHFE = 2000;
	public static final int MARKET_DCE = 2100;
	public static final int MARKET_CZCE = 2200;
	public static final int MARKET_CFFEX = 2300;
	public static final int MARKET_CFFEX_BOND = 2302;
	public static final int MARKET_CFFEX_OPTION = 2390;
	public static final int MARKET_INE = 2400;
	public static final int MARKET_GFEX = 2500;
	public static final int MARKET_SGE = 3000;
	public static final int MARKET_SPOT = 4000;
	public static final int MARKET_WAREHOUSE = 4100;
	public static final int MARKET_WP_MIN = 5000;
	public static final int MARKET_WP_MAX = 5999;
	public static final int MARKET_GLOBAL_INDEX = 6000;

	public static final int GROUP_STOCK = 0;
	public static final int GROUP_INDEX = 1;
	public static final int GROUP_BOND = 2;
	public static final int GROUP_FUND = 3;
	public static final int GROUP_BK_INDEX = 4;

	/**
	 * These are the membership lists scanned by in. Commodity options sit at the futures number
	 * plus one, but 2300 and 2302 have no +1 market here, and index options are the separate 2390.
	 */
	private static final int[] FUTURES_MARKETS = {MARKET_SHFE, MARKET_DCE, MARKET_CZCE, MARKET_CFFEX, MARKET_CFFEX_BOND, MARKET_INE, MARKET_GFEX};
	private static final int[] FUTURES_OPTION_MARKETS = {MARKET_SHFE + 1, MARKET_DCE + 1, MARKET_CZCE + 1, MARKET_INE + 1, MARKET_GFEX + 1};

	private static boolean in(int v, int[] set) {
		for (int s : set) {
			if (s == v) {
				return true;
			}
		}
		return false;
	}

	// ---------------- 市场分类 ----------------

	public static boolean isStockZQ(int market, int groupFlag) {
		// groupFlag is not consulted, so indices, bonds, funds and sector indices of 1000 and 1001
		// also count as securities; narrower checks such as isStockIndex add their own group test.
		return market == MARKET_SH || market == MARKET_SZ;
	}

	public static boolean isStockZQ(PbStockRecord record) {
		return record != null && isStockZQ(record.MarketID, record.GroupFlag);
	}

	public static boolean isStockIndex(int market, int groupFlag) {
		// Market 6000 is an index whatever its group; on 1000/1001 both group 1 and sector-index
		// group 4 qualify.
		return (isStockZQ(market, groupFlag) && (groupFlag == GROUP_INDEX || groupFlag == GROUP_BK_INDEX)) || isGlobalIndex(market);
	}

	public static boolean isStockBKIndex(int market, int groupFlag) {
		return isStockZQ(market, groupFlag) && groupFlag == GROUP_BK_INDEX;
	}

	public static boolean isGlobalIndex(int market) {
		return market == MARKET_GLOBAL_INDEX;
	}

	public static boolean isStockQiQuan(int market) {
		return market == MARKET_SH_OPTION || market == MARKET_SZ_OPTION;
	}

	public static boolean isMarketIdSHGPQQ(int market) {
		return market == MARKET_SH_OPTION;
	}

	public static boolean isMarketIdSZGPQQ(int market) {
		return market == MARKET_SZ_OPTION;
	}

	public static boolean isStockQH(int market, int groupFlag) {
		// groupFlag is ignored; 2302 counts as futures, while 2301 is in neither this list nor the
		// option list.
		return in(market, FUTURES_MARKETS);
	}

	public static boolean isStockQHQiQuan(int market, int groupFlag) {
		// For example 2101 → true; 2390 is excluded here and tested by isStockGZQiQuan.
		return in(market, FUTURES_OPTION_MARKETS);
	}

	public static boolean isStockGZQiQuan(int market, int groupFlag) {
		return market == MARKET_CFFEX_OPTION;
	}

	public static boolean isMarketIdSHFE(int market) {
		// Futures and commodity options of one exchange share the test: 2000 and 2001 both match.
		return market == MARKET_SHFE || market == MARKET_SHFE + 1;
	}

	public static boolean isMarketIdDCE(int market) {
		return market == MARKET_DCE || market == MARKET_DCE + 1;
	}

	public static boolean isMarketIdCZCE(int market) {
		return market == MARKET_CZCE || market == MARKET_CZCE + 1;
	}

	public static boolean isMarketIdCFFEX(int market) {
		// Matches 2300, 2302 and 2390, but not 2301.
		return market == MARKET_CFFEX || market == MARKET_CFFEX_BOND || market == MARKET_CFFEX_OPTION;
	}

	public static boolean isMarketIdDCE_QHQQ(int market) {
		return market == MARKET_DCE + 1;
	}

	public static boolean isMarketIdCZCE_QHQQ(int market) {
		return market == MARKET_CZCE + 1;
	}

	public static boolean isMarketIdGFEX_QHQQ(int market) {
		return market == MARKET_GFEX + 1;
	}

	public static boolean isStockGJSXH(int market, int groupFlag) {
		// Any 3000 contract regardless of group; isStockSHGoldXH and isStockSHGoldTD split it by
		// group 0 and 1.
		return market == MARKET_SGE;
	}

	public static boolean isStockSHGoldXH(int market, int groupFlag) {
		return market == MARKET_SGE && groupFlag == 0;
	}

	public static boolean isStockSHGoldTD(int market, int groupFlag) {
		return market == MARKET_SGE && groupFlag == 1;
	}

	public static boolean isStockXH(int market, int groupFlag) {
		// Only 4000 counts; warehouse receipts (4100) are reported by isStockWH instead.
		return market == MARKET_SPOT;
	}

	public static boolean isStockCash_QH(int market, int groupFlag) {
		return market == MARKET_SPOT;
	}

	public static boolean isStockCash_GuPiao(int market) {
		return false;
	}

	public static boolean isStockWH(int market, int groupFlag) {
		return market == MARKET_WAREHOUSE;
	}

	public static boolean isWPMarket(int market) {
		// The bounds are inclusive, so both 5000 and 5999 count as foreign markets.
		return market >= MARKET_WP_MIN && market <= MARKET_WP_MAX;
	}

	public static boolean isStockWP(int market, int groupFlag) {
		return isWPMarket(market);
	}

	public static boolean isSupportKMKMWP(int market, int groupFlag) {
		return isWPMarket(market);
	}

	/** 期货虚拟合约(主连、指数)所在的公共市场；本版本的期货市场都是交易所的真实合约，没有这样的市场 */
	public static boolean isFutureVirtualContract(int market) {
		return false;
	}

	/** 个股明细：证券市场的成交明细按逐笔展示 */
	public static boolean isGeGuMingXiType(int market, int groupFlag) {
		// Securities and stock options (1020, 1021) qualify; futures markets do not.
		return isStockZQ(market, groupFlag) || isStockQiQuan(market);
	}

	public static boolean isSupportArbitrage(int market) {
		// Only 2100, 2200 and 2500 qualify; their option markets (+1) do not.
		return market == MARKET_DCE || market == MARKET_CZCE || market == MARKET_GFEX;
	}

	/** 上海国债逆回购：上交所债券里代码以 204 开头的合约 */
	public static boolean isSHBondsReverseRepo(int market, int groupFlag, String code) {
		// Unlike the 1001 check below, groupFlag is not tested, so any 1000 code starting with 204
		// matches.
		return market == MARKET_SH && code != null && code.startsWith("204");
	}

	/** 深圳国债逆回购：深交所债券组里代码以 1318 开头的合约 */
	public static boolean isSZBondsReverseRepo(int market, int groupFlag, String code) {
		return market == MARKET_SZ && groupFlag == GROUP_BOND && code != null && code.startsWith("1318");
	}

	/** 国债逆回购(沪、深) */
	public static boolean isBondsBackReverse(PbNameTableItem item) {
		return item != null && (isSHBondsReverseRepo(item.MarketID, item.GroupFlag, item.ContractID)
				|| isSZBondsReverseRepo(item.MarketID, item.GroupFlag, item.ContractID));
	}

	/**
	 * 主力合约标志：在主力合约列表里的为 1；同品种里排在主力之后的那个合约为 2(次主力)；其余 0。
	 * 主力合约列表见 PbFuturesConfigBean.getZLHYCodeList。
	 */
	public static int getStockZhlyFlag(int market, String code, int groupFlag) {
		// A null code cannot match any list entry and gets 0.
		if (code == null) {
			return 0;
		}
		ArrayList<Short> markets = PbFuturesConfigBean.getInstance().getZLHYMarketList();
		ArrayList<String> codes = PbFuturesConfigBean.getInstance().getZLHYCodeList();
		// Pass one looks for an exact (market, code) pair in the two parallel lists and stops at
		// the shorter one; each Short entry is unboxed and compared by value.
		for (int i = 0; i < markets.size() && i < codes.size(); i++) {
			if (markets.get(i) == market && code.equals(codes.get(i))) {
				return 1;
			}
		}
		// Pass two works on the breed prefix, e.g. rb2501 → rb.
		String breed = getStrWithNoLastDigital(code);
		for (int i = 0; i < markets.size() && i < codes.size(); i++) {
			String main = codes.get(i);
			// Only the first main contract of this market and breed is used, because the method
			// returns from inside this loop.
			if (markets.get(i) == market && breed.equals(getStrWithNoLastDigital(main))) {
				ArrayList<PbNameTableItem> items = PbHQDataManager.getInstance().getNameTableArrayByCode((short) market, breed);
				String next = null;
				if (items != null) {
					for (PbNameTableItem item : items) {
						// Ids compare as strings, which for one breed with codes of equal length
						// is month order; next ends as the smallest id above the main one.
						// Example: main rb2410 with rb2405, rb2501 and rb2505 in the name table →
						// next is rb2501, which gets 2, while rb2505 gets 0.
						if (breed.equals(getStrWithNoLastDigital(item.ContractID)) && item.ContractID.compareTo(main) > 0
								&& (next == null || item.ContractID.compareTo(next) < 0)) {
							next = item.ContractID;
						}
					}
				}
				// A breed with no later contract in the name table leaves next null, so every code
				// of that breed gets 0.
				return code.equals(next) ? 2 : 0;
			}
		}
		return 0;
	}

	public static boolean isMainContract(PbStockRecord record) {
		// Only flag 1 counts; the next contract (flag 2) is not a main contract.
		return record != null && getStockZhlyFlag(record.MarketID, record.ContractID, record.GroupFlag) == 1;
	}

	/** 涨跌的基准价(整数价格)，见 PbViewTools.getCustomZDPrice */
	public static int getLastBasePrice(PbStockRecord record) {
		return PbViewTools.getCustomZDPrice(record);
	}

	/** 码表里的合约连同行情，不在码表里为 null */
	public static PbStockRecord getStockRecordFromNameTable(int market, String code) {
		// Callers must handle null, which comes back when the name table lacks the contract.
		PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem((short) market, code);
		if (item == null) {
			return null;
		}
		PbStockRecord record = new PbStockRecord();
		// Quote data are filled first, so the name-table values below overwrite any of these
		// static fields that getHQData may have set.
		PbHQDataManager.getInstance().getHQData(record, (short) market, code, item.GroupFlag);
		record.MarketID = item.MarketID;
		record.ContractID = item.ContractID;
		record.ExchContractID = item.ExchContractID;
		record.ContractName = item.ContractName;
		record.GroupFlag = item.GroupFlag;
		record.GroupOffset = item.GroupOffset;
		record.GroupCode = item.GroupCode;
		record.PriceDecimal = item.PriceDecimal;
		record.PriceRate = item.PriceRate;
		record.VolUnit = item.VolUnit;
		record.Multiplier = item.Multiplier;
		return record;
	}

	/** 各字段号的显示串 {"字段号": 值} */
	public static String getHQInfoWithHQID(String[] fieldIds, PbStockRecord record) {
		JSONObject obj = new JSONObject();
		if (fieldIds != null) {
			for (String id : fieldIds) {
				if (!TextUtils.isEmpty(id)) {
					// Empty ids are skipped and each id string stays the key as given; a repeated
					// id simply overwrites its own entry.
					obj.put(id, PbViewTools.getStringByFieldID(record, PbSTD.StringToInt(id)));
				}
			}
		}
		return obj.toJSONString();
	}

	/** 合约对应的交易登录类型：0 证券、6 股票期权、7 黄金、8 期货、9 外盘、10 现货，无法交易返回 "" */
	public static String getTradeLoginType(int market, int groupFlag) {
		// The branches cover disjoint markets. Examples: 2390 → "8", 5100 → "9", and 4100 → ""
		// because warehouse receipts match no branch. getLoginTypeName also knows "5", which this
		// method never returns.
		if (isStockQiQuan(market)) {
			return "6";
		} else if (isStockZQ(market, groupFlag)) {
			return "0";
		} else if (isStockXH(market, groupFlag)) {
			return "10";
		} else if (isStockGJSXH(market, groupFlag)) {
			return "7";
		} else if (isStockQH(market, groupFlag) || isStockQHQiQuan(market, groupFlag) || isStockGZQiQuan(market, groupFlag)) {
			return "8";
		} else if (isWPMarket(market)) {
			return "9";
		}
		return "";
	}

	public static String getLoginTypeName(String loginType) {
		if (loginType == null) {
			return "";
		}
		switch (loginType) {
			case "0":
				return "证券";
			case "5":
				return "融资融券";
			case "6":
				return "期权";
			case "7":
				return "黄金";
			case "8":
				return "期货";
			case "9":
				return "外盘";
			case "10":
				return "现货";
			default:
				return "";
		}
	}

	public static String getLoginTypeTradeName(String loginType) {
		String name = getLoginTypeName(loginType);
		// Unknown types give "" rather than a lone 交易.
		return TextUtils.isEmpty(name) ? "" : name + "交易";
	}

	public static String getAccTypeName(String accType) {
		if (accType == null) {
			return "";
		}
		switch (accType) {
			case "0":
				return "资金账号";
			case "1":
				return "客户号";
			// Any other non-null value, "" included, falls back to the generic 账号.
			default:
				return "账号";
		}
	}

	public static String getMoneyTransferTitleByTradeLoginType(String loginType) {
		// Only "9" (foreign) gets 资金调拨; every other value, null included, gets 银期转账.
		return "9".equals(loginType) ? "资金调拨" : "银期转账";
	}

	public static boolean supportYunTradeWithHQMarket(int market, String code) {
		// Futures, commodity options and index options qualify; empty codes and arbitrage codes
		// containing '&' do not. The literal 0 group does not matter because those checks ignore
		// groupFlag.
		return (isStockQH(market, 0) || isStockQHQiQuan(market, 0) || isStockGZQiQuan(market, 0))
				&& !TextUtils.isEmpty(code) && !isSPContract(code);
	}

	// ---------------- 交易所(交易市场代码) ----------------

	public static boolean isTradeMarketSHFE(String tradeMarket) {
		// Exchange codes are compared ignoring case, and null gives false.
		return "SHFE".equalsIgnoreCase(tradeMarket);
	}

	public static boolean isTradeMarketDCE(String tradeMarket) {
		return "DCE".equalsIgnoreCase(tradeMarket);
	}

	public static boolean isTradeMarketCZCE(String tradeMarket) {
		return "CZCE".equalsIgnoreCase(tradeMarket);
	}

	public static boolean isTradeMarketCFFEX(String tradeMarket) {
		return "CFFEX".equalsIgnoreCase(tradeMarket);
	}

	public static boolean isTradeMarketINE(String tradeMarket) {
		return "INE".equalsIgnoreCase(tradeMarket);
	}

	public static boolean isTradeMarketGFEX(String tradeMarket) {
		return "GFEX".equalsIgnoreCase(tradeMarket);
	}

	// ---------------- 委托状态与标志 ----------------

	public static boolean isCDStatusEnabled(String status) {
		// Only states 0 and 1 return true; 6 (pending cancel) and the finished states 2 to 5 do
		// not.
		return "0".equals(status) || "1".equals(status);
	}

	public static boolean isTradeSucceed(String status) {
		return "2".equals(status);
	}

	public static boolean isCDStatusCanceled(String status) {
		return "3".equals(status);
	}

	public static boolean isCDStatusPartTradedCanceled(String status) {
		return "4".equals(status);
	}

	/** 投保标志(字段 119)：1 投机 */
	public static boolean isSpeculation(String tbbz) {
		// An empty or null flag is read as speculation, the same as 1.
		return TextUtils.isEmpty(tbbz) || "1".equals(tbbz);
	}

	/** 非交易委托里的锁定/解锁(备兑)委托：委托类型 "1" 锁定、"2" 解锁 */
	public static boolean isFJYWTSDJS(String type) {
		return "1".equals(type) || "2".equals(type);
	}

	// ---------------- 柜台类型(PPFType) ----------------

	private static boolean ppfIs(String ppfType, String... names) {
		// Null never matches; each listed alias is compared ignoring case.
		if (ppfType == null) {
			return false;
		}
		for (String n : names) {
			if (ppfType.equalsIgnoreCase(n)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isCTPType(String ppfType) {
		return ppfIs(ppfType, "CTP");
	}

	public static boolean isHengShengType(String ppfType) {
		return ppfIs(ppfType, "HS", "HengSheng");
	}

	public static boolean isKingStar(String ppfType) {
		return ppfIs(ppfType, "KS", "KingStar");
	}

	public static boolean isApesoftType(String ppfType) {
		return ppfIs(ppfType, "ES", "Apesoft");
	}

	public static boolean isFeiChuang(String ppfType) {
		return ppfIs(ppfType, "FC", "FeiChuang");
	}

	public static boolean isFM(String ppfType) {
		return ppfIs(ppfType, "FM");
	}

	// ---------------- 合约代码 ----------------

	/** 套利合约代码形如 "SP a2405&a2409"，组合内各腿以 '&' 分隔 */
	public static boolean isSPContract(String code) {
		// Any '&' marks an arbitrage code, with or without the SP prefix.
		return code != null && code.contains("&");
	}

	/**
	 * market is not consulted. Arbitrage is tested first, so a code that has both an '&' and a TAS
	 * ending counts as arbitrage.
	 */
	public static PbHQDefine.STOCK_ATTR getStockAttr(String market, String code) {
		if (code == null) {
			return PbHQDefine.STOCK_ATTR.STOCK_NORMAL;
		}
		if (isSPContract(code)) {
			return PbHQDefine.STOCK_ATTR.STOCK_TL;
		}
		if (code.endsWith("TAS")) {
			return PbHQDefine.STOCK_ATTR.STOCK_TAS;
		}
		return PbHQDefine.STOCK_ATTR.STOCK_NORMAL;
	}

	/** 套利代码拆成各腿代码(去掉 "SP " 之类的前缀) */
	public static ArrayList<String> getTLSepareateCode(String code) {
		ArrayList<String> list = new ArrayList<>();
		if (!isSPContract(code)) {
			return list;
		}
		// Text up to the first space is dropped as the prefix: "SP a2405&a2409" → [a2405, a2409].
		// Without a space every leg is kept, and empty legs such as in "a&&b" are skipped.
		String body = code.trim();
		int space = body.indexOf(' ');
		if (space >= 0) {
			body = body.substring(space + 1);
		}
		for (String leg : body.split("&")) {
			if (!leg.trim().isEmpty()) {
				list.add(leg.trim());
			}
		}
		return list;
	}

	/** 套利合约名按 '&' 拆开，成功(至少两段)返回 true */
	public static boolean tlStockSeparateString(String name, List<String> out) {
		if (name == null || out == null || !name.contains("&")) {
			return false;
		}
		// out is cleared only after the checks pass, so on an early false it keeps its old
		// contents; "abc&" splits into one part, leaving [abc] and returning false.
		out.clear();
		for (String part : name.split("&")) {
			out.add(part.trim());
		}
		return out.size() > 1;
	}

	/** 期权合约名按 "购"/"沽" 或 "C"/"P" 拆成标的部分与行权部分，成功返回 true */
	public static boolean separateStringByGouGuorCP(String name, List<String> out) {
		if (name == null || out == null) {
			return false;
		}
		// Marks are tried in this order, each at its last occurrence, and the first with text on
		// both sides wins: "沪深300购3月4000" → ["沪深300购", "3月4000"].
		String[] marks = {"购", "沽", "-C-", "-P-", "C", "P"};
		for (String mark : marks) {
			int idx = name.lastIndexOf(mark);
			if (idx > 0 && idx < name.length() - mark.length()) {
				out.clear();
				out.add(name.substring(0, idx + mark.length()));
				out.add(name.substring(idx + mark.length()));
				return true;
			}
		}
		return false;
	}

	/** 去掉代码末尾的数字，得到品种代码(如 rb2405 → rb) */
	public static String getStrWithNoLastDigital(String code) {
		if (code == null) {
			return "";
		}
		int end = code.length();
		// Only trailing digits are removed: rb2405 → rb, while an all-digit or empty code gives
		// "".
		while (end > 0 && Character.isDigit(code.charAt(end - 1))) {
			end--;
		}
		return code.substring(0, end);
	}

	/** 只保留字母(品种前缀)，去掉数字与其他字符 */
	public static String getStrWithNoSpecial(String code) {
		if (code == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// Stops at the first digit and skips other non-letters before it: "IF-2406" → "IF".
		// Character.isLetter also accepts Chinese characters.
		for (char c : code.toCharArray()) {
			if (Character.isDigit(c)) {
				break;
			}
			if (Character.isLetter(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** 行权日 yyyyMMdd 显示成 "M月" */
	public static String distinguishStockName(String date) {
		if (date == null || date.length() < 6) {
			return "";
		}
		int month = 0;
		try {
			// Index 4 to 5 holds the month, so a month part "05" parses to 5 and gives "5月"; the
			// value is not range-checked.
			month = Integer.parseInt(date.substring(4, 6));
		} catch (NumberFormatException e) {
			return "";
		}
		return month + "月";
	}

	/** 合约代码按后台规则拆成各腿：套利合约给出各腿，普通合约给出本身 */
	public static ArrayList<String> getTradeRuledCodeArray(int market, String code) {
		ArrayList<String> list = new ArrayList<>();
		if (TextUtils.isEmpty(code)) {
			return list;
		}
		if (isSPContract(code)) {
			// An ordinary code comes back as a one-element list; an empty code gives an empty
			// list.
			list.addAll(getTLSepareateCode(code));
		} else {
			list.add(code);
		}
		return list;
	}

	/** 交易里的期权名：有名称用名称，否则用 "标的代码 期权代码" */
	public static String getOptionNameForTrade(String underlyingCode, String optionCode, String name) {
		if (!TextUtils.isEmpty(name)) {
			return name;
		}
		if (TextUtils.isEmpty(underlyingCode)) {
			// A name wins over the codes; with neither a name nor an underlying the result is the
			// option code alone, or "".
			return optionCode == null ? "" : optionCode;
		}
		return underlyingCode + " " + (optionCode == null ? "" : optionCode);
	}

	/** 币种代码(字段 56)转名称 */
	public static String getHBNameFromHBDM(String hbdm, String def) {
		if (hbdm == null) {
			return def;
		}
		// Letter codes match ignoring case; an unknown code returns def, or the code itself when
		// def is empty, so ("EUR", "") → "EUR".
		switch (hbdm.toUpperCase()) {
			case "0":
			case "RMB":
			case "CNY":
				return "人民币";
			case "1":
			case "USD":
				return "美元";
			case "2":
			case "HKD":
				return "港币";
			default:
				return TextUtils.isEmpty(def) ? hbdm : def;
		}
	}

	/** 按 key1(再按 key2)的字符串值排序，ascending=false 为降序 */
	public static void sortListByKey(JSONArray array, final String key1, final String key2, final boolean ascending) {
		if (array == null || array.size() < 2) {
			return;
		}
		// Values compare as strings, so "10" sorts before "9". Missing keys and non-object
		// elements count as "" and come first when ascending. key2 only breaks ties, and
		// descending negates the result. The sort is stable, so fully equal elements keep their
		// order.
		Collections.sort(array, (o1, o2) -> {
			String a1 = o1 instanceof JSONObject ? ((JSONObject) o1).getAsString(key1) : null;
			String b1 = o2 instanceof JSONObject ? ((JSONObject) o2).getAsString(key1) : null;
			int r = compareStr(a1, b1);
			if (r == 0 && key2 != null) {
				String a2 = o1 instanceof JSONObject ? ((JSONObject) o1).getAsString(key2) : null;
				String b2 = o2 instanceof JSONObject ? ((JSONObject) o2).getAsString(key2) : null;
				r = compareStr(a2, b2);
			}
			return ascending ? r : -r;
		});
	}

	private static int compareStr(String a, String b) {
		if (a == null) {
			a = "";
		}
		if (b == null) {
			b = "";
		}
		return a.compareTo(b);
	}
}
