/*
 * Declares the engine-side upgrade calls as native methods with no Java logic. The Begin, End and
 * Reset steps take a parameter string, GetUpdateAppInfo fills a byte buffer that the caller
 * supplies, and the four Request calls also take an owner number and a receiver number.
 */
package com.galrero.updatemodule;

/**
 * 升级服务("PbModuleUpgrade")：版本检查、资源下载与更新、升级反馈。Request* 返回请求号，
 * 应答经模块回调(模块号 90006)送达。本地方法由引擎实现。
 */
public class PbUpdateService {
	public native int BeginUpdate(int type, String params);

	public native int EndUpdate(String params);

	public native int ResetUpdateStep(String params);

	/**
	 * 把应用升级信息(JSON 文本，以 0 结尾)写入 buffer，返回所需长度。
	 */
	public native int GetUpdateAppInfo(byte[] buffer, int bufferLen, String params);

	public native int RequestVersionCheck(int owner, int receiver, String params);

	public native int RequestDownloadResource(int owner, int receiver, String params);

	public native int RequestUpdateResource(int owner, int receiver, String params);

	public native int RequestUpdateFeedback(int owner, int receiver, String params);
}
