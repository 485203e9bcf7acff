/*
 * Holds the watchlist groups in memory and mirrors changes to one preferences string as JSON. The
 * group methods are synchronized and load lazily, so the first use runs init, which parses the
 * stored JSON and guarantees a default group exists. Edits rewrite the whole JSON through save,
 * and the default group is kept as the superset of all other groups by addToSelf and
 * removeFromSelf. Title settings are a separate concern, delegated to a lazily built
 * PbMarketTitleConfig.
 */
package com.galrero.pbkit.selfstock;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.config.system.IPbMarketTitleConfig;
import com.galrero.pbkit.config.system.PbMarketTitleConfig;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股：分组与分组内的合约，保存在偏好文件 PREF_NAME 的 KEY_GROUPS 下
 * ([{"id":编号,"name":名称,"list":[{"market":市场号,"code":代码,"name":名称,"ext":交易所代码}]}])。
 * 默认分组(PbSelfGroup.PLATE_ID_DEFAULT_SELF)含全部自选；加入其他分组的合约同时在默认分组里，
 * 从默认分组删除时从所有分组删除。自选列表的标题设置见 PbSelfTitleSetting.xml。
 */
public class PbNewSelfDataManager implements IPbMarketTitleConfig {
	public static final String PREF_NAME = "PbSelfStock";
	public static final String KEY_GROUPS = "selfGroups";
	public static final String DEFAULT_GROUP_NAME = "自选";

	private static PbNewSelfDataManager sInstance;

	/**
	 * Order here is both the display order and the saved order; init puts the default group at
	 * index 0 only when it has to create it.
	 */
	private final ArrayList<PbSelfGroup> mGroups = new ArrayList<>();
	private PbMarketTitleConfig mTitleConfig;
	/**
	 * False until init runs; ensureLoaded uses it so the preferences are parsed once, on first
	 * access.
	 */
	private boolean mLoaded;

	public static synchronized PbNewSelfDataManager getInstance() {
		if (sInstance == null) {
			sInstance = new PbNewSelfDataManager();
		}
		return sInstance;
	}

	/** 读入保存的分组；没有时只有默认分组 */
	public synchronized void init() {
		// Starts from an empty list so a repeated call, as from replaceSelfGroups, does not keep
		// earlier groups.
		mGroups.clear();
		String text = PbPreferenceEngine.getInstance().getString(PREF_NAME, KEY_GROUPS, "");
		Object obj = TextUtils.isEmpty(text) ? null : JSONValue.parse(text);
		if (obj instanceof JSONArray) {
			for (Object o : (JSONArray) obj) {
				if (!(o instanceof JSONObject)) {
					continue;
				}
				JSONObject g = (JSONObject) o;
				// Ids and markets are stored as strings and converted back here; non-object
				// entries at either level are skipped.
				PbSelfGroup group = new PbSelfGroup(PbSTD.StringToInt(g.getAsString("id")), g.getAsString("name"));
				Object list = g.get("list");
				if (list instanceof JSONArray) {
					for (Object c : (JSONArray) list) {
						if (c instanceof JSONObject) {
							JSONObject item = (JSONObject) c;
							// The market is narrowed to short for PbCodeInfo; name and exchange
							// code default to empty.
							PbCodeInfo info = new PbCodeInfo((short) PbSTD.StringToInt(item.getAsString("market")), item.getAsString("code"));
							info.ContractName = nullToEmpty(item.getAsString("name"));
							info.ExchContractID = nullToEmpty(item.getAsString("ext"));
							group.mContractList.add(info);
						}
					}
				}
				mGroups.add(group);
			}
		}
		// Whatever was stored, a default group exists after init; if it is missing, it is created
		// empty at the front.
		if (findGroup(PbSelfGroup.PLATE_ID_DEFAULT_SELF) == null) {
			mGroups.add(0, new PbSelfGroup(PbSelfGroup.PLATE_ID_DEFAULT_SELF, DEFAULT_GROUP_NAME));
		}
		mLoaded = true;
	}

