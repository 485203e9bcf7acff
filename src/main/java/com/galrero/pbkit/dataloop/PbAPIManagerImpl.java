/*
 * Registers module service objects under names; every method is synchronized on the single
 * instance, so registration and lookup never interleave. Registering an existing name replaces the
 * earlier object. Queries write the result into a PbModuleObject holder and report found or not
 * found through the return code.
 */
package com.galrero.pbkit.dataloop;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleObject;

import java.util.HashMap;

/**
 * 模块注册表：名称(如 "PbModuleTrade"、"PbModuleYunTZ")到服务对象。
 * platform 参数不参与查找。
 */
public class PbAPIManagerImpl implements PbAPIManagerInterface {
	private static PbAPIManagerImpl instance;
	private final HashMap<String, Object> mModules = new HashMap<String, Object>();

	public static synchronized PbAPIManagerImpl getInstance() {
		if (instance == null) {
			instance = new PbAPIManagerImpl();
		}
		return instance;
	}

	/**
	 * moduleObject 为 PbModuleObject 时把服务对象填入其 mModuleObj。找到返回 0，否则 -1。
	 */
	@Override
	public synchronized int QueryModule(String name, int platform, Object moduleObject) {
		Object module = mModules.get(name);
		// The holder is written even when nothing is registered, so it gets null and does not keep
		// an earlier value.
		if (moduleObject instanceof PbModuleObject) {
			((PbModuleObject) moduleObject).mModuleObj = module;
		}
		return module == null ? -1 : 0;
	}

	@Override
	public synchronized int RegModule(String name, int platform, Object module) {
		// Null names and null modules are refused with -1, so the map never holds a null value and
		// a query result of null always means unregistered.
		if (name == null || module == null) {
			return -1;
		}
		// Registering a name that is already taken replaces the earlier object without any notice.
		mModules.put(name, module);
		return 0;
	}

	/**
	 * 只在登记的仍是同一对象时注销。
	 */
	@Override
	public synchronized int UnRegModule(String name, int platform, Object module) {
		Object old = mModules.get(name);
		// A null module removes whatever is registered under the name; a different, non-null
		// object leaves the entry alone and returns -1.
		if (old == null || (module != null && old != module)) {
			return -1;
		}
		mModules.remove(name);
		return 0;
	}
}
