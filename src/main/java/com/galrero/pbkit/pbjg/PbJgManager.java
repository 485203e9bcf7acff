/*
 * Keeps the institution list as a JSON file and the chosen institution id in preferences.
 * copyFromAsset seeds the file once, and requestJGList overwrites it with a validated download.
 * Each read (getJGList, getJGItem, isStoreOnReview) re-reads and re-parses the file, so no list is
 * cached in memory. needRechooseJGID and getChosenJGName join the stored id with that list, and
 * processJGBaseInfo pushes a chosen id into PbGlobalData. isStoreOnReview can only return true
 * after setStorePackVersions has stored at least one version.
 */
package com.galrero.pbkit.pbjg;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 多机构版的机构列表与所选机构。列表取自 PbThirdSDKConfig.cfg [PublicJG] supportJGListUrl，
 * 应答 {"code":"0","data":[{"jgID","jgName","jgSupport","jgHQSupport","jgTradeSupport"}],"reviewVersions":[...]}
 * 存为文件目录下的 JG_LIST_FILE；首次启动时由 assets 中的同名文件拷入。所选机构编号存于偏好。
 * 正在应用商店审核的版本(reviewVersions 含本应用在某商店的版本)隐藏交易。
 */
public class PbJgManager {
	public static final String TAG = "PbJgManager";
	public static final String JG_LIST_FILE = "PbJGList.json";
	private static final String PREF_NAME = "PbJGConfig";
	private static final String KEY_CHOSEN_JGID = "chosenJGID";

	/** 列表下载结果：errno 0 为成功 */
	public interface OnJGListListener {
		void onResult(int errno, String errorMsg);
	}

	private static PbJgManager sInstance;

	/**
	 * Store versions from setStorePackVersions, held only in memory; until they are set,
	 * isStoreOnReview finds no match.
	 */
	private final ArrayList<String> mStorePackVersions = new ArrayList<>();

	public static synchronized PbJgManager getInstance() {
		if (sInstance == null) {
			sInstance = new PbJgManager();
		}
		return sInstance;
	}

	/**
	 * Every file access uses the global context; while it is null, readList yields null and lists
	 * come back empty.
	 */
	private Context context() {
		return PbGlobalData.getInstance().getContext();
	}

	/** 文件目录下还没有机构列表时从 assets 拷入 */
	public void copyFromAsset(Context context) {
		// A negative size is taken as a missing file, so an existing downloaded list is never
		// overwritten by the asset copy.
		if (new PbFileService(context).getFileSize(JG_LIST_FILE) < 0) {
			PbFileService.copyAssetFileToFiles(context, JG_LIST_FILE);
		}
	}

	private JSONObject readList() {
		Context context = context();
		if (context == null) {
			return null;
		}
		String text = new PbFileService(context).readFileWithPath(JG_LIST_FILE);
		// Empty text, unparsable text and a top-level array all end as null, which callers treat
		// as no list.
		Object obj = TextUtils.isEmpty(text) ? null : JSONValue.parse(text);
		return obj instanceof JSONObject ? (JSONObject) obj : null;
	}

