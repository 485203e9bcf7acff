package com.galrero.commutils.platModule;

/**
 * 模块注册表：引擎模块用 RegModule 登记其服务对象，界面用 QueryModule 按名称取回。
 * 返回 0 表示成功，负数表示失败。
 */
public interface PbAPIManagerInterface {
	int QueryModule(String name, int platform, Object moduleObject);

	int RegModule(String name, int platform, Object module);

	int UnRegModule(String name, int platform, Object module);
}
