package com.galrero.pbmobile.hq;

import com.galrero.pbkit.config.system.PbBaseMarketConfigBean;
import com.galrero.pbkit.config.system.PbOutsideDelayConfigBean;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * The delayed overseas market page (hq id 23, page 801705): the market page over the markets and titles of PbOutsideDelayConfigBean.
 */
public class PbWaiPanDelayFragment extends PbQiHuoFragment {

    @Override
    public int getTableType() {
        return 23;
    }

    @Override
    public int getListPageId() {
        return PbUIPageDef.PBPAGE_ID_HQ_WAIPAN_DELAY;
    }

    @Override
    public PbBaseMarketConfigBean getConfigBean() {
        return PbOutsideDelayConfigBean.getInstance();
    }
}
