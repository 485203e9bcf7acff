/*
 * Only adds a public setNativeServicePtr that passes the pointer on to the inherited
 * setNativeHQServicePtr.
 */
package com.galrero.hqunit;

import com.galrero.hqunit.jni.NativeHQService;

/**
 * 行情模块对外的服务对象，即引擎的行情服务：方法为 NativeHQService 的本地方法。
 * 行情引擎启动时经 NativeHQModule.RegModule 把它登记到模块注册表("PbModuleHQ")。
 */
public class PbHQService extends NativeHQService {

	public void setNativeServicePtr(long nativeServicePtr) {
		setNativeHQServicePtr(nativeServicePtr);
	}
}
