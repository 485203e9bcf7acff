package com.galrero.uimanager.data.tools;

import android.icu.text.Transliterator;

/**
 * 汉字转全拼(小写、无声调)，用系统 ICU 的 Han-Latin 转写；非汉字原样返回。
 */
public class PbChineseToPinyinHelper {
	private static PbChineseToPinyinHelper sInstance;
	private Transliterator mTransliterator;

	public static synchronized PbChineseToPinyinHelper getInstance() {
		if (sInstance == null) {
			sInstance = new PbChineseToPinyinHelper();
		}
		return sInstance;
	}

	private PbChineseToPinyinHelper() {
		try {
			mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		} catch (Throwable e) {
			mTransliterator = null;
		}
	}

	public String convert(String text) {
		if (text == null) {
			return "";
		}
		if (mTransliterator == null) {
			return text;
		}
		return mTransliterator.transliterate(text).replace(" ", "");
	}
}
