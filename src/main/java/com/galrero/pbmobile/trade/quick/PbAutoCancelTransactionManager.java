/*
 * Process-wide singleton that schedules cancels for quick orders. emmitToCancelQueue stores the
 * order under a fresh request code and posts a delayed QueueCancelTransRunnable on the main
 * looper. handleQueuedCancelTrans takes that order and code, removes the entry, and sends at most
 * one cancel request. The request uses whichever owner and receiver are set when it is sent, both
 * -1 until setOwnerAndReceiver is called.
 */
package com.galrero.pbmobile.trade.quick;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.HashMap;

/*
描述:行情页快捷下单后的自动撤单。委托被接受后进入撤单队列，等设置的自动撤单时间(期权 KMKM_ZDCD_TIME_QQ，
期货 KJFS_ZDCD_TIME_QH_NEW，秒，不大于0表示不撤)到后，若该委托仍在可撤委托里且账户未换，就发撤单。
 */
public class PbAutoCancelTransactionManager
{
	private static PbAutoCancelTransactionManager instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Keyed by request code rather than entrust number, so queuing the same order twice keeps two
	 * separate entries.
	 */
	private final HashMap<Integer, PbEntrustNum> cancelQueue = new HashMap<>();
	private int owner = -1;
	private int receiver = -1;
	private int nextRequestCode = 0;

	public static synchronized PbAutoCancelTransactionManager getInstance()
	{
		if (instance == null)
		{
			instance = new PbAutoCancelTransactionManager();
		}
		return instance;
	}

	public synchronized void setOwnerAndReceiver(int owner, int receiver)
	{
		this.owner = owner;
		this.receiver = receiver;
	}

	private int getCancelTime(String loginType)
	{
		// Login type "6" reads the option setting with a default of 10 seconds; every other type
		// reads the futures setting, whose default of 0 disables auto-cancel until the user sets
		// it.
		if ("6".equals(loginType))
		{
			return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_QQ", 10);
		}
		return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0);
	}

	public synchronized void emmitToCancelQueue(PbEntrustNum entrustNum)
	{
		int seconds = getCancelTime(entrustNum.loginType);
		// Orders without an entrust number are not queued, because the later match against the
		// cancellable list is made on that number.
		if (seconds <= 0 || TextUtils.isEmpty(entrustNum.wtbh))
		{
			return;
		}
		// The delay is stored on the order in milliseconds, so 10 seconds becomes 10000.
		entrustNum.time = seconds * 1000L;
		// Pre-increment makes the first code 1.
		int requestCode = ++nextRequestCode;
		cancelQueue.put(requestCode, entrustNum);
		handler.postDelayed(new QueueCancelTransRunnable(entrustNum, requestCode), entrustNum.time);
	}

	public synchronized void handleQueuedCancelTrans(PbEntrustNum entrustNum, int requestCode)
	{
		// Removing the entry first means each code is handled at most once; a code that is no
		// longer in the map stops here.
		if (cancelQueue.remove(requestCode) == null)
		{
			return;
		}
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		// Nothing is sent when the user is logged out, or when the current account's login type
		// differs from the one the order was queued with.
		if (tradeData == null || !tradeData.mTradeLoginFlag || !TextUtils.equals(tradeData.mLoginType, entrustNum.loginType))
		{
			return;
		}
		JSONArray orders = tradeData.GetDRWT_CD();
		if (orders == null)
		{
			return;
		}
		for (Object row : orders)
		{
			JSONObject order = (JSONObject) row;
			// Matches on field 65 and sends only while the status in field 156 still allows a
			// cancel; in any other case nothing is sent.
			if (entrustNum.wtbh.equals(order.getAsString("65")) && PbDataTools.isCDStatusEnabled(order.getAsString("156")))
			{
				PbJYDataManager.getInstance().Request_WTCD(-1, owner, receiver, entrustNum.wtbh, order.getAsString("160"),
						order.getAsString("52"), order.getAsString("54"), order.getAsString("63"), order.getAsString("161"),
						order.getAsString("162"), order.getAsString("44"));
				// Returning on the first match means at most one cancel request goes out per
				// queued order.
				return;
			}
		}
	}
}
