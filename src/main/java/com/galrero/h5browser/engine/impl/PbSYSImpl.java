/*
 * Bridges JavaScript in the H5 web view to native Android services. Each @JavascriptInterface
 * method either answers synchronously from local stores and singletons, or hands the work to the
 * engine's Handler, the UI thread or a third-party SDK proxy. Many methods first call the
 * inherited hasPermission() and return an empty, false or negative value when it fails. Handler
 * requests travel as Messages with what codes in the 5000–5006 range plus Bundle keys, so the
 * receiving side must use those same keys. startInvocationNativeFunction is a single JSON entry
 * point that dispatches on its "type" field, and the status-bar height is cached in one static
 * field.
 */
package com.galrero.h5browser.engine.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import androidx.core.content.PermissionChecker;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.h5browser.data.PbEWebStoreData;
import com.galrero.h5browser.engine.impl.audiorecordermanager.PbAudioRecorder;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.h5browser.engine.impl.confmanager.h5Log.PbH5LogManager;
import com.galrero.h5browser.engine.interfaces.sys.SYSInterface;
import com.galrero.pbanychat.PbAnychatManager;
import com.galrero.pbkit.cloud.PbCloudDataTool;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.fingerprint.PbFingerPrintManager;
import com.galrero.pbmobile.settings.PbPresetZSZYSettingActivity;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.thirdLogin.PbWXLoginManager;
import com.galrero.pbmobile.thirdLogin.PbWXMiniProgramManager;
import com.galrero.pbmobile.utils.PbFileSendManager;
import com.galrero.pbmobile.utils.PbSaveImageUtils;
import com.galrero.pbmobile.utils.PbSensorDataMonitor;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.thirdsdkinterface.PbAnychatManagerInterface;
import com.galrero.thirdsdkinterface.PbCloudroomManagerInterface;
import com.galrero.thirdsdkinterface.PbPayEgisManagerInterface;
import com.galrero.thirdsdkinterface.PbPingAnSDKInterface;
import com.galrero.thirdsdkinterface.PbTWManagerInterface;
import com.galrero.thirdsdkinterface.PbTXOcrManagerInterface;
import com.galrero.thirdsdkinterface.PbWXPayManagerInterface;
import com.galrero.thirdsdkinterface.PbZTManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.encryption.PbEncryptionForAuth;
import com.galrero.uimanager.data.idcardcamera.PbIDCardCameraManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.json.JSONException;

/**
 * The engine passed to the constructor is handed to PbBaseModule. Its activity and mHandler fields
 * are the objects almost every bridge method acts on or passes along.
 */
public class PbSYSImpl extends PbBaseModule implements SYSInterface {
	
	/**
	 * A value of -1 means the height has not been computed yet. After a successful
	 * getStatusBarHeight the field holds the height in density-independent units. Because the
	 * field is static, the first value computed is reused by every instance.
	 */
	public static float cachedStatusBarHeight =-1;
	
	public PbSYSImpl(PbEngine engine) {
		super(engine);
	}
	
