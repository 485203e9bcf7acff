/*
 * Hashes the UTF-8 bytes of the text with MessageDigest and hex-encodes each byte; null input and
 * any exception both give an empty string.
 */
package com.galrero.pbkit.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class PbMD5Util {
	/** 32 位小写十六进制的 MD5，失败时返回 "" */
	public static String MD5(String text) {
		if (text == null) {
			return "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// The mask turns each byte into 0..255, and %02x pads it to two digits, e.g. 10
				// gives 0a and -1 gives ff, so 16 bytes make 32 characters.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
