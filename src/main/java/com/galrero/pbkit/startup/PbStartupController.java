/*
 * Declares the startup steps and the states reported for them, each state carrying the progress
 * text shown to the user; a subclass implements init to drive the steps and report them through
 * PbStartupUIListener.
 */
package com.galrero.pbkit.startup;

import android.content.Context;

/**
 * 启动流程：配置中心、批量资源下载、升级检查，然后交给界面做注册认证与行情登录。
 */
public abstract class PbStartupController {

	public enum STARTUP_ACTION {
		PB_CONFIG_CENTER,
		PB_BATCH_DOWNLOAD,
		PB_UPGRADE_START,
		PB_REGISTER,
		PB_HQ_LOGIN,
		PB_STARTUP_FINISH,
		PB_APK_UPGRADE_UNFORCE_CANCEL,
		PB_APK_UPGRADE_UNFORCE_CONFIRM,
		PB_UPGRADE_RES_CONFIRM,
		PB_UPGRADE_RES_IGNORE
	}

	public enum STARTUP_STATE {
		START_PRECHECK_JGLIST("正在检查机构列表..."),
		START_INIT("正在初始化..."),
		START_CONFIG_CENTER("正在获取配置..."),
		START_BATCH_DOWNLOAD("正在更新资源..."),
		START_UPGRADE("正在检查更新..."),
		START_REGISTER("正在认证..."),
		START_HQS_COM_SRVREADY("行情连接成功");

		private final String name;

		STARTUP_STATE(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public abstract void init(PbStartupUIListener listener, Context context);
}
