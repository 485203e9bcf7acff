/*
 * Turns a Builder's file names into optional hq and title config objects, then forwards both
 * interfaces to them. Either object stays null when its file name was not given, and every
 * forwarding method checks for that, returning a new empty collection or 0, or doing nothing. A
 * subclass calls build from its constructor; initSettings then loads the market file, when
 * present, and the title settings.
 */
package com.galrero.pbkit.config.system;

import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一类行情市场的配置：市场类型(登录类型)、行情市场 XML(PbMarketHqConfig) 与标题设置(PbMarketTitleConfig)。
 * 子类在构造时用 Builder 给出文件名并调用 build；没有市场文件的只有标题设置。
 */
public class PbBaseMarketConfigBean implements IPbMarketHqConfig, IPbMarketTitleConfig {
	public String marketType;
	public PbMarketHqConfig mHqConfig;
	public PbMarketTitleConfig mTitleConfig;

	/**
	 * Fluent setter chain. Unset fields stay null; build checks only hqMarketFilename and
	 * titleSettingFilename and passes the other two on as given, null included.
	 */
	public static class Builder {
		public String marketType;
		public String hqMarketFilename;
		public String titleSettingFilename;
		public String userTitleSettingFilename;
		public String titleConfigPrefKey;

		public Builder marketType(String marketType) {
			this.marketType = marketType;
			return this;
		}

		public Builder hqMarketFilename(String hqMarketFilename) {
			this.hqMarketFilename = hqMarketFilename;
			return this;
		}

		public Builder titleSettingFilename(String titleSettingFilename) {
			this.titleSettingFilename = titleSettingFilename;
			return this;
		}

		public Builder userTitleSettingFilename(String userTitleSettingFilename) {
			this.userTitleSettingFilename = userTitleSettingFilename;
			return this;
		}

		public Builder titleConfigPrefKey(String titleConfigPrefKey) {
			this.titleConfigPrefKey = titleConfigPrefKey;
			return this;
		}
	}

	/**
	 * Calling build again replaces marketType and any config whose file name is set, but keeps an
	 * older config when the new builder omits that file.
	 */
	public void build(Builder builder) {
		marketType = builder.marketType;
		if (builder.hqMarketFilename != null) {
			// The context comes from PbGlobalData when build runs, not when initSettings runs.
			mHqConfig = new PbMarketHqConfig(PbGlobalData.getInstance().getContext(), null, builder.hqMarketFilename);
		}
		if (builder.titleSettingFilename != null) {
			mTitleConfig = new PbMarketTitleConfig(PbGlobalData.getInstance().getContext(), builder.titleSettingFilename,
					builder.userTitleSettingFilename, builder.titleConfigPrefKey);
		}
	}

	/** 读入行情市场配置与标题设置 */
	public void initSettings() {
		if (mHqConfig != null) {
			mHqConfig.initHqMarket();
		}
		// Runs even without an hq file, so title-only subclasses still load their titles.
		initTitleSetting();
	}

	@Override
	public void initTitleSetting() {
		if (mTitleConfig != null) {
			mTitleConfig.initTitleSetting();
		}
	}

	@Override
	public ArrayList<PbCUserMarketMenuRule> getRuleList() {
		// Returns a new list on each call when unconfigured, so a caller can modify it without
		// affecting later calls.
		return mHqConfig == null ? new ArrayList<PbCUserMarketMenuRule>() : mHqConfig.getRuleList();
	}

	@Override
	public ArrayList<String> getMarketList() {
		return mHqConfig == null ? new ArrayList<String>() : mHqConfig.getMarketList();
	}

	@Override
	public HashMap<String, String> getMarketListWithServerType() {
		return mHqConfig == null ? new HashMap<String, String>() : mHqConfig.getMarketListWithServerType();
	}

	@Override
	public ArrayList<PbCUserMarket> getSettingList() {
		// Unlike the other getters, this also replaces a null list from mHqConfig with an empty
		// one, so the result is never null.
		ArrayList<PbCUserMarket> list = mHqConfig == null ? null : mHqConfig.getSettingList();
		return list == null ? new ArrayList<PbCUserMarket>() : list;
	}

	@Override
	public int getRuleType(int marketID, String code) {
		// 0 is the rule type when no market file exists.
		return mHqConfig == null ? 0 : mHqConfig.getRuleType(marketID, code);
	}

	@Override
	public ArrayList<PbMyTitleSetting> getTitleSettingArray() {
		return mTitleConfig == null ? new ArrayList<PbMyTitleSetting>() : mTitleConfig.getTitleSettingArray();
	}

	@Override
	public ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ() {
		return mTitleConfig == null ? new ArrayList<PbMyTitleSetting>() : mTitleConfig.getTitleSettingArray_DZ();
	}

	@Override
	public ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ_ALL() {
		return mTitleConfig == null ? new ArrayList<PbMyTitleSetting>() : mTitleConfig.getTitleSettingArray_DZ_ALL();
	}

	@Override
	public void updateDZMyTitleSettings(ArrayList<PbMyTitleSetting> titleSettings) {
		// Without a title config the update is dropped rather than stored.
		if (mTitleConfig != null) {
			mTitleConfig.updateDZMyTitleSettings(titleSettings);
		}
	}
}
