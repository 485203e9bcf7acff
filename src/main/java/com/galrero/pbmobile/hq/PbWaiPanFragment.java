package com.galrero.pbmobile.hq;

import com.galrero.pbkit.config.system.PbBaseMarketConfigBean;
import com.galrero.pbkit.config.system.PbOutsideConfigBean;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * The overseas market page (hq id 18, page 801700): the market page over the markets and titles of PbOutsideConfigBean.
 */
public class PbWaiPanFragment extends PbQiHuoFragment {

    @Override
    public int getTableType() {
        return 18;
    }

    @Override
    public int getListPageId() {
        return PbUIPageDef.PBPAGE_ID_HQ_WAIPAN;
    }

    @Override
    public PbBaseMarketConfigBean getConfigBean() {
        return PbOutsideConfigBean.getInstance();
    }
}
