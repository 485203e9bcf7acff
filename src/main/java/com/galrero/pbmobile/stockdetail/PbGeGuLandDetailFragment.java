package com.galrero.pbmobile.stockdetail;

/**
 * Detail of a stock, landscape: laid out as an index, with the stock's page id (801110).
 */
public class PbGeGuLandDetailFragment extends PbZhiShuLandDetailFragment {

    @Override
    public int getFragmentPagerId() {
        return 801110;
    }
}
