/*
 * Receives trade-connection status broadcasts, copies both status extras into
 * PbNetReconnectManager so it can process the change, then maps the main status to a call on the
 * registered listener and, for some codes, a trade-log entry. Nothing happens at all while
 * PbActivityStack has no current activity.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.pbmobile.customui.PbNetReconnectManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

public class PbJYConnectStateReceiver extends BroadcastReceiver {
	/**
	 * Used when an extra is missing; it matches no case, so only the manager update runs.
	 */
	public final static int JY_DEFAULT_VALUE = -300;
	public interface JYConnectListener {
		void onJYConnecting();

		void onJYConnected();

		void onJYDisConnected(boolean isActive);

		void onJyReconnectWait();
	}

	/**
	 * Holds a single listener, which setJYConnectListener replaces; when it is null, only the log
	 * lines are written.
	 */
	public JYConnectListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		Activity currentActivity = PbActivityStack.getInstance().currentActivity();
		if (null == currentActivity)
			return;
		int status = JY_DEFAULT_VALUE;
		int nJYConnectStatus = JY_DEFAULT_VALUE;

		// Both fields are set before processHqConnectStatus so that it reads the values from this
		// broadcast.
		PbNetReconnectManager.getInstance().JYStatus = intent.getIntExtra("jyConnectStatus", JY_DEFAULT_VALUE);
		PbNetReconnectManager.getInstance().JYConnectStatus = intent.getIntExtra("jyConnectExtStatus", JY_DEFAULT_VALUE);
		PbNetReconnectManager.getInstance().processHqConnectStatus();

		status = intent.getIntExtra("jyConnectStatus", JY_DEFAULT_VALUE);
		nJYConnectStatus = intent.getIntExtra("jyConnectExtStatus", JY_DEFAULT_VALUE);

		PbLog.d(PbLogWriter.TAG, "onReceive. status:" + status + " nJYConnectStatus :" + nJYConnectStatus);

		switch (status) {
			case 1705:
				// 1705 notifies the listener only when the extended status is 1708, but the log
				// entry is written in either case.
				if (nJYConnectStatus == 1708) {
					if(listener != null)
					{
						listener.onJYConnecting();
					}
				}
				PbLogWriter.getInstance().addLog("账号开始重连");
				break;
			case 1709:
				if(listener != null)
				{
					listener.onJYConnected();
				}
				// The entry records the trade-list count, which getTradeListCount gives as "0"
				// when there is no current trade data.
				PbLogWriter.getInstance().addLog("账号连接成功(" + getTradeListCount() + ")");
				break;

			case 1706: {
				if (listener != null) {
					listener.onJYDisConnected(true);
				}
				break;
			}
			case 1707: {
				if (listener != null) {
					listener.onJYDisConnected(false);
				}
				break;
			}
			case 1710:
			{
				if (listener != null) {
					listener.onJyReconnectWait();
				}
				
				break;
			}
			case 1708:
			{
				if(listener != null)
				{
					listener.onJYConnecting();
				}
				PbLogWriter.getInstance().addLog("账号重新连接");
				break;
			}


		}

	}

	public void setJYConnectListener(JYConnectListener listener) {
		this.listener = listener;
	}

	public String getTradeListCount()
	{
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if(tradeData != null)
			return ""+tradeData.getTradeListCount();
		else
			return "0";
	}
}
