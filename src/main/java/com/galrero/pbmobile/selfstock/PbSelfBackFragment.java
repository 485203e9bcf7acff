package com.galrero.pbmobile.selfstock;

import android.view.View;

import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * The watchlist opened as a page of its own (PbPublicNoTitleActivity, page 803002): the watchlist
 * with "返回" on the left that closes the page.
 */
public class PbSelfBackFragment extends PbSelfStockFragment {

    public PbSelfBackFragment() {
        mPagerId = PbUIPageDef.PBPAGE_ID_SELFSTOCK_BACK;
    }

    @Override
    public void addChildView() {
        super.addChildView();
        updatePublicHeaderLeftTV("返回", false);
        publicHeaderLeftTV.setVisibility(View.VISIBLE);
        publicHeaderLeftTV.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
    }
}