	private void ensureLoaded() {
		if (!mLoaded) {
			init();
		}
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	private void save() {
		PbPreferenceEngine.getInstance().saveString(PREF_NAME, KEY_GROUPS, groupsJson());
	}

	/**
	 * Numbers are written as strings, matching how init reads them back with getAsString.
	 */
	private String groupsJson() {
		JSONArray groups = new JSONArray();
		for (PbSelfGroup group : mGroups) {
			JSONObject g = new JSONObject();
			g.put("id", String.valueOf(group.mPlateId));
			g.put("name", group.mPlateName);
			JSONArray list = new JSONArray();
			for (PbCodeInfo info : group.mContractList) {
				JSONObject item = new JSONObject();
				item.put("market", String.valueOf(info.MarketID));
				item.put("code", info.ContractID);
				item.put("name", info.ContractName);
				item.put("ext", info.ExchContractID);
				list.add(item);
			}
			g.put("list", list);
			groups.add(g);
		}
		return groups.toJSONString();
	}

	private PbSelfGroup findGroup(int plateId) {
		for (PbSelfGroup group : mGroups) {
			if (group.mPlateId == plateId) {
				return group;
			}
		}
		return null;
	}

	/**
	 * Contracts match on market and code only, so the same code in two markets counts as two
	 * contracts; names are ignored.
	 */
	private static int indexOf(List<PbCodeInfo> list, int market, String code) {
		for (int i = 0; i < list.size(); i++) {
			PbCodeInfo info = list.get(i);
			if (info.MarketID == market && info.ContractID.equals(code)) {
				return i;
			}
		}
		return -1;
	}

	/** 分组名为空时加入默认分组，否则为分组编号；返回加入后默认分组的合约数，失败 -1 */
	public synchronized int addToSelf(int owner, int receiver, String groupName, ArrayList<PbCodeInfo> codes) {
		ensureLoaded();
		if (codes == null || codes.isEmpty()) {
			return -1;
		}
		PbSelfGroup defaultGroup = findGroup(PbSelfGroup.PLATE_ID_DEFAULT_SELF);
		// A non-empty groupName is parsed as a group id, so "3" targets the default group itself
		// and the mirroring step below is skipped.
		PbSelfGroup group = TextUtils.isEmpty(groupName) ? defaultGroup : findGroup(PbSTD.StringToInt(groupName));
		if (group == null) {
			return -1;
		}
		for (PbCodeInfo info : codes) {
			if (info == null || TextUtils.isEmpty(info.ContractID)) {
				continue;
			}
			if (indexOf(group.mContractList, info.MarketID, info.ContractID) < 0) {
				group.mContractList.add(info);
			}
			if (group != defaultGroup && indexOf(defaultGroup.mContractList, info.MarketID, info.ContractID) < 0) {
				defaultGroup.mContractList.add(info);
			}
		}
		// Saved even when every code was already present.
		save();
		return defaultGroup.mContractList.size();
	}

	/** 从分组删除；分组名为空或为默认分组时从所有分组删除。返回 0，没有这个合约时 -1 */
	public synchronized int removeFromSelf(int owner, int receiver, String groupName, PbCodeInfo code) {
		ensureLoaded();
		if (code == null) {
			return -1;
		}
		// Removing from the default group sweeps every group, so no other group keeps a contract
		// the default group lacks; removing from another group leaves the default group untouched.
		int plateId = TextUtils.isEmpty(groupName) ? PbSelfGroup.PLATE_ID_DEFAULT_SELF : PbSTD.StringToInt(groupName);
		boolean removed = false;
		for (PbSelfGroup group : mGroups) {
			if (plateId == PbSelfGroup.PLATE_ID_DEFAULT_SELF || group.mPlateId == plateId) {
				int index = indexOf(group.mContractList, code.MarketID, code.ContractID);
				if (index >= 0) {
					group.mContractList.remove(index);
					removed = true;
				}
			}
		}
		if (removed) {
			save();
		}
		return removed ? 0 : -1;
	}

	/**
	 * Calls removeFromSelf once per code; Java locks are reentrant, so the nested synchronized
	 * call does not block. Passing the default id removes the codes from all groups.
	 */
	public synchronized void removeContractInGroup(List<PbCodeInfo> codes, int plateId) {
		ensureLoaded();
		if (codes == null) {
			return;
		}
		for (PbCodeInfo code : codes) {
			removeFromSelf(-1, -1, String.valueOf(plateId), code);
		}
	}

	public synchronized void updateGroupContractList(int plateId, List<PbCodeInfo> codes) {
		ensureLoaded();
		PbSelfGroup group = findGroup(plateId);
		if (group == null || codes == null) {
			return;
		}
		// Replaces the list with a copy of codes, so later changes to the caller's list do not
		// leak in; unlike addToSelf, nothing is added to the default group.
		group.mContractList = new ArrayList<>(codes);
		save();
	}

	public synchronized void removeSelfGroup(int plateId) {
		ensureLoaded();
		PbSelfGroup group = findGroup(plateId);
		// The default group can never be removed; contracts of a removed group stay in the default
		// group.
		if (group != null && plateId != PbSelfGroup.PLATE_ID_DEFAULT_SELF) {
			mGroups.remove(group);
			save();
		}
	}

	/** 新建分组，返回新分组编号；名称为空或已存在时为 -1 */
	public synchronized int addSelfGroup(String name) {
		ensureLoaded();
		if (TextUtils.isEmpty(name) || findGroupByName(name) != null) {
			return -1;
		}
		// The new id is one above the largest existing id, and at least default + 1. Example: ids
		// 3, 4 and 7 give 8; after 7 is removed, the next new group gets 5.
		int plateId = PbSelfGroup.PLATE_ID_DEFAULT_SELF;
		for (PbSelfGroup group : mGroups) {
			plateId = Math.max(plateId, group.mPlateId);
		}
		mGroups.add(new PbSelfGroup(plateId + 1, name));
		save();
		return plateId + 1;
	}

	/** 改分组名，返回 0；名称为空、已被其他分组使用或分组不存在时为 -1 */
	public synchronized int renameSelfGroup(int plateId, String name) {
		ensureLoaded();
		PbSelfGroup group = findGroup(plateId);
		// Renaming a group to its current name succeeds because the name match is the group
		// itself.
		PbSelfGroup same = TextUtils.isEmpty(name) ? null : findGroupByName(name);
		if (group == null || TextUtils.isEmpty(name) || (same != null && same != group)) {
			return -1;
		}
		group.mPlateName = name;
		save();
		return 0;
	}

	private PbSelfGroup findGroupByName(String name) {
		for (PbSelfGroup group : mGroups) {
			if (name.equals(group.mPlateName)) {
				return group;
			}
		}
		return null;
	}

	/** 把分组从位置 from 移到 to */
	public synchronized void reOrderGroup(PbSelfGroup group, int from, int to) {
		ensureLoaded();
		if (group == null || from < 0 || from >= mGroups.size() || to < 0 || to >= mGroups.size()) {
			return;
		}
		// Removes whatever sits at index from and inserts group at to. Example: [A, B, C] with
		// from 0 and to 2 gives [B, C, A].
		mGroups.remove(from);
		mGroups.add(to, group);
		save();
	}

	public synchronized boolean isExistInSelf(PbCodeInfo code) {
		return code != null && isExistInSelf(code.ContractID, code.MarketID);
	}

	/**
	 * Membership is checked against the default group only, as it holds every contract.
	 */
	public synchronized boolean isExistInSelf(String code, int market) {
		ensureLoaded();
		PbSelfGroup group = findGroup(PbSelfGroup.PLATE_ID_DEFAULT_SELF);
		return group != null && indexOf(group.mContractList, market, code) >= 0;
	}

	public synchronized boolean isExistInSelfGroup(PbCodeInfo code, int plateId) {
		ensureLoaded();
		PbSelfGroup group = findGroup(plateId);
		return code != null && group != null && indexOf(group.mContractList, code.MarketID, code.ContractID) >= 0;
	}

	/**
	 * Returned lists are new, but the group and contract objects inside are the ones held here;
	 * editing them changes the data without saving it.
	 */
	public synchronized ArrayList<PbCodeInfo> getAllSelfStockList() {
		ensureLoaded();
		PbSelfGroup group = findGroup(PbSelfGroup.PLATE_ID_DEFAULT_SELF);
		return group == null ? new ArrayList<PbCodeInfo>() : new ArrayList<>(group.mContractList);
	}

	public synchronized ArrayList<PbSelfGroup> getAllSelfGroupData() {
		ensureLoaded();
		return new ArrayList<>(mGroups);
	}

	/**
	 * Returns the live group; changes to it reach preferences only when a later edit calls save.
	 */
	public synchronized PbSelfGroup getSelfGroupByPlateId(int plateId) {
		ensureLoaded();
		return findGroup(plateId);
	}

	/**
	 * An unknown group gives null, whereas getAllSelfStockList gives an empty list.
	 */
	public synchronized ArrayList<PbCodeInfo> getSelfGroupContractList(int plateId) {
		ensureLoaded();
		PbSelfGroup group = findGroup(plateId);
		return group == null ? null : new ArrayList<>(group.mContractList);
	}

	public synchronized String getSelfGroupPlateNameByPlateId(int plateId) {
		ensureLoaded();
		PbSelfGroup group = findGroup(plateId);
		return group == null ? "" : group.mPlateName;
	}

	/** 登录云认证(有令牌)后自选可与云端账户同步(PbSelfSyncActivity) */
	public boolean isSupportCloudSelf() {
		// Not synchronized and independent of the group data; it only checks that a cloud token is
		// present.
		return !TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken());
	}

