package com.galrero.pbmobile.stockdetail;

/**
 * Detail of a spot contract, portrait: laid out as a futures contract (page 801402).
 */
public class PbXianHuoPortDetailFragment extends PbQiHuoPortDetailFragment {

    @Override
    public int getFragmentPagerId() {
        return 801402;
    }
}
