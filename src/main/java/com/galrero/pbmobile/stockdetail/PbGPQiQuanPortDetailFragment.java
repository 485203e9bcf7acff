package com.galrero.pbmobile.stockdetail;

/**
 * Detail of a stock option, portrait: the option page with the stock option's page id (801203).
 */
public class PbGPQiQuanPortDetailFragment extends PbQHQiQuanPortDetailFragment {

    @Override
    public int getFragmentPagerId() {
        return 801203;
    }
}
