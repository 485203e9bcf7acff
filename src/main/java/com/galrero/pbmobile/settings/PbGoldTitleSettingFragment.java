/*
 * Gives the base column editor the precious-metal title config, through which it reads and saves
 * that market's columns.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbkit.config.system.IPbMarketTitleConfig;
import com.galrero.pbkit.config.system.PbGoldConfigBean;

/**
 * 贵金属列表标题设置.
 */
public class PbGoldTitleSettingFragment extends PbBaseTitleSettingFragment {

    @Override
    public IPbMarketTitleConfig getTitleConfig() {
        return PbGoldConfigBean.getInstance();
    }
}
