package com.galrero.pbmobile.stockdetail;

import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * Detail of a stock option, landscape (page 801204).
 */
public class PbGPQiQuanLandDetailFragment extends PbQHQiQuanLandDetailFragment {

    @Override
    public int getFragmentPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIQUAN;
    }
}
