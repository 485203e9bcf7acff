package com.galrero.hqunit;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.hqunit.jni.NativeHQModule;

/**
 * 行情模块(90000 主站，90009 副站)：经 NativeHQModule 初始化、启动、停止行情引擎。
 * 引擎在 Init 中回调 NativeHQModule.RegModule 登记本模块的 PbHQService，数据经 moduleCallback 回送。
 */
public class PbHQModule {
	public NativeHQModule nativeModule;
	public PbHQService hqService;
	public int moduleId;

	public PbHQModule() {
		nativeModule = new NativeHQModule();
		hqService = new PbHQService();
	}

	public int init(String workPath, int moduleId, PbAPIManagerInterface apiManager, PbModuleCallbackInterface moduleCallback, String settings) {
		this.moduleId = moduleId;
		// NativeHQModule.QueryModule/RegModule use the manager, so it is set before Init.
		nativeModule.setAPIManagerListener(this, apiManager);
		return nativeModule.Init(workPath, moduleId, apiManager, moduleCallback, settings);
	}

	public int start() {
		return nativeModule.Start();
	}

	public int stop() {
		return nativeModule.Stop();
	}

	public PbHQService getHQService() {
		return hqService;
	}
}
