/*
 * Fronts the quote engine for the UI. Every request looks up the registered quote service afresh
 * and returns -1 when it is absent. Trend, K-line, tick and hot-option requests go through track,
 * which records request number to kind in mRequestKinds; onDataAllReturn uses that record to route
 * replies to the specific callback and drops it at the last packet. Listeners sit in a
 * copy-on-write list, so adding or removing them during dispatch is allowed, and a dispatch works
 * on the list as it was when it began. The contract list is pulled from jData once per message and
 * shared by every listener.
 */
package com.galrero.pbkit.hq;

import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbHQArrayRetData;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.dataloop.PbAPIManagerImpl;
import com.galrero.pbkit.dataloop.PbModuleCallbackImpl;
import com.galrero.pbkit.module.PbModuleController;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 行情请求与应答的入口。
 * 请求：经模块注册表中的行情服务("PbModuleHQ"，即 PbHQService)调用引擎，owner/receiver 作为
 * classId/seriesId 传给引擎并随应答带回；返回引擎给出的请求号，服务未就绪时返回 -1。
 * 应答与推送：PbDataLoopThread 交给 onDataAllReturn/onDataPush/onModuleCurStatus，这里转给全部
 * PbHQListener。应答或推送的 jData 中 "Data" 数组的每项以 "11"(或 "market")为市场、"10"(或 "code")
 * 为合约，据此得到合约列表：快照(功能号 10、103)调 onHQQuotationPushResult，走势、K 线、明细、
 * 热门请求的应答按请求号调对应的回调。
 */
public class PbHQController {
	public static final String HQ_MODULE_NAME = "PbModuleHQ";
	/**
	 * Function numbers of quote snapshots (10) and subscription pushes (103); only these two
	 * produce onHQQuotationPushResult.
	 */
	public static final int FUNC_QUOTATION = 10;
	public static final int FUNC_SUBSCRIBE = 103;

	/**
	 * Kinds stored in mRequestKinds to pick the callback for a reply.
	 */
	private static final int REQ_TREND = 1;
	private static final int REQ_KLINE = 2;
	private static final int REQ_DETAIL = 3;
	private static final int REQ_RECHAO = 4;

	private static PbHQController instance;
	private final CopyOnWriteArrayList<PbHQListener> mListeners = new CopyOnWriteArrayList<PbHQListener>();
	/**
	 * Maps request numbers to kinds; all access is synchronized on the array itself, because
	 * SparseArray is not thread-safe and requests and replies run on different threads.
	 */
	private final SparseArray<Integer> mRequestKinds = new SparseArray<Integer>();

	public static synchronized PbHQController getInstance() {
		if (instance == null) {
			instance = new PbHQController();
		}
		return instance;
	}

	public void startModule(int moduleId, String settings) {
		PbModuleController.getInstance().startModule(moduleId, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance(), settings);
	}

	/**
	 * Looked up on every call, so a module registered or removed later is seen at once; whatever
	 * is registered under this name must be a PbHQService for the cast to hold.
	 */
	public PbHQService getHQService() {
		PbModuleObject moduleObject = new PbModuleObject();
		PbAPIManagerImpl.getInstance().QueryModule(HQ_MODULE_NAME, 0, moduleObject);
		return (PbHQService) moduleObject.mModuleObj;
	}

	public void addHQListener(PbHQListener listener) {
		if (listener != null) {
			// addIfAbsent ignores duplicates, so each listener gets one call per message.
			mListeners.addIfAbsent(listener);
		}
	}

