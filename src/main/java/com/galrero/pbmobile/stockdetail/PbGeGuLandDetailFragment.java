package com.galrero.pbmobile.stockdetail;

import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * Detail of a stock, landscape: laid out as an index, with the stock's page id (801110).
 */
public class PbGeGuLandDetailFragment extends PbZhiShuLandDetailFragment {

    @Override
    public int getFragmentPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_GUPIAO;
    }
}
