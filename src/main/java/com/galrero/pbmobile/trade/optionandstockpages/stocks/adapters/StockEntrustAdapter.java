/*
 * Binds trade entry rows to StockEntrustListItem views using the column config from StockConfig,
 * with custom text for fields 130 and 129 and an expandable extra-info panel per row. For each
 * bound row, onConfigTraversed works out on a computation thread whether the entry's status allows
 * a cancel. Then, on the main thread, it either shows the row's cancel button with an
 * OptionCancelTransactionListener carrying the position and mHandler, or hides it.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockEntrustListItem;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionCancelTransactionListener;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.tools.PbDataTools;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

public class StockEntrustAdapter extends BaseStockAdapter<StockEntrustListItem>{

    public Handler mHandler;

    // Row currently bound to each cancel button.
    private final Map<View, Object> mBoundRows = new WeakHashMap<>();

    public StockEntrustAdapter(Context context, Handler handler) {
        super(context);
        mHandler = handler;
    }

    @Override
    public JSONArray getConfigJson() {
        return StockConfig.getInstance().getEntrustJson();
    }

    @Override
    public CharSequence getStringFromField(JSONObject rowData, String tag) {
        // Field 130 is formatted with no decimal places, field 129 by
        // OptionStockUtils.getStockPrice on the whole row; other tags use the base formatting.
        if ("130".equalsIgnoreCase(tag)){
            return PbTradeDetailUtils.formatWithDigits(rowData.getAsString(tag), 0);
        }
        if ("129".equalsIgnoreCase(tag)) {
            return OptionStockUtils.getStockPrice(rowData);
        }

        return super.getStringFromField(rowData, tag);
    }

    @Override
    @Nullable
    public BaseExtraInfosAdapter getExtraInfosAdapter(StockEntrustListItem item, @NonNull JSONObject rowData) {
        BaseExtraInfosAdapter adapter = new StockEntrustExtraInfoAdapter(context, item.getGvExtras(), rowData);

        return adapter;
    }

    @Override
    public boolean isListItemExpandable(int position) {
        return true;
    }

    @Override
    public StockEntrustListItem getItemViewHolder(Context context) {
        return new StockEntrustListItem(context);
    }

    @Override
    public boolean onConfigTraversed(StockEntrustListItem item, JSONObject configObject, Object rowData, int position) {
        // Recorded before the async work starts, so a later bind of the same recycled button
        // replaces the entry and marks this row's result as stale.
        mBoundRows.put(item.getCancelBtn(), rowData);
        Observable.create(emitter -> {
            JSONObject stockData = (JSONObject) rowData;
            // Only the config entry whose subscriptionInfo is 156 emits; for other entries the
            // observable neither emits nor completes, so the subscriber is not called and the
            // button keeps its current state.
            if ("156".equalsIgnoreCase(configObject.getAsString("subscriptionInfo"))) {
                String status = stockData.getAsString("156");
                // A cancel is offered when the status in field 156 is not a successful trade and
                // isCDStatusEnabled allows it.
                emitter.onNext(!PbDataTools.isTradeSucceed(status) && PbDataTools.isCDStatusEnabled(status));
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribeOn(Schedulers.computation()).subscribe(
                isWithdraw -> {
                    // List views are recycled; if this button has been bound to another row since
                    // the work began, the result belongs to the old row and is dropped.
                    if (mBoundRows.get(item.getCancelBtn()) != rowData) {
                        return;
                    }
                    if ((boolean) isWithdraw) {
                        //当前委托状态下可以进行委托撤单处理
                        item.getCancelBtn().setVisibility(View.VISIBLE);
                        item.getCancelBtn().setOnClickListener(new OptionCancelTransactionListener(position, context, mHandler));
                    } else {
                        //当前委托状态下不可以进行委托撤单处理
                        item.getCancelBtn().setVisibility(View.GONE);
                    }
                }
        );

        return false;
    }

    @NonNull
    @Override
    public String getDefaultUnrenderedText() {
        return "----";
    }
}
