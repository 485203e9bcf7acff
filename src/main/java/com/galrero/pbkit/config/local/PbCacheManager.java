/*
 * Lazily created singleton, synchronized only on creation, that holds the absolute cache path set
 * by init from Context.getCacheDir(). If that call returns null, the previous value is kept, which
 * is empty at first.
 */
package com.galrero.pbkit.config.local;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存目录。init 之前 getPbMobileCacheDir 返回空串。
 */
public class PbCacheManager {
	private static PbCacheManager instance;
	private String mCacheDir = "";

	public static synchronized PbCacheManager getInstance() {
		if (instance == null) {
			instance = new PbCacheManager();
		}
		return instance;
	}

	public void init(Context context) {
		File dir = context.getCacheDir();
		if (dir != null) {
			mCacheDir = dir.getAbsolutePath();
		}
	}

	public String getPbMobileCacheDir() {
		return mCacheDir;
	}
}
