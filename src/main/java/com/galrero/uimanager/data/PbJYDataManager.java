/*
 * Keeps one shared instance that maps each connection id to its account and to its trade data,
 * with both maps guarded by the instance lock and -1 meaning there is no current connection. A
 * request builds a field JSON, resolves a negative cid to the current one, and hands the string to
 * the trade module, which is looked up again on every call; a missing module or connection returns
 * -1 instead of sending. Replies and pushes come back through parseJYData and parseJYPushData,
 * which route by function number to the matching PbTradeData setter. Logging out notifies the
 * trade module first and only then removes the connection under the lock. An online timer on the
 * main looper posts 504 to the page handler when it runs out.
 */
package com.galrero.uimanager.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.module.PbModuleController;
import com.galrero.tradeModule.PbTradeRequestService;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 交易数据中心：按连接号(cid)保存已登录的账户(PbUser)与其交易数据(PbTradeData)，
 * 把各交易请求组成字段号 JSON 交给交易模块，并把应答与推送并入 PbTradeData。
 * <p>
 * 每个 Request_* 经 PbTradeRequestService.WTRequest(owner, receiver, cid, 功能号, json) 发出，
 * 返回请求号(小于 0 为发送失败)；cid 传 -1 表示当前连接。应答回到 owner/receiver 所在的页面，
 * 同时由 PbDataLoopThread 调 parseJYData 存入该 cid 的 PbTradeData。
 * <p>
 * 功能号：6011 登录应答(data[0]：51 资金账号、4 会话、75 交易日、76 上一交易日、74 客户名、688 账户模式、
 * 7154 支持条件单)、6012 资金、6013 当日成交、6014 持仓、6015 合约列表、6019 当日委托、6021 委托、6022 撤单、
 * 9124 国债逆回购委托、6040 股东账号、6044 可买卖数量、6046 行权指令合并(组合)提示、6079 保证金率、
 * 6081 结算单确认、6082 风险揭示书内容确认、6083 风险揭示书已读、6084 风险通知、6090/6091 取/验图片外验证码、
 * 6104 备兑可锁定数量、6403/6404/6405 短信验证码取/验/登录验证、9701 外盘资金、
 * 20108 期货期权资金内转、20117 内转流水、20118 期货账号查询。
 * 推送：56004 数据已更新("223" 1 委托、2 成交、3 资金、5 持仓，"data" 为该类的全部记录)、
 * 56005 委托状态("data" 为变化的委托)、56006 成交回报("data" 为新成交)。
 * <p>
 * 请求字段：54 交易市场、63 代码、112 买卖类别、117 开平标志、130 数量、129 价格、52 股东账号、
 * 161 席位号、125 备兑标志、127 市价类型、40 价格类别、42 有效期类型、41 成交量类型、119 投保标志、
 * 1101 投机套保类型、1007 下单原因、65 委托编号、160 委托时间、162 下单席位、44 控制字段。
 */
public class PbJYDataManager {
	/**
	 * These are the function numbers passed to WTRequest, and storeData and parseJYPushData switch
	 * on the same values, so changing one here changes both the number sent and the way its reply
	 * is routed.
	 */
	public static final int FUNC_LOGIN = 6011;
	public static final int FUNC_MONEY = 6012;
	public static final int FUNC_DRCJ = 6013;
	public static final int FUNC_HOLDSTOCK = 6014;
	public static final int FUNC_HYLB = 6015;
	public static final int FUNC_DRWT = 6019;
	public static final int FUNC_WT = 6021;
	public static final int FUNC_WTCD = 6022;
	public static final int FUNC_GZWT = 9124;
	public static final int FUNC_GDZH = 6040;
	public static final int FUNC_KMSL = 6044;
	public static final int FUNC_SJZYTS = 6046;
	public static final int FUNC_BZJL = 6079;
	public static final int FUNC_CONFIRM_JSD = 6081;
	public static final int FUNC_RISKBOOK_CONTENT = 6082;
	public static final int FUNC_RISKBOOK_READ = 6083;
	public static final int FUNC_FXTZ = 6084;
	public static final int FUNC_GET_VERIFY_CODE = 6090;
	public static final int FUNC_CHECK_VERIFY_CODE = 6091;
	public static final int FUNC_GET_SMS_CODE = 6403;
	public static final int FUNC_CHECK_SMS_CODE = 6404;
	public static final int FUNC_CHECK_SMS_CODE_UP = 6405;
	public static final int FUNC_BCMONEY = 9701;
	public static final int FUNC_ZJNZ = 20108;
	public static final int FUNC_ZJNZ_LS = 20117;
	public static final int FUNC_ZJNZ_QHACCOUNT = 20118;

	/**
	 * Only parseJYPushData handles these push numbers; storeData ignores them.
	 */
	public static final int PUSH_DATA_UPDATED = 56004;
	public static final int PUSH_WT_STATUS = 56005;
	public static final int PUSH_CJ = 56006;

	/** 连接已登录的状态 */
	public static final int CONNECT_STATE_CONNECTED = 1709;
	/** 在线时间到，通知页面重新登录 */
	public static final int MSG_ONLINE_TIMEOUT = 504;

