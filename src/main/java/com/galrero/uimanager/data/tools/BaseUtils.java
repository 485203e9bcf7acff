/*
 * Encodes text, as UTF-8, or raw bytes to Base64 on a single line, since NO_WRAP adds no line
 * breaks; null input gives "" instead of throwing.
 */
package com.galrero.uimanager.data.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class BaseUtils {
	public static String base64encode(String text) {
		if (text == null) {
			return "";
		}
		return base64encode(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String base64encode(byte[] data) {
		if (data == null) {
			return "";
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