	/**
	 * Reads targetSdkVersion from this app's own PackageInfo. If the lookup throws
	 * NameNotFoundException it returns 0, which selfPermissionGranted treats the same as a target
	 * below 23.
	 */
	private int getTargetSdkVersion(Context context) {
		int version = 0;
		try {
			final PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = info.applicationInfo.targetSdkVersion;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	@Override
	public PbMODULE_NAME getCurrentModuleEnum() {
		return PbMODULE_NAME.SYS;
	}

	@Override
	@JavascriptInterface
	public String readConfig(String filename) {
		if (!hasPermission()) {
			return "";
		}

		String realPath = filename;
		// Names beginning with native, web0 or web1 are looked up under pbres, so "web0/a.json"
		// becomes "pbres/web0/a.json". Any other name is passed on unchanged.
		if(filename.startsWith("native") || filename.startsWith("web0") || filename.startsWith("web1")){
			realPath = "pbres" + File.separator + realPath;
		}

		return PbLocalDataAccess.getInstance().readConfig(realPath);
	}

	@Override
	@JavascriptInterface
	public String readH5Log(String filename) {
		
		if (!hasPermission()) {
			return "";
		}
		return PbH5LogManager.getInstance().readLog();
	}

	@Override
	@JavascriptInterface
	public void writeH5Log(String content) {
		if (!hasPermission()) {
			return;
		}
		PbH5LogManager.getInstance().writeLog(content);
	}

	@Override
	@JavascriptInterface
	public void startLocation() {
		if (engine.mHandler == null)
			return;
		PbLog.d("PBGETLOCATION","startLocation");
		Handler handler = engine.mHandler;
		handler.sendMessage(handler.obtainMessage(5005));
	}

	@Override
	@JavascriptInterface
	public int startRecord() {
		if (!hasPermission()) {
			return -1;
		}

		// Create(44100) runs before every start(). The int from start() goes straight back to
		// JavaScript, and this method uses -1 for a failed permission check.
		PbAudioRecorder.getInstance().Create(44100);
		return PbAudioRecorder.getInstance().start();
	}

	@Override
	@JavascriptInterface
	public int stopRecord() {
		if (!hasPermission()) {
			return -1;
		}

		return PbAudioRecorder.getInstance().close();
	}

	@Override
	@JavascriptInterface
	public int cancelRecord() {
		if (!hasPermission()) {
			return -1;
		}

		return PbAudioRecorder.getInstance().cancelRecord();
	}

	@Override
	@JavascriptInterface
	public void removeRecord(String recordPath) {
		if (!hasPermission()) {
			return;
		}

		PbAudioRecorder.getInstance().removeRecord(recordPath);
	}

	@Override
	@JavascriptInterface
	public String getRecordBase64String(String recordPath) {
		if (!hasPermission()) {
			return "";
		}

		File file = new File(recordPath);
		if (!file.exists())
			return null;

		BufferedInputStream bis = null;
		ByteArrayOutputStream bos = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
			bos = new ByteArrayOutputStream();
			int c = 0;
			// Copies the whole file into memory one byte at a time through the buffered stream
			// before encoding.
			while ((c = bis.read()) != -1) {
				bos.write(c);
			}

			byte[] bs = bos.toByteArray();
			if (bs == null || bs.length == 0)
				return null;

			// Base64.DEFAULT wraps the output with line breaks, so JavaScript receives a
			// multi-line string rather than one continuous token.
			String base64String = Base64.encodeToString(bs, Base64.DEFAULT);
			return base64String;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether encoding succeeded or threw. Either stream may still be null here if
			// opening the file failed.
			PbH5Utils.closeStream(new Closeable[]{bis, bos});
		}

		return null;
	}

	@Override
	@JavascriptInterface
	public String getTheLastRecordPath() {
		if (!hasPermission()) {
			return "";
		}

		return PbAudioRecorder.getInstance().getLastRecordPath();
	}
	
	@Override
	@JavascriptInterface
	public void setOrientation(int orientation) {
		// Only 1 selects landscape. Any other value, including 0 or a negative number, forces
		// portrait.
		if (orientation == 1) {
			engine.activity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			engine.activity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	@JavascriptInterface
	public void supportShareWayFunction() {
		// Posts what 5004 with no data attached. A missing handler drops the request without any
		// signal to JavaScript.
		if (engine.mHandler == null)
			return;
		Handler handler = engine.mHandler;
		handler.sendMessage(handler
				.obtainMessage(5004));
	}

	@Override
	@JavascriptInterface
	public void callShareFunction(String param) {
		// An empty param or a missing handler drops the request silently. Otherwise the raw string
		// is sent under Pbkey_H5_SHARE_NEW with what 5000, the same code startSingleVideo uses, so
		// the receiver tells the two apart by Bundle key.
		if (TextUtils.isEmpty(param) || engine.mHandler == null)
			return;

		Handler handler = engine.mHandler;
		Message msg = handler.obtainMessage();
		msg.what = 5000;
		Bundle b = new Bundle();
		b.putString("Pbkey_H5_SHARE_NEW", param);
		msg.setData(b);
		engine.mHandler.sendMessage(msg);
	}

	@Override
	@JavascriptInterface
	public void showCircleView(String owner, String url) {
		if (!hasPermission()) {
			return;
		}
		PbH5Utils.sendH5Msg(owner,url,5001,getHandler());
	}

	@Override
	@JavascriptInterface
	public void hideCircleView(String owner) {
		if (!hasPermission()) {
			return;
		}
		// Uses the same what 5001 as showCircleView. The empty url is the only difference between
		// hiding and showing.
		PbH5Utils.sendH5Msg(owner,"",5001,getHandler());
	}

	@Override
	@JavascriptInterface
	public void sendMessageToNative(String cmd, String extras) {
		if (!hasPermission()) {
			return;
		}

		PbH5Utils.sendH5Msg(cmd, extras, 5000, getHandler());
	}

	@Override
	@JavascriptInterface
	public boolean isHasLocalFile(String fProductSetCodes, int fileType) {
		if (!hasPermission()) {
			return false;
		}
		
		boolean hasLocalFile = false;
        // The key format is JGID-codes-fileType, the same format that writeLocalFile and
        // readLocalFile build. For example, JGID "8", codes "abc" and type 3 give "8-abc-3".
        String key = PbConfManager.getInstance().getJGID() + "-" + fProductSetCodes + "-" + fileType;
        // The range test runs first, so a fileType outside 1 to 5 returns false without consulting
        // storage. This matches the type range that writeLocalFile accepts.
        if (fileType >= 1 && fileType <= 5 && PbLocalDataAccess.getInstance().isHasLocalFile(key)) {
        	hasLocalFile = true;
        }

        return hasLocalFile;
	}

	@Override
	@JavascriptInterface
	public String getDeviceJsonInfo() {
		if (!hasPermission()) {
			return "";
		}
		return PbLocalDataAccess.getInstance().getDeviceJsonInfo(false, false);
	}

	@Override
	@JavascriptInterface
	public boolean storePrivateData(String key, String jsonStr) {
		if (!hasPermission()) {
			return false;
		}
		return PbEWebStoreData.getInstance().put(key, jsonStr);	
	}

	@Override
	@JavascriptInterface
	public String getPrivateData(String key) {
		if (!hasPermission()) {
			return "";
		}
		return PbEWebStoreData.getInstance().get(key);
	}

	@Override
	@JavascriptInterface
	public void privateClear() {
		if (!hasPermission()) {
			return;
		}
		PbEWebStoreData.getInstance().clear();
	}

	@Override
	@JavascriptInterface
	public void publicClear() {
		if (!hasPermission()) {
			return;
		}
		PbLocalDataAccess.getInstance().clear();
	}

	@Override
	@JavascriptInterface
	public String getDeviceInfoByKey(String key) {
		return PbLocalDataAccess.getInstance().getDeviceInfoByKey(key);
	}

	@Override
	@JavascriptInterface
	public boolean storePublicData(String key, String keyValueJsonStr) {
		if (!hasPermission()) {
			return false;
		}
		// Public values are rejected when they are empty or longer than 1024 characters. A
		// 1025-character string therefore returns false and nothing is stored.
		if(TextUtils.isEmpty(keyValueJsonStr) || keyValueJsonStr.length() > 1024)
			return false;
		return PbLocalDataAccess.getInstance().put(key, keyValueJsonStr);
	}

	@Override
	@JavascriptInterface
	public void clearAuthData() {
		if (!hasPermission()) {
			return;
		}
		PbLocalDataAccess.getInstance().clearAuthData();
	}
	
	@Override
	@JavascriptInterface
	public String getProcessUUID(String uuidHash) {
		if (!hasPermission()) {
			return "";
		}
		
		return PbLocalDataAccess.getInstance().getProcessUUID(uuidHash);
	}


	@Override
	@JavascriptInterface
	public String getCloudReqAuthInfo() {
		return PbCloudDataTool.getCloudReqAuthInfo();
	}

	@Override
	@JavascriptInterface
	public String getPublicData(String key) {
		if (!hasPermission()) {
			return "";
		}
		return PbLocalDataAccess.getInstance().get(key);
	}
	
	@Override
	@JavascriptInterface
	public String getSettingForH5(String appKey, String itemKey){
		// Walks the config-center map as body, then appKey, then itemKey. A missing level at any
		// point returns null rather than "". The casts assume body and the app entry are
		// net.minidev JSONObjects, and any other type there throws ClassCastException.
		if(appKey == null || itemKey == null) {
			return null;
		}

		HashMap<String,Object> config = PbGlobalData.getInstance().getConfigCenterJson();
		if(config != null) {
			JSONObject body = (JSONObject)config.get("body");
			if(body != null) {
				JSONObject app = (JSONObject)body.get(appKey);
				return app == null ? null : app.getAsString(itemKey);
			}
		}

		return null;
	}

	@Override
	@JavascriptInterface
	public String getAuthAESEncryptData(String JsonData) {
		// Empty input returns "" without calling the encryptor.
		if (TextUtils.isEmpty(JsonData)) {
			return "";
		}
		
		String returnStr = PbEncryptionForAuth.encrypt(JsonData);
		
		return returnStr;
	}
	
	@Override
	@JavascriptInterface
	public String getAppCertifyInfo(String result) {
		if (!hasPermission()) {
			return "";
		}
		return PbLocalDataAccess.getInstance().getAppCertifyInfo(result);
	}

	@Override
	@JavascriptInterface
	public void setThirdEvent(String eventString) {
		PbGlobalData.getInstance().onWebViewThirdCallback(engine.activity, eventString);
	}

	@Override
	@JavascriptInterface
	public void startLiveCheck(String jsonString) {
		// Each SDK-backed method asks the proxy factory for an implementation and does nothing
		// when it gets null, so JavaScript gets no signal that the SDK is absent. The engine
		// handler and activity are handed to the SDK.
		PbPayEgisManagerInterface payManagerInterface = getPbThirdSDKProxyFactory().getProxyInstance(
				PbPayEgisManagerInterface.class);
		if (payManagerInterface != null) {
			payManagerInterface.startLivenessTest(engine.mHandler,engine.activity, jsonString);
		}
	}

	@Override
	@JavascriptInterface
	public void buyWithWechatPay(String orderInfo) {
		// Calls PbThirdSDKProxyFactory.getInstance() directly instead of
		// getPbThirdSDKProxyFactory(). An override of that accessor therefore does not affect this
		// method.
		PbWXPayManagerInterface wxPayManagerInterface = PbThirdSDKProxyFactory.getInstance().getProxyInstance(
				PbWXPayManagerInterface.class);
		if (wxPayManagerInterface != null) {
			wxPayManagerInterface.openWXPay(engine.activity,engine.mHandler,orderInfo);
		}
	}
	
	@Override
	@JavascriptInterface
	public void startBankAuth() {
		PbPayEgisManagerInterface payManagerInterface = getPbThirdSDKProxyFactory().getProxyInstance(
				PbPayEgisManagerInterface.class);
		if (payManagerInterface != null) {
			payManagerInterface.startBankCard(engine.mHandler, engine.activity);
		}
	}
	
	@Override
	@JavascriptInterface
	public void startIdAuth() {
		PbPayEgisManagerInterface payManagerInterface = getPbThirdSDKProxyFactory().getProxyInstance(
				PbPayEgisManagerInterface.class);
		if (payManagerInterface != null) {
			payManagerInterface.startIdAuth(engine.mHandler,engine.activity);
		}
	}
	
	@Override
	@JavascriptInterface
	public void startIdAuthAndLiveCheck() {
		PbPayEgisManagerInterface payManagerInterface = getPbThirdSDKProxyFactory().getProxyInstance(
				PbPayEgisManagerInterface.class);
		if (payManagerInterface != null) {
			payManagerInterface.startIdAuthAndLiveCheck(engine.mHandler,engine.activity);
		}
	}

	@Override
	@JavascriptInterface
	public void startIdAuthOCRH5Check(String param) {
		PbPayEgisManagerInterface payManagerInterface = getPbThirdSDKProxyFactory().getProxyInstance(
				PbPayEgisManagerInterface.class);
		if (payManagerInterface != null) {
			payManagerInterface.getIdCardData(engine.mHandler,engine.activity, param);
		}
	}

	@Override
	@JavascriptInterface
	public void startLiveH5Check(String param) {
		PbPayEgisManagerInterface payManagerInterface = getPbThirdSDKProxyFactory().getProxyInstance(
				PbPayEgisManagerInterface.class);
		if (payManagerInterface != null) {
			payManagerInterface.startLivenessTestQY(engine.mHandler, engine.activity);
		}
	}

	@Override
	@JavascriptInterface
	public String getStopConditionSetting(String itemKey) {
		// Answers three item keys; any other key returns "" and a null itemKey throws
		// NullPointerException. Key 101 returns the stored base price type as a number string. Key
		// 102 reports a stop strategy of 2 as "1" and a strategy of 0 or anything else as "0". Key
		// 103 maps the stored price label to 0, 1 or 2.
		if(itemKey.equals("101")){
			return String.valueOf(PbPresetZSZYSettingActivity.getBasePriceTypeFormPref());
		}else if(itemKey.equals("102")){
			int mStopMode = PbPresetZSZYSettingActivity.getZSStrategyFormPref();
			if (mStopMode == 0) {
				return "0";
			}else if(mStopMode == 2){
				return "1";
			}else {
				return "0";
			}

		}else if(itemKey.equals("103")){
			// 0-对手价，1-停板价，2-对手价超一
			String wTPriceType = PbPresetZSZYSettingActivity.getWTPriceFormPref();
			// Labels are matched by exact text. Any label not listed here falls back to "0", the
			// same answer as the first label.
			if (wTPriceType.equals("对手价")) {
				return "0";
			}else if(wTPriceType.equals("停板价")){
				return "1";
			}else if(wTPriceType.equals("对手价超一")){
				return "2";
			}else {
				return "0";
			}
		}

		return "";
	}

	@Override
	@JavascriptInterface
	public boolean openOtherApp(String packageName) {
		if (TextUtils.isEmpty(packageName)){
			return false;
		}
		Context context = PbGlobalData.getInstance().getContext();
		if (context == null)
			return false;
		try {
		    // getLaunchIntentForPackage returns null when the package is not installed or has no
		    // launcher activity. startActivity then throws and the catch returns false. A true
		    // result means only that the start was requested.
		    Intent launchintent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		    context.startActivity(launchintent);
		    return true;
		    
		} catch (Exception e) {
		    e.printStackTrace();
			return false;
		}
	}

	@Override
	@JavascriptInterface
	public void startSingleVideo(String param) {

		// Sends the raw param under Pbkey_Single_Video with what 5000, the same code
		// callShareFunction uses with a different key.
		if (TextUtils.isEmpty(param) || engine.mHandler == null)
			return;

		Handler handler = engine.mHandler;
		Message msg = handler.obtainMessage();
		msg.what = 5000;
		Bundle b = new Bundle();
		b.putString("Pbkey_Single_Video", param);
		msg.setData(b);
		engine.mHandler.sendMessage(msg);
	}

	@Override
	@JavascriptInterface
	public String startInvocationNativeFunction(String resultJsStr) {
		PbLog.d("H5调用统一入口", "startInvocationNativeFunction: " + resultJsStr);
		if (TextUtils.isEmpty(resultJsStr))
			return "";
		
		// A null parse result returns "". Valid JSON that is not an object, such as an array,
		// makes this cast throw ClassCastException.
		JSONObject jsonObject = (JSONObject) JSONValue.parse(resultJsStr);
		if (jsonObject == null) {
			return "";
		}
		// Only the PbOcrCamera and ZTOCR branches return a string. Every other branch starts its
		// work and returns "", so any result has to travel another way, such as through the
		// handler passed to the native side.
		String type = jsonObject.getAsString("type");
		if ("PbThirdLogin".equals(type)) {
			// 微信授权登录
			PbWXLoginManager.getInstance().authorLogin(engine.activity, engine.mHandler);
		} else if("PbOcrCamera".equals(type)) {
			// 证件扫描
			return PbIDCardCameraManager.startOcrCamera(engine.activity, engine.mHandler, jsonObject);
		} else if("ZTOCR".equals(type)) {
			PbZTManagerInterface ztOcrManagerInterface = PbThirdSDKProxyFactory.getInstance().getProxyInstance(
					PbZTManagerInterface.class);
			if (ztOcrManagerInterface != null) {
				return ztOcrManagerInterface.startOcr(engine.activity);
			} else {
				return "";
			}
		} else if("TWOCR".equals(type)) {
			PbTWManagerInterface twManagerInterface = PbThirdSDKProxyFactory.getInstance().getProxyInstance(
					PbTWManagerInterface.class);
			if (twManagerInterface != null) {
				twManagerInterface.startOcr(engine.activity, engine.mHandler);
			}
		} else if("TWOcrCamera".equals(type)) {
			PbTWManagerInterface twManagerInterface = PbThirdSDKProxyFactory.getInstance().getProxyInstance(
					PbTWManagerInterface.class);
			if (twManagerInterface != null) {
				twManagerInterface.startOcrCamera(engine.activity, engine.mHandler, jsonObject);
			}
		}else if("PbAlbum".equals(type)) {//保存图片到本地
			if (resultJsStr == null) {
				return "";
			}
			
			// Saving runs on a new background thread so the bridge call returns at once. photoType
			// 1 saves data from imageString, 2 saves from imageUrl, and any other value does
			// nothing.
			new Thread(() -> {
				int photoType = jsonObject.getAsNumber("photoType").intValue();
				if (photoType == 1) {
					String imgString =jsonObject.getAsString("imageString");
					PbSaveImageUtils.saveImageFromData(engine.activity,imgString);
				} else if (photoType == 2) {
					String imgUrlString = jsonObject.getAsString("imageUrl");
					PbSaveImageUtils.saveImageFromUrl(engine.activity,imgUrlString);
				}
			}).start();

		} else if ("WBOCR".equals(type)) {
			PbTXOcrManagerInterface txManagerInterface = PbThirdSDKProxyFactory.getInstance().getProxyInstance(
					PbTXOcrManagerInterface.class);
			if (txManagerInterface != null) {
				txManagerInterface.startCustomerOcr(engine.activity, engine.mHandler, resultJsStr);
			}
		} else if ("anychat".equals(type)) {
			// The manager is looked up on the calling thread but used inside runOnUiThread. A null
			// manager makes both service types no-ops, and any other serviceType value does
			// nothing.
			String serviceType = jsonObject.getAsString("serviceType");
			PbAnychatManagerInterface anychatManager = PbThirdSDKProxyFactory.getInstance().getProxyInstance(
					PbAnychatManagerInterface.class);
			if (serviceType.equals("anychatLogin")) {
				engine.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (anychatManager != null) {
							anychatManager.init(engine.activity,engine.mHandler);
							anychatManager.anychatLogin(jsonObject);
						}

					}
				});	
			} else if (serviceType.equals("anychatLogout")) {
				engine.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (anychatManager != null) {
							anychatManager.anychatLogout(engine.activity);
						}
					}
				});
			}

		} else if("PbWeiChatMiniProgram".equals(type)) {
			// 微信小程序跳转
			PbWXMiniProgramManager.getInstance().senReq(engine.activity, engine.mHandler, resultJsStr);
		} else if ("downloadFiles".equals(type)) {
			// The four file branches run on the UI thread. Each reads fileName, and downloads also
			// read fileUrl, from the parsed object when its runnable executes.
			engine.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String fileName = jsonObject.getAsString("fileName");
					String fileUrl = jsonObject.getAsString("fileUrl");
					PbFileSendManager.downLoadFile(engine.activity, engine.mHandler, fileName, fileUrl);
				}
			});
		} else if ("sendFiles".equals(type)) {
			engine.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String fileName = jsonObject.getAsString("fileName");
					PbFileSendManager.sendFile(engine.activity, engine.mHandler, fileName);
				}
			});
		} else if ("isExistFiles".equals(type)) {
			engine.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String fileName = jsonObject.getAsString("fileName");
					PbFileSendManager.isFileExist(engine.activity, engine.mHandler, fileName);
				}
			});
		} else if ("deleteFiles".equals(type)) {
			engine.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String fileName = jsonObject.getAsString("fileName");
					PbFileSendManager.deleteFile(engine.activity, engine.mHandler, fileName);
				}
			});
		}  else if("sensorsAnalytics".equals(type)){
			//触发神策事件采集
			try {
				// Reparses the raw text with org.json instead of reusing jsonObject. A
				// JSONException is only printed. Tracking happens only when a nested paramstr
				// object exists; eventName becomes "" if absent and catalog becomes null if
				// absent.
				org.json.JSONObject json = new org.json.JSONObject(resultJsStr);
				org.json.JSONObject jo = json.optJSONObject("paramstr");
				if (jo != null) {
					PbSensorDataMonitor.trackAppEvent(jo.optString("eventName"),jo.optJSONObject("catalog"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if("anychatSelfRecord".equals(type)) {
			// Calls the singleton manager directly rather than going through the proxy factory, so
			// there is no null check for a missing implementation.
			PbAnychatManager.getInstance().aiSelfStart(engine.activity, resultJsStr, engine.mHandler);

		} else if("sendSpartaData".equals(type)) {
			PbPingAnSDKInterface pingAnSDKInterface = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbPingAnSDKInterface.class);
			if (pingAnSDKInterface != null) {
				pingAnSDKInterface.getSpartaInfo(engine.activity, engine.mHandler);
			}
		}
		return "";
	}

	
	@Override
	@JavascriptInterface
	public void startLoading() {
	}

	/**
	 * Below API 23 every permission counts as granted, because permissions were granted at
	 * install. From API 23, apps targeting 23 or higher use Context.checkSelfPermission. Older
	 * targets go through PermissionChecker, which also considers app-op state that
	 * checkSelfPermission reports as granted for legacy apps.
	 */
	public boolean selfPermissionGranted(Context context, String permission) {
		boolean isGranted = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 高版本sdk 是对应targetSdk大于等于23
			// Marshmallow+ permission model
			if (getTargetSdkVersion(context) >= 23) {
				isGranted = context.checkSelfPermission(permission) ==
						PackageManager.PERMISSION_GRANTED;
			} else {
				isGranted = PermissionChecker.checkSelfPermission(context, permission) ==
						PackageManager.PERMISSION_GRANTED;
			}
		}
		return isGranted;
	}

	@Override
	@JavascriptInterface
	public int getPermissionInfo(String resultJsStr) {
		if (engine.mHandler == null)
			return 0;

		JSONObject jsonObject = (JSONObject) JSONValue.parse(resultJsStr);
		String permisson = jsonObject.getAsString("permisson");
		String description = jsonObject.getAsString("description");//授权描述信息

		if (TextUtils.isEmpty(permisson))
			return 0;

		ArrayList<String> permi = new ArrayList<String>();
		ArrayList<String> permi_name = new ArrayList<String>();
		ArrayList<String> permi_check = new ArrayList<String>();

		String permisson_info = permisson.trim();
		switch (permisson_info) {
			case "0":
				permi.add("android.permission.CAMERA");
				permi_name.add("相机");
				break;
			case "1":
				permi.add("android.permission.RECORD_AUDIO");
				permi_name.add("麦克风");
				break;
			case "2":
				permi.add("android.permission.CAMERA");
				permi_name.add("相机");
				permi.add("android.permission.RECORD_AUDIO");
				permi_name.add("麦克风");
				break;
			case "4":
				permi.add("android.permission.CAMERA");
				permi_name.add("相机");
				permi.add("android.permission.RECORD_AUDIO");
				permi_name.add("麦克风");
				break;
		}

		// The loop stops at the first missing permission, so permi_check holds at most one display
		// name while the message still carries the full permi list. For code "2" with the camera
		// denied, both permission strings are sent but only the camera name.
		for (int i = 0; i < permi.size(); i++) {
			String pername = permi.get(i);
			String permi_str = permi_name.get(i);
			if (!selfPermissionGranted(PbGlobalData.getInstance().getContext(), pername)) {
				permi_check.add(permi_str);
				break;
			}
		}

		boolean isRequestPermission = permi_check.size() != 0;

		// Without a description, what 5006 goes straight to the handler. With a description, a
		// dialog shows it first, and the same message is sent only from the first callback passed
		// to showDesBeforeRequest; the second callback does nothing.
		if (isRequestPermission) {
			if (TextUtils.isEmpty(description)) {
				Handler handler = engine.mHandler;
				Message msg = handler.obtainMessage();
				msg.what = 5006;
				Bundle b = new Bundle();
				b.putStringArray("Pbkey_H5_PERMISSION", permi.toArray(new String[]{}));
				b.putStringArray("Pbkey_H5_PERMISSION_NAME", permi_check.toArray(new String[]{}));
				msg.setData(b);
				engine.mHandler.sendMessage(msg);
			} else {
				PbPerimissionsDialogHelper.showDesBeforeRequest(engine.activity, v -> {

					Handler handler = engine.mHandler;
					Message msg = handler.obtainMessage();
					msg.what = 5006;
					Bundle b = new Bundle();
					b.putStringArray("Pbkey_H5_PERMISSION", permi.toArray(new String[]{}));
					b.putStringArray("Pbkey_H5_PERMISSION_NAME", permi_check.toArray(new String[]{}));
					msg.setData(b);
					engine.mHandler.sendMessage(msg);

				}, v -> {
				}, description, permi_check.toArray(new String[]{}));
			}


			// A return of 0 here means a request was started, not that it was refused. The grant
			// outcome is never reported by this call.
			return 0;

		} else {
			return 1;
		}
	}

	@Override
	@JavascriptInterface
	public void stopLoading() {}

	@Override
	@JavascriptInterface
	public int CloudroomLogin(String loginData) {
		PbCloudroomManagerInterface cloudronanager = getPbThirdSDKProxyFactory().getProxyInstance(
				PbCloudroomManagerInterface.class);
		if (cloudronanager != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					cloudronanager.cloudroomLogin(loginData);
				}
			});
			
			// 等待主线程登录完成
			while (cloudronanager.unLogined()) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			return cloudronanager.getLoginReturn();
		}		
		return -100;
	}

	@Override
	@JavascriptInterface
	public void CloudroomLogout() {
		// Logout is posted to the main looper and returns immediately, so JavaScript cannot tell
		// when it finishes.
		PbCloudroomManagerInterface cloudroomManager = getPbThirdSDKProxyFactory().getProxyInstance(
				PbCloudroomManagerInterface.class);
		if (cloudroomManager != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					cloudroomManager.cloudroomLogout();
				}
			});
		}
	}

	@Override
	@JavascriptInterface
	public void CloudroomStopQueuing(String category) {
		// Unlike login and logout, stopQueuing runs directly on the calling bridge thread.
		PbCloudroomManagerInterface cloudroomManager = getPbThirdSDKProxyFactory().getProxyInstance(
				PbCloudroomManagerInterface.class);
		if (cloudroomManager != null) {
			cloudroomManager.stopQueuing(category);
		}
	}


	/**
	 * This accessor is public and overridable, but only the methods that call it use an override.
	 * Methods calling PbThirdSDKProxyFactory.getInstance() directly ignore it.
	 */
	public PbThirdSDKProxyFactory getPbThirdSDKProxyFactory() {
		return PbThirdSDKProxyFactory.getInstance();
	}


	@Override
	@JavascriptInterface
	public String getAppSetting(String result) {
		if (TextUtils.isEmpty(result)) {
			return "";
		}
		if (result.equalsIgnoreCase("futureDDCF")) {
			boolean futureDDCF = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
					"DaDanZidongChaiFen", true);
			if (futureDDCF) {
				return "1";
			} else {
				return "0";
			}
		} else if (result.equalsIgnoreCase("openAging")) {
			if (PbThemeManager.getInstance().isElderStyle()) {
				return "1";
			} else {
				return "0";
			}
		}

		return "";
	}

	@Override
	@JavascriptInterface
	public boolean showSpotTradeConfrim() {
		// Each of the five trade-confirm flags returns false when hasPermission() fails, which a
		// caller cannot tell apart from a stored false.
		if (!hasPermission()) {
			return false;
		}
		return PbLocalDataAccess.getInstance().showSpotTradeConfrim();
	}

	@Override
	@JavascriptInterface
	public boolean showFutureTradeConfirm() {
		if (!hasPermission()) {
			return false;
		}
		return PbLocalDataAccess.getInstance().showFutureTradeConfirm();
	}

	@Override
	@JavascriptInterface
	public boolean showMetalTradeConfrim() {
		if (!hasPermission()) {
			return false;
		}
		return PbLocalDataAccess.getInstance().showMetalTradeConfrim();
	}

	@Override
	@JavascriptInterface
	public boolean showOutsideTradeConfirm() {
		if (!hasPermission()) {
			return false;
		}
		return PbLocalDataAccess.getInstance().showOutsideTradeConfrim();
	}

	@Override
	@JavascriptInterface
	public boolean showOptionTradeConfrim() {
		if (!hasPermission()) {
			return false;
		}
		return PbLocalDataAccess.getInstance().showOptionTradeConfrim();
	}

	@Override
	@JavascriptInterface
	public int canFingerprintAuthentication() {
		return PbFingerPrintManager.getInstance().canFingerprintAuthentication();
	}

	@Override
	@JavascriptInterface
	public int startFingerprintAuthentication(String subTitle) {
		// Only the subtitle comes from JavaScript. The title is always passed as an empty string.
		return PbFingerPrintManager.getInstance().startFingerprintAuthentication("", subTitle);
	}

	@Override
	@JavascriptInterface
	public int writeLocalFile(String jgid_fid_type, int type, String value) {
		if (!hasPermission()) {
			return -4;
		}
		if (TextUtils.isEmpty(value)) {
			PbLog.e("write local file failed: string is empty");
			return -4;
		}
		if (type >= 1 && type <= 2) {
			if (value.length() > 3145728) {
				PbLog.e("write local file failed: string length is out of range");
				return -3;
			}
		} else if (type >= 3 && type <= 5) {
			if (value.length() > 307200) {
				PbLog.e("write local file failed: string length is out of range");
				return -3;
			}
		} else {
			PbLog.e("code is invalid, range: 1~5");
			return -2;
		}

		// The JGID here comes from PbGlobalData, while readLocalFile and isHasLocalFile take it
		// from PbConfManager. Both sources must give the same id for a written file to be found
		// again.
		String jgid = PbGlobalData.getInstance().getJGID();
		String key = jgid + "-" + jgid_fid_type + "-" + type;

		PbFileService fileserive = new PbFileService(
				PbGlobalData.getInstance().getContext());
		fileserive.saveFileWithPath(key, value);
		return 0;
	}

	@Override
	@JavascriptInterface
	public String readLocalFile(String jgid_fid_type, int type) {
		if (!hasPermission()) {
			return "";
		}
		// No type range check is made here, so any type just forms a key. A key that was never
		// written is passed to readFileWithPath like any other.
		String jgid = PbConfManager.getInstance().getJGID();
		String key = jgid + "-" + jgid_fid_type + "-" + type;
		PbFileService fileserive = new PbFileService(
				PbGlobalData.getInstance().getContext());
		return fileserive.readFileWithPath(key);
	}

	@Override
	@JavascriptInterface
	public int getStatusBarHeight() {
		// With no activity, 22 is returned and nothing is cached, so a later call can still
		// compute the real value.
		if (cachedStatusBarHeight != -1) {
			return (int)cachedStatusBarHeight;
		}

		if (engine.activity == null) {
			return 22;
		}

		try{  
		// Reads the status_bar_height resource id from the internal dimen class by reflection. If
		// the lookup throws before the field is assigned, the catch leaves -1 in place and -1 is
		// returned, and the next call tries again.
		Class clzz = Class.forName("com.android.internal.R$dimen");
		Object object = clzz.newInstance();
		int resourceId = Integer.parseInt(clzz.getField("status_bar_height")
			   .get(object).toString());
		cachedStatusBarHeight=engine.activity.getResources().getDimensionPixelSize(resourceId);

	        DisplayMetrics metrics = new DisplayMetrics();
	        engine.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density=metrics.density;
		// Converts pixels to density-independent units, for example 72 px at density 3.0 gives 24.
		// The int cast then truncates: 63 px at density 2.75 gives about 22.9, which is returned
		// as 22.
		cachedStatusBarHeight = cachedStatusBarHeight/density;
		}catch(Exception e){  
		  e.printStackTrace();  
		}  
		
		return (int)cachedStatusBarHeight;
	}

	@JavascriptInterface
	@Override
	public void setStatusBarStyle(String style) {
		if (TextUtils.isEmpty(style))
			return;
		// 延时100毫秒后设置状态栏亮暗模式
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// The activity is resolved when the delayed runnable runs, not when the call
				// arrives. If the engine has no activity by then, the top of PbActivityStack is
				// used. "0" in any case selects a light status bar, and any other non-empty style
				// selects dark.
				Activity activity = engine.activity;
				if (activity == null) {
					activity = PbActivityStack.getInstance().currentActivity();
				}
				if (style.equalsIgnoreCase("0")) {
					// 亮色
					PbSystemBarEngine.setLightStatusBar(activity, true);
				} else {
					// 暗色
					PbSystemBarEngine.setLightStatusBar(activity, false);
				}
			}
		}, 100);
	}

}
