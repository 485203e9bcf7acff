/*
 * Row holder for the stock position list, with cells from the position config; assignViews also
 * finds the three action buttons, tags them and makes them visible. The click setters must be
 * called after assignViews, because the button fields are null until then.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.app.Activity;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;

/**
 * 股票持仓列表的一行：展开后有买入、卖出、行情三个按钮，按钮的 tag 为 buyBtn、sellBtn、marketBtn
 */
public class StockPositionListItem extends BaseListItemViewHolder<Activity> {

    public View btnBuy;
    public View btnSell;
    public View btnMarket;

    /**
     * Unlike the other stock row holders, it takes an Activity rather than a plain Context.
     */
    public StockPositionListItem(Activity activity) {
        super(activity);
    }

    @Override
    public JSONArray getConfigArray() {
        return StockConfig.getInstance().getPositionJson();
    }

    @Override
    public void assignViews(View view) {
        super.assignViews(view);
        btnBuy = findViewById(R.id.tv_position_buy);
        btnSell = findViewById(R.id.tv_position_sell);
        btnMarket = findViewById(R.id.tv_position_market);
        // A listener shared by several buttons can tell them apart by these tags, for example
        // "sellBtn" for the sell button.
        btnBuy.setTag("buyBtn");
        btnSell.setTag("sellBtn");
        btnMarket.setTag("marketBtn");
        btnBuy.setVisibility(View.VISIBLE);
        btnSell.setVisibility(View.VISIBLE);
        btnMarket.setVisibility(View.VISIBLE);
    }

    public void setOnBuyClickeListener(View.OnClickListener listener) {
        // Goes through the base holder's helper rather than calling setOnClickListener on the
        // view.
        setViewOnClickListener(btnBuy, listener);
    }

    public void setOnSellClickeListener(View.OnClickListener listener) {
        setViewOnClickListener(btnSell, listener);
    }

    public void setOnMarketClickeListener(View.OnClickListener listener) {
        setViewOnClickListener(btnMarket, listener);
    }
}
