/*
 * Shows search items as a name and a code. In history mode a null item becomes the clear-history
 * row, and in result mode a null item becomes a blank row. Both texts are set on every bind so
 * recycled rows never keep old values.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 证券下单页代码搜索结果与搜索历史的列表。历史列表末尾的空(null)条目是"清除搜索记录"一行
 */
public class PbZQTradeSearchAdapter extends BaseAdapter {

    public Context mContext;
    public ArrayList<PbStockSearchDataItem> mItems;
    public boolean isHistory;

    public PbZQTradeSearchAdapter(Context context, ArrayList<PbStockSearchDataItem> items, boolean isHistory) {
        this.mContext = context;
        this.mItems = items;
        this.isHistory = isHistory;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with false gives the row layout params from the parent without
            // attaching it; the ListView attaches it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pb_stock_search_item, parent, false);
        }
        TextView nameView = convertView.findViewById(R.id.pb_search_item_name);
        TextView codeView = convertView.findViewById(R.id.pb_search_item_code);
        PbStockSearchDataItem item = mItems.get(position);
        // A null entry in a non-history list still renders, but as an empty row.
        if (item == null) {
            nameView.setText(isHistory ? "清除搜索记录" : "");
            codeView.setText("");
        } else {
            nameView.setText(item.name);
            codeView.setText(item.code);
        }
        nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        // Names use c_1_6 and codes use c_1_7, for every row including the clear-history row.
        codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        return convertView;
    }
}
