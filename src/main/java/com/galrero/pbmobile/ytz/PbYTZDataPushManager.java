/*
 * Singleton that starts and stops cloud-notification push through a module looked up by the name
 * "PbModuleYunTZ". The constructor reads cloud-trade support once. startPush and stopPush return
 * early when that flag is false. Each entry point retries the module lookup if the reference is
 * still null and gives up quietly if it stays null. startPush packs the user id, broker id and
 * token from PbGlobalData into a JSON string and keeps the module's return code in pushResult.
 */
package com.galrero.pbmobile.ytz;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import net.minidev.json.JSONObject;

/**
 * 云通知推送服务管理类
 */
public class PbYTZDataPushManager
{
	/**
	 * Created lazily by getInstance; because it is public it can also be replaced directly.
	 */
	public static PbYTZDataPushManager instance;

	/**
	 * Computed only in the constructor with arguments -1, -1. startPush and stopPush use it as a
	 * gate.
	 */
	public boolean cloudTradeSupported = false;                   //云交易是否可用
	/**
	 * Null when the module is not registered at construction time, so every method that uses it
	 * looks it up again first.
	 */
	public PbYunTZRequestService requestService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");

	/**
	 * Return value of the last StartPushService call; stays 0 until startPush gets that far.
	 */
	public int pushResult;

	/**
	 * Synchronized so that two threads calling it for the first time cannot create two instances.
	 */
	public static synchronized PbYTZDataPushManager getInstance()
	{
		if (instance == null)
		{
			instance = new PbYTZDataPushManager();
		}
		return instance;
	}

	public PbYTZDataPushManager()
	{
		cloudTradeSupported = PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1);
	}

	/**
	 * Unlike startPush, ignores cloudTradeSupported; it does nothing when the module cannot be
	 * found.
	 */
	public void sendRingTypeToServer(int version_catagory, int warn_level, int new_ring, String new_ringname)
	{
		if (requestService == null)
		{
			requestService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
		}
		if (requestService == null)
		{
			return;
		}
		requestService.UpdateRing(version_catagory, warn_level, new_ring, new_ringname);
	}

	public void startPush()
	{
		if (!cloudTradeSupported)
		{
			return;
		}

		if (requestService == null)
		{
			requestService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
		}
		if (requestService == null)
		{
			return;
		}

		String userId = PbGlobalData.getInstance().getCloudCertifyUserId();
		String brokerId = PbGlobalData.getInstance().getJGID();
		String token = PbGlobalData.getInstance().getCloudCertifyToken();

		// 组织参数
		JSONObject cwtToTradeCenterInfo = new JSONObject();
		cwtToTradeCenterInfo.put("UserID", userId);
		cwtToTradeCenterInfo.put("BrokerID", brokerId);
		cwtToTradeCenterInfo.put("Token", token);
		cwtToTradeCenterInfo.put("Platform", "ANDROID");
		cwtToTradeCenterInfo.put("Method", "1");

		// For example: {"UserID":…,"BrokerID":…,"Token":…,"Platform":"ANDROID","Method":"1"}.
		pushResult = startPushService(cwtToTradeCenterInfo.toJSONString());
	}

	/**
	 * Has no null check. Callers must make sure requestService is set, as startPush does, or this
	 * throws NullPointerException.
	 */
	public int startPushService(String params)
	{
		return requestService.StartPushService(params);
	}

	public void stopPush()
	{

		if (!cloudTradeSupported)
		{
			return;
		}

		if (requestService == null)
		{
			requestService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
		}
		if (requestService == null)
		{
			return;
		}
		// The service's return code is dropped here, unlike in startPush.
		stopPushService();
	}

	public int stopPushService()
	{
		return requestService.StopPushService();
	}
}
