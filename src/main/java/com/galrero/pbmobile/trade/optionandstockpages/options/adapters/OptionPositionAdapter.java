/*
 * Option position list over rows prepared by OptionDataManager.refreshPositionData. The adapter
 * and its row holders both take their columns from getPositionJson. Only the name cell differs
 * from the base adapter: it gets a side suffix.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionDataManager;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权持仓列表：行数据为 OptionDataManager.refreshPositionData 算过的持仓行，点击一行由页面处理
 */
public class OptionPositionAdapter extends BaseOptionAndStockAdapter<Object, BaseListItemViewHolder<Context>, Context> {

    public OptionPositionAdapter(Context context) {
        super(context);
    }

    @Override
    public JSONArray getConfigJson() {
        return OptionDataManager.getInstance().getPositionJson();
    }

    @Override
    public BaseListItemViewHolder<Context> getItemViewHolder(Context context) {
        return new BaseListItemViewHolder<Context>(context) {
            @Override
            public JSONArray getConfigArray() {
                return OptionDataManager.getInstance().getPositionJson();
            }
        };
    }

    @Override
    public CharSequence getStringFromField(JSONObject rowData, String tag) {
        // 权利仓、义务仓、备兑仓
        if ("64".equalsIgnoreCase(tag)) {
            // The base text is turned into a String first, so the suffix goes after whatever the
            // base adapter formats for "64".
            String name = String.valueOf(super.getStringFromField(rowData, tag));
            // Covered ("125" = "1") takes priority over the side flag. Otherwise "112" = "0" gives
            // "(权)", and anything else, including a missing value, gives "(义)". A covered row
            // named X therefore shows "X(备)" whatever its "112".
            if ("1".equals(rowData.getAsString("125"))) {
                return name + "(备)";
            }
            return name + ("0".equals(rowData.getAsString("112")) ? "(权)" : "(义)");
        }
        return super.getStringFromField(rowData, tag);
    }

    @Override
    public boolean onConfigTraversed(BaseListItemViewHolder<Context> holder, JSONObject jsonObject, Object data, int position) {
        return false;
    }

    /**
     * Rows never expand and carry no extra-info adapter.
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
