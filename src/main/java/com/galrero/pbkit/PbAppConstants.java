/*
 * DEBUG_MODE can be changed at run time; DEFAULT_ALERT_INTERVAL is final.
 */
package com.galrero.pbkit;

public class PbAppConstants {
	/**
	 * 为 true 时启用崩溃日志收集(发布的应用也收集，下次启动时提示上传)
	 */
	public static boolean DEBUG_MODE = true;

	/**
	 * 预警提醒默认间隔
	 */
	public static final int DEFAULT_ALERT_INTERVAL = 10;
}
