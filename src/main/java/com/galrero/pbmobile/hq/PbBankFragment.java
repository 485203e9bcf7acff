package com.galrero.pbmobile.hq;

import com.galrero.pbkit.config.system.PbBaseMarketConfigBean;
import com.galrero.pbkit.config.system.PbBankConfigBean;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * The bank market page (hq id 21, page 801800): the market page over the markets and titles of PbBankConfigBean.
 */
public class PbBankFragment extends PbQiHuoFragment {

    @Override
    public int getTableType() {
        return 21;
    }

    @Override
    public int getListPageId() {
        return PbUIPageDef.PBPAGE_ID_HQ_BANK;
    }

    @Override
    public PbBaseMarketConfigBean getConfigBean() {
        return PbBankConfigBean.getInstance();
    }
}
