/*
 * Wraps the engine's cloud-notice module: one shared instance holds a PbYunTZRequestService, init
 * passes that service to the native Init with the caller's arguments, and start and stop call the
 * native Start and Stop directly.
 */
package com.galrero.yuntzmodule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

/**
 * 云通知模块(90007)的 Java 端：本地方法由引擎实现。Init 把服务对象 PbYunTZRequestService 交给引擎，引擎以
 * "PbModuleYunTZ" 把它登记到模块注册表(apiManager.RegModule)，数据经 moduleCallback 回送。
 */
public class PbYunTZModule {
	private static PbYunTZModule instance;
	public PbYunTZRequestService service;

	/**
	 * Creates the shared instance lazily and is synchronized, so concurrent first calls cannot
	 * create two. The constructor stays public, so other instances, each with its own service, can
	 * still be made.
	 */
	public static synchronized PbYunTZModule getInstance() {
		if (instance == null) {
			instance = new PbYunTZModule();
		}
		return instance;
	}

	public PbYunTZModule() {
		service = new PbYunTZRequestService();
	}

	public int init(String workPath, int moduleId, PbAPIManagerInterface apiManager, PbModuleCallbackInterface moduleCallback, String settings) {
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
