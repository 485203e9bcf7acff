/*
 * Fills the grid under an expanded stock entrust row from that row's JSON object, reading its item
 * layout from the entrust config.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.widget.GridView;

import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 股票委托行展开后的额外信息
 */
public class StockEntrustExtraInfoAdapter extends BaseExtraInfosAdapter {

    public StockEntrustExtraInfoAdapter(Context context, GridView parent, JSONObject object) {
        super(context, parent, object);
    }

    @Override
    public JSONArray getConfigJson() {
        // The whole entrust array is returned; in the default config, the expanded items sit in
        // its isExtra entry.
        return StockConfig.getInstance().getEntrustJson();
    }
}
