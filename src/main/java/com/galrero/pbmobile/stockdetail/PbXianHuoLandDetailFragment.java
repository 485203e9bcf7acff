package com.galrero.pbmobile.stockdetail;

import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * Detail of a spot contract, landscape: laid out as a futures contract (page 801403).
 */
public class PbXianHuoLandDetailFragment extends PbQiHuoLandDetailFragment {

    @Override
    public int getFragmentPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_LANDSCAPE_DETAIL_XIANHUO;
    }
}
