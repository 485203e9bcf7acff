/*
 * Configures delayed foreign-market quotes: market type "9", like the real-time bean, but with
 * separate market and title files and preference key, shared through one lazily created instance.
 */
package com.galrero.pbkit.config.system;

/**
 * 外盘延时行情市场配置
 */
public class PbOutsideDelayConfigBean extends PbBaseMarketConfigBean {
	public static PbOutsideDelayConfigBean instance;

	public PbOutsideDelayConfigBean() {
		build(new Builder()
				.marketType("9")
				.hqMarketFilename("PbOutsideDelayMarket.xml")
				.titleSettingFilename("PbOutsideDelayTitleSetting.xml")
				.userTitleSettingFilename("PbOutsideDelayTitleSetting.dat")
				.titleConfigPrefKey("wpdelayconfigpref"));
	}

	public static synchronized PbOutsideDelayConfigBean getInstance() {
		if (instance == null) {
			instance = new PbOutsideDelayConfigBean();
		}
		return instance;
	}
}
