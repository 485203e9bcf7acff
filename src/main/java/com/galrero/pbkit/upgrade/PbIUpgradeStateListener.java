/*
 * A single-method callback; PbStartupControllerImpl implements it to map upgrade states onto
 * startup progress.
 */
package com.galrero.pbkit.upgrade;

/**
 * 升级过程的状态回调(配置中心检查、资源包下载与更新、安装包升级)：状态码、提示、安装包的升级信息、
 * 是否要弹框与进度。
 */
public interface PbIUpgradeStateListener {
	void onUpgradeStateChanged(int state, String msg, PbUpgradeManager.PbUpdateInfo updateInfo, boolean showDialog, int progress);
}
