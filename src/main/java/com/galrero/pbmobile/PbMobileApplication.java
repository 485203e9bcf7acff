/*
 * Holds the Application in static fields and tracks a launch-status value. init sets up the cache,
 * logging, global state and third-party SDK proxies, and reInitApp finishes all activities, runs
 * init again and restarts at the startup activity. The constructor must run before init, since
 * init reaches the Application through getInstance.
 */
package com.galrero.pbmobile;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbkit.config.local.PbCacheManager;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.startup.pbsdkmodularmanager.PbSDKConst;
import com.galrero.pbmobile.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.thirdsdkinterface.PbHaiZhengSDKInterface;
import com.galrero.thirdsdkinterface.PbHengShengLiCaiManagerInterface;
import com.galrero.thirdsdkinterface.PbHengShengZTInterface;
import com.galrero.thirdsdkinterface.PbPingAnSDKInterface;
import com.galrero.thirdsdkinterface.PbYingheJijinSdkInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;

public class PbMobileApplication {
	/**
	 * The constructor sets this field, but getInstance returns it only after init has marked
	 * initialized.
	 */
	public static Application application;
	public static boolean mIsForBrowser;
	public static boolean initialized;

	public PbMobileApplication(Application application)
	{
		PbMobileApplication.application = application;
	}

	/**
	 * Throws RuntimeException until init has run; constructing an instance alone is not enough.
	 */
	public static Application getInstance() {
		if (!initialized)
			throw new RuntimeException("PbMobileApplication init() is not called in application");
		return application;
	}
	/**
	 * app启动状态
	 */
	public static final int APP_STATUS_KILLED = 0;
	public static final int APP_STATUS_NORMAL = 1;
	public static final int APP_STATUS_LAUNCHING = 2;
	/**
	 * Starts at APP_STATUS_KILLED; in this class only initForBrowser changes it, to
	 * APP_STATUS_NORMAL.
	 */
	public static int APP_STATUS = APP_STATUS_KILLED;

	public static boolean isAPPLaunching() {
		return APP_STATUS == APP_STATUS_LAUNCHING;
	}

	public static boolean isAppNormal() {
		return APP_STATUS == APP_STATUS_NORMAL;
	}

	/**
	 * Skips restarting only when the manifest meta-data "meta_no_pb_reinit" is the integer 1. Any
	 * exception while reading it, such as a null metaData or a non-integer value, is swallowed and
	 * leaves the restart enabled.
	 */
	public static void reInitApp() {
		Application app = application;
		boolean reInitApp = true;
		try {
			String name = app.getPackageName(); //包名
			PackageManager pm = app.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(name, PackageManager.GET_META_DATA);
			Object obj = appInfo.metaData.get("meta_no_pb_reinit");
			if (obj != null) {
				reInitApp = (int)obj != 1;
			}
		} catch (Exception e) {
		}
		if (!reInitApp)
			return;
		// All activities are finished before init runs again, and then the startup activity is
		// launched into a cleared task.
		PbActivityStack.getInstance().finishAllActivity();
		new PbMobileApplication(app).init();
		Intent intent = new Intent(app, PbStartupActivity.class);
		// FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK, which
		// is also required when starting from an Application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(intent);
	}
	/**
	 * 初始化函数
	 */
	public void init() {

		// This flag must be set first, because the getInstance calls below would otherwise throw.
		initialized = true;
		PbCacheManager.getInstance().init(getInstance());
		PbLog.setLogCat(false);
		if (PbAppConstants.DEBUG_MODE) {
			// The crash handler is installed only when DEBUG_MODE is set.
			PbCrashHandler.getInstance().init(getInstance());
		}

		PbGlobal.getInstance().init(getInstance());

		// Browser mode skips clearing notifications and the licai SDK setup.
		if(!mIsForBrowser) {
			// Catching Throwable keeps a notification failure from aborting the rest of init.
			try {
				((NotificationManager) getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			if(PbGlobalData.getInstance().isSupportHengshengLicai()) {
                PbHengShengLiCaiManagerInterface licaiManager= PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbHengShengLiCaiManagerInterface.class);
                if(licaiManager!=null){
                    licaiManager.init(getInstance().getApplicationContext());
                }
            }
		}

		// Each SDK proxy may be null, and a null proxy is simply skipped; these initializations
		// run in both normal and browser mode.
		PbThirdSDKProxyFactory sdkProxyFactory = PbThirdSDKProxyFactory.getInstance();
		PbHaiZhengSDKInterface haiZhengSDKInterface = sdkProxyFactory.getProxyInstance(PbHaiZhengSDKInterface.class);
		if(haiZhengSDKInterface != null){
			haiZhengSDKInterface.initDoubleRecordBase(getInstance().getApplicationContext());
		}

		PbPingAnSDKInterface pingAnSDKInterface = sdkProxyFactory.getProxyInstance(PbPingAnSDKInterface.class);
		if(pingAnSDKInterface != null){
			pingAnSDKInterface.initSparta(getInstance().getApplicationContext());
		}
		PbHengShengZTInterface hsztInterface= sdkProxyFactory.getProxyInstance(PbHengShengZTInterface.class);
		if(hsztInterface != null){
			hsztInterface.init(getInstance().getApplicationContext());
		}
		PbYingheJijinSdkInterface yingheJijinSdkInterface= sdkProxyFactory.getProxyInstance(PbYingheJijinSdkInterface.class);
		if(yingheJijinSdkInterface != null){
			yingheJijinSdkInterface.initGMUInAPP(getInstance().getApplicationContext());
		}
	}

	/**
	 * 浏览器模式下启动时的初始化
	 */
	public void initForBrowser(){
		// The flag is set before init so that init skips the non-browser branch.
		PbMobileApplication.mIsForBrowser = true;
		init();
		Intent intent = new Intent();
		intent.putExtra(PbSDKConst.KEY_MODULAR, PbSDKConst.VALUE_TRUE);
		PbSDKModular.getInstance().saveModularIntent(intent);//置模块化标志

		// Marks the app as running normally, so isAppNormal returns true afterwards.
		APP_STATUS = APP_STATUS_NORMAL;
	}
}
