/*
 * Hands PbBaseTitleSettingFragment the futures-option title config singleton, so the shared
 * title-setting screen edits that market's list titles.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbkit.config.system.IPbMarketTitleConfig;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;

/**
 * 期货期权列表标题设置.
 */
public class PbQHQQTitleSettingFragment extends PbBaseTitleSettingFragment {

    @Override
    public IPbMarketTitleConfig getTitleConfig() {
        return PbFuturesOptionConfigBean.getInstance();
    }
}
