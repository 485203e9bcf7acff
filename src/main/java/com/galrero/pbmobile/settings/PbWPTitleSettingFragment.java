/*
 * Title settings page for the outside-market list, taking its column config from the
 * PbOutsideConfigBean singleton.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbkit.config.system.IPbMarketTitleConfig;
import com.galrero.pbkit.config.system.PbOutsideConfigBean;

/**
 * 外盘列表标题设置.
 */
public class PbWPTitleSettingFragment extends PbBaseTitleSettingFragment {

    @Override
    public IPbMarketTitleConfig getTitleConfig() {
        return PbOutsideConfigBean.getInstance();
    }
}
