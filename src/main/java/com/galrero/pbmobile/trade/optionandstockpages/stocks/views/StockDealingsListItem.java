/*
 * Row holder for the stock dealings list; its cells come from the dealings config, the same array
 * the page header and the adapter use.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;

/**
 * 股票成交列表的一行
 */
public class StockDealingsListItem extends BaseListItemViewHolder<Context> {

    public StockDealingsListItem(Context context) {
        super(context);
    }

    @Override
    public JSONArray getConfigArray() {
        return StockConfig.getInstance().getDealingsJson();
    }
}
