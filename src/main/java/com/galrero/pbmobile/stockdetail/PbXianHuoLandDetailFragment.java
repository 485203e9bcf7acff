package com.galrero.pbmobile.stockdetail;

/**
 * Detail of a spot contract, landscape: laid out as a futures contract (page 801403).
 */
public class PbXianHuoLandDetailFragment extends PbQiHuoLandDetailFragment {

    @Override
    public int getFragmentPagerId() {
        return 801403;
    }
}
