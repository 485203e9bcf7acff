/*
 * Holds the quote station's connection state and whether the main screen has been reached, and
 * issues connect and reconnect requests through PbHQController. hqLogin builds the login command
 * as JSON and passes it on. hqReconnectCheck does nothing until setHqAlreadyLogin has been called;
 * after that it reconnects whenever hqStatus is neither ready nor connecting.
 */
package com.galrero.pbkit.hq;

import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;

/**
 * 行情站连接状态。hqStatus 为行情模块最近报告的状态(20 就绪，1 断开，2 连接中)，由 PbDataLoopThread 写入。
 */
public class PbHQConnectManager {
	public static final int HQ_STATUS_READY = 20;
	public static final int HQ_STATUS_DISCONNECT = 1;
	public static final int HQ_STATUS_CONNECTING = 2;

	private static PbHQConnectManager instance;
	/**
	 * Starts as disconnected until the loop thread reports a status.
	 */
	public int hqStatus = HQ_STATUS_DISCONNECT;
	private boolean mHqAlreadyLogin;

	public static synchronized PbHQConnectManager getInstance() {
		if (instance == null) {
			instance = new PbHQConnectManager();
		}
		return instance;
	}

	/**
	 * 登录行情站(连接主站)：机构号与机构行情账号(PbMain.cfg [hq])，云认证登录时再带上认证用户与令牌，
	 * 否则为游客登录。返回引擎的结果，-1 为失败。
	 */
	public int hqLogin(boolean bCloudCertify) {
		PbGlobalData global = PbGlobalData.getInstance();
		JSONObject cmd = new JSONObject();
		cmd.put("jgid", global.getJGID());
		cmd.put("account", global.getJGAccount());
		cmd.put("password", global.getJGPwd());
		if (bCloudCertify) {
			cmd.put("userId", global.getCloudCertifyUserId());
			cmd.put("token", global.getCloudCertifyToken());
		}
		// Set before the connect call, so it is true even when the service is missing and
		// HQConnect returns -1.
		PbGlobalData.mIsCalledHQConnect = true;
		// Connect id -1 is passed to the engine unchanged.
		return PbHQController.getInstance().HQConnect(-1, cmd.toJSONString());
	}

	public boolean isHqAlreadyLogin() {
		return mHqAlreadyLogin;
	}

	/**
	 * 进入主界面时调用：此后行情断线都自动重连。
	 */
	public void setHqAlreadyLogin() {
		mHqAlreadyLogin = true;
	}

	/**
	 * 回到前台时检查：已登录过而当前不在就绪状态则重连。
	 */
	public void hqReconnectCheck() {
		// E.g. once logged in, status 1 triggers a reconnect, while 20 or 2 does nothing; before
		// setHqAlreadyLogin no status triggers one.
		if (mHqAlreadyLogin && hqStatus != HQ_STATUS_READY && hqStatus != HQ_STATUS_CONNECTING) {
			PbHQController.getInstance().HQReConnect(-1);
		}
	}
}
