/*
 * Configures the index-option market with market type "8" and its title-setting files.
 * getMarketList copies the indexOptionMarket list from PbHQConfigJson once and then returns that
 * cached list. isHqSupportGZQQ reads the field without loading it, so it returns true only after
 * getMarketList has filled a non-empty list.
 */
package com.galrero.pbkit.config.system;

import java.util.ArrayList;

/**
 * 期权市场配置文件
 */
public class PbIndexOptionConfigBean extends PbBaseMarketConfigBean {

    public static PbIndexOptionConfigBean instance;

    /**
     * 支持期权的市场 列表
     */
    public ArrayList<String> mGZQQHMarketList;

    public PbIndexOptionConfigBean() {
        Builder builder = new Builder()
                .marketType("8")
                .titleSettingFilename("PbGZQiQuanTitleSetting.xml")
                .userTitleSettingFilename("PbGZQiQuanTitleSetting.dat")
                .titleConfigPrefKey("qzqqconfigpref");
        build(builder);
    }

    public static PbIndexOptionConfigBean getInstance() {
        if (instance == null) {
            instance = new PbIndexOptionConfigBean();
        }
        return instance;
    }

    @Override
    public ArrayList<String> getMarketList() {
        // The copy is made only while the field is null, so later changes to the JSON config are
        // not picked up by this bean.
        if (mGZQQHMarketList == null) {
            mGZQQHMarketList = new ArrayList<>();
            mGZQQHMarketList.addAll(PbHQConfigJson.getInstance().getIndexOptionMarkets());
        }
        return mGZQQHMarketList;
    }

    public boolean isHqSupportGZQQ() {
        if (mGZQQHMarketList != null && !mGZQQHMarketList.isEmpty()) {
            return true;
        }
        return false;
    }
}
