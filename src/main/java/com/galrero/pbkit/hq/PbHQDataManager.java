/*
 * Reads quote-engine data on demand through the service that PbHQController currently holds. Each
 * lookup creates a fresh PbHQArrayRetData, hands it to one service method that fills it and stores
 * the return code in m_result, then returns the list or, through first, its first element. The
 * request methods instead build JSON parameter strings and send them through the controller; the
 * answers arrive later through PbHQListener, after which the getters and parse methods read the
 * stored data. The lazily created singleton is the only shared state.
 */
package com.galrero.pbkit.hq;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbHQArrayRetData;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbOptionBDGroupDetail;
import com.galrero.hqunit.data.PbOptionFilterParam;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbTaoLiMarketMenu;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * 读取行情引擎中的数据：码表、市场与分组信息、行情快照、基本资料、期权标的与期权列表、走势与明细。
 * 数据由行情服务(PbHQService)的取数接口逐条填入 PbHQArrayRetData；服务未就绪或无数据时返回
 * null/false(列表型的标的列表返回空列表)。
 */
public class PbHQDataManager {
	/**
	 * Created on the first getInstance call and then shared by every caller; the class has no
	 * other fields, so the instance carries no state.
	 */
	private static PbHQDataManager instance;

	public static synchronized PbHQDataManager getInstance() {
		if (instance == null) {
			instance = new PbHQDataManager();
		}
		return instance;
	}

	/**
	 * Looked up again on every call rather than cached, so each method uses whatever service the
	 * controller holds now; it may be null, and every caller checks for that.
	 */
	private PbHQService service() {
		return PbHQController.getInstance().getHQService();
	}

	/**
	 * Turns a filled result into one record: null when the service left the list unset or empty,
	 * otherwise element 0. Single-record lookups use this null to mean not found.
	 */
	private static <T> T first(PbHQArrayRetData<T> result) {
		ArrayList<T> datas = result.getDatas();
		return datas == null || datas.isEmpty() ? null : datas.get(0);
	}

	//////////////////////////////// 码表 ////////////////////////////////

	public PbNameTableItem getNameTableItem(short market, String code) {
		PbHQService service = service();
		// A null code returns null before querying, the same answer as an unknown code, so callers
		// cannot tell the two apart.
		if (service == null || code == null) {
			return null;
		}
		PbHQArrayRetData<PbNameTableItem> result = new PbHQArrayRetData<PbNameTableItem>();
		result.m_result = service.getCodeTableData(result, market, code);
		return first(result);
	}

	public boolean isInNameTable(short market, String code) {
		return getNameTableItem(market, code) != null;
	}

	public ArrayList<PbNameTableItem> getNameTableArray(short market) {
		PbHQService service = service();
		if (service == null) {
			return null;
		}
		PbHQArrayRetData<PbNameTableItem> result = new PbHQArrayRetData<PbNameTableItem>();
		result.m_result = service.getCodeArray(result, market, "");
		return result.getDatas();
	}

	public ArrayList<PbNameTableItem> getNameTableArrayByGroup(short market, String groupCode) {
		PbHQService service = service();
		if (service == null) {
			return null;
		}
		PbHQArrayRetData<PbNameTableItem> result = new PbHQArrayRetData<PbNameTableItem>();
		result.m_result = service.getCodeArrayWithGroup(result, market, groupCode);
		return result.getDatas();
	}

