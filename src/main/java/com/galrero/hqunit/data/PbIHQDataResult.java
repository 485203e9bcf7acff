package com.galrero.hqunit.data;

/**
 * 引擎取数接口(NativeHQService 的各 get 方法)的结果接收者：引擎每取到一条记录调用一次 addData。
 */
public interface PbIHQDataResult {
	void addData(Object record);
}
