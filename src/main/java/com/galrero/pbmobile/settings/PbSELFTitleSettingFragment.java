/*
 * Title settings page for the self-selected stock list, taking its column config from the
 * PbNewSelfDataManager singleton.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbkit.config.system.IPbMarketTitleConfig;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;

/**
 * 自选列表标题设置.
 */
public class PbSELFTitleSettingFragment extends PbBaseTitleSettingFragment {

    @Override
    public IPbMarketTitleConfig getTitleConfig() {
        return PbNewSelfDataManager.getInstance();
    }
}
