/*
 * Filters a caller-owned candidate list into a caller-owned result list that this adapter shows.
 * performFiltering builds a fresh list off the main thread. publishResults then copies it into the
 * result list, refreshes the view and signals the handler. Because the caller holds references to
 * both lists, the result list is changed in place rather than swapped.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockSearchDataItem;

import java.util.ArrayList;

/**
 * 下单页合约快速检索：在可交易合约中按代码、名称、简拼、全拼、外部代码前缀匹配(不分大小写)，
 * 结果写入调用者给的结果列表，检索完成后发 100003 给调用者的 handler(唯一结果时自动选中)
 */
public class PbFastSearchAdapter extends BaseAdapter implements Filterable {
    public static final int MSG_SEARCH_DONE = 100003;

    public Context mContext;
    public ArrayList<PbStockSearchDataItem> mResultList;
    public ArrayList<PbStockSearchDataItem> mSearchList;
    public Handler mHandler;

    public PbFastSearchAdapter(Context context, ArrayList<PbStockSearchDataItem> resultList,
                               ArrayList<PbStockSearchDataItem> searchList, Handler handler) {
        mContext = context;
        mResultList = resultList;
        mSearchList = searchList;
        mHandler = handler;
    }

    @Override
    public int getCount() {
        return mResultList == null ? 0 : mResultList.size();
    }

    @Override
    public PbStockSearchDataItem getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.pb_trade_fast_search_item, null);
        }
        PbStockSearchDataItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_fast_search_code)).setText(item.code);
        ((TextView) convertView.findViewById(R.id.tv_fast_search_name)).setText(item.name);
        return convertView;
    }

    private static boolean startsWith(String value, String key) {
        // The value is lowercased here while the key arrives already lowercased, so matching
        // ignores case; null fields never match.
        return value != null && value.toLowerCase().startsWith(key);
    }

    public static boolean matches(PbStockSearchDataItem item, String key) {
        // The key is lowercased once rather than per field, but it is not trimmed here, so callers
        // outside the filter must trim it themselves. For example, key "ZS" matches a jianpin of
        // "zsyh" or "ZSYH".
        String lower = key.toLowerCase();
        return startsWith(item.code, lower) || startsWith(item.name, lower) || startsWith(item.jianpin, lower)
                || startsWith(item.quanPin, lower) || startsWith(item.extcode, lower);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<PbStockSearchDataItem> list = new ArrayList<>();
                // A null or blank query yields an empty result, so clearing the input empties the
                // list and still sends the done message.
                String key = constraint == null ? "" : constraint.toString().trim();
                if (!key.isEmpty() && mSearchList != null) {
                    for (PbStockSearchDataItem item : mSearchList) {
                        if (matches(item, key)) {
                            list.add(item);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // 调用者按位置从同一个结果列表取选中项，故就地替换内容
                mResultList.clear();
                mResultList.addAll((ArrayList<PbStockSearchDataItem>) results.values);
                notifyDataSetChanged();
                // With a null handler only the list refreshes.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_SEARCH_DONE);
                }
            }
        };
    }
}
