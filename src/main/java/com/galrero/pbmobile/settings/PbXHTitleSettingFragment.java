/*
 * Title settings page for the spot list, taking its column config from the PbSpotConfigBean
 * singleton.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbkit.config.system.IPbMarketTitleConfig;
import com.galrero.pbkit.config.system.PbSpotConfigBean;

/**
 * 现货列表标题设置.
 */
public class PbXHTitleSettingFragment extends PbBaseTitleSettingFragment {

    @Override
    public IPbMarketTitleConfig getTitleConfig() {
        return PbSpotConfigBean.getInstance();
    }
}
