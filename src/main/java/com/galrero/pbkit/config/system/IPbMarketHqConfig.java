/*
 * Read-side contract that PbBaseMarketConfigBean implements. There, each list or map method
 * returns a new empty collection, and getRuleType returns 0, when no market file was configured.
 */
package com.galrero.pbkit.config.system;

import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 行情市场配置：市场与菜单列表、取合约规则及规则类型、各市场的服务器类型。
 */
public interface IPbMarketHqConfig {
	ArrayList<PbCUserMarketMenuRule> getRuleList();

	ArrayList<String> getMarketList();

	HashMap<String, String> getMarketListWithServerType();

	ArrayList<PbCUserMarket> getSettingList();

	int getRuleType(int marketID, String code);
}
