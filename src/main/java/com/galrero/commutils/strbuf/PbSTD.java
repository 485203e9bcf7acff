package com.galrero.commutils.strbuf;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串与数值的转换。转换失败时返回 0，不抛异常。
 */
public class PbSTD {

	public static int StringToInt(String str) {
		if (str == null) {
			return 0;
		}
		str = str.trim();
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(str);
			} catch (NumberFormatException e1) {
				return 0;
			}
		}
	}

	public static long StringToLong(String str) {
		if (str == null) {
			return 0;
		}
		str = str.trim();
		try {
			return Long.parseLong(str);
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(str);
			} catch (NumberFormatException e1) {
				return 0;
			}
		}
	}

	public static float StringToValue(String str) {
		return (float) StringToDouble(str);
	}

	public static double StringToDouble(String str) {
		if (str == null) {
			return 0;
		}
		try {
			return Double.parseDouble(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String IntToString(int value) {
		return String.valueOf(value);
	}

	public static String DoubleToString(double value) {
		return String.valueOf(value);
	}

	/**
	 * 取以 separator 分隔的第 index 个字段(从 1 开始)，没有该字段时返回空串。
	 * 例如 GetValue("a,b,c", 2, ',') 为 "b"。
	 */
	public static String GetValue(String str, int index, char separator) {
		if (str == null || index < 1) {
			return "";
		}
		int start = 0;
		for (int i = 1; i < index; i++) {
			int pos = str.indexOf(separator, start);
			if (pos < 0) {
				return "";
			}
			start = pos + 1;
		}
		int end = str.indexOf(separator, start);
		return end < 0 ? str.substring(start) : str.substring(start, end);
	}

	/**
	 * 返回 value 在 array 中的下标，不存在时返回 -1。
	 */
	public static int IsHave(String[] array, String value) {
		if (array == null || value == null) {
			return -1;
		}
		for (int i = 0; i < array.length; i++) {
			if (value.equals(array[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 当前日期时间，格式 yyyyMMddHHmmss 的数值。
	 */
	public static long getCurDataTime() {
		return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
	}

	/**
	 * 20230831 -> "20230831"（调用方按 yyyymmdd 截取年、月、日）
	 */
	public static String getDateSringyyyymmdd(int date) {
		return String.format(Locale.US, "%04d%02d%02d", date / 10000, date / 100 % 100, date % 100);
	}

	/**
	 * 时间 HHMMSS 或 HHMM(小于 10000 时)转为 "HH:MM"，例如 93000 -> "09:30"。
	 */
	public static String getTimeSringhhmm(int time) {
		if (time >= 10000) {
			time = time / 100;
		}
		return String.format(Locale.US, "%02d:%02d", time / 100, time % 100);
	}

	/**
	 * 时间 HHMMSS 转为 "HH:MM:SS"，例如 93005 -> "09:30:05"。
	 */
	public static String getTimeSringhhmmss(int time) {
		return String.format(Locale.US, "%02d:%02d:%02d", time / 10000, time / 100 % 100, time % 100);
	}

	/**
	 * 把 src 的前 len 个元素复制到 dst。
	 */
	public static void memcpy(int[] dst, int[] src, int len) {
		System.arraycopy(src, 0, dst, 0, len);
	}

	/**
	 * 取 bytes 中 offset 起 len 个字节的 UTF-8 文本，遇到第一个 0 字节结束(C 字符串)。
	 */
	public static String getStringFromBytes(byte[] bytes, int offset, int len) {
		if (bytes == null) {
			return "";
		}
		int end = Math.min(bytes.length, offset + len);
		int i = offset;
		while (i < end && bytes[i] != 0) {
			i++;
		}
		return new String(bytes, offset, i - offset, StandardCharsets.UTF_8);
	}

	/**
	 * 去掉小数末尾多余的 0 和小数点，例如 "1.500" -> "1.5"，"2.00" -> "2"。
	 */
	public static String subZeroAndDot(String str) {
		if (str == null || str.indexOf('.') < 0) {
			return str;
		}
		try {
			return new BigDecimal(str.trim()).stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			return str.replaceAll("0+$", "").replaceAll("\\.$", "");
		}
	}
}
