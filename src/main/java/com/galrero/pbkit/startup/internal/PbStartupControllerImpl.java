package com.galrero.pbkit.startup.internal;

import android.content.Context;

import com.galrero.pbkit.startup.PbStartupController;
import com.galrero.pbkit.startup.PbStartupUIListener;

/**
 * init 依次报告配置中心、批量资源、升级检查各步，最后报告 PB_REGISTER(START_REGISTER, 50)：
 * 注册认证、行情登录与启动完成由界面(PbStartupUIController)接着进行。
 */
public class PbStartupControllerImpl extends PbStartupController {
	public PbStartupUIListener listener;
	public Context context;

	@Override
	public void init(PbStartupUIListener listener, Context context) {
		this.listener = listener;
		this.context = context;
		if (listener == null) {
			return;
		}
		listener.onStartupProcess(STARTUP_ACTION.PB_CONFIG_CENTER, STARTUP_STATE.START_CONFIG_CENTER, 10);
		listener.onStartupProcess(STARTUP_ACTION.PB_BATCH_DOWNLOAD, STARTUP_STATE.START_BATCH_DOWNLOAD, 20);
		listener.onStartupProcess(STARTUP_ACTION.PB_UPGRADE_START, STARTUP_STATE.START_UPGRADE, 30);
		listener.onStartupProcess(STARTUP_ACTION.PB_REGISTER, STARTUP_STATE.START_REGISTER, 50);
	}
}
