/*
 * Gives the base column editor the stock market's title config, through which it reads and saves
 * that market's columns.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbkit.config.system.IPbMarketTitleConfig;
import com.galrero.pbkit.config.system.PbStockConfigBean;

/**
 * 股票列表标题设置.
 */
public class PbGPTitleSettingFragment extends PbBaseTitleSettingFragment {

    @Override
    public IPbMarketTitleConfig getTitleConfig() {
        return PbStockConfigBean.getInstance();
    }
}
