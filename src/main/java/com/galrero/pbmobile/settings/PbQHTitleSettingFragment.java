/*
 * Hands PbBaseTitleSettingFragment the futures title config singleton, so the shared title-setting
 * screen edits the futures list titles.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbkit.config.system.IPbMarketTitleConfig;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;

/**
 * 期货列表标题设置.
 */
public class PbQHTitleSettingFragment extends PbBaseTitleSettingFragment {

    @Override
    public IPbMarketTitleConfig getTitleConfig() {
        return PbFuturesConfigBean.getInstance();
    }
}
