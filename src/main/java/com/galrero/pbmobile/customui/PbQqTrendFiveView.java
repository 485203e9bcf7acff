/*
 * Shows ten text rows built from the record's HQRecord quote arrays. The prices list is kept in
 * the same order so that a clicked position maps to its price. updateData clears and refills both
 * lists together. A null record or missing HQRecord gives every row "----", and the constructor
 * calls updateData(null) so the list starts with placeholder rows. A click on a placeholder level
 * sends nothing.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 期权下单页的五档盘口：卖五到卖一、买一到买五。点一档把该档价格(msg.obj)以消息 1 发给下单页填入委托价
 */
public class PbQqTrendFiveView extends LinearLayout implements AdapterView.OnItemClickListener {

    public Handler handler;
    public PbStockRecord record;
    public ListView listView;
    public ArrayAdapter<String> adapter;
    /**
     * Parallel to the rows: the price text of each level, "----" when the level is empty.
     */
    public ArrayList<String> prices = new ArrayList<>();

    public PbQqTrendFiveView(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        setOrientation(VERTICAL);
        listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        updateData(null);
    }

    public void updateData(PbStockRecord record) {
        this.record = record;
        adapter.clear();
        prices.clear();
        // Levels run from -5 to 5, skipping 0. Level -5 maps to sell index 4 at the top and -1 to
        // sell index 0, then 1 to 5 map to buy indexes 0 to 4. Rows 0 to 4 are therefore sell five
        // to sell one, and rows 5 to 9 are buy one to buy five.
        for (int level = -5; level <= 5; level++) {
            if (level == 0) {
                continue;
            }
            boolean sell = level < 0;
            // For example, level -3 gives i = 2, labelled "卖三" and read from sellPrice[2]; level 3
            // gives "买三" from buyPrice[2].
            int i = Math.abs(level) - 1;
            String name = (sell ? "卖" : "买") + "一二三四五".charAt(i);
            String price = "----";
            String volume = "----";
            if (record != null && record.HQRecord != null) {
                int p = sell ? record.HQRecord.sellPrice[i] : record.HQRecord.buyPrice[i];
                double v = sell ? record.HQRecord.sellVolume[i] : record.HQRecord.buyVolume[i];
                // A price of 0 or less is an empty level and stays "----". Otherwise the raw int
                // is turned into text using PriceDecimal and PriceRate.
                if (p > 0) {
                    price = PbViewTools.getStringByPrice(p, record.PriceDecimal, record.PriceRate);
                }
                if (v > 0) {
                    volume = PbViewTools.getStringByVolume(v, record.MarketID, record.VolUnit, 6, false, true);
                }
            }
            // prices must grow in step with the adapter rows, or onItemClick's lookup by position
            // would return another level's price.
            prices.add(price);
            adapter.add(name + "    " + price + "    " + volume);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String price = prices.get(position);
        if (handler == null || "----".equals(price)) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = 1;
        // obj carries the formatted price text, not a number.
        msg.obj = price;
        handler.sendMessage(msg);
    }
}
