package com.galrero.pbmobile.stockdetail;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * Detail of a futures or index option, landscape: the futures landscape page with the option's
 * header (name, expiry, remaining days) and the option's page id (801314).
 */
public class PbQHQiQuanLandDetailFragment extends PbQiHuoLandDetailFragment {

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_qiquan_landscape;
    }

    @Override
    public int getFragmentPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QHQQ;
    }
}
