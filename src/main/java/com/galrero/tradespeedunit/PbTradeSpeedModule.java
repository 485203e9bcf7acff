/*
 * getInstance hands out one shared module, whose constructor makes the PbTradeSpeedService once.
 * init passes that service, with the manager and callback, to the native Init; start and stop
 * forward to native Start and Stop, and each returns the native int code unchanged.
 */
package com.galrero.tradespeedunit;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

/**
 * 交易测速模块(90003)的 Java 端：本地方法由引擎实现。Init 把服务对象 PbTradeSpeedService 交给引擎，引擎以
 * "PbModuleTradeSpeed" 把它登记到模块注册表(apiManager.RegModule)，数据经 moduleCallback 回送。
 */
public class PbTradeSpeedModule {
	private static PbTradeSpeedModule instance;
	public PbTradeSpeedService service;

	public static synchronized PbTradeSpeedModule getInstance() {
		if (instance == null) {
			instance = new PbTradeSpeedModule();
		}
		return instance;
	}

	public PbTradeSpeedModule() {
		// Made once per module, so every init call hands the same service object to the engine.
		service = new PbTradeSpeedService();
	}

	public int init(String workPath, int moduleId, PbAPIManagerInterface apiManager, PbModuleCallbackInterface moduleCallback, String settings) {
		// apiManager and moduleCallback go to the native side typed as Object.
		return Init(workPath, moduleId, apiManager, moduleCallback, service, settings);
	}

	public int start() {
		return Start();
	}

	public int stop() {
		return Stop();
	}

	public native int Init(String workPath, int moduleId, Object apiManager, Object moduleCallback, Object service, String settings);

	public native int Start();

	public native int Stop();
}
