/*
 * Binds each JSON row of the given array to four text columns. When a row is tapped, it sends a
 * message carrying the row position to the handler.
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

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期货期权自对冲申请列表：市场、合约、类型（"981"：1 期权，3 期货）、状态（"7024"：1 可撤）；
 * 点击一行发 100011（arg1 为行号）
 */
public class PbQHQQZdcCDListViewAdapter extends BaseAdapter {

	public Context mContext;
	public JSONArray mDatas;
	public Handler handler;

	public PbQHQQZdcCDListViewAdapter(Context context, JSONArray datas, Handler handler) {
		this.mContext = context;
		this.mDatas = datas;
		this.handler = handler;
	}

	/**
	 * Only replaces the array; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setDatas(JSONArray datas) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pb_qhqq_zdc_cd_listview_item, null);
		}
		TextView marketView = convertView.findViewById(R.id.tv_zdc_cd_market);
		TextView codeView = convertView.findViewById(R.id.tv_zdc_cd_code);
		TextView typeView = convertView.findViewById(R.id.tv_zdc_cd_type);
		TextView stateView = convertView.findViewById(R.id.tv_zdc_cd_state);

		JSONObject obj = (JSONObject) mDatas.get(position);
		marketView.setText(obj.getAsString("54"));
		codeView.setText(obj.getAsString("63"));
		// Only "3" shows futures; any other value, including a missing one, shows options.
		typeView.setText("3".equals(obj.getAsString("981")) ? "期货" : "期权");
		// Only "1" counts as cancellable; anything else is shown as already cancelled, each with
		// its own theme color.
		boolean cancellable = "1".equals(obj.getAsString("7024"));
		stateView.setText(cancellable ? "撤单" : "已撤");
		stateView.setTextColor(PbThemeManager.getInstance().getColorById(cancellable ? "c_1_10" : "c_1_7"));
		int color = PbThemeManager.getInstance().getColorById("c_1_6");
		marketView.setTextColor(color);
		codeView.setTextColor(color);
		typeView.setTextColor(color);

		// The listener is set on every bind so a recycled row reports its current position, not
		// the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null handler a tap does nothing.
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			}
		});
		// Set on every bind so each row, recycled or new, carries the theme background.
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return convertView;
	}
}
