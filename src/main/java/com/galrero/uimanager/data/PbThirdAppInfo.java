/*
 * The string fields default to "", so an unset entry reads as empty text rather than null.
 */
package com.galrero.uimanager.data;

/**
 * 配置里的第三方应用：包名、下载地址与未安装时的提示。
 */
public class PbThirdAppInfo {
	public String packageName = "";
	public String downloadUrl = "";
	public String noticeInfo = "";
}
