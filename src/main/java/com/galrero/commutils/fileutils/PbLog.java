package com.galrero.commutils.fileutils;

import android.util.Log;

/**
 * 日志输出，setLogCat(false) 关闭全部输出。单参数的方法使用默认标签。
 */
public class PbLog {
	public static final String TAG = "PbLog";
	public static boolean enableLog = true;

	public static void setLogCat(boolean enable) {
		enableLog = enable;
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (enableLog) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (enableLog) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (enableLog) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
