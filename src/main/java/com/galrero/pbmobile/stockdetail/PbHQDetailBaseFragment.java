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
     * Turns the page between portrait and landscape, keeping its panels' state.
     */
    public abstract void switchOrientation();

    /**
     * The screen area {left, top, right, bottom} where a vertical swipe must not change the
     * contract; null for none.
     */
    public int[] getDisableVerticalChangeRect() {
        return null;
    }

    /**
     * Whether a swipe may change the shown contract now.
     */
    public boolean isContractChangeable() {
        return true;
    }
}
