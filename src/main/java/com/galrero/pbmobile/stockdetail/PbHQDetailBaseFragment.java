package com.galrero.pbmobile.stockdetail;

import com.galrero.pbmobile.PbHQKeepFragment;

/**
 * Base of the contract detail pages: a page gives its layout and page id, then builds its data,
 * its views and fills them, in that order (PbHQDetailComFragment.initView).
 */
public abstract class PbHQDetailBaseFragment extends PbHQKeepFragment {

    public abstract int getFragmentLayoutResId();

    public abstract int getFragmentPagerId();

    public abstract void initFragmentData();

    public abstract void initFragmentView();

    public abstract void setFragmentData();

    /**
     * Whether a swipe may change the shown contract now.
     */
    public boolean isContractChangeable() {
        return true;
    }
}
