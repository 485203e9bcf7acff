/*
 * Adapter for the stock day-dealings list. Columns come from the dealings config and each row is
 * drawn by a StockDealingsListItem; field 131 is formatted with no decimal places, and every other
 * field goes through the base formatting.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockDealingsListItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 股票当日成交列表
 */
public class StockDealingsAdapter extends BaseStockAdapter<StockDealingsListItem> {

    public StockDealingsAdapter(Context context) {
        super(context);
    }

    @Override
    public JSONArray getConfigJson() {
        // Same array as StockDealingsListItem and StockDealingsViewHolder use, so header and row
        // cells follow one column layout.
        return StockConfig.getInstance().getDealingsJson();
    }

    @Override
    public CharSequence getStringFromField(JSONObject rowData, String tag) {
        // 成交数量不带小数
        if ("131".equalsIgnoreCase(tag)) {
            // In the default dealings config, 131 is the quantity column, so zero digits are
            // passed; the tag match ignores case.
            return PbTradeDetailUtils.formatWithDigits(rowData.getAsString(tag), 0);
        }
        return super.getStringFromField(rowData, tag);
    }

    @Override
    public StockDealingsListItem getItemViewHolder(Context context) {
        return new StockDealingsListItem(context);
    }
}
