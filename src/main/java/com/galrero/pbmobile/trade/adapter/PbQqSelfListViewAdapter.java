/*
 * Shows a name-table list with live quotes. On every bind, getView asks PbHQDataManager to fill a
 * fresh PbStockRecord for the item's market, contract and group. It shows fields 5 and 32 of that
 * record through PbViewTools, and falls back to "----" when no quote is available. A row click
 * sends the row index to the handler.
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

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 期权自选列表：名称、最新价、涨跌幅；点击一行发 100020（arg1 为行号）
 */
public class PbQqSelfListViewAdapter extends BaseAdapter {

	public Context mContext;
	/**
	 * May be null, and then getCount reports 0.
	 */
	public ArrayList<PbNameTableItem> mDatas;
	public Handler handler;

	public PbQqSelfListViewAdapter(Context context, ArrayList<PbNameTableItem> datas, Handler handler) {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pb_qq_self_listview_item, null);
		}
		TextView nameView = convertView.findViewById(R.id.tv_qq_self_name);
		TextView priceView = convertView.findViewById(R.id.tv_qq_self_price);
		TextView zdfView = convertView.findViewById(R.id.tv_qq_self_zdf);

		PbNameTableItem item = mDatas.get(position);
		nameView.setText(item.ContractName);
		nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

		// A new record on each bind means a row without quote data cannot show values left over
		// from another contract.
		PbStockRecord record = new PbStockRecord();
		// When getHQData returns false, both quote cells show "----" in the equal colour.
		if (PbHQDataManager.getInstance().getHQData(record, item.MarketID, item.ContractID, item.GroupFlag)) {
			// The colour comes from field 5 alone and is applied to both texts, so price and
			// change always share one colour.
			int color = PbViewTools.getColorByFieldID(record, 5);
			priceView.setText(PbViewTools.getStringByFieldID(record, 5));
			priceView.setTextColor(color);
			zdfView.setText(PbViewTools.getStringByFieldID(record, 32));
			zdfView.setTextColor(color);
		} else {
			priceView.setText("----");
			zdfView.setText("----");
			priceView.setTextColor(PbThemeManager.getInstance().getEqualColor());
			zdfView.setTextColor(PbThemeManager.getInstance().getEqualColor());
		}

		// Listener rebuilt each bind so the captured position is the current row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			}
		});
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return convertView;
	}
}
