package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;

import com.galrero.hqunit.data.PbStockRecord;

/**
 * Precious-metal order-book panel: the spot fields, and for the deferred (T+D) contracts, which
 * trade like futures, also open interest, its daily change and the settlement prices.
 */
public class PbGoldPanKouView extends PbGgPanKouView {

    public static final Object[][] SPOT_FIELDS = {
            {"最新", 5, true}, {"涨跌", 32, true}, {"涨幅", 23, true}, {"今开", 2, true},
            {"最高", 3, true}, {"最低", 4, true}, {"昨收", 1, false}, {"均价", 18, true},
            {"成交量", 6, false}, {"买价", 72, true}};

    public static final Object[][] DEFER_FIELDS = {
            {"最新", 5, true}, {"涨跌", 32, true}, {"涨幅", 23, true}, {"今开", 2, true},
            {"最高", 3, true}, {"最低", 4, true}, {"昨结", 163, false}, {"结算", 31, true},
            {"成交量", 6, false}, {"均价", 18, true}, {"持仓量", 305, false}, {"日增", 306, true}};

    public PbGoldPanKouView(Context context, boolean enabled) {
        super(context, enabled);
        setFields(SPOT_FIELDS);
    }

    /** true: the deferred contracts' fields; false: the spot fields. */
    public void linearPankou(boolean linear) {
        setFields(linear ? DEFER_FIELDS : SPOT_FIELDS);
    }

    public void updateData(PbStockRecord stockRecord, PbStockRecord referRecord) {
        updateData(stockRecord, referRecord, null);
    }
}
