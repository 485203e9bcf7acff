/*
 * Holder for the stock day-entrust page; its header columns come from the entrust config, matching
 * the cells of StockEntrustListItem rows.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;

/**
 * 股票当日委托页：列标题加列表
 */
public class StockEntrustViewHolder extends BaseOptionStockViewHolder<Context> {

    public StockEntrustViewHolder(Context context) {
        super(context);
    }

    @Override
    public JSONArray getConfig() {
        return StockConfig.getInstance().getEntrustJson();
    }
}
