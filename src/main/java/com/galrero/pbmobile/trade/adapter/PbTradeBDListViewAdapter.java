/*
 * Fills a four-column row from a JSONObject, with column 1 always holding the name from
 * getTargetName. isCC is fixed at construction and picks which keys feed columns 2 to 4. All four
 * texts share one theme colour.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;

import java.util.ArrayList;

/**
 * 备兑锁定：证券持仓列表（isCC 为 true：名称、代码、可锁定、可解锁）与锁定解锁委托列表
 * （isCC 为 false：名称、类型、数量、状态、时间）共用的适配器
 */
public class PbTradeBDListViewAdapter extends BaseAdapter {

	public Context mContext;
	/**
	 * May be null, and then getCount reports 0.
	 */
	public ArrayList<JSONObject> mDatas;
	public boolean isCC;

	public PbTradeBDListViewAdapter(Context context, ArrayList<JSONObject> datas, boolean isCC) {
		this.mContext = context;
		this.mDatas = datas;
		this.isCC = isCC;
	}

	/**
	 * 标的名称：取 "64"，为空时查码表，仍没有时用代码 "63"
	 */
	public static String getTargetName(JSONObject obj) {
		// Returns an empty string for a null object, so callers never get null back.
		if (obj == null) {
			return "";
		}
		String name = obj.getAsString("64");
		if (TextUtils.isEmpty(name)) {
			// Example: an empty "64" whose market "54" and code "63" are found in the name table
			// gives the contract name; otherwise the code "63" is used.
			PbNameTableItem item = PbTradeData.GetNameTableItemFromTradeMarketAndCode(obj.getAsString("54"), obj.getAsString("63"));
			if (item != null) {
				name = item.ContractName;
			}
		}
		if (TextUtils.isEmpty(name)) {
			name = obj.getAsString("63");
		}
		return name == null ? "" : name;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pb_trade_bd_listview_item, null);
		}
		TextView col1 = convertView.findViewById(R.id.tv_bd_col1);
		TextView col2 = convertView.findViewById(R.id.tv_bd_col2);
		TextView col3 = convertView.findViewById(R.id.tv_bd_col3);
		TextView col4 = convertView.findViewById(R.id.tv_bd_col4);

		JSONObject obj = mDatas.get(position);
		col1.setText(getTargetName(obj));
		if (isCC) {
			col2.setText(obj.getAsString("63"));
			col3.setText(obj.getAsString("267"));
			col4.setText(obj.getAsString("268"));
		} else {
			// Only the exact string "1" shows lock; any other value, including a missing one,
			// shows unlock.
			col2.setText("1".equals(obj.getAsString("261")) ? "锁定" : "解锁");
			col3.setText(obj.getAsString("130"));
			// Column 4 joins "157" and "159" with a single space.
			col4.setText(obj.getAsString("157") + " " + obj.getAsString("159"));
		}
		// One colour is fetched once and applied to all four columns.
		int color = PbThemeManager.getInstance().getColorById("c_1_6");
		col1.setTextColor(color);
		col2.setTextColor(color);
		col3.setTextColor(color);
		col4.setTextColor(color);
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return convertView;
	}
}
