/*
 * Displays a JSONArray of cancellable orders, reading each element as a JSONObject by numeric
 * string keys. getView builds the name, a buy/sell and open/close label, the price and the
 * remaining quantity for each row, and sends the row index to the handler on click.
 * getBuyDrawbackNum and getSellDrawbackNum both count rows through countByMMLB.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权可撤单列表：名称、买卖开平、委托价、可撤数量；点击一行发 100011（arg1 为行号）
 */
public class PbQqKCListViewAdapter extends BaseAdapter {

	public Context mContext;
	public JSONArray mDatas;
	public Handler handler;

	public PbQqKCListViewAdapter(Context context, JSONArray datas, Handler handler) {
		this.mContext = context;
		this.mDatas = datas;
		this.handler = handler;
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

	/**
	 * 可撤的买入委托笔数（"112" 为 0）
	 */
	public int getBuyDrawbackNum() {
		return countByMMLB(0);
	}

	/**
	 * 可撤的卖出委托笔数（"112" 为 1）
	 */
	public int getSellDrawbackNum() {
		return countByMMLB(1);
	}

	/**
	 * Rows whose "112" value converts to neither 0 nor 1 are counted by neither public method.
	 * Each element must be a JSONObject, or the cast throws.
	 */
	private int countByMMLB(int mmlb) {
		int count = 0;
		for (int i = 0; i < getCount(); i++) {
			JSONObject obj = (JSONObject) mDatas.get(i);
			if (PbSTD.StringToInt(obj.getAsString("112")) == mmlb) {
				count++;
			}
		}
		return count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pb_qq_kc_listview_item, null);
		}
		TextView nameView = convertView.findViewById(R.id.tv_qq_kc_name);
		TextView typeView = convertView.findViewById(R.id.tv_qq_kc_type);
		TextView priceView = convertView.findViewById(R.id.tv_qq_kc_price);
		TextView numView = convertView.findViewById(R.id.tv_qq_kc_num);

		JSONObject obj = (JSONObject) mDatas.get(position);
		String name = obj.getAsString("64");
		// Falls back to the code "63" when the name "64" is missing or empty.
		nameView.setText(name == null || name.isEmpty() ? obj.getAsString("63") : name);

		// Only the value 0 means buy or open; any other value means sell or close. For example,
		// "112" = 1 with "117" = 0 gives "卖开" in the down colour.
		boolean isBuy = PbSTD.StringToInt(obj.getAsString("112")) == 0;
		boolean isOpen = PbSTD.StringToInt(obj.getAsString("117")) == 0;
		typeView.setText((isBuy ? "买" : "卖") + (isOpen ? "开" : "平"));
		int color = isBuy ? PbThemeManager.getInstance().getUpColor() : PbThemeManager.getInstance().getDownColor();
		typeView.setTextColor(color);

		priceView.setText(obj.getAsString("129"));
		// Remaining quantity is "130" minus "113", clamped at zero: 10 and 3 give 7, while 3 and 5
		// give 0.
		int kcNum = PbSTD.StringToInt(obj.getAsString("130")) - PbSTD.StringToInt(obj.getAsString("113"));
		numView.setText(PbSTD.IntToString(kcNum < 0 ? 0 : kcNum));

		nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		priceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		numView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

		// The listener is rebuilt on each bind so the captured position matches the row now shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			}
		});
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return convertView;
	}
}
