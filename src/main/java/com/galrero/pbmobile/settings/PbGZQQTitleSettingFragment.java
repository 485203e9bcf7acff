/*
 * Gives the base column editor the index-option title config, through which it reads and saves
 * that market's columns.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbkit.config.system.IPbMarketTitleConfig;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;

/**
 * 股指期权列表标题设置.
 */
public class PbGZQQTitleSettingFragment extends PbBaseTitleSettingFragment {

    @Override
    public IPbMarketTitleConfig getTitleConfig() {
        return PbIndexOptionConfigBean.getInstance();
    }
}
