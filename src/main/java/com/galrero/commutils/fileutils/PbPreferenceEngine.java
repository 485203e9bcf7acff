package com.galrero.commutils.fileutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写 SharedPreferences。init 之前读取返回默认值，写入被忽略。
 */
public class PbPreferenceEngine {
	private static PbPreferenceEngine instance;
	private Context mContext;

	public static synchronized PbPreferenceEngine getInstance() {
		if (instance == null) {
			instance = new PbPreferenceEngine();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	private SharedPreferences prefs(String fileName) {
		if (mContext == null || fileName == null) {
			return null;
		}
		return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getString(String fileName, String key, String defValue) {
		SharedPreferences sp = prefs(fileName);
		return sp == null ? defValue : sp.getString(key, defValue);
	}

	public boolean getBoolean(String fileName, String key, boolean defValue) {
		SharedPreferences sp = prefs(fileName);
		return sp == null ? defValue : sp.getBoolean(key, defValue);
	}

	public int getInt(String fileName, String key, int defValue) {
		SharedPreferences sp = prefs(fileName);
		return sp == null ? defValue : sp.getInt(key, defValue);
	}

	public boolean containsKey(String fileName, String key) {
		SharedPreferences sp = prefs(fileName);
		return sp != null && sp.contains(key);
	}

	public void saveString(String fileName, String key, String value) {
		SharedPreferences sp = prefs(fileName);
		if (sp != null) {
			sp.edit().putString(key, value).apply();
		}
	}

	public void saveBoolean(String fileName, String key, boolean value) {
		SharedPreferences sp = prefs(fileName);
		if (sp != null) {
			sp.edit().putBoolean(key, value).apply();
		}
	}

	public void saveInt(String fileName, String key, int value) {
		SharedPreferences sp = prefs(fileName);
		if (sp != null) {
			sp.edit().putInt(key, value).apply();
		}
	}

	public void removeKey(String fileName, String key) {
		SharedPreferences sp = prefs(fileName);
		if (sp != null) {
			sp.edit().remove(key).apply();
		}
	}
}
