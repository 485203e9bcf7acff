package com.galrero.pbmobile.stockdetail;

/**
 * Detail of a futures or index option, landscape: the futures landscape page with the option's page id (801314).
 */
public class PbQHQiQuanLandDetailFragment extends PbQiHuoLandDetailFragment {

    @Override
    public int getFragmentPagerId() {
        return 801314;
    }
}
