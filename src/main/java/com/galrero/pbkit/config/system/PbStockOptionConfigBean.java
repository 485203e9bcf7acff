/*
 * Configures the option market as a lazily created shared instance with market type "6" and its
 * own title files and preference key. It reads the global login types to find the markets under HQ
 * type "6", caching them once, and to report whether any such type exists.
 */
package com.galrero.pbkit.config.system;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLogintMarkets;

import java.util.ArrayList;

public class PbStockOptionConfigBean extends PbBaseMarketConfigBean {
    public static PbStockOptionConfigBean instance;

    /**
     * Null until the first getQQHQMarketFromMainCfg call fills and caches it.
     */
    public ArrayList<String> qqMarkets = null;//期权行情支持市场
    /**
     * Holds the last result of isHQSupportGPQQ and is false until that method runs.
     */
    public boolean gpqqSupported;

    public static PbStockOptionConfigBean getInstance() {
        if (instance == null) {
            instance = new PbStockOptionConfigBean();
        }
        return instance;
    }

    public PbStockOptionConfigBean() {
        super.build(new Builder()
                .marketType("6")
                .titleSettingFilename("PbQQTitleSetting.xml")
                .userTitleSettingFilename("PbQQTitleSetting.dat")
                .titleConfigPrefKey("qqconfigpref"));
    }

    @Override
    public ArrayList<String> getMarketList() {
        return super.getMarketList();
    }

    /**
     * 获取配置的期权行情支持的市场列表
     */
    public ArrayList<String> getQQHQMarketFromMainCfg() {
        // Only the first login type with HQ type "6" is used; if there is no match, an empty list
        // is cached and never refreshed.
        if (qqMarkets == null) {
            qqMarkets = new ArrayList<>();
            ArrayList<PbLogintMarkets> loginMarkets = PbGlobalData.getInstance().getSupportLoginType();
            for (int i = 0; i < loginMarkets.size(); i++) {
                PbLogintMarkets logintMarkets = loginMarkets.get(i);
                String hqType = logintMarkets.getSupportHQType();
                if (hqType.equalsIgnoreCase("6")) {
                    qqMarkets.addAll(logintMarkets.getMarkets());
                    break;
                }
            }
        }
        return qqMarkets;
    }

    /**
     * @return 是否有股票期权市场
     */
    public boolean isHQSupportGPQQ() {
        // Unlike the market list, this is recomputed on every call. The flag starts true and turns
        // false only when the last entry is reached without a match, so an empty login list gives
        // true. With types "0" then "6", the loop stops at index 1 with true.
        gpqqSupported = true;
        ArrayList<PbLogintMarkets> loginMarkets = PbGlobalData.getInstance().getSupportLoginType();
        for (int i = 0; i < loginMarkets.size(); i++) {
            PbLogintMarkets logintMarkets = loginMarkets.get(i);
            String hqType = logintMarkets.getSupportHQType();
            if (hqType.equalsIgnoreCase("6")) {
                gpqqSupported = true;
                break;
            } else if (i == loginMarkets.size() - 1) {
                gpqqSupported = false;
            }
        }
        return gpqqSupported;
    }
}
