package com.galrero.pbkit;

public class PbAppConstants {
	/**
	 * 调试模式：为 true 时启用崩溃日志收集
	 */
	public static boolean DEBUG_MODE = false;

	/**
	 * 预警提醒默认间隔
	 */
	public static final int DEFAULT_ALERT_INTERVAL = 10;
}
