/*
 * Supplies the title-setting files and preference key for the stock index view through a lazily
 * created shared instance; it shares market type "0" with the stock bean but sets no quote-market
 * file name.
 */
package com.galrero.pbkit.config.system;

public class PbStockIndexConfigBean extends PbBaseMarketConfigBean
{
    public static PbStockIndexConfigBean instance;

    public static PbStockIndexConfigBean getInstance()
    {
        if (instance == null) {
            instance = new PbStockIndexConfigBean();
        }
        return instance;
    }

    public PbStockIndexConfigBean() {
        super.build(new Builder()
                .marketType("0")
                .titleSettingFilename("PbStockZSTitleSetting.xml")
                .userTitleSettingFilename("PbStockZSTitleSetting.dat")
                .titleConfigPrefKey("gpzsconfigpref"));
    }
}
