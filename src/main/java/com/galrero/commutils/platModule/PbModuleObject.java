package com.galrero.commutils.platModule;

/**
 * 模块查询的结果容器：QueryModule 把查到的模块对象放入 mModuleObj，未查到时为 null。
 */
public class PbModuleObject {
	public Object mModuleObj;

	public PbModuleObject() {
		mModuleObj = null;
	}
}
