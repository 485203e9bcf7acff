/*
 * Tracks which connection ids still owe a settlement-statement confirmation, in one process-wide
 * set guarded by the instance lock. processSeperateJYSJD adds the current cid and sends the
 * request, checkMissingJSD sends it again while that cid is still in the set, and onJSDConfirmed
 * removes it. Until that removal, every check sends the request again.
 */
package com.galrero.uimanager.data;

import java.util.HashSet;

/**
 * 期货(登录类型 8、9)结算单确认：登录应答的 7027 为 1 时该连接须确认结算单，登录后发出确认请求；
 * 下单前 checkMissingJSD 对仍未确认的当前连接再发一次。确认应答(6081)成功后由 onJSDConfirmed 记下。
 */
public class PbTradeJSDManager {
	private static PbTradeJSDManager sInstance;

	/**
	 * Because this is a set, adding the same cid twice is harmless.
	 */
	private final HashSet<Integer> mPendingCids = new HashSet<>();

	public static synchronized PbTradeJSDManager getInstance() {
		if (sInstance == null) {
			sInstance = new PbTradeJSDManager();
		}
		return sInstance;
	}

	private static boolean isSeparateType(PbUser user) {
		return user != null && ("8".equals(user.getLoginType()) || "9".equals(user.getLoginType()));
	}

	/** 登录成功后：期货连接要确认结算单(flag 为 1)时发确认请求 */
	public synchronized void processSeperateJYSJD(int confirmFlag) {
		PbJYDataManager manager = PbJYDataManager.getInstance();
		int cid = manager.getCurrentCid();
		// A cid below zero means there is no current connection, so nothing is recorded; a flag
		// other than 1 or a login type other than 8 or 9 is skipped too.
		if (confirmFlag != 1 || cid < 0 || !isSeparateType(manager.getCurrentUser())) {
			return;
		}
		mPendingCids.add(cid);
		manager.Request_Confirm_JSD(0, 0, cid);
	}

	/** 当前连接还有未确认的结算单时再发确认请求，返回是否有未确认的 */
	public synchronized boolean checkMissingJSD(Object callback) {
		// Only the current connection is checked; pending cids of other connections are left as
		// they are.
		int cid = PbJYDataManager.getInstance().getCurrentCid();
		if (!mPendingCids.contains(cid)) {
			return false;
		}
		PbJYDataManager.getInstance().Request_Confirm_JSD(0, 0, cid);
		return true;
	}

	public synchronized void onJSDConfirmed(int cid) {
		mPendingCids.remove(cid);
	}
}
