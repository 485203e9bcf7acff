/*
 * Configures real-time foreign markets: market type "9" with its own market file, title setting
 * files and preference key, shared through one lazily created instance.
 */
package com.galrero.pbkit.config.system;

/**
 * 外盘市场配置
 */
public class PbOutsideConfigBean extends PbBaseMarketConfigBean {
	public static PbOutsideConfigBean instance;

	public PbOutsideConfigBean() {
		// Uses the same market type "9" as the delayed bean; only the file names and preference
		// key differ, which keeps the two title setups apart.
		build(new Builder()
				.marketType("9")
				.hqMarketFilename("PbOutsideMarket.xml")
				.titleSettingFilename("PbOutsideTitleSetting.xml")
				.userTitleSettingFilename("PbOutsideTitleSetting.dat")
				.titleConfigPrefKey("wpconfigpref"));
	}

	public static synchronized PbOutsideConfigBean getInstance() {
		if (instance == null) {
			instance = new PbOutsideConfigBean();
		}
		return instance;
	}
}
