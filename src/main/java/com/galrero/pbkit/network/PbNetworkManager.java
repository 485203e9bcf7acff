/*
 * Holds one shared network-status flag, true until changed, which callers read and set through the
 * instance that synchronized getInstance creates on first use.
 */
package com.galrero.pbkit.network;

public class PbNetworkManager {
	public static PbNetworkManager instance = null;	// 网络管理实例
	public boolean netWorkStatus = true;				// 当前网络状态
	
	synchronized public static PbNetworkManager getInstance() {
		if (null == instance) {
			instance = new PbNetworkManager();
		}
		return instance;
	}
	
	public boolean getNetWorkStatus() {
		return netWorkStatus;
	}
	
	public void setNetWorkStatus(boolean status) {
		netWorkStatus = status;
	}
}
