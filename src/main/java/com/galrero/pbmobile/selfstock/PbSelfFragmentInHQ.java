package com.galrero.pbmobile.selfstock;

/**
 * The watchlist inside the quote home: the watchlist page with the quote home's title, "自选"
 * beside the name of the market page the loader switches back to.
 */
public class PbSelfFragmentInHQ extends PbSelfStockFragment {

    public String mHQTitle;
    public boolean mIntoHQ;

    @Override
    public void setSelfStockIntoHQ(boolean intoHQ, String title) {
        mIntoHQ = intoHQ;
        mHQTitle = title;
        super.setSelfStockIntoHQ(intoHQ, title);
    }

    @Override
    public void addChildView() {
        super.addChildView();
        if (mIntoHQ) {
            super.setSelfStockIntoHQ(true, mHQTitle);
        }
    }
}
