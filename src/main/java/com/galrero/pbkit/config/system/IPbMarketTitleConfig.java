/*
 * Implemented by PbBaseMarketConfigBean, which returns new empty lists and turns initTitleSetting
 * and updateDZMyTitleSettings into no-ops when no title file was configured.
 */
package com.galrero.pbkit.config.system;

import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

/**
 * 行情列表标题配置：配置的全部标题、用户选定的标题(DZ)与可供选择的全部标题。
 */
public interface IPbMarketTitleConfig {
	ArrayList<PbMyTitleSetting> getTitleSettingArray();

	ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ();

	ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ_ALL();

	void initTitleSetting();

	void updateDZMyTitleSettings(ArrayList<PbMyTitleSetting> titleSettings);
}
