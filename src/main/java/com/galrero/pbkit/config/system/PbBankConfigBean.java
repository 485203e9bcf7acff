/*
 * Passes the market type "X" and fixed file names to the base build. getInstance lazily makes one
 * shared instance under a class lock. Building reads the context PbGlobalData holds at that
 * moment.
 */
package com.galrero.pbkit.config.system;

/**
 * 银行间(外汇)市场配置
 */
public class PbBankConfigBean extends PbBaseMarketConfigBean {
	public static PbBankConfigBean instance;

	public PbBankConfigBean() {
		build(new Builder()
				.marketType("X")
				.hqMarketFilename("PbBankMarket.xml")
				.titleSettingFilename("PbBankTitleSetting.xml")
				.userTitleSettingFilename("PbBankTitleSetting.dat")
				.titleConfigPrefKey("yhconfigpref"));
	}

	public static synchronized PbBankConfigBean getInstance() {
		if (instance == null) {
			instance = new PbBankConfigBean();
		}
		return instance;
	}
}
