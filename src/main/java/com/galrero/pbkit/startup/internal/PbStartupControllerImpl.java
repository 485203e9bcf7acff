/*
 * Runs the network part of startup as a chain of callbacks. init reports progress 10, and the
 * config-center reply starts the batch download at 20. Once the download completes, the upgrade
 * check starts at 30, and its result ends in finishUpgrade, which reloads configuration and
 * reports PB_REGISTER at 50. Upgrade module replies reach PbUpgradeManager through upgradeHandler,
 * which is registered with the startup listener only while the check runs. upgradeDone makes the
 * end of the upgrade step happen once, whichever terminal state arrives first.
 */
package com.galrero.pbkit.startup.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.startup.PbStartupController;
import com.galrero.pbkit.startup.PbStartupUIListener;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.pbkit.upgrade.PbHomePageConfigUtils;
import com.galrero.pbkit.upgrade.PbIUpgradeStateListener;
import com.galrero.pbkit.upgrade.PbUpgradeManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.updatemodule.PbUpdateService;

/**
 * init 请求H5首页配置(PbHomePageConfigUtils，与启动流程并行)，依次请求配置中心、批量下载本地资源(PbConfigCenterUtils，各自完成或失败后都继续下一步)、
 * 检查升级(PbUpgradeManager：升级模块的应答经启动监听者 PbUIManager.getStartUpListner 交给它)，
 * 重读配置与各市场行情设置(PbGlobalData.initAppPrivate)，最后报告 PB_REGISTER(START_REGISTER, 50)：
 * 注册认证、行情登录与启动完成由界面(PbStartupUIController)接着进行。回调来自网络线程或主线程。
 */
public class PbStartupControllerImpl extends PbStartupController implements PbIUpgradeStateListener {
	public static final int UPGRADE_MODULE_ID = 90006;
	public PbStartupUIListener listener;
	public Context context;
	/**
	 * Cleared when the upgrade check starts and set at its end; both the handler and finishUpgrade
	 * stop once it is true.
	 */
	public boolean upgradeDone;

	/**
	 * 升级模块(90006)的应答与分包应答交给 PbUpgradeManager。
	 */
	public Handler upgradeHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// Messages from other modules, and any arriving after upgradeDone, are dropped.
			if (upgradeDone || bundle == null || bundle.getInt("moduleId") != UPGRADE_MODULE_ID) {
				return;
			}
			if (msg.what == 1000) {
				PbUpgradeManager.getInstance().processModuleData(bundle, null);
			} else if (msg.what == 1001) {
				PbUpgradeManager.getInstance().processModuleRepData(bundle);
			}
		}
	};

	@Override
	public void init(PbStartupUIListener listener, Context context) {
		this.listener = listener;
		this.context = context;
		// The fields are stored before this check, so a null argument ends startup here with no
		// callback at all.
		if (listener == null || context == null) {
			return;
		}
		listener.onStartupProcess(STARTUP_ACTION.PB_CONFIG_CENTER, STARTUP_STATE.START_CONFIG_CENTER, 10);
		// The homepage request is not waited on; the config-center chain proceeds independently of
		// it.
		PbHomePageConfigUtils.getInstance(context).requestH5HomepageConfig();
		final PbConfigCenterUtils configCenter = PbConfigCenterUtils.getInstance(context);
		configCenter.requestConfigCenter(new PbConfigCenterUtils.OnConfigCenterCallback() {
			@Override
			public void onConfigCenterReady() {
				report(STARTUP_ACTION.PB_BATCH_DOWNLOAD, STARTUP_STATE.START_BATCH_DOWNLOAD, 20);
				configCenter.batDownloadNativeData(new PbConfigCenterUtils.OnBatNativeCallback() {
					@Override
					public void onBatNativeReady() {
						startUpgrade();
					}
				});
			}
		});
	}

	private void startUpgrade() {
		report(STARTUP_ACTION.PB_UPGRADE_START, STARTUP_STATE.START_UPGRADE, 30);
		PbUpgradeManager upgrade = PbUpgradeManager.getInstance();
		upgrade.initialize(context);
		PbModuleObject module = new PbModuleObject();
		// queryModule fills the holder, and its object is cast to the update service the manager
		// uses.
		PbKitMain.getInstance().queryModule("PbModuleUpgrade", 0, module);
		upgrade.updateService = (PbUpdateService) module.mModuleObj;
		// The listener and handler are attached before dispatchStep starts the check, so an early
		// state or reply is not lost.
		upgrade.stateListener = this;
		upgradeDone = false;
		PbUIManager.getInstance().getStartUpListner().regHandler(upgradeHandler);
		PbUpgradeManager.dispatchStep(upgrade, 0);
	}

	/**
	 * 1001 为升级结束(成功或失败)；1011/1012 为有应用新版本(普通或强制/可选)，界面不处理时照常继续；
	 * 其余为升级进度。
	 */
	@Override
	public void onUpgradeStateChanged(int state, String msg, PbUpgradeManager.PbUpdateInfo updateInfo, boolean showDialog, int progress) {
		if (state == 1001) {
			finishUpgrade();
		} else if (state == 1011 || state == 1012) {
			PbStartupUIListener l = listener;
			// A true return means the UI took over, so this call does not advance startup to
			// PB_REGISTER.
			if (l == null || !l.onStartupError(STARTUP_ACTION.PB_UPGRADE_START, state, msg)) {
				finishUpgrade();
			}
		} else {
			// Progress rises by 2 for each state code above 1001 and is capped at 48, below the 50
			// of PB_REGISTER. Example: state 1005 reports 38; 1010 and above report 48.
			report(STARTUP_ACTION.PB_UPGRADE_START, STARTUP_STATE.START_UPGRADE, Math.min(48, 30 + (state - 1001) * 2));
		}
	}

	private void finishUpgrade() {
		// This guard stops a late 1001 after 1011/1012, or a repeat, from reloading settings or
		// reporting PB_REGISTER a second time.
		if (upgradeDone) {
			return;
		}
		upgradeDone = true;
		// Unregistering first stops further upgrade replies before configuration is reloaded.
		PbUIManager.getInstance().getStartUpListner().unRegHandler();
		// 配置中心与本地资源已更新：重读配置并初始化各市场的行情设置
		PbGlobalData.getInstance().initAppPrivate(context);
		PbGlobalData.getInstance().initSettingsFromConfigCenter();
		report(STARTUP_ACTION.PB_REGISTER, STARTUP_STATE.START_REGISTER, 50);
	}

	private void report(STARTUP_ACTION action, STARTUP_STATE state, int progress) {
		// Reads the field once, so a listener cleared in between is not called through null.
		PbStartupUIListener l = listener;
		if (l != null) {
			l.onStartupProcess(action, state, progress);
		}
	}
}
