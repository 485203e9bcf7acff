package com.galrero.pbmobile.hq;

import com.galrero.pbkit.config.system.PbBaseMarketConfigBean;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * The precious metals market page (hq id 14, page 801500): the market page over the markets and titles of PbGoldConfigBean.
 */
public class PbGuiJinShuFragment extends PbQiHuoFragment {

    @Override
    public int getTableType() {
        return 14;
    }

    @Override
    public int getListPageId() {
        return PbUIPageDef.PBPAGE_ID_HQ_GJS;
    }

    @Override
    public PbBaseMarketConfigBean getConfigBean() {
        return PbGoldConfigBean.getInstance();
    }
}
