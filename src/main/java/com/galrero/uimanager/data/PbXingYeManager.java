/*
 * Holds switches read from the [xingye] section and the current user id for the tracking features.
 * initXingYeConfig must run before initXingYeSdk, because the SDK flag only copies the sensors
 * switch as it stands at that moment. getUUID checks the switch, not the SDK flag. Both user-id
 * setters write the same field, so the later call wins.
 */
package com.galrero.uimanager.data;

import android.text.TextUtils;
import android.webkit.WebView;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;

import java.util.UUID;

/**
 * 兴业定制：PbThirdSDKConfig.cfg 的 [xingye] 节(sensorsSupport、tingyunSupport、authorLogin，"1" 为开)。
 * 开启埋点时给一个保存在本地的设备 uuid；埋点与网页监测的 SDK 不在本应用内，这里只记录开关与用户。
 */
public class PbXingYeManager {
	private static final String TAG = "PbXingYeManager";
	private static final String PREF_NAME = "xingyeConfig";

	private static PbXingYeManager sInstance;

	private boolean mSensorsSupport;
	private boolean mTingyunSupport;
	private boolean mAuthorLogin;
	private boolean mSensorsInited;
	private String mUserId = "";

	public static synchronized PbXingYeManager getInstance() {
		if (sInstance == null) {
			sInstance = new PbXingYeManager();
		}
		return sInstance;
	}

	public void initXingYeConfig(PbIniFile file) {
		if (file == null) {
			return;
		}
		// Only the exact string "1" turns a switch on. A missing key falls back to "0", and a null
		// file keeps the previous values.
		mSensorsSupport = "1".equals(file.ReadString("xingye", "sensorsSupport", "0"));
		mTingyunSupport = "1".equals(file.ReadString("xingye", "tingyunSupport", "0"));
		mAuthorLogin = "1".equals(file.ReadString("xingye", "authorLogin", "0"));
	}

	/** 开了埋点时标记埋点可用 */
	public void initXingYeSdk() {
		mSensorsInited = mSensorsSupport;
	}

	public boolean initedSensorDataSDK() {
		return mSensorsInited;
	}

	public boolean useAuthorLogin() {
		return mAuthorLogin;
	}

	/** 埋点用的设备 uuid，首次取时生成并保存；未开埋点时为 "" */
	public String getUUID() {
		if (!mSensorsSupport) {
			return "";
		}
		String uuid = PbPreferenceEngine.getInstance().getString(PREF_NAME, "uuid", "");
		// The id is generated once and then read back from preferences, so it stays the same
		// across launches until the stored value is cleared.
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			PbPreferenceEngine.getInstance().saveString(PREF_NAME, "uuid", uuid);
		}
		return uuid;
	}

	public void setSensorsUserId() {
		if (mSensorsInited) {
			mUserId = PbGlobalData.getInstance().getCloudCertifyUserId();
			PbLog.d(TAG, "sensors user: " + mUserId);
		}
	}

	public void setTinyunUserId() {
		if (mTingyunSupport) {
			mUserId = PbGlobalData.getInstance().getCloudCertifyUserId();
			PbLog.d(TAG, "tingyun user: " + mUserId);
		}
	}

	/** 网页加载完成时记录一次网页监测 */
	public void initJSMonitor(WebView view, int progress) {
		// Only the final progress value of 100 logs, and only while page monitoring is switched
		// on.
		if (mTingyunSupport && progress == 100 && view != null) {
			PbLog.d(TAG, "page loaded: " + view.getUrl());
		}
	}
}
