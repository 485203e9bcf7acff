/*
 * Finds a character's pinyin initial from its two-byte GB2312 code by locating it between
 * consecutive AREA_START entries; ASCII is lowercased, characters GB2312 cannot encode in two
 * bytes come back unchanged, and codes outside the table are passed to PbChineseToPinyinHelper.
 */
package com.galrero.uimanager.data.tools;

/**
 * 汉字拼音首字母：按 GB2312 一级汉字的拼音分区取首字母，返回小写字母；
 * 字母与数字原样返回(字母转小写)，其余字符返回本身。
 */
public class PbPinYin {
	private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
			'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};
	/** 各首字母分区起点的 GB2312 区位码 */
	private static final int[] AREA_START = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
			0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};

	public static char pinyinFirstLetter(char c) {
		if (c < 128) {
			return Character.toLowerCase(c);
		}
		int code;
		try {
			byte[] bytes = String.valueOf(c).getBytes("GB2312");
			if (bytes.length < 2) {
				return c;
			}
			// The two bytes form one big-endian 16-bit code, the unit AREA_START is written in.
			code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
		} catch (Exception e) {
			return c;
		}
		// The last AREA_START entry only closes the final section, which is why there is one more
		// start than letters; codes before the first entry or from the last one on use ICU
		// instead.
		if (code < AREA_START[0] || code >= AREA_START[AREA_START.length - 1]) {
			String s = PbChineseToPinyinHelper.getInstance().convert(String.valueOf(c));
			return s.length() > 0 && s.charAt(0) < 128 ? s.charAt(0) : c;
		}
		for (int i = 0; i < LETTERS.length; i++) {
			if (code >= AREA_START[i] && code < AREA_START[i + 1]) {
				return LETTERS[i];
			}
		}
		return c;
	}
}
