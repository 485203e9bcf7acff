/*
 * Today's-trades list for options. The adapter and each row holder read the same column config
 * from OptionDataManager.getDealingsJson. The only change from the base adapter is how the
 * quantity cell is formatted.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionDataManager;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权当日成交列表
 */
public class OptionDealingsAdapter extends BaseOptionAndStockAdapter<Object, BaseListItemViewHolder<Context>, Context> {

    public OptionDealingsAdapter(Context context) {
        super(context);
    }

    @Override
    public JSONArray getConfigJson() {
        return OptionDataManager.getInstance().getDealingsJson();
    }

    @Override
    public BaseListItemViewHolder<Context> getItemViewHolder(Context context) {
        // The holder reads the same array the adapter returns from getConfigJson.
        return new BaseListItemViewHolder<Context>(context) {
            @Override
            public JSONArray getConfigArray() {
                return OptionDataManager.getInstance().getDealingsJson();
            }
        };
    }

    @Override
    public CharSequence getStringFromField(JSONObject rowData, String tag) {
        // 成交数量不带小数
        if ("131".equalsIgnoreCase(tag)) {
            // The value goes through double and then int, so "3.00" shows as "3" and any fraction
            // is cut off, for example "2.9" shows as "2".
            return PbSTD.IntToString((int) PbSTD.StringToDouble(rowData.getAsString(tag)));
        }
        return super.getStringFromField(rowData, tag);
    }

    @Override
    public boolean onConfigTraversed(BaseListItemViewHolder<Context> holder, JSONObject jsonObject, Object data, int position) {
        return false;
    }

    /**
     * Rows never expand and carry no extra-info adapter; these overrides return false and null for
     * every row.
     */
    @Override
    public boolean isListItemExpandable(int i) {
        return false;
    }

    @Override
    @Nullable
    public BaseExtraInfosAdapter getExtraInfosAdapter(BaseListItemViewHolder<Context> holder, @NonNull JSONObject item) {
        return null;
    }
}
