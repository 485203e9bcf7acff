/*
 * Base adapter for stock list rows that switches off the per-row hooks of the shared option/stock
 * adapter: no special config handling, no expandable rows and no extra-info grid. Subclasses still
 * supply the column config and the row holder.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;

import net.minidev.json.JSONObject;

/**
 * 股票列表(委托、成交)的Adapter基础类：行数据为JSON行，默认不展开、无额外信息
 */
public abstract class BaseStockAdapter<V extends BaseListItemViewHolder<Context>> extends BaseOptionAndStockAdapter<Object, V, Context> {

    public BaseStockAdapter(Context context) {
        super(context);
    }

    @Override
    public boolean onConfigTraversed(V holder, JSONObject jsonObject, Object data, int position) {
        return false;
    }

    @Override
    public boolean isListItemExpandable(int i) {
        // No stock row expands, whatever its position; a subclass must override this to allow
        // expansion.
        return false;
    }

    @Override
    @Nullable
    public BaseExtraInfosAdapter getExtraInfosAdapter(V holder, @NonNull JSONObject item) {
        // Marked Nullable: callers must handle the null that this default always returns.
        return null;
    }
}
