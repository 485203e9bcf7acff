package com.galrero.pbkit.startup.internal;

import android.content.Context;

import com.galrero.pbkit.startup.PbStartupController;
import com.galrero.pbkit.startup.PbStartupUIListener;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;

/**
 * init 依次请求配置中心、批量下载本地资源(PbConfigCenterUtils，各自完成或失败后都继续下一步)，
 * 报告升级检查一步，最后报告 PB_REGISTER(START_REGISTER, 50)：注册认证、行情登录与启动完成由
 * 界面(PbStartupUIController)接着进行。回调来自网络线程或主线程。
 */
public class PbStartupControllerImpl extends PbStartupController {
	public PbStartupUIListener listener;
	public Context context;

	@Override
	public void init(PbStartupUIListener listener, Context context) {
		this.listener = listener;
		this.context = context;
		if (listener == null || context == null) {
			return;
		}
		listener.onStartupProcess(STARTUP_ACTION.PB_CONFIG_CENTER, STARTUP_STATE.START_CONFIG_CENTER, 10);
		final PbConfigCenterUtils configCenter = PbConfigCenterUtils.getInstance(context);
		configCenter.requestConfigCenter(new PbConfigCenterUtils.OnConfigCenterCallback() {
			@Override
			public void onConfigCenterReady() {
				report(STARTUP_ACTION.PB_BATCH_DOWNLOAD, STARTUP_STATE.START_BATCH_DOWNLOAD, 20);
				configCenter.batDownloadNativeData(new PbConfigCenterUtils.OnBatNativeCallback() {
					@Override
					public void onBatNativeReady() {
						report(STARTUP_ACTION.PB_UPGRADE_START, STARTUP_STATE.START_UPGRADE, 30);
						report(STARTUP_ACTION.PB_REGISTER, STARTUP_STATE.START_REGISTER, 50);
					}
				});
			}
		});
	}

	private void report(STARTUP_ACTION action, STARTUP_STATE state, int progress) {
		PbStartupUIListener l = listener;
		if (l != null) {
			l.onStartupProcess(action, state, progress);
		}
	}
}