	public void removeHQListener(PbHQListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * 发出一个要按请求号分派应答的请求：请求号在同一把锁内登记，应答即使先于 request 返回到达，
	 * onDataAllReturn 也会等登记完成后再查。
	 */
	private interface Request {
		/**
		 * Returns the engine's request number, or a negative value when the engine rejects the
		 * request.
		 */
		int send(PbHQService service);
	}

	/**
	 * E.g. if send returns 57 for a K-line request, entry 57 becomes REQ_KLINE before the lock is
	 * released, so a reply to 57 finds its kind.
	 */
	private int track(int kind, Request request) {
		PbHQService service = getHQService();
		if (service == null) {
			return -1;
		}
		synchronized (mRequestKinds) {
			int reqNo = request.send(service);
			// Negative results are not recorded, and they are returned to the caller unchanged.
			if (reqNo >= 0) {
				mRequestKinds.put(reqNo, kind);
			}
			return reqNo;
		}
	}

	//////////////////////////////// 请求 ////////////////////////////////

	public int HQConnect(int connectId, String cmd) {
		PbHQService service = getHQService();
		// Connection and other untracked requests only pass through; their replies reach listeners
		// only through the generic and quotation callbacks.
		return service == null ? -1 : service.HQConnect(connectId, cmd);
	}

	public int HQDisconnect(int connectId) {
		PbHQService service = getHQService();
		return service == null ? -1 : service.HQDisconnect(connectId);
	}

	public int HQReConnect(int connectId) {
		PbHQService service = getHQService();
		return service == null ? -1 : service.HQReConnect(connectId);
	}

	public int HQQueryQuotation(int owner, int receiver, String codeList) {
		PbHQService service = getHQService();
		return service == null ? -1 : service.HQQueryQuotation(owner, receiver, codeList);
	}

	public int HQSubscribe(int owner, int receiver, int serviceId, String codeList) {
		PbHQService service = getHQService();
		return service == null ? -1 : service.HQSubscribe(owner, receiver, serviceId, codeList);
	}

	public int HQUnSubscribe(int owner, int receiver, int serviceId, String codeList) {
		PbHQService service = getHQService();
		return service == null ? -1 : service.HQUnSubscribe(owner, receiver, serviceId, codeList);
	}

	/**
	 * K 线查询：market 与代码、K 线类型(kLineDefine)及起始时间参数。
	 */
	public int HQQueryHistory(final int owner, final int receiver, final short market, final String code, final int kLineType, final String param) {
		// Tracked as REQ_KLINE, so its replies go to onHQKLineDataResult.
		return track(REQ_KLINE, new Request() {
			public int send(PbHQService service) {
				return service.HQQueryHistory(owner, receiver, market, code, kLineType, param);
			}
		});
	}

	public int HQQueryTrend(final int owner, final int receiver, final short market, final String code, final String param) {
		return track(REQ_TREND, new Request() {
			public int send(PbHQService service) {
				return service.HQQueryTrend(owner, receiver, market, code, param);
			}
		});
	}

	public int HQQueryTick(final int owner, final int receiver, final short market, final String code, final String param) {
		return track(REQ_DETAIL, new Request() {
			public int send(PbHQService service) {
				return service.HQQueryTick(owner, receiver, market, code, param);
			}
		});
	}

	/**
	 * 标的 market/code 的热门期权(前 count 个)，以排行查询发出，应答调 onHQReChaoDataResult。
	 */
	public int HQQueryReChaoData(final int owner, final int receiver, final int market, String code, final int count) {
		// The underlying asset is sent as {"10": code, "11": market as a string}, and count is
		// passed in the flag slot of the rank query.
		final PbJSONObject param = new PbJSONObject();
		param.put("10", code, false);
		param.put("11", PbSTD.IntToString(market), false);
		return track(REQ_RECHAO, new Request() {
			public int send(PbHQService service) {
				return service.HQQueryContractRank(owner, receiver, market, count, param.toJSONString());
			}
		});
	}

	public int HQQueryContractRank(int owner, int receiver, int market, int flag, String param) {
		PbHQService service = getHQService();
		return service == null ? -1 : service.HQQueryContractRank(owner, receiver, market, flag, param);
	}

	public int HQQueryBaseData(int owner, int receiver, int functionNo, String param) {
		PbHQService service = getHQService();
		return service == null ? -1 : service.HQQueryBaseData(owner, receiver, functionNo, param);
	}

	public int HQQueryGeneralData(int owner, int receiver, int functionNo, String param) {
		PbHQService service = getHQService();
		return service == null ? -1 : service.HQQueryGeneralData(owner, receiver, functionNo, param);
	}

	public int HQQueryConfigFile(int level, int autoClose, String extendName, String serverIP, String sessionID) {
		PbHQService service = getHQService();
		return service == null ? -1 : service.HQQueryConfigFile(level, autoClose, extendName, serverIP, sessionID);
	}

	public int HQQueryMarketStatus(int owner, int receiver, String param) {
		PbHQService service = getHQService();
		return service == null ? -1 : service.HQQueryMarketStatus(owner, receiver, param);
	}

	//////////////////////////////// 引擎数据读取 ////////////////////////////////

	public int HQGetKLine(PbHQArrayRetData<PbKLineRecord> result, int market, String code, int kLineType, String endTime) {
		PbHQService service = getHQService();
		// The result code is also stored in result, so callers can read -1 from it when the
		// service is absent.
		result.m_result = service == null ? -1 : service.HQGetHistoryBinary(result, market, code, kLineType, endTime);
		return result.m_result;
	}

	public int HQGetTrend(PbHQArrayRetData<PbTrendRecord> result, int market, String code, String param) {
		PbHQService service = getHQService();
		result.m_result = service == null ? -1 : service.HQGetTrendBinary(result, market, code, param);
		return result.m_result;
	}

	public int HQGetTick(PbHQArrayRetData<PbDealRecord> result, int market, String code, String param) {
		PbHQService service = getHQService();
		result.m_result = service == null ? -1 : service.HQGetTickBinary(result, market, code, param);
		return result.m_result;
	}

	public int HQGetConnectionInfo(byte[] buffer, int connectId) {
		PbHQService service = getHQService();
		return service == null ? -1 : service.HQGetConnectionInfo(buffer, connectId);
	}

	public int GetContractState(int market, String code) {
		PbHQService service = getHQService();
		return service == null ? -1 : service.GetContractState(market, code);
	}

	public int setOptionMarket(int mainTab, int[] markets, int marketNum) {
		PbHQService service = getHQService();
		return service == null ? -1 : service.setOptionMarket(mainTab, markets, marketNum);
	}

	public int initOptionQuotation() {
		PbHQService service = getHQService();
		return service == null ? -1 : service.initOptionQuotation();
	}

	/**
	 * 返回 1 为交易日，0 非交易日，-1 未知(服务未就绪)。
	 */
	public int isTradingDay(int market, int date) {
		PbHQService service = getHQService();
		return service == null ? -1 : service.isTradingDay(market, date);
	}

	public int setCalcFlag(int type, String value) {
		PbHQService service = getHQService();
		return service == null ? -1 : service.setCalcFlag(type, value);
	}

	public int refreshNametable() {
		PbHQService service = getHQService();
		return service == null ? -1 : service.refreshNametable();
	}

	/**
	 * 该市场是否由外盘行情站(副站 90009)提供：副站已登记且能给出该市场信息。
	 */
	public boolean isMarketFromWPServer(String market) {
		PbModuleObject moduleObject = new PbModuleObject();
		// The secondary station is registered under the main name plus "Sub", i.e.
		// "PbModuleHQSub".
		PbAPIManagerImpl.getInstance().QueryModule(HQ_MODULE_NAME + "Sub", 0, moduleObject);
		if (!(moduleObject.mModuleObj instanceof PbHQService)) {
			return false;
		}
		PbHQArrayRetData<PbMarketInfoRecord> result = new PbHQArrayRetData<PbMarketInfoRecord>();
		((PbHQService) moduleObject.mModuleObj).getMarketInfo(result, PbSTD.StringToInt(market));
		// A non-null data array means the secondary station knows the market; an unregistered
		// secondary station gives false.
		return result.getDatas() != null;
	}

	//////////////////////////////// 应答与推送 ////////////////////////////////

	/**
	 * jData 中 "Data" 数组各项的合约，没有时为空列表。
	 */
	public static ArrayList<PbCodeInfo> getCodeList(JSONObject jData) {
		ArrayList<PbCodeInfo> codes = new ArrayList<PbCodeInfo>();
		if (jData == null || !(jData.get("Data") instanceof JSONArray)) {
			return codes;
		}
		for (Object item : (JSONArray) jData.get("Data")) {
			if (!(item instanceof JSONObject)) {
				continue;
			}
			JSONObject obj = (JSONObject) item;
			// The numeric keys win when present: {"11":"1000","10":"abc"} gives market 1000 and
			// code "abc", while the named keys are read only when the numeric key is absent.
			String market = obj.containsKey("11") ? obj.getAsString("11") : obj.getAsString("market");
			String code = obj.containsKey("10") ? obj.getAsString("10") : obj.getAsString("code");
			// Items lacking either value are skipped, so the list may be shorter than the "Data"
			// array.
			if (code != null && market != null) {
				// The market is cast to short after parsing, e.g. "1000" gives 1000.
				PbCodeInfo info = new PbCodeInfo((short) PbSTD.StringToInt(market), code);
				codes.add(info);
			}
		}
		return codes;
	}

	public void onDataAllReturn(int moduleId, int reservId, int owner, int recver, int reqNo, int functionNo,
			long errorCode, int isLastPack, int size, JSONObject jData) {
		Integer kind;
		synchronized (mRequestKinds) {
			// The entry stays until the last packet, so every packet of a multi-packet reply is
			// routed; a reply with isLastPack 0 keeps the entry.
			kind = mRequestKinds.get(reqNo);
			if (kind != null && isLastPack != 0) {
				mRequestKinds.remove(reqNo);
			}
		}
		// Computed once and shared by all listeners, so a listener that changes the list affects
		// those after it.
		ArrayList<PbCodeInfo> codes = getCodeList(jData);
		for (PbHQListener listener : mListeners) {
			listener.onHQDataAllReturn(moduleId, reservId, owner, recver, reqNo, functionNo, errorCode, isLastPack, size, jData);
			// Error replies reach only the generic onHQDataAllReturn and none of the specific
			// callbacks.
			if (errorCode < 0) {
				continue;
			}
			if (kind != null) {
				switch (kind) {
					case REQ_TREND:
						listener.onHQTrendDataResult(codes, reqNo);
						break;
					case REQ_KLINE:
						listener.onHQKLineDataResult(codes, reqNo);
						break;
					case REQ_DETAIL:
						listener.onHQDetailDataResult(codes, reqNo);
						break;
					// The only remaining recorded kind is REQ_RECHAO.
					default:
						listener.onHQReChaoDataResult(codes, reqNo);
						break;
				}
			} else if ((functionNo == FUNC_QUOTATION || functionNo == FUNC_SUBSCRIBE) && !codes.isEmpty()) {
				listener.onHQQuotationPushResult(codes, functionNo, reqNo, codes.size(), jData);
			}
		}
	}

	public void onDataPush(int moduleId, int reservId, int functionNo, int size, JSONObject jData) {
		ArrayList<PbCodeInfo> codes = getCodeList(jData);
		for (PbHQListener listener : mListeners) {
			listener.onHQDataPush(moduleId, reservId, functionNo, size, jData);
			if ((functionNo == FUNC_QUOTATION || functionNo == FUNC_SUBSCRIBE) && !codes.isEmpty()) {
				// Pushes carry no request number, so 0 is passed in its place.
				listener.onHQQuotationPushResult(codes, functionNo, 0, codes.size(), jData);
			}
		}
	}

	/**
	 * 行情站状态(20 就绪，1 断开)转给监听者，以推送的形式(功能号为状态值)。
	 */
	public void onModuleCurStatus(int moduleId, int reservId, int status, int size, JSONObject jData) {
		for (PbHQListener listener : mListeners) {
			// The status value travels in the function-number slot, e.g. ready arrives as
			// functionNo 20 and disconnected as 1.
			listener.onHQDataPush(moduleId, reservId, status, size, jData);
		}
	}
}
