/*
 * Hands PbBaseTitleSettingFragment the stock-option title config singleton, so the shared
 * title-setting screen edits the option list titles.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbkit.config.system.IPbMarketTitleConfig;
import com.galrero.pbkit.config.system.PbStockOptionConfigBean;

/**
 * 期权列表标题设置.
 */
public class PbQQTitleSettingFragment extends PbBaseTitleSettingFragment {

    @Override
    public IPbMarketTitleConfig getTitleConfig() {
        return PbStockOptionConfigBean.getInstance();
    }
}
