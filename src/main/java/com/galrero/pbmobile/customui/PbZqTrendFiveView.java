/*
 * Order-book panel with ten fixed rows, encoded as the integers -5 to -1 for the sell levels and 1
 * to 5 for the buy levels. clearView builds these rows, and updateData only swaps the quote record
 * and redraws, so cells are recomputed from the record on every bind. Row clicks override the base
 * behavior and send the price text shown in the row, not the row index.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 证券下单页的五档盘口：卖五到卖一、买一到买五。点一档把该档价格(msg.obj)以消息 1 发给下单页填入委托价
 */
public class PbZqTrendFiveView extends PbZqBaseListView {

    public PbStockRecord record;

    public PbZqTrendFiveView(Context context, Handler handler) {
        super(context, handler, new String[]{"档位", "价格", "数量"});
        clearView();
    }

    @Override
    public CharSequence[] getCells(Object row, int position) {
        // The sign picks the side and the magnitude the level: -5 gives sell index 4, shown as 卖五,
        // and 3 gives buy index 2, shown as 买三.
        int level = (Integer) row;
        boolean sell = level < 0;
        int i = Math.abs(level) - 1;
        String name = (sell ? "卖" : "买") + "一二三四五".charAt(i);
        // Before any record arrives, or after clearView, rows keep their level names with
        // placeholder values.
        if (record == null || record.HQRecord == null) {
            return new CharSequence[]{name, "----", "----"};
        }
        int price = sell ? record.HQRecord.sellPrice[i] : record.HQRecord.buyPrice[i];
        double volume = sell ? record.HQRecord.sellVolume[i] : record.HQRecord.buyVolume[i];
        // The price is stored as an int and formatted with the record's PriceDecimal and
        // PriceRate. A zero volume shows "----" while the price is still formatted.
        return new CharSequence[]{name, PbViewTools.getStringByPrice(price, record.PriceDecimal, record.PriceRate),
                volume > 0 ? PbViewTools.getStringByVolume(volume, record.MarketID, record.VolUnit, 6, false, true) : "----"};
    }

    @Override
    public int getItemMessage() {
        return 1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cells are recomputed from the current record, so the price sent matches what the row
        // displays at the moment of the tap.
        CharSequence price = getCells(rows.get(position), position)[1];
        // A placeholder price sends nothing, for example when the row is tapped before any record
        // has arrived.
        if (handler == null || "----".contentEquals(price)) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = getItemMessage();
        // The price travels as text in obj, and arg1 is left unset.
        msg.obj = price.toString();
        handler.sendMessage(msg);
    }

    public void updateData(PbStockRecord record) {
        this.record = record;
        adapter.notifyDataSetChanged();
    }

    public void clearView() {
        record = null;
        ArrayList<Integer> levels = new ArrayList<>();
        // Sell levels are added from 5 down to 1, so 卖一 sits directly above 买一 in the middle of
        // the list.
        for (int i = 5; i >= 1; i--) {
            levels.add(-i);
        }
        for (int i = 1; i <= 5; i++) {
            levels.add(i);
        }
        setRows(levels);
    }
}
