/*
 * Binds each PbFutureOption position to a StockListItem row. Items for which isQHQQ or isGZQQ is
 * true are treated as options and show rights or obligations, the due date, remaining days and the
 * deposit. All other items show the long/short marker instead. The current price is read from
 * PbHQDataManager's quote data each time a row is bound.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems.StockListItem;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

/**
 * 期货持仓列表：每行一条持仓(名称、多空、持仓、可用、均价、现价、浮动盈亏；期权另有到期日与保证金)
 */
public class StockListAdapter extends BaseTradeAdapter<PbFutureOption, StockListItem, FragmentActivity> {

    public StockListAdapter(FragmentActivity context, List<PbFutureOption> initDataSets) {
        super(context, initDataSets);
    }

    @Override
    public StockListItem getItemViewHolder(FragmentActivity context) {
        return new StockListItem(context);
    }

    @Override
    public void onGetViewFinishedConvertingView(StockListItem holder, @NonNull PbFutureOption item, int position, View convertView, ViewGroup parent) {
        boolean isOption = item.isQHQQ() || item.isGZQQ();
        holder.setStockName(item.getHyName());
        if (isOption) {
            holder.setRightsOrObligations(item.getMMBZ());
        } else {
            holder.setShortLongDrawableType(true, !item.getMMBZ(), false);
        }
        holder.setStockQuantity(item.getCcNum());
        holder.setAvailableAmount(item.getKyNum());
        holder.setOpenAveragePrice(item.getAveragePrice());
        holder.setCurrentPrice(getLastPrice(item));
        holder.setFloating(item.getFDYK());
        holder.setItemFuture(isOption);
        if (isOption) {
            holder.setDueDate(item.getDueDate());
            holder.setOptionRemainDays(item.getDays());
            holder.setOptionDeposit(item.getBaoZJ());
        }
        // The deposit column is shown only for options whose deposit text is not empty.
        holder.setFutureDepositAvailable(isOption && !TextUtils.isEmpty(item.getBaoZJ()));
    }

    /**
     * Returns null, leaving the row without a price, when no quote data is found or its last price
     * is 0. Otherwise the raw price is formatted with the record's PriceDecimal and PriceRate.
     */
    private String getLastPrice(PbFutureOption item) {
        PbStockRecord record = new PbStockRecord();
        if (!PbHQDataManager.getInstance().getHQData(record, item.getHqMarket(), item.getHqCode(), 0)
                || record.HQRecord.nLastPrice == 0) {
            return null;
        }
        return PbViewTools.getStringByPrice(record.HQRecord.nLastPrice, record.PriceDecimal, record.PriceRate);
    }
}