	/**
	 * Builds a fresh list from the file on each call; entries that are not objects are skipped and
	 * missing fields become empty strings, so beans never hold null.
	 */
	public List<PbJgBean> getJGList() {
		ArrayList<PbJgBean> list = new ArrayList<>();
		JSONObject obj = readList();
		Object data = obj == null ? null : obj.get("data");
		if (data instanceof JSONArray) {
			for (Object o : (JSONArray) data) {
				if (!(o instanceof JSONObject)) {
					continue;
				}
				JSONObject item = (JSONObject) o;
				PbJgBean bean = new PbJgBean();
				bean.jgID = nullToEmpty(item.getAsString("jgID"));
				bean.jgName = nullToEmpty(item.getAsString("jgName"));
				bean.jgSupport = nullToEmpty(item.getAsString("jgSupport"));
				bean.jgHQSupport = nullToEmpty(item.getAsString("jgHQSupport"));
				bean.jgTradeSupport = nullToEmpty(item.getAsString("jgTradeSupport"));
				list.add(bean);
			}
		}
		return list;
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Linear search over a freshly parsed list; a null or empty id returns null without reading
	 * the file. With duplicate ids the first entry wins.
	 */
	public PbJgBean getJGItem(String jgId) {
		if (TextUtils.isEmpty(jgId)) {
			return null;
		}
		for (PbJgBean bean : getJGList()) {
			if (jgId.equals(bean.jgID)) {
				return bean;
			}
		}
		return null;
	}

	/** 下载机构列表，成功时替换本地列表；结果在调用线程的 Looper 上回调 */
	public void requestJGList(final OnJGListListener listener) {
		// Error codes passed to the listener: -1 when there is no download URL, -2 for a reply
		// that fails validation, -3 for a network failure.
		String url = PbGlobalData.getInstance().getJGListDownloadUrl();
		if (TextUtils.isEmpty(url)) {
			if (listener != null) {
				listener.onResult(-1, "no jg list url");
			}
			return;
		}
		new PbAsyncHttpConnection().get(url, new PbAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Object obj = TextUtils.isEmpty(content) ? null : JSONValue.parse(content);
				// Only a reply with code "0" and an array under data replaces the file, so a bad
				// reply leaves the previous list, including its reviewVersions, in place. The raw
				// reply text is saved as received.
				if (obj instanceof JSONObject && "0".equals(((JSONObject) obj).getAsString("code"))
						&& ((JSONObject) obj).get("data") instanceof JSONArray) {
					new PbFileService(context()).saveFileWithPath(JG_LIST_FILE, content);
					if (listener != null) {
						listener.onResult(0, "");
					}
				} else if (listener != null) {
					listener.onResult(-2, "bad jg list");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				PbLog.e(TAG, "jg list download failed: " + (error == null ? "" : error.getMessage()));
				if (listener != null) {
					listener.onResult(-3, error == null ? "" : String.valueOf(error.getMessage()));
				}
			}
		});
	}

	/** 还没选机构，或所选机构已不在可选列表中时要重新选 */
	public boolean needRechooseJGID() {
		// Three cases force a new choice: nothing stored, the stored id missing from the list, or
		// its jgSupport not exactly "1". Example: a stored id whose entry has jgSupport "0"
		// returns true.
		String chosen = getChosenJGID();
		if (TextUtils.isEmpty(chosen)) {
			return true;
		}
		PbJgBean bean = getJGItem(chosen);
		return bean == null || !"1".equals(bean.jgSupport);
	}

	public String getChosenJGID() {
		return PbPreferenceEngine.getInstance().getString(PREF_NAME, KEY_CHOSEN_JGID, "");
	}

	public String getChosenJGName() {
		// An empty or unknown stored id gives an empty name rather than null.
		PbJgBean bean = getJGItem(getChosenJGID());
		return bean == null ? "" : bean.jgName;
	}

	/** 保存所选机构；firstChoice 为首次选择 */
	public void saveChosenJGID(String jgId, boolean firstChoice) {
		// Null is stored as an empty string, which getChosenJGID and needRechooseJGID read as
		// nothing chosen; firstChoice only changes the log line.
		PbPreferenceEngine.getInstance().saveString(PREF_NAME, KEY_CHOSEN_JGID, jgId == null ? "" : jgId);
		PbLog.d(TAG, "chosen jg " + jgId + (firstChoice ? " (first)" : ""));
	}

	public void deleteOldChosenJGID() {
		// Removes the key altogether; getChosenJGID then returns its empty default.
		PbPreferenceEngine.getInstance().removeKey(PREF_NAME, KEY_CHOSEN_JGID);
	}

	/** 启用所选机构：之后的请求以它为机构编号 */
	public void processJGBaseInfo(String jgId) {
		// An empty id is ignored, leaving the global institution id unchanged.
		if (!TextUtils.isEmpty(jgId)) {
			PbGlobalData.getInstance().setJGID(jgId);
		}
	}

	/** 本应用在各应用商店(华为、小米、应用宝)上架的版本 */
	public void setStorePackVersions(String huawei, String xiaomi, String qq) {
		// Replaces rather than appends; null or empty arguments are dropped, so zero to three
		// versions are kept.
		mStorePackVersions.clear();
		for (String v : new String[]{huawei, xiaomi, qq}) {
			if (!TextUtils.isEmpty(v)) {
				mStorePackVersions.add(v);
			}
		}
	}

	public boolean isStoreOnReview() {
		// True when any entry of reviewVersions, compared by its string form, equals a stored
		// version; a missing or non-array value, or no stored versions, gives false.
		JSONObject obj = readList();
		Object review = obj == null ? null : obj.get("reviewVersions");
		if (!(review instanceof JSONArray)) {
			return false;
		}
		for (Object v : (JSONArray) review) {
			if (v != null && mStorePackVersions.contains(v.toString())) {
				return true;
			}
		}
		return false;
	}
}