	/** 全部分组，格式同 KEY_GROUPS 所存，上传云端用 */
	public synchronized String getSelfGroupsJson() {
		ensureLoaded();
		return groupsJson();
	}

	/** 以云端的分组(格式同 KEY_GROUPS)替换本机自选 */
	public synchronized void replaceSelfGroups(String json) {
		// The text is stored unchanged and then parsed; anything that is not a JSON array leaves
		// only an empty default group in memory.
		PbPreferenceEngine.getInstance().saveString(PREF_NAME, KEY_GROUPS, json);
		init();
	}

	// ---------------- 标题设置 ----------------

	private PbMarketTitleConfig titleConfig() {
		// Built on the first title call, with the global context current at that time.
		if (mTitleConfig == null) {
			mTitleConfig = new PbMarketTitleConfig(PbGlobalData.getInstance().getContext(), "PbSelfTitleSetting.xml",
					"PbSelfTitleSetting.dat", "zxconfigpref");
		}
		return mTitleConfig;
	}

	@Override
	public void initTitleSetting() {
		titleConfig().initTitleSetting();
	}

	@Override
	public ArrayList<PbMyTitleSetting> getTitleSettingArray() {
		return titleConfig().getTitleSettingArray();
	}

	@Override
	public ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ() {
		return titleConfig().getTitleSettingArray_DZ();
	}

	@Override
	public ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ_ALL() {
		return titleConfig().getTitleSettingArray_DZ_ALL();
	}

	@Override
	public void updateDZMyTitleSettings(ArrayList<PbMyTitleSetting> titleSettings) {
		titleConfig().updateDZMyTitleSettings(titleSettings);
	}
}
