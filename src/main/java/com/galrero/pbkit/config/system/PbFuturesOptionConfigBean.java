/*
 * Configures futures options with market type "8" and their own title setting files and preference
 * key, but with no market file; the market list comes from PbHQConfigJson instead.
 */
package com.galrero.pbkit.config.system;

import java.util.ArrayList;

/**
 * 期货期权配置：市场取 PbHQConfig.json 的 futureOptionMarket，标题有自己的设置。
 */
public class PbFuturesOptionConfigBean extends PbBaseMarketConfigBean {
	public static PbFuturesOptionConfigBean instance;

	public PbFuturesOptionConfigBean() {
		build(new Builder()
				.marketType("8")
				.titleSettingFilename("PbQHQiQuanTitleSetting.xml")
				.userTitleSettingFilename("PbQHQiQuanTitleSetting.dat")
				.titleConfigPrefKey("qhqqconfigpref"));
	}

	public static synchronized PbFuturesOptionConfigBean getInstance() {
		if (instance == null) {
			instance = new PbFuturesOptionConfigBean();
		}
		return instance;
	}

	@Override
	public ArrayList<String> getMarketList() {
		return PbHQConfigJson.getInstance().getFuturesOptionMarkets();
	}
}
