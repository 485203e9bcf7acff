/*
 * Backs a popup list of plain strings. Each string gets one inflated row, reused through a
 * ViewHolder and recoloured from the theme manager on every bind. The row at selectedIndex takes
 * one theme colour and all other rows take another. Every row except the first shows a top divider
 * line.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbQhKLinePopWindowAdapter extends BaseAdapter {

	public Context context;
	public ArrayList<String> datas;
	/**
	 * Starts at -1, which matches no position, so no row gets the selected colour until
	 * setSelectedIndex is called.
	 */
	public int selectedIndex = -1;

	public PbQhKLinePopWindowAdapter(Context context, ArrayList<String> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only swaps the reference; the list shows the new strings after notifyDataSetChanged is
	 * called on the adapter, and the same holds for setSelectedIndex.
	 */
	public void setDatas(ArrayList<String> datas) {
		this.datas = datas;
	}

	public void setSelectedIndex(int position) {
		selectedIndex = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.pb_hq_detail_pop_more_kline_list_item_new, null);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_pb_detail_pop_kline_item);
			holder.topLine = convertView.findViewById(R.id.line_top);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Text colour and divider visibility are set on every bind, not only on inflation, because
		// a recycled row still carries the state of the position it last showed.
		final String szTitle = datas.get(position);
		holder.textView.setText(szTitle);

		if(position == selectedIndex)
			holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
		else
			holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
		if(position==0) {
			holder.topLine.setVisibility(View.GONE);
		}else{
			holder.topLine.setVisibility(View.VISIBLE);
		}
		holder.topLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_11"));
		return convertView;
	}

	public static class ViewHolder {
	    public TextView textView;
		public View topLine;
	}
}
