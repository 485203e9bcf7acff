package com.galrero.pbkit.startup;

/**
 * 启动过程的界面监听者，经 PbKitMain.registerStartup 登记。回调可能来自任意线程。
 */
public interface PbStartupUIListener {
	/**
	 * 启动步骤 action 进入状态 state，总进度 progress(0~100)。
	 */
	void onStartupProcess(PbStartupController.STARTUP_ACTION action, PbStartupController.STARTUP_STATE state, int progress);

	/**
	 * 步骤出错；返回 true 表示界面已处理(不再继续)。
	 */
	boolean onStartupError(PbStartupController.STARTUP_ACTION action, int errNo, String errMsg);
}
