package com.galrero.commutils.fileutils;

import net.minidev.json.JSONValue;

/**
 * 按顺序拼接的 JSON 对象文本。put 的第三个参数为 true 时 value 已是 JSON 文本(对象、数组或数字)，
 * 原样放入；为 false 时 value 作为字符串加引号转义后放入。
 */
public class PbJSONObject {
	private final StringBuilder mBuffer = new StringBuilder();

	public void put(String key, String value, boolean bJsonValue) {
		if (mBuffer.length() > 0) {
			mBuffer.append(',');
		}
		mBuffer.append('"').append(JSONValue.escape(key)).append("\":");
		if (bJsonValue) {
			mBuffer.append(value == null || value.isEmpty() ? "null" : value);
		} else {
			mBuffer.append('"').append(value == null ? "" : JSONValue.escape(value)).append('"');
		}
	}

	public String getString() {
		return "{" + mBuffer + "}";
	}

	public String toJSONString() {
		return getString();
	}

	@Override
	public String toString() {
		return getString();
	}
}
