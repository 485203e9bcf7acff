/*
 * Shows a list of strings one per row, coloring the row at selection. Depending on flags, it also
 * adds a check mark and a "new" tag.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import java.util.ArrayList;

/**
 * 名称居中的单选列表：选中行标蓝；bShowCheck 时选中行右侧再打勾。bZeroNewFunRemind 时名称为 "0" 的行左侧显示"新"。
 */
public class PbNameMiddleAdapter extends BaseAdapter {

	public Context mContext;
	public ArrayList<String> mNames;
	public boolean bShowCheck;
	public boolean bZeroNewFunRemind;
	/**
	 * -1 highlights no row; changing it or the remind flag does not redraw by itself.
	 */
	public int selection = -1;

	public PbNameMiddleAdapter(Context context, ArrayList<String> names) {
		// The two-argument form leaves the check mark off.
		this(context, names, false);
	}

	public PbNameMiddleAdapter(Context context, ArrayList<String> names, boolean showCheck) {
		this.mContext = context;
		this.mNames = names;
		this.bShowCheck = showCheck;
	}

	public void setSelection(int position) {
		selection = position;
	}

	public int getSelection() {
		return selection;
	}

	public void setbZeroNewFunRemind(boolean remind) {
		bZeroNewFunRemind = remind;
	}

	@Override
	public int getCount() {
		return mNames == null ? 0 : mNames.size();
	}

	@Override
	public String getItem(int position) {
		return mNames.get(position);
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
		String name = getItem(position);
		boolean selected = position == selection;
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_item_name);
		nameView.setText(name);
		// All three visual states are reset on every bind so a recycled view never keeps another
		// row's highlight, check or tag.
		nameView.setTextColor(selected ? Color.parseColor("#1E6FD9") : Color.parseColor("#333333"));
		convertView.findViewById(R.id.tv_item_check).setVisibility(bShowCheck && selected ? View.VISIBLE : View.GONE);
		// Only the exact string "0" gets the tag, and only while the remind flag is on.
		convertView.findViewById(R.id.tv_item_new).setVisibility(bZeroNewFunRemind && "0".equals(name) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
