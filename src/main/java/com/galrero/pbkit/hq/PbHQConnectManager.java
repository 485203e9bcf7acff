package com.galrero.pbkit.hq;

/**
 * 行情站连接状态。hqStatus 为行情模块最近报告的状态(20 就绪，1 断开，2 连接中)，由 PbDataLoopThread 写入。
 */
public class PbHQConnectManager {
	public static final int HQ_STATUS_READY = 20;
	public static final int HQ_STATUS_DISCONNECT = 1;
	public static final int HQ_STATUS_CONNECTING = 2;

	private static PbHQConnectManager instance;
	public int hqStatus = HQ_STATUS_DISCONNECT;
	private boolean mHqAlreadyLogin;

	public static synchronized PbHQConnectManager getInstance() {
		if (instance == null) {
			instance = new PbHQConnectManager();
		}
		return instance;
	}

	/**
	 * 登录行情站(连接主站)，返回引擎的结果，负数为失败。
	 */
	public int hqLogin(boolean bCloudCertify) {
		return PbHQController.getInstance().HQConnect(-1, "");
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
		if (mHqAlreadyLogin && hqStatus != HQ_STATUS_READY && hqStatus != HQ_STATUS_CONNECTING) {
			PbHQController.getInstance().HQReConnect(-1);
		}
	}
}
