/*
 * Holder for the stock day-dealings page; its header columns come from the dealings config, the
 * same array StockDealingsListItem uses for each row.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;

/**
 * 股票当日成交页：列标题加列表
 */
public class StockDealingsViewHolder extends BaseOptionStockViewHolder<Context> {

    public StockDealingsViewHolder(Context context) {
        super(context);
    }

    @Override
    public JSONArray getConfig() {
        return StockConfig.getInstance().getDealingsJson();
    }
}
