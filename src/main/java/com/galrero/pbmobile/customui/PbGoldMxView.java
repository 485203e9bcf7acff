package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;

/**
 * Tick list of the precious-metal detail page. The deferred (T+D) contracts show the volume of
 * each deal beside time and price (linearMx(true)); the spot page shows time and price.
 */
public class PbGoldMxView extends PbQhMxView {

    public boolean mIsTrade;
    public boolean mLinear;

    public PbGoldMxView(Activity activity, boolean isLandscape, boolean isTrade, boolean followNewest) {
        super(activity, isLandscape);
        mIsTrade = isTrade;
        mAdapter = new MxAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.findViewById(R.id.tv_mx_volume).setVisibility(mLinear ? View.VISIBLE : View.GONE);
                return view;
            }
        };
        mListView.setAdapter(mAdapter);
        if (followNewest) {
            setupLayoutListener();
        }
    }

    public void linearMx(boolean linear) {
        if (mLinear != linear) {
            mLinear = linear;
            notifyDataChanged();
        }
    }
}
