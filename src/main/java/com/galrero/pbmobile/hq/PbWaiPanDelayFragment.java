package com.galrero.pbmobile.hq;

import com.galrero.pbkit.config.system.PbBaseMarketConfigBean;
import com.galrero.pbkit.config.system.PbOutsideDelayConfigBean;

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
        return 801705;
    }

    @Override
    public PbBaseMarketConfigBean getConfigBean() {
        return PbOutsideDelayConfigBean.getInstance();
    }
}
