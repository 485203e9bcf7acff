/*
 * Row holder for the stock entrust list; its cells come from the entrust config, whose isExtra
 * entry also feeds the expanded-row grid.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;

/**
 * 股票委托列表的一行，撤单按钮的显示由Adapter按委托状态决定
 */
public class StockEntrustListItem extends BaseListItemViewHolder<Context> {

    public StockEntrustListItem(Context context) {
        super(context);
    }

    @Override
    public JSONArray getConfigArray() {
        return StockConfig.getInstance().getEntrustJson();
    }
}
