package com.galrero.pbmobile.stockdetail;

import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * Detail of a stock option, portrait: the option page with the stock option's page id (801203).
 */
public class PbGPQiQuanPortDetailFragment extends PbQHQiQuanPortDetailFragment {

    @Override
    public int getFragmentPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIQUAN;
    }
}
