/*
 * Loads one JSON config file into a JSONObject and reads sections and fields from it, returning
 * defaults instead of failing. The copy in the files directory under CONF_PATH is read first, and
 * the same name in assets is read when that copy is absent or empty. Section readers look up
 * top-level keys. Field readers first require the section to be an object and then look up the
 * field inside it. Subclasses call reloadConfig to replace mJsonObject, so readers always see the
 * most recent load.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.File;

/**
 * JSON 配置文件的读取：文件的顶层为 {节名: 值}，值可以是串、数、数组或对象(其下为 {字段名: 值})。
 * 先读文件目录下配置路径(PbGlobalData.CONF_PATH，即 pbres.zip 解出的 pbres/native)里的文件，
 * 没有时读 assets 中同名文件；都没有或不是 JSON 对象时为空配置，各读取返回默认值。
 */
public class PbConfigBaseJson {
	public static final String TAG = "PbConfigBaseJson";

	public Context mContext;
	public String mFileName;
	/**
	 * Starts as an empty object, so readers never meet null, even when loading finds nothing.
	 */
	public JSONObject mJsonObject = new JSONObject();

	public PbConfigBaseJson(Context context, String fileName) {
		mContext = context;
		mFileName = fileName;
		loadConfig(fileName);
	}

	public void reloadConfig(String fileName) {
		mFileName = fileName;
		loadConfig(fileName);
	}

	private void loadConfig(String fileName) {
		// Reset before reading, so a reload that finds no file or bad content drops the earlier
		// values rather than keeping them.
		mJsonObject = new JSONObject();
		// With no context or no file name nothing is read, and every reader returns its default.
		if (mContext == null || fileName == null) {
			return;
		}
		String text = null;
		File file = new File(new File(mContext.getFilesDir(), PbGlobalData.CONF_PATH), fileName);
		if (file.isFile()) {
			text = new PbFileService(mContext).readFileFromPath(file.getAbsolutePath());
		}
		// An existing but empty file in the files directory also falls back to the assets copy.
		if (text == null || text.isEmpty()) {
			text = PbFileService.getFromAssets(mContext, fileName);
		}
		if (text == null || text.isEmpty()) {
			PbLog.d(TAG, "config file not found: " + fileName);
			return;
		}
		Object obj = JSONValue.parse(text);
		// Only a top-level object is kept; any other parse result, such as an array, leaves the
		// empty object in place and is logged as an error.
		if (obj instanceof JSONObject) {
			mJsonObject = (JSONObject) obj;
		} else {
			PbLog.e(TAG, "config file is not a JSON object: " + fileName);
		}
	}

	public String readSectionString(String section) {
		return readSectionString(section, "");
	}

	public String readSectionString(String section, String defValue) {
		Object value = mJsonObject.get(section);
		// Objects and arrays count as missing for string reads, while numbers and booleans come
		// back through toString, e.g. 30 becomes "30" and true becomes "true".
		return value == null || value instanceof JSONObject || value instanceof JSONArray ? defValue : value.toString();
	}

	public int readSectionInt(String section, int defValue) {
		Object value = mJsonObject.get(section);
		// JSON numbers are truncated by intValue, e.g. 7.9 gives 7; other values go through their
		// string form, and an empty string gives defValue.
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return value == null || value.toString().isEmpty() ? defValue : PbSTD.StringToInt(value.toString());
	}

	public JSONArray readSectionJSONArray(String section) {
		Object value = mJsonObject.get(section);
		return value instanceof JSONArray ? (JSONArray) value : null;
	}

	public JSONObject readSectionJSONObject(String section) {
		Object value = mJsonObject.get(section);
		return value instanceof JSONObject ? (JSONObject) value : null;
	}

	public String readFieldString(String section, String field) {
		return readFieldString(section, field, "");
	}

	public String readFieldString(String section, String field, String defValue) {
		JSONObject obj = readSectionJSONObject(section);
		// A missing section, or a section that is not an object, gives defValue for every field.
		Object value = obj == null ? null : obj.get(field);
		return value == null || value instanceof JSONObject || value instanceof JSONArray ? defValue : value.toString();
	}

	public int readFieldInt(String section, String field, int defValue) {
		// A numeric field is parsed from its string form, e.g. 30 becomes "30" and then 30; an
		// object or array field reads as "" and gives defValue.
		String value = readFieldString(section, field, "");
		return value.isEmpty() ? defValue : PbSTD.StringToInt(value);
	}

	public JSONArray readFieldJSONArray(String section, String field) {
		JSONObject obj = readSectionJSONObject(section);
		Object value = obj == null ? null : obj.get(field);
		return value instanceof JSONArray ? (JSONArray) value : null;
	}

	public JSONObject readFieldJSONObject(String section, String field) {
		JSONObject obj = readSectionJSONObject(section);
		Object value = obj == null ? null : obj.get(field);
		return value instanceof JSONObject ? (JSONObject) value : null;
	}
}
