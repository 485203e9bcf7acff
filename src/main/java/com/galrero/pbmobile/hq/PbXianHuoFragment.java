package com.galrero.pbmobile.hq;

import com.galrero.pbkit.config.system.PbBaseMarketConfigBean;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * The spot market page (hq id 13, page 801400): the market page over the markets and titles of PbSpotConfigBean.
 */
public class PbXianHuoFragment extends PbQiHuoFragment {

    @Override
    public int getTableType() {
        return 13;
    }

    @Override
    public int getListPageId() {
        return PbUIPageDef.PBPAGE_ID_HQ_XH;
    }

    @Override
    public PbBaseMarketConfigBean getConfigBean() {
        return PbSpotConfigBean.getInstance();
    }
}