	/**
	 * 市场中代码以 code 开头的合约。
	 */
	public ArrayList<PbNameTableItem> getNameTableArrayByCode(short market, String code) {
		// Filters the whole market table in memory with a case-sensitive prefix match on
		// ContractID: for code "ab", "ab12" is kept and "xab1" is not. No match gives an empty
		// list; a missing table or null code gives null.
		ArrayList<PbNameTableItem> all = getNameTableArray(market);
		if (all == null || code == null) {
			return null;
		}
		ArrayList<PbNameTableItem> items = new ArrayList<PbNameTableItem>();
		for (PbNameTableItem item : all) {
			if (item.ContractID != null && item.ContractID.startsWith(code)) {
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * 套利菜单的合约：按菜单各规则的市场与品种(规则无代码时用菜单的 mBreedCode)取套利标签，
	 * 再取各标签下的合约。
	 */
	public ArrayList<PbNameTableItem> loadTaoLiVarieties(PbTaoLiMarketMenu menu) {
		PbHQService service = service();
		if (service == null || menu == null || menu.mRules == null) {
			return null;
		}
		ArrayList<PbNameTableItem> items = new ArrayList<PbNameTableItem>();
		for (PbCUserMarketMenuRule rule : menu.mRules) {
			// An empty or missing rule code falls back to the menu's breed code, so rules that
			// only name a market still query the menu's variety.
			String variety = rule.mCode == null || rule.mCode.isEmpty() ? menu.mBreedCode : rule.mCode;
			PbHQArrayRetData<String> labels = new PbHQArrayRetData<String>();
			// The rule stores its market as text, so it is converted with PbSTD.StringToInt before
			// the label query.
			labels.m_result = service.getTaoliLabel(labels, PbSTD.StringToInt(rule.mMarketID), variety);
			if (labels.getDatas() == null) {
				continue;
			}
			for (String label : labels.getDatas()) {
				PbHQArrayRetData<PbNameTableItem> result = new PbHQArrayRetData<PbNameTableItem>();
				result.m_result = service.getCodeArrayWithLabel(result, label);
				if (result.getDatas() != null) {
					// Contracts are appended in rule order, then label order; nothing is
					// deduplicated, so a contract found under two labels appears twice.
					items.addAll(result.getDatas());
				}
			}
		}
		return items;
	}

	//////////////////////////////// 市场 ////////////////////////////////

	public PbMarketInfoRecord getMarketInfoByMarket(int market) {
		PbHQService service = service();
		if (service == null) {
			return null;
		}
		PbHQArrayRetData<PbMarketInfoRecord> result = new PbHQArrayRetData<PbMarketInfoRecord>();
		result.m_result = service.getMarketInfo(result, market);
		return first(result);
	}

	/**
	 * 市场当前交易日 yyyymmdd，未知时为 0。
	 */
	public int getMarketTradeDate(short market) {
		PbMarketInfoRecord info = getMarketInfoByMarket(market);
		return info == null ? 0 : info.TradeDate;
	}

	/**
	 * 有权限的全部市场号。
	 */
	public ArrayList<String> getAllMarketList() {
		PbHQService service = service();
		if (service == null) {
			return null;
		}
		PbHQArrayRetData<PbMarketInfoRecord> result = new PbHQArrayRetData<PbMarketInfoRecord>();
		// Asks the service for the markets the user is permitted to see; each record's MarketID is
		// then converted to a string for the returned list.
		result.m_result = service.getMarketsPermission(result);
		if (result.getDatas() == null) {
			return null;
		}
		ArrayList<String> markets = new ArrayList<String>();
		for (PbMarketInfoRecord info : result.getDatas()) {
			markets.add(PbSTD.IntToString(info.MarketID));
		}
		return markets;
	}

	public ArrayList<PbGroupInfoRecord> getMarketGroupList(short market) {
		PbHQService service = service();
		if (service == null) {
			return null;
		}
		PbHQArrayRetData<PbGroupInfoRecord> result = new PbHQArrayRetData<PbGroupInfoRecord>();
		result.m_result = service.getGroupList(result, market);
		return result.getDatas();
	}

	/**
	 * 合约所属分组(交易时段等)。
	 */
	public PbGroupInfoRecord searchMarketGroupInfo(short market, String code) {
		PbHQService service = service();
		if (service == null || code == null) {
			return null;
		}
		PbHQArrayRetData<PbGroupInfoRecord> result = new PbHQArrayRetData<PbGroupInfoRecord>();
		result.m_result = service.getMarketGroupInfo(result, market, code);
		return first(result);
	}

	//////////////////////////////// 行情与资料 ////////////////////////////////

	/**
	 * 把合约的最新行情复制到 record，引擎中没有该合约时返回 false 且 record 不变。
	 */
	public boolean getHQData(PbStockRecord record, int market, String code, int groupFlag) {
		PbHQService service = service();
		if (service == null || record == null || code == null) {
			return false;
		}
		PbHQArrayRetData<PbStockRecord> result = new PbHQArrayRetData<PbStockRecord>();
		result.m_result = service.getQuotation(result, market, code);
		PbStockRecord data = first(result);
		if (data == null) {
			return false;
		}
		// Copies into the caller's object instead of returning a new one, so a caller can reuse
		// one record across calls; on every false return the record is left untouched.
		record.copyData(data);
		return true;
	}

	public boolean getStockBaseInfo(PbStockBaseInfoRecord record, short market, String code) {
		PbHQService service = service();
		if (service == null || record == null || code == null) {
			return false;
		}
		PbHQArrayRetData<PbStockBaseInfoRecord> result = new PbHQArrayRetData<PbStockBaseInfoRecord>();
		result.m_result = service.getStockBaseData(result, market, code);
		PbStockBaseInfoRecord data = first(result);
		if (data == null) {
			return false;
		}
		// Only the two capital fields are copied; every other field of record keeps the value it
		// had before the call.
		record.FlowCapital = data.FlowCapital;
		record.TotalCapital = data.TotalCapital;
		return true;
	}

	public boolean getFutureBaseInfo(PbFutureBaseInfoRecord record, short market, String code) {
		PbHQService service = service();
		if (service == null || record == null || code == null) {
			return false;
		}
		PbHQArrayRetData<PbFutureBaseInfoRecord> result = new PbHQArrayRetData<PbFutureBaseInfoRecord>();
		result.m_result = service.getFutureBaseData(result, market, code);
		PbFutureBaseInfoRecord data = first(result);
		if (data == null) {
			return false;
		}
		// Only the underlying market, underlying code and expiry date are copied; other fields of
		// record are left as they were.
		record.StockMarket = data.StockMarket;
		record.StockCode = data.StockCode;
		record.OiExpireDate = data.OiExpireDate;
		return true;
	}

	/**
	 * 向行情站请求合约的基本资料，到达后 getFutureBaseInfo 可读到。
	 */
	public int requestFutureBaseInfo(PbCodeInfo codeInfo) {
		// The contract becomes a JSON object with market under "3" and code under "4"; its text
		// goes into an array whose text becomes the "2" member of the outer parameter.
		PbJSONObject contract = new PbJSONObject();
		contract.put("3", PbSTD.IntToString(codeInfo.MarketID), false);
		contract.put("4", codeInfo.ContractID, false);
		PbJSONArray array = new PbJSONArray();
		array.add(contract.getString());
		PbJSONObject param = new PbJSONObject();
		param.put("2", array.getString(), true);
		return PbHQController.getInstance().HQQueryBaseData(0, 0, 2, param.toJSONString());
	}

	/**
	 * 查询一组合约的行情快照，应答经 PbHQListener.onHQQuotationPushResult 通知。
	 */
	public int requestQueryQuotation(ArrayList<PbCodeInfo> codes) {
		// A null or empty list returns -1 without sending anything.
		if (codes == null || codes.isEmpty()) {
			return -1;
		}
		PbJSONArray array = new PbJSONArray();
		for (PbCodeInfo code : codes) {
			PbJSONObject item = new PbJSONObject();
			// Each contract is keyed "2" for market and "3" for code, unlike the "3"/"4" keys in
			// requestFutureBaseInfo, and the array goes under "1".
			item.put("2", PbSTD.IntToString(code.MarketID), false);
			item.put("3", code.ContractID, false);
			array.add(item.getString());
		}
		PbJSONObject param = new PbJSONObject();
		param.put("1", array.getString(), true);
		return PbHQController.getInstance().HQQueryQuotation(0, 0, param.toJSONString());
	}

	//////////////////////////////// 期权 ////////////////////////////////

	/**
	 * 某类期权(1 股票期权，2 期货期权，4 指数期权，同 setOptionMarket)的全部标的。
	 */
	public ArrayList<PbOptionBDGroupDetail> getBiaoDiList(int optionType) {
		PbHQService service = service();
		if (service == null) {
			// Returns an empty list instead of null in both the no-service and no-data cases, so
			// callers such as getJsonObjectQQBiaodiDialogList can iterate the result without
			// checking it.
			return new ArrayList<PbOptionBDGroupDetail>();
		}
		PbHQArrayRetData<PbOptionBDGroupDetail> result = new PbHQArrayRetData<PbOptionBDGroupDetail>();
		result.m_result = service.getOptionAllBDList(result, optionType);
		return result.getDatas() == null ? new ArrayList<PbOptionBDGroupDetail>() : result.getDatas();
	}

	/**
	 * 标的列表的选择框数据，每项 "63" 为标的代码，"64" 为名称。
	 */
	public ArrayList<JSONObject> getJsonObjectQQBiaodiDialogList(int optionType) {
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		for (PbOptionBDGroupDetail detail : getBiaoDiList(optionType)) {
			JSONObject item = new JSONObject();
			item.put("63", detail.m_item.code);
			item.put("64", detail.m_item.optionBDName);
			list.add(item);
		}
		return list;
	}

	/**
	 * 标的 stockCode 的期权，date 为到期日(0 不限)，sideType 为认购认沽(-1 不限)。
	 */
	public ArrayList<PbCodeInfo> getOptionList(String stockCode, short market, int date, int sideType) {
		PbHQService service = service();
		if (service == null) {
			return null;
		}
		PbOptionFilterParam param = new PbOptionFilterParam();
		param.MarketID = market;
		param.StockCode = stockCode;
		param.StrikeDate = date;
		param.OptionCP = sideType;
		PbHQArrayRetData<PbCodeInfo> result = new PbHQArrayRetData<PbCodeInfo>();
		result.m_result = service.getOptionArrayViaFilter(result, param);
		return result.getDatas();
	}

	/**
	 * 期权列表对应的标的合约(去重)。
	 */
	public ArrayList<PbCodeInfo> getStockListByOptionList(ArrayList<PbCodeInfo> options) {
		ArrayList<PbCodeInfo> stocks = new ArrayList<PbCodeInfo>();
		if (options == null) {
			return stocks;
		}
		// One record is reused for every option. getHQData overwrites it only on success and each
		// failure is skipped by continue, so data left from an earlier option is never read for a
		// later one.
		PbStockRecord record = new PbStockRecord();
		for (PbCodeInfo option : options) {
			if (!getHQData(record, option.MarketID, option.ContractID, option.GroupFlag)
					|| record.OptionRecord.StockCode == null || record.OptionRecord.StockCode.isEmpty()) {
				continue;
			}
			boolean exists = false;
			// Linear search over the underlyings collected so far, matching market and code; two
			// options on the same underlying yield one entry, kept in the order first met.
			for (PbCodeInfo stock : stocks) {
				if (stock.MarketID == record.OptionRecord.StockMarket && stock.ContractID.equals(record.OptionRecord.StockCode)) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				stocks.add(new PbCodeInfo(record.OptionRecord.StockMarket, record.OptionRecord.StockCode));
			}
		}
		return stocks;
	}

	//////////////////////////////// 走势与明细应答 ////////////////////////////////

	/**
	 * 走势应答到达后读取 record 对应合约的当日走势，应答出错(jData 为空)时返回 null。
	 */
	public ArrayList<PbTrendRecord> parseHQTrendData(JSONObject jData, PbStockRecord record) {
		// jData is only checked for null; the trend itself is read from the controller by the
		// record's market and contract, not parsed from jData.
		if (jData == null || record == null) {
			return null;
		}
		PbHQArrayRetData<PbTrendRecord> result = new PbHQArrayRetData<PbTrendRecord>();
		PbHQController.getInstance().HQGetTrend(result, record.MarketID, record.ContractID, "");
		return result.getDatas();
	}

	public ArrayList<PbTrendRecord> parseHQTrendData(JSONObject jData, PbCodeInfo codeInfo) {
		if (jData == null || codeInfo == null) {
			return null;
		}
		PbHQArrayRetData<PbTrendRecord> result = new PbHQArrayRetData<PbTrendRecord>();
		PbHQController.getInstance().HQGetTrend(result, codeInfo.MarketID, codeInfo.ContractID, "");
		return result.getDatas();
	}

	/**
	 * 个股成交明细：deals 中最后 max 笔，按时间先后。
	 */
	public ArrayList<PbCJListData> getGeguDealList(PbStockRecord record, ArrayList<PbDealRecord> deals, int max) {
		return toCJList(deals, max, false);
	}

	/**
	 * 成交明细中去掉没有成交量的笔(只有盘口变化)后的最后 max 笔，按时间先后。
	 */
	public ArrayList<PbCJListData> getFilterDealList(PbStockRecord record, ArrayList<PbDealRecord> deals, int max) {
		return toCJList(deals, max, true);
	}

	/**
	 * Walks deals from the newest end backwards, stops once max items are collected and inserts
	 * each at the front, so the result reads oldest first: with t1..t5 and max 3 it picks t5, t4,
	 * t3 and returns [t3, t4, t5]. Skipped deals do not count toward max; max of 0 or less gives
	 * an empty list, null deals give null.
	 */
	private static ArrayList<PbCJListData> toCJList(ArrayList<PbDealRecord> deals, int max, boolean skipEmpty) {
		if (deals == null) {
			return null;
		}
		ArrayList<PbCJListData> list = new ArrayList<PbCJListData>();
		for (int i = deals.size() - 1; i >= 0 && list.size() < max; i--) {
			PbDealRecord deal = deals.get(i);
			if (skipEmpty && deal.volume <= 0) {
				continue;
			}
			PbCJListData item = new PbCJListData();
			item.time = deal.time;
			item.price = deal.now;
			item.volume = deal.volume;
			item.direct = deal.inoutflag;
			list.add(0, item);
		}
		return list;
	}

	/**
	 * 明细应答到达后读取应答中第一个合约的成交明细。
	 */
	public ArrayList<PbDealRecord> parseHQDetailData(JSONObject jData) {
		// Only the first contract in the answer is used and an answer listing none returns null;
		// the ticks come from the controller's stored data, not from jData.
		ArrayList<PbCodeInfo> codes = PbHQController.getCodeList(jData);
		if (codes.isEmpty()) {
			return null;
		}
		PbHQArrayRetData<PbDealRecord> result = new PbHQArrayRetData<PbDealRecord>();
		PbHQController.getInstance().HQGetTick(result, codes.get(0).MarketID, codes.get(0).ContractID, null);
		return result.getDatas();
	}
}
