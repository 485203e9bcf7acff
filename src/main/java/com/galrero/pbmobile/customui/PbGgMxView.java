package com.galrero.pbmobile.customui;

import android.app.Activity;

import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;

/**
 * Tick list (成交明细) of the stock and foreign-market detail pages: time, price and volume of
 * each deal, coloured by its direction, as the futures one.
 */
public class PbGgMxView extends PbQhMxView {

    public PbGgMxView(Activity activity) {
        super(activity, false);
    }
}
