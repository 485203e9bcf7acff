/*
 * Lists price-type strings and draws the row at selectIndex in colour c_1_10 and all other rows in
 * c_1_6. The adapter never changes selectIndex itself, so a caller that sets it has to call
 * notifyDataSetChanged to redraw the rows.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 期权下单价格类型列表（限价委托与各市价类型），selectIndex 行高亮
 */
public class PbQqShijiaAdapter extends BaseAdapter {

	public Context mContext;
	public ArrayList<String> mDatas;
	/**
	 * Starts at 0, so the first entry is highlighted until the caller changes it.
	 */
	public int selectIndex = 0;

	public PbQqShijiaAdapter(Context context, ArrayList<String> datas) {
		this.mContext = context;
		this.mDatas = datas;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pb_jy_qq_shijia_item, null);
		}
		TextView textView = convertView.findViewById(R.id.tv_shijia_item);
		textView.setText(mDatas.get(position));
		// Both branches set a colour because a recycled row may still carry the highlight from
		// another position.
		if (position == selectIndex) {
			textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
		} else {
			textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		}
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return convertView;
	}
}
