/*
 * Holder for the stock position page, where header columns and list come from the position config
 * through the base holder, and assignViews also shows the fund grid at the top. The page fills
 * that grid by passing a StockPositionHeaderAdapter to setAdapter, which needs assignViews to have
 * run first.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockPositionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;

/**
 * 股票持仓页：头部资金信息表格、列标题加持仓列表
 */
public class StockPositionViewHolder extends BaseOptionStockViewHolder<Context> {

    public GridView gvHeader;

    public StockPositionViewHolder(Context context) {
        super(context);
    }

    @Override
    public JSONArray getConfig() {
        return StockConfig.getInstance().getPositionJson();
    }

    @Override
    public void assignViews(View view) {
        super.assignViews(view);
        gvHeader = findViewById(R.id.gv_header_info);
        gvHeader.setVisibility(View.VISIBLE);
    }

    public GridView getHeaderGridView() {
        // Null until assignViews has run.
        return gvHeader;
    }

    public void setAdapter(StockPositionHeaderAdapter adapter) {
        gvHeader.setAdapter(adapter);
    }
}
