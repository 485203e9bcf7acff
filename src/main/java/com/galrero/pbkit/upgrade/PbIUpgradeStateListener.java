package com.galrero.pbkit.upgrade;

/**
 * 升级过程的状态回调(配置中心检查、资源包下载与更新、安装包升级)。
 */
public interface PbIUpgradeStateListener {
}
