/*
 * Suggests contracts from mStockList for the typed text through a single Filter that getFilter
 * creates on first use. performFiltering upper-cases the key and collects prefix matches first,
 * then substring-only matches. publishResults writes the result into mResultList and refreshes the
 * list. getView shows each result as its name followed by its code.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockSearchDataItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 期货下单页的合约名称联想：在全部可交易合约(stockList)里按输入过滤代码、名称、简拼(不分大小写，前缀优先)，
 * 结果放回下单页共用的 resultList，行显示名称与代码。
 */
public class PbQhContactNameSearchAdapter extends BaseAdapter implements Filterable {

	public Context mContext;
	public ArrayList<PbStockSearchDataItem> mResultList;
	public ArrayList<PbStockSearchDataItem> mStockList;
	public Handler mHandler;
	public Filter mFilter;

	public PbQhContactNameSearchAdapter(Context context, ArrayList<PbStockSearchDataItem> resultList,
			ArrayList<PbStockSearchDataItem> stockList, Handler handler) {
		this.mContext = context;
		this.mResultList = resultList;
		this.mStockList = stockList;
		this.mHandler = handler;
	}

	/**
	 * There is no null check, so mResultList must be non-null from construction on.
	 */
	@Override
	public int getCount() {
		return mResultList.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pb_trade_name_check_item, parent, false);
		}
		PbStockSearchDataItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_item_name)).setText(item.name + "  " + item.code);
		return convertView;
	}

	/**
	 * A null or empty field never matches. The key must already be upper case, because only the
	 * field is upper-cased here with Locale.ROOT, so matching does not depend on the device
	 * locale.
	 */
	private static boolean matches(String field, String key, boolean prefix) {
		if (field == null || field.isEmpty()) {
			return false;
		}
		String value = field.toUpperCase(Locale.ROOT);
		return prefix ? value.startsWith(key) : value.contains(key);
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					ArrayList<PbStockSearchDataItem> found = new ArrayList<>();
					// A null or blank constraint gives an empty key, which yields an empty result
					// and so clears the list.
					String key = constraint == null ? "" : constraint.toString().trim().toUpperCase(Locale.ROOT);
					if (!key.isEmpty()) {
						// Iterates over a snapshot copy of mStockList, since filtering runs on a
						// worker thread while the list belongs to the caller.
						ArrayList<PbStockSearchDataItem> all = new ArrayList<>(mStockList);
						ArrayList<PbStockSearchDataItem> contained = new ArrayList<>();
						for (PbStockSearchDataItem item : all) {
							// Code, short spelling and name are tested as prefixes; for example
							// key "AG" matches code "ag2406". An item with "AG" only inside its
							// code or name goes to contained instead, and the short spelling is
							// never tested as a substring.
							if (matches(item.code, key, true) || matches(item.jianpin, key, true) || matches(item.name, key, true)) {
								found.add(item);
							} else if (matches(item.code, key, false) || matches(item.name, key, false)) {
								contained.add(item);
							}
						}
						// Appending the substring matches afterwards keeps all prefix matches at
						// the top of the results.
						found.addAll(contained);
					}
					FilterResults results = new FilterResults();
					results.values = found;
					results.count = found.size();
					return results;
				}

				@Override
				@SuppressWarnings("unchecked")
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Clears and refills the existing list rather than replacing it, because the
					// caller shares this same list object.
					mResultList.clear();
					mResultList.addAll((ArrayList<PbStockSearchDataItem>) results.values);
					notifyDataSetChanged();
				}
			};
		}
		return mFilter;
	}
}
