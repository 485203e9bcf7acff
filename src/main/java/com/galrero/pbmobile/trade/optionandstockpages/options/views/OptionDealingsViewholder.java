/*
 * Supplies the option day-dealings page holder with its columns: the base holder builds the header
 * and list from the dealings config that getConfig returns.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionDataManager;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;

import net.minidev.json.JSONArray;

/**
 * 期权当日成交页：列标题加列表
 */
public class OptionDealingsViewholder extends BaseOptionStockViewHolder<Context> {

    public OptionDealingsViewholder(Context context) {
        super(context);
    }

    @Override
    public JSONArray getConfig() {
        // Read from the singleton on every call, so the holder gets whatever dealings config the
        // manager holds at that moment.
        return OptionDataManager.getInstance().getDealingsJson();
    }
}
