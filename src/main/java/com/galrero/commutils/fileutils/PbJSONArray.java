package com.galrero.commutils.fileutils;

/**
 * 按顺序拼接的 JSON 数组文本，add 的参数已是 JSON 文本(一般为 PbJSONObject.getString())。
 */
public class PbJSONArray {
	private final StringBuilder mBuffer = new StringBuilder();

	public void add(String jsonValue) {
		if (mBuffer.length() > 0) {
			mBuffer.append(',');
		}
		mBuffer.append(jsonValue);
	}

	public String getString() {
		return "[" + mBuffer + "]";
	}

	public String toJSONString() {
		return getString();
	}

	@Override
	public String toString() {
		return getString();
	}
}
