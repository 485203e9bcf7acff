package com.galrero.pbmobile.stockdetail;

/**
 * Detail of a stock option, landscape (page 801204).
 */
public class PbGPQiQuanLandDetailFragment extends PbQHQiQuanLandDetailFragment {

    @Override
    public int getFragmentPagerId() {
        return 801204;
    }
}
