package com.galrero.commutils.fileutils;

import android.content.Context;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * ini 文件读取：[节] 下的 键=值 行，以 ";" 或 "#" 开头的行为注释，节前的键属于无名节 ""。
 * 文件按 UTF-8 读取，载入一次后缓存在内存。
 * 查找位置：setFilePath(ctx, name) 与 new PbIniFile(ctx, name) 先找文件目录(getFilesDir)下的
 * name，没有时再读 assets 中的 name(首次启动 pbres.zip 解压之前即读 assets 中的配置)；
 * setFilePathAndName(ctx, path) 的 path 相对于文件目录(可带前导 "/")，同样在文件目录没有时读 assets。
 */
public class PbIniFile {
	private final LinkedHashMap<String, LinkedHashMap<String, String>> mSections = new LinkedHashMap<String, LinkedHashMap<String, String>>();

	public PbIniFile() {
	}

	public PbIniFile(Context context, String fileName) {
		setFilePath(context, fileName);
	}

	public void setFilePath(Context context, String fileName) {
		load(context, fileName);
	}

	public void setFilePathAndName(Context context, String path) {
		load(context, path);
	}

	private void load(Context context, String path) {
		mSections.clear();
		if (context == null || path == null) {
			return;
		}
		String rel = path.startsWith("/") ? path.substring(1) : path;
		String text = null;
		if (new File(context.getFilesDir(), rel).isFile()) {
			text = new PbFileService(context).readFileWithPath(rel);
		}
		if (text == null) {
			text = PbFileService.getFromAssets(context, rel);
		}
		if (text != null) {
			parse(text);
		}
	}

	private void parse(String text) {
		if (text.startsWith("\uFEFF")) {
			text = text.substring(1);
		}
		LinkedHashMap<String, String> section = new LinkedHashMap<String, String>();
		mSections.put("", section);
		for (String raw : text.split("\r?\n|\r")) {
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				String name = line.substring(1, line.length() - 1).trim();
				section = mSections.get(name);
				if (section == null) {
					section = new LinkedHashMap<String, String>();
					mSections.put(name, section);
				}
				continue;
			}
			int eq = line.indexOf('=');
			if (eq > 0) {
				section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
	}

	public String ReadString(String section, String key, String defValue) {
		LinkedHashMap<String, String> values = mSections.get(section == null ? "" : section);
		String value = values == null ? null : values.get(key);
		return value == null ? defValue : value;
	}

	/**
	 * 不分节查找键：先无名节，再按出现的节查找第一个。
	 */
	public String ReadString(String key, String defValue) {
		LinkedHashMap<String, String> noName = mSections.get("");
		if (noName != null && noName.containsKey(key)) {
			return noName.get(key);
		}
		for (LinkedHashMap<String, String> values : mSections.values()) {
			if (values.containsKey(key)) {
				return values.get(key);
			}
		}
		return defValue;
	}

	/**
	 * 整数值，键不存在或不是整数时返回 defValue。
	 */
	public int ReadInt(String section, String key, int defValue) {
		String value = ReadString(section, key, null);
		if (value == null) {
			return defValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}
}