	/**
	 * Name of the preference file in which saveTradePinToLocal and getTradePINFromLocal keep
	 * values under the caller's key.
	 */
	private static final String PREF_GUOMI_PIN = "tradeGuoMiPin";

	private static PbJYDataManager sInstance;

	/** cid → 交易数据 */
	public final HashMap<Integer, PbTradeData> mTradeDataMap = new LinkedHashMap<>();
	/** 登录成功后需要刷新依赖交易状态的页面 */
	public boolean mIsNeedLoginRefresh;

	/**
	 * Holds accounts by cid in the same insertion order as the trade map. A cid can have trade
	 * data without a user when addUserAndTradeData is given a null user.
	 */
	private final HashMap<Integer, PbUser> mUserMap = new LinkedHashMap<>();
	/**
	 * -1 means there is no current connection; resolveCid and sendRequest then refuse to send.
	 */
	private int mCurrentCid = -1;
	/**
	 * "-1" means no login type is pending, and setGotoLoginType turns null into "-1".
	 */
	private String mGotoLoginType = "-1";
	/**
	 * Raised only when the current connection is logged out, so a page can notice it; only
	 * resetNeedClearConnData lowers it.
	 */
	private boolean mNeedClearConnData;
	private Handler mHandler;

	/**
	 * Bound to the main looper, so the timeout runs on the UI thread no matter which thread
	 * started the timer.
	 */
	private final Handler mTimerHandler = new Handler(Looper.getMainLooper());
	/**
	 * Timeout length in milliseconds. At 0 or below, resetOnlineTime cancels the timer and does
	 * not post it again.
	 */
	private long mOnlineTimeMillis;
	private int mOnlineOwner;
	private int mOnlineReceiver;
	/**
	 * Reads mHandler, the owner and the receiver when it fires, so a handler set after the timer
	 * started still gets the 504. reservId carries whichever cid is current at firing time, not
	 * the one current at start. With no handler set, the timeout is dropped silently.
	 */
	private final Runnable mOnlineTimeout = new Runnable() {
		@Override
		public void run() {
			Handler handler = mHandler;
			if (handler != null) {
				Message msg = handler.obtainMessage(MSG_ONLINE_TIMEOUT);
				android.os.Bundle bundle = new android.os.Bundle();
				bundle.putInt("owner", mOnlineOwner);
				bundle.putInt("recver", mOnlineReceiver);
				bundle.putInt("reservId", mCurrentCid);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Creates the single instance lazily; because the method is synchronized on the class, two
	 * first calls at the same time still share one object.
	 */
	public static synchronized PbJYDataManager getInstance() {
		if (sInstance == null) {
			sInstance = new PbJYDataManager();
		}
		return sInstance;
	}

	// ---------------- 会话 ----------------

	/** 当前页面的 Handler，在线超时(504)发给它 */
	public void setHandler(Handler handler) {
		// Only the latest handler is kept, and passing null stops 504 messages from being
		// delivered.
		mHandler = handler;
	}

	/**
	 * Registers a connection. A null tradeData is replaced by a new PbTradeData(cid), and the cid
	 * of both the data and the user is forced to the given cid. Login type and account are copied
	 * from the user only when the data has none, so values already on the data win. A null user
	 * leaves any user already stored under that cid in place, while the trade data entry is always
	 * replaced.
	 */
	public synchronized void addUserAndTradeData(PbUser user, PbTradeData tradeData, int cid) {
		if (tradeData == null) {
			tradeData = new PbTradeData(cid);
		}
		tradeData.cid = cid;
		if (user != null) {
			user.setCid(cid);
			if (TextUtils.isEmpty(tradeData.mLoginType)) {
				tradeData.mLoginType = user.getLoginType();
			}
			if (TextUtils.isEmpty(tradeData.mTradeAccount)) {
				tradeData.mTradeAccount = user.getAccount();
			}
			mUserMap.put(cid, user);
		}
		mTradeDataMap.put(cid, tradeData);
	}

	public synchronized int getCurrentCid() {
		return mCurrentCid;
	}

	public synchronized void setCurrentCid(int cid) {
		mCurrentCid = cid;
	}

	/**
	 * Only forgets which connection is current; the connection stays in both maps.
	 */
	public synchronized void clearCurrentCid() {
		mCurrentCid = -1;
	}

	/** 已登录账户里找到这个账户时把它设为当前连接 */
	public synchronized void resetCurrentCid(String account, String accountType, String loginType) {
		// Scans in insertion order and takes the first logged-in user that matches on all three
		// fields. With no match, the current cid stays as it was.
		for (Map.Entry<Integer, PbUser> entry : mUserMap.entrySet()) {
			PbUser user = entry.getValue();
			PbTradeData data = mTradeDataMap.get(entry.getKey());
			if (data != null && data.mTradeLoginFlag && user.getAccount().equals(account)
					&& user.getAccountType().equals(accountType) && user.getLoginType().equals(loginType)) {
				mCurrentCid = entry.getKey();
				return;
			}
		}
	}

	public synchronized PbTradeData getCurrentTradeData() {
		// Null when no connection is current (-1) or the current cid has already been removed.
		return mTradeDataMap.get(mCurrentCid);
	}

	public synchronized PbTradeData getCurrentTradeData(int cid) {
		return mTradeDataMap.get(cid);
	}

	public synchronized PbUser getCurrentUser() {
		return mUserMap.get(mCurrentCid);
	}

	public synchronized PbUser getUserByCid(int cid) {
		return mUserMap.get(cid);
	}

	public synchronized String getLoginTypeByCid(int cid) {
		PbUser user = mUserMap.get(cid);
		// Returns an empty string rather than null for an unknown cid.
		return user == null ? "" : user.getLoginType();
	}

	/**
	 * Not synchronized itself; its only caller already holds the lock.
	 */
	private boolean isLoggedIn(int cid) {
		PbTradeData data = mTradeDataMap.get(cid);
		return data != null && data.mTradeLoginFlag;
	}

	public synchronized ArrayList<PbUser> getAlreadyLoginUserArray() {
		// Builds a new list on each call, holding users whose trade data has the login flag set,
		// in insertion order.
		ArrayList<PbUser> list = new ArrayList<>();
		for (Map.Entry<Integer, PbUser> entry : mUserMap.entrySet()) {
			if (isLoggedIn(entry.getKey())) {
				list.add(entry.getValue());
			}
		}
		return list;
	}

	public synchronized ArrayList<PbUser> getAlreadyLoginUserArrayFromLoginType(String loginType) {
		ArrayList<PbUser> list = new ArrayList<>();
		// Java monitors are reentrant, so calling the synchronized getAlreadyLoginUserArray from
		// here does not block.
		for (PbUser user : getAlreadyLoginUserArray()) {
			if (user.getLoginType().equals(loginType)) {
				list.add(user);
			}
		}
		return list;
	}

	/** 该登录类型的所有连接(含未完成登录的) */
	public synchronized ArrayList<Integer> getCidArrayFromLoginType(String loginType) {
		ArrayList<Integer> list = new ArrayList<>();
		// Includes cids whose trade data is missing or not logged in, so checkLoginTypeAccounts
		// also reaches logins that never finished.
		for (Map.Entry<Integer, PbUser> entry : mUserMap.entrySet()) {
			if (entry.getValue().getLoginType().equals(loginType)) {
				list.add(entry.getKey());
			}
		}
		return list;
	}

	/** 该登录类型已登录且连接正常的连接，当前连接排在最前 */
	public synchronized ArrayList<Integer> getOnlineCidArrayFromLoginType(String loginType) {
		ArrayList<Integer> list = new ArrayList<>();
		for (Integer cid : getCidArrayFromLoginType(loginType)) {
			PbTradeData data = mTradeDataMap.get(cid);
			if (data != null && data.mTradeLoginFlag && data.mCurrentConnectState == CONNECT_STATE_CONNECTED) {
				// cid is an Integer and mCurrentCid an int, so this compares values after
				// unboxing. Example: with cids 3, 5 and 7 all online and 5 current, the result is
				// [5, 3, 7].
				if (cid == mCurrentCid) {
					list.add(0, cid);
				} else {
					list.add(cid);
				}
			}
		}
		return list;
	}

	public synchronized boolean isFutureTradeLogin() {
		// True when at least one logged-in user has login type "8".
		return !getAlreadyLoginUserArrayFromLoginType("8").isEmpty();
	}

	public synchronized boolean isSupportTJD() {
		PbTradeData data = getCurrentTradeData();
		// mSupportTJD is filled from field 7154 of the login reply in storeData.
		return data != null && data.mTradeLoginFlag && data.mSupportTJD;
	}

	/** 下单前检查该连接已登录且连接正常 */
	public synchronized boolean wtPrehandleTradeConnected(int cid) {
		PbTradeData data = mTradeDataMap.get(cid);
		// The connection must be both logged in and in state 1709; an unknown cid gives false.
		return data != null && data.mTradeLoginFlag && data.mCurrentConnectState == CONNECT_STATE_CONNECTED;
	}

	/** 同一账户重复登录时只保留新连接 cid：退出该登录类型下同账号、同账号类型的其他连接 */
	public void checkLoginTypeAccounts(int owner, int receiver, String loginType, int cid) {
		PbUser current = getUserByCid(cid);
		if (current == null) {
			return;
		}
		// getCidArrayFromLoginType returns a new list, so logoutAccount can remove map entries
		// while this loop runs. Users are compared on account and account type only, since the
		// list already has a single login type.
		for (Integer other : getCidArrayFromLoginType(loginType)) {
			PbUser user = getUserByCid(other);
			if (other != cid && user != null && user.getAccount().equals(current.getAccount())
					&& user.getAccountType().equals(current.getAccountType())) {
				logoutAccount(other);
			}
		}
	}

	/** 清掉未完成登录的连接 */
	public void clearHistoryConnData(int owner, int receiver) {
		// Collects the cids under the lock and logs them out after the lock is released. Removing
		// from the map while iterating it would break the loop with a
		// ConcurrentModificationException, and logoutAccount also calls into the trade module.
		ArrayList<Integer> stale = new ArrayList<>();
		synchronized (this) {
			for (Map.Entry<Integer, PbTradeData> entry : mTradeDataMap.entrySet()) {
				if (!entry.getValue().mTradeLoginFlag) {
					stale.add(entry.getKey());
				}
			}
		}
		for (Integer cid : stale) {
			logoutAccount(cid);
		}
	}

	public synchronized void onJyConnectSuccess(int cid) {
		// Raises mIsNeedLoginRefresh even when the cid has no trade data, in which case no state
		// is stored.
		PbTradeData data = mTradeDataMap.get(cid);
		if (data != null) {
			data.mCurrentConnectState = CONNECT_STATE_CONNECTED;
		}
		mIsNeedLoginRefresh = true;
	}

	/** 交易模块报告的连接状态，1709 为已连接 */
	public synchronized void setConnectState(int cid, int status) {
		PbTradeData data = mTradeDataMap.get(cid);
		// The connected state goes through onJyConnectSuccess so that the refresh flag is raised
		// as well. Any other state is stored only for a cid that is already known.
		if (status == CONNECT_STATE_CONNECTED) {
			onJyConnectSuccess(cid);
		} else if (data != null) {
			data.mCurrentConnectState = status;
		}
	}

	public synchronized boolean IsNeedClearConnData() {
		return mNeedClearConnData;
	}

	public synchronized void resetNeedClearConnData() {
		mNeedClearConnData = false;
	}

	/** 断开并清掉所有连接 */
	public void clearTradeConnectData() {
		ArrayList<Integer> cids;
		synchronized (this) {
			// Copies the keys under the lock so that logoutAccount, which removes entries, never
			// runs while the key set is being iterated.
			cids = new ArrayList<>(mTradeDataMap.keySet());
		}
		for (Integer cid : cids) {
			logoutAccount(cid);
		}
		// Also clears a current cid that had no trade data entry and so was missing from the
		// copied key list.
		clearCurrentCid();
	}

	/** 退出一个连接：通知交易模块断开，删掉它的账户与数据 */
	public void logoutAccount(int cid) {
		PbTradeRequestService service = getTradeService();
		// The trade module is notified first, outside the lock. A negative cid skips that call but
		// still goes through the removal below.
		if (service != null && cid >= 0) {
			service.WTLoginOut(0, cid, 0);
		}
		synchronized (this) {
			mTradeDataMap.remove(cid);
			mUserMap.remove(cid);
			// Logging out the current connection also stops the online timer, so no 504 is sent
			// for a connection that no longer exists.
			if (mCurrentCid == cid) {
				mCurrentCid = -1;
				mNeedClearConnData = true;
				mTimerHandler.removeCallbacks(mOnlineTimeout);
			}
		}
	}

	/** 交易模块的登录列表 {"Count":n,"Accinfo":[{"CID","ServiceIP","Port"}]} */
	public String getLoginList() {
		PbTradeRequestService service = getTradeService();
		if (service == null) {
			return "";
		}
		// Reads up to 8192 bytes. A missing module or a length of 0 or less gives "", and a
		// reported length larger than the buffer is cut to 8192.
		byte[] out = new byte[8192];
		int len = service.WTGetLoginList(0, out);
		if (len <= 0) {
			return "";
		}
		return PbSTD.getStringFromBytes(out, 0, Math.min(len, out.length));
	}

	public synchronized String getGotoLoginType() {
		return mGotoLoginType;
	}

	public synchronized void setGotoLoginType(String loginType) {
		mGotoLoginType = loginType == null ? "-1" : loginType;
	}

	public synchronized void resetGotoLoginType() {
		mGotoLoginType = "-1";
	}

	// ---------------- 在线时间 ----------------

	/** 登录后开始计在线时间(分钟)，到时给当前页面发 504 */
	public void startTradeOnlineTimer(int owner, int receiver, int minutes) {
		mOnlineOwner = owner;
		mOnlineReceiver = receiver;
		// 60L makes the product a long, so large minute values do not overflow an int: 30 minutes
		// gives 30 × 60 × 1000 = 1,800,000 ms.
		mOnlineTimeMillis = minutes * 60L * 1000L;
		// Starting again replaces any timeout that is still pending.
		resetOnlineTime();
	}

	/** 用户有操作时重新计时 */
	public void resetOnlineTime() {
		// Removing first keeps at most one timeout pending; when the length is 0 or less, this
		// only cancels.
		mTimerHandler.removeCallbacks(mOnlineTimeout);
		if (mOnlineTimeMillis > 0) {
			mTimerHandler.postDelayed(mOnlineTimeout, mOnlineTimeMillis);
		}
	}

	// ---------------- 国密 PIN ----------------

	public void saveTradePinToLocal(String key, String pin) {
		PbPreferenceEngine.getInstance().saveString(PREF_GUOMI_PIN, key, pin);
	}

	public String getTradePINFromLocal(String key) {
		// Passes "" as the default for a key that has no value.
		return PbPreferenceEngine.getInstance().getString(PREF_GUOMI_PIN, key, "");
	}

	// ---------------- 应答与推送 ----------------

	/** 交易应答：成功("1" 不小于 0)时按功能号存入该连接的数据 */
	public void parseJYData(JSONObject jData, int functionNo, long errorCode, int owner, int receiver, int cid) {
		if (jData == null) {
			return;
		}
		// A reply for a cid that is no longer registered, for example after logoutAccount removed
		// it, is logged and dropped.
		PbTradeData data = getCurrentTradeData(cid);
		if (data == null) {
			PbLog.d("PbJYDataManager", "reply for unknown cid " + cid + " func " + functionNo);
			return;
		}
		// A negative errorCode or a negative field "1" counts as failure, and nothing is stored.
		if (errorCode < 0 || PbSTD.StringToInt(jData.getAsString("1")) < 0) {
			return;
		}
		storeData(data, functionNo, jData);
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Function numbers without a case here, such as order and cancel replies, are not stored.
	 */
	private void storeData(PbTradeData data, int functionNo, JSONObject jData) {
		switch (functionNo) {
			case FUNC_LOGIN: {
				// Only the first row is read; an empty array or a first row that is not an object
				// leaves the login fields unchanged.
				JSONArray rows = PbTradeData.rows(jData);
				if (rows.size() > 0 && rows.get(0) instanceof JSONObject) {
					JSONObject item = (JSONObject) rows.get(0);
					data.setZjzh(item.getAsString("51"));
					// The session and the two trade dates become "" when their fields are missing.
					data.session = nullToEmpty(item.getAsString("4"));
					data.trade_date = nullToEmpty(item.getAsString("75"));
					data.last_trade_date = nullToEmpty(item.getAsString("76"));
					data.setKhmc(item.getAsString("74"));
					data.setZTMS(PbSTD.StringToInt(item.getAsString("688")));
					String tjd = item.getAsString("7154");
					// Support needs field 7154 to start with '1'. A missing or empty field, or any
					// other first character, gives false; for example, "10" gives true and "0"
					// gives false.
					data.mSupportTJD = !TextUtils.isEmpty(tjd) && tjd.charAt(0) == '1';
				}
				break;
			}
			case FUNC_MONEY:
			// The domestic and foreign money replies both go to SetMoney.
			case FUNC_BCMONEY:
				data.SetMoney(jData);
				break;
			case FUNC_HOLDSTOCK:
				data.SetHoldStock(jData);
				break;
			case FUNC_DRWT:
				data.SetDRWT(jData);
				break;
			case FUNC_DRCJ:
				data.SetCJHB(jData);
				break;
			case FUNC_GDZH:
				data.SetGDZH(jData);
				break;
			case FUNC_HYLB:
				data.SetTradeList(jData);
				break;
			case FUNC_CONFIRM_JSD:
				// Nothing from the reply is stored; PbTradeJSDManager is only told which cid
				// confirmed.
				PbTradeJSDManager.getInstance().onJSDConfirmed(data.cid);
				break;
			default:
				break;
		}
	}

	/** 交易推送：把推来的记录并入该连接的数据 */
	public void parseJYPushData(JSONObject jData, int functionNo, long errorCode, int cid) {
		if (jData == null) {
			return;
		}
		// Pushes for a cid that is not registered are dropped without logging.
		PbTradeData data = getCurrentTradeData(cid);
		if (data == null) {
			return;
		}
		// The rows are taken once here for the two push types that are handled record by record.
		JSONArray rows = PbTradeData.rows(jData);
		switch (functionNo) {
			case PUSH_DATA_UPDATED: {
				// Types 1, 2, 3 and 5 pass the whole push to the same setters used for query
				// replies, and any other type, such as 4, is ignored.
				int type = PbSTD.StringToInt(jData.getAsString("223"));
				if (type == 1) {
					data.SetDRWT(jData);
				} else if (type == 2) {
					data.SetCJHB(jData);
				} else if (type == 3) {
					data.SetMoney(jData);
				} else if (type == 5) {
					data.SetHoldStock(jData);
				}
				break;
			}
			case PUSH_WT_STATUS:
				// Rows that are not objects are skipped, and each object row goes to
				// updateDRWTRecord on its own.
				for (Object o : rows) {
					if (o instanceof JSONObject) {
						data.updateDRWTRecord((JSONObject) o);
					}
				}
				break;
			case PUSH_CJ:
				for (Object o : rows) {
					if (o instanceof JSONObject) {
						data.addCJRecord((JSONObject) o);
					}
				}
				break;
			// Money function numbers can also arrive as pushes and are handled the same way as
			// their replies.
			case FUNC_MONEY:
			case FUNC_BCMONEY:
				data.SetMoney(jData);
				break;
			default:
				break;
		}
	}

	// ---------------- 请求 ----------------

	private PbTradeRequestService getTradeService() {
		// Looks the module up on every call instead of caching it, so a module registered later is
		// still found; callers treat a null result as unavailable.
		PbModuleObject moduleObject = new PbModuleObject();
		PbModuleController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
		return (PbTradeRequestService) moduleObject.mModuleObj;
	}

	private int resolveCid(int cid) {
		// Example: -1 with current cid 4 gives 4, but -1 with no current connection stays -1, and
		// sendRequest then refuses to send.
		return cid < 0 ? getCurrentCid() : cid;
	}

	private int sendRequest(int owner, int receiver, int cid, int functionNo, JSONObject request) {
		PbTradeRequestService service = getTradeService();
		int realCid = resolveCid(cid);
		if (service == null || realCid < 0) {
			return -1;
		}
		// A null request is sent as an empty string, which is how the query requests without
		// parameters go out.
		return service.WTRequest(owner, receiver, realCid, functionNo, request == null ? "" : request.toJSONString());
	}

	/**
	 * Null values are left out of the JSON instead of being sent. Chars and ints become their
	 * string form, so mmlb '1' gives "1" and bdFlag 0 gives "0", while "" is still sent as an
	 * empty field.
	 */
	private static void put(JSONObject obj, String field, Object value) {
		if (value != null) {
			obj.put(field, String.valueOf(value));
		}
	}

	/**
	 * Shared body for the order, quantity and bond-repo requests. bdFlag and sjType are primitives
	 * and so are always present, while a null num leaves field 130 out.
	 */
	private static JSONObject orderJson(String market, String code, char mmlb, char kpbz, String num, String price,
										String gdzh, String xwh, int bdFlag, char sjType) {
		JSONObject obj = new JSONObject();
		put(obj, "54", market);
		put(obj, "63", code);
		put(obj, "112", mmlb);
		put(obj, "117", kpbz);
		put(obj, "130", num);
		put(obj, "129", price);
		put(obj, "52", gdzh);
		put(obj, "161", xwh);
		put(obj, "125", bdFlag);
		put(obj, "127", sjType);
		return obj;
	}

	/** 证券、期权委托 */
	public int Request_WT(int cid, int owner, int receiver, String market, String code, char mmlb, char kpbz,
						  String num, String price, String gdzh, String xwh, int bdFlag, char sjType, String tbbz) {
		JSONObject obj = orderJson(market, code, mmlb, kpbz, num, price, gdzh, xwh, bdFlag, sjType);
		// Adds field 119 on top of the common order fields.
		put(obj, "119", tbbz);
		return sendRequest(owner, receiver, cid, FUNC_WT, obj);
	}

	/** 期货、黄金委托，带价格类别、有效期、成交量类型与投保标志 */
	public int Request_WT(int cid, int owner, int receiver, String market, String code, char mmlb, char kpbz,
						  String num, String price, String gdzh, String xwh, int bdFlag, char sjType, char jglb, char yxq,
						  char cjlx, char tby, String tblx, String tbbz) {
		// Delegates with xdyy set to "", so field 1007 is still sent, as an empty string.
		return Request_WT(cid, owner, receiver, market, code, mmlb, kpbz, num, price, gdzh, xwh, bdFlag, sjType, jglb,
				yxq, cjlx, tby, tblx, tbbz, "");
	}

	public int Request_WT(int cid, int owner, int receiver, String market, String code, char mmlb, char kpbz,
						  String num, String price, String gdzh, String xwh, int bdFlag, char sjType, char jglb, char yxq,
						  char cjlx, char tby, String tblx, String tbbz, String xdyy) {
		JSONObject obj = orderJson(market, code, mmlb, kpbz, num, price, gdzh, xwh, bdFlag, sjType);
		// Adds fields 40, 42 and 41, field 1100 from tby, 1101 from tblx, then 119 and 1007 on top
		// of the common fields; any of these strings that is null is left out.
		put(obj, "40", jglb);
		put(obj, "42", yxq);
		put(obj, "41", cjlx);
		put(obj, "1100", tby);
		put(obj, "1101", tblx);
		put(obj, "119", tbbz);
		put(obj, "1007", xdyy);
		return sendRequest(owner, receiver, cid, FUNC_WT, obj);
	}

	/** 撤单 */
	public int Request_WTCD(int cid, int owner, int receiver, String wtbh, String wtsj, String gdzh, String market,
							String code, String xwh, String xdxw, String kzzd) {
		// The cancel does not use the common order body: it carries 65 and 160 plus the routing
		// fields, and each is left out when null.
		JSONObject obj = new JSONObject();
		put(obj, "65", wtbh);
		put(obj, "160", wtsj);
		put(obj, "52", gdzh);
		put(obj, "54", market);
		put(obj, "63", code);
		put(obj, "161", xwh);
		put(obj, "162", xdxw);
		put(obj, "44", kzzd);
		return sendRequest(owner, receiver, cid, FUNC_WTCD, obj);
	}

	/** 可买卖数量 */
	public int Request_KMSL(int cid, int owner, int receiver, String market, String code, char mmlb, char kpbz,
							String price, String gdzh, String xwh, int bdFlag, char sjType) {
		// Passes null for num, so the quantity query has no field 130.
		JSONObject obj = orderJson(market, code, mmlb, kpbz, null, price, gdzh, xwh, bdFlag, sjType);
		return sendRequest(owner, receiver, cid, FUNC_KMSL, obj);
	}

	public int Request_KMSL(int cid, int owner, int receiver, String market, String code, char mmlb, char kpbz,
							String price, String gdzh, String xwh, int bdFlag, char sjType, char jglb, char yxq,
							char cjlx, String xdyy, String tbbz) {
		// Adds 40, 42, 41, 1007 and 119, but unlike the longer Request_WT, no 1100 or 1101.
		JSONObject obj = orderJson(market, code, mmlb, kpbz, null, price, gdzh, xwh, bdFlag, sjType);
		put(obj, "40", jglb);
		put(obj, "42", yxq);
		put(obj, "41", cjlx);
		put(obj, "1007", xdyy);
		put(obj, "119", tbbz);
		return sendRequest(owner, receiver, cid, FUNC_KMSL, obj);
	}

	public int Request_DRWT(int cid, int owner, int receiver) {
		// Sent with no body: the trade module gets an empty string, and the cid alone selects the
		// account.
		return sendRequest(owner, receiver, cid, FUNC_DRWT, null);
	}

	public int Request_DRCJ(int cid, int owner, int receiver) {
		return sendRequest(owner, receiver, cid, FUNC_DRCJ, null);
	}

	public int Request_HoldStock(int cid, int owner, int receiver, String market, String code) {
		JSONObject obj = new JSONObject();
		// An empty market or code is still sent as an empty field; only null leaves it out.
		put(obj, "54", market);
		put(obj, "63", code);
		return sendRequest(owner, receiver, cid, FUNC_HOLDSTOCK, obj);
	}

	/** 资金；flag 为资金查询方式(如 "2" 按币种) */
	public int Request_Money(int cid, int owner, int receiver, String currency, String flag) {
		// Sends currency in field 56 and flag in field 3066, leaving out whichever is null.
		JSONObject obj = new JSONObject();
		put(obj, "56", currency);
		put(obj, "3066", flag);
		return sendRequest(owner, receiver, cid, FUNC_MONEY, obj);
	}

	/** 通用查询：功能号与请求 JSON 由调用者给出 */
	public int Request_ListQuery(int functionNo, int owner, int receiver, int cid, String json) {
		// Runs the same checks as sendRequest, but the caller supplies the JSON text, which is
		// passed on unchanged, with null sent as "".
		PbTradeRequestService service = getTradeService();
		int realCid = resolveCid(cid);
		if (service == null || realCid < 0) {
			return -1;
		}
		return service.WTRequest(owner, receiver, realCid, functionNo, json == null ? "" : json);
	}

	/** 合约列表 */
	public int Request_HYLB(int owner, int receiver, int cid) {
		return sendRequest(owner, receiver, cid, FUNC_HYLB, null);
	}

	/** 外盘资金(按币种) */
	public int Request_BCMoney(int owner, int receiver, int cid) {
		return sendRequest(owner, receiver, cid, FUNC_BCMONEY, null);
	}

	/** 风险通知 */
	public int Request_FXTZ(int cid, int owner, int receiver) {
		return sendRequest(owner, receiver, cid, FUNC_FXTZ, null);
	}

	/** 结算单确认 */
	public int Request_Confirm_JSD(int owner, int receiver, int cid) {
		return sendRequest(owner, receiver, cid, FUNC_CONFIRM_JSD, null);
	}

	public int Request_ComfirmRiskBookContent(int cid, int owner, int receiver, String content) {
		JSONObject obj = new JSONObject();
		put(obj, "281", content);
		return sendRequest(owner, receiver, cid, FUNC_RISKBOOK_CONTENT, obj);
	}

	public int Request_ComfirmRiskBookReadStatus(int cid, int owner, int receiver, String content) {
		JSONObject obj = new JSONObject();
		put(obj, "281", content);
		return sendRequest(owner, receiver, cid, FUNC_RISKBOOK_READ, obj);
	}

	/** 保证金率 */
	public int Request_BZJL(int cid, int owner, int receiver, String market, String code, String tbbz) {
		JSONObject obj = new JSONObject();
		put(obj, "54", market);
		put(obj, "63", code);
		put(obj, "119", tbbz);
		return sendRequest(owner, receiver, cid, FUNC_BZJL, obj);
	}

	/** 备兑锁定/解锁的可用数量；functionNo 由调用者给出 */
	public int Request_BDSL(int cid, int owner, int receiver, String market, String code, String num, char type,
							String gdzh, String xwh, int functionNo) {
		// The function number comes from the caller, so the same body serves whichever lock or
		// unlock query it names; type goes into field 112.
		JSONObject obj = new JSONObject();
		put(obj, "54", market);
		put(obj, "63", code);
		put(obj, "130", num);
		put(obj, "112", type);
		put(obj, "52", gdzh);
		put(obj, "161", xwh);
		return sendRequest(owner, receiver, cid, functionNo, obj);
	}

	/** 国债逆回购 */
	public int Request_GZWT(int cid, int owner, int receiver, String market, String code, char mmlb, String num,
							String price, String gdzh, String xwh, char sjType) {
		// The open/close flag is fixed at '0' and the cover flag at 0, so both are always sent.
		JSONObject obj = orderJson(market, code, mmlb, '0', num, price, gdzh, xwh, 0, sjType);
		return sendRequest(owner, receiver, cid, FUNC_GZWT, obj);
	}

	/** 行权指令合并提示 */
	public int Request_SJZYTS(int cid, int owner, int receiver, String market, String code, String gdzh, String xwh,
							  char suffix) {
		JSONObject obj = new JSONObject();
		put(obj, "54", market);
		put(obj, "63", code);
		put(obj, "52", gdzh);
		put(obj, "161", xwh);
		// suffix is a char and so always goes into field 1104.
		put(obj, "1104", suffix);
		return sendRequest(owner, receiver, cid, FUNC_SJZYTS, obj);
	}

	/** 期权账户转期货账户：方向 "1" 转出 */
	public int Request_ZJNZ(int owner, int receiver, int cid, String qhAccount, String direction, String amount,
							String qhPassword, String qqPassword) {
		JSONObject obj = new JSONObject();
		// Sends the account, direction, amount and password in fields 20100 to 20103, and the
		// second password in field 58.
		put(obj, "20100", qhAccount);
		put(obj, "20101", direction);
		put(obj, "20102", amount);
		put(obj, "20103", qhPassword);
		put(obj, "58", qqPassword);
		return sendRequest(owner, receiver, cid, FUNC_ZJNZ, obj);
	}

	public int Request_ZJNZ_LS(int owner, int receiver, int cid, String gdzh) {
		JSONObject obj = new JSONObject();
		put(obj, "52", gdzh);
		return sendRequest(owner, receiver, cid, FUNC_ZJNZ_LS, obj);
	}

	public int Request_ZJNZ_QHAccount(int owner, int receiver, int cid) {
		return sendRequest(owner, receiver, cid, FUNC_ZJNZ_QHACCOUNT, null);
	}

	/** 取短信验证码(登录前，无连接时用 0) */
	public int Request_GetSMSVerifyCode(int owner, int receiver, String phone, String loginType) {
		// Goes through sendLoginRequest, so it works before any connection is current.
		JSONObject obj = new JSONObject();
		put(obj, "281", phone);
		put(obj, "7170", loginType);
		return sendLoginRequest(owner, receiver, FUNC_GET_SMS_CODE, obj);
	}

	public int Request_CheckSMSVerifyCode(int cid, int owner, int receiver, String phone, String code, int type) {
		JSONObject obj = new JSONObject();
		put(obj, "281", phone);
		put(obj, "69", code);
		// type is an int, so field 68 is always sent.
		put(obj, "68", type);
		return sendRequest(owner, receiver, cid, FUNC_CHECK_SMS_CODE, obj);
	}

	public int Request_CheckSMSVerifyCodeUp(int owner, int receiver, String code, String loginType) {
		JSONObject obj = new JSONObject();
		put(obj, "69", code);
		put(obj, "7170", loginType);
		return sendLoginRequest(owner, receiver, FUNC_CHECK_SMS_CODE_UP, obj);
	}

	private int sendLoginRequest(int owner, int receiver, int functionNo, JSONObject obj) {
		// Unlike sendRequest, a missing current connection becomes cid 0 instead of failing. obj
		// must not be null, because toJSONString is called on it directly.
		PbTradeRequestService service = getTradeService();
		if (service == null) {
			return -1;
		}
		int cid = getCurrentCid();
		return service.WTRequest(owner, receiver, cid < 0 ? 0 : cid, functionNo, obj.toJSONString());
	}

	/** 取外验证码：sessionType 为连接号 */
	public int Request_GetVerifyCode(int sessionType, int owner, int receiver, String phone) {
		JSONObject obj = new JSONObject();
		put(obj, "281", phone);
		// sessionType is used as the cid, so a negative value falls back to the current
		// connection.
		return sendRequest(owner, receiver, sessionType, FUNC_GET_VERIFY_CODE, obj);
	}

	public int Request_CheckVerifyCode(int sessionType, int owner, int receiver, String phone, String code) {
		JSONObject obj = new JSONObject();
		put(obj, "281", phone);
		put(obj, "69", code);
		return sendRequest(owner, receiver, sessionType, FUNC_CHECK_VERIFY_CODE, obj);
	}

	/** 当前连接重新查持仓 */
	public int getHoldStock() {
		// Uses the current connection and sends market and code as empty strings, not leaving them
		// out.
		return Request_HoldStock(-1, 0, 0, "", "");
	}

	/** 让交易模块立即刷新当前连接的委托、成交、持仓与资金 */
	public int wtSynFlash() {
		// Needs a current connection: it returns -1 when the module or the current cid is missing,
		// and otherwise returns whatever WTSynFlash returns.
		PbTradeRequestService service = getTradeService();
		int cid = getCurrentCid();
		if (service == null || cid < 0) {
			return -1;
		}
		return service.WTSynFlash(cid, 0, "");
	}
}
