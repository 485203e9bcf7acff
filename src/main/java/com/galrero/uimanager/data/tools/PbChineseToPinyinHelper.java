/*
 * Converts Chinese text to toneless lowercase pinyin through one ICU transliterator built by a
 * lazily created singleton; when ICU cannot build it, every method returns the text unchanged.
 */
package com.galrero.uimanager.data.tools;

import android.icu.text.Transliterator;

import java.util.ArrayList;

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
			// The chain turns Han into Latin, strips accents down to ASCII, then lowercases.
			mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		} catch (Throwable e) {
			mTransliterator = null;
		}
	}

	/** 整串的全拼 */
	public String getPinyin(String text) {
		return convert(text);
	}

	/** 每个字的全拼 */
	public ArrayList<String> getPinYinList(String text) {
		ArrayList<String> list = new ArrayList<>();
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				list.add(convert(String.valueOf(text.charAt(i))));
			}
		}
		return list;
	}

	public String convert(String text) {
		if (text == null) {
			return "";
		}
		if (mTransliterator == null) {
			return text;
		}
		// The spaces between syllables are removed: 中国 gives "zhong guo" and then "zhongguo".
		return mTransliterator.transliterate(text).replace(" ", "");
	}
}
