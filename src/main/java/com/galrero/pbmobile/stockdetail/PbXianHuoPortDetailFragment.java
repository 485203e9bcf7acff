package com.galrero.pbmobile.stockdetail;

import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * Detail of a spot contract, portrait: laid out as a futures contract (page 801402).
 */
public class PbXianHuoPortDetailFragment extends PbQiHuoPortDetailFragment {

    @Override
    public int getFragmentPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_XIANHUO;
    }
}
