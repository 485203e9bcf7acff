/*
 * Binds each PbOption to a recycled row view and colours the floating profit or loss by its sign
 * using the theme manager. The adapter keeps at most one row expanded through checkedIndex. A row
 * click toggles that field, redraws the list and then reports the row to the handler. The same
 * sendMessage helper passes every click to the handler with the row index in arg1, and it does
 * nothing when no handler is set.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 期权持仓列表 适配器。点击一行发 100000（arg1 为行号），并展开该行的“全平”“快反”按钮区：
 * 全平发 100001，快反发 100002，arg1 均为行号。listMode 为 false 时不展开按钮区。
 */
public class PbQQTradePositionListViewAdapter extends BaseAdapter {

	/**
	 * mDatas may be null, and then getCount reports 0; getItem and getView assume it is set,
	 * because they are only called for positions below getCount.
	 */
	public Context mContext;
	public ArrayList<PbOption> mDatas;
	public Handler handler;
	/**
	 * When false, the button area is never shown, but row clicks still change checkedIndex and
	 * still send their message.
	 */
	public boolean listMode;
	/**
	 * -1 表示没有展开的行
	 */
	public int checkedIndex = -1;

	/**
	 * Only the caller's list reference is stored, so edits the caller makes to that list appear
	 * after notifyDataSetChanged.
	 */
	public PbQQTradePositionListViewAdapter(Context context, ArrayList<PbOption> datas, Handler handler, boolean listMode) {
		this.mContext = context;
		this.mDatas = datas;
		this.handler = handler;
		this.listMode = listMode;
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
		// Inflated rows are reused for other positions, so every view below is reset on each bind,
		// not only when the row is first created.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pb_qq_trade_position_listview_item, null);
		}
		PbOption option = mDatas.get(position);
		ImageView typeIcon = convertView.findViewById(R.id.img_qq_cc_type);
		TextView nameView = convertView.findViewById(R.id.tv_qq_cc_name);
		TextView ccView = convertView.findViewById(R.id.tv_qq_cc_num);
		TextView kyView = convertView.findViewById(R.id.tv_qq_cc_ky);
		TextView averageView = convertView.findViewById(R.id.tv_qq_cc_average);
		TextView nowPriceView = convertView.findViewById(R.id.tv_qq_cc_nowprice);
		TextView fdykView = convertView.findViewById(R.id.tv_qq_cc_fdyk);
		TextView timeView = convertView.findViewById(R.id.tv_qq_cc_oldtime);
		View buttonsLayout = convertView.findViewById(R.id.ll_qq_cc_buttons);

		if (option.getImage_one() != 0) {
			typeIcon.setImageResource(option.getImage_one());
		} else {
			// Clears the icon so a recycled row does not keep the previous option's image when
			// this option has none.
			typeIcon.setImageDrawable(null);
		}
		nameView.setText(option.getMname());
		ccView.setText(option.getMchicang());
		kyView.setText(option.getMcangcha());
		averageView.setText(option.getAverateprice());
		nowPriceView.setText(option.getMlatestprice());
		timeView.setText(option.getMoldtime());

		String fdyk = option.getFudongyk();
		// A null or empty value shows "----"; the colour then comes from whatever
		// PbSTD.StringToValue returns for it.
		fdykView.setText(fdyk == null || fdyk.isEmpty() ? "----" : fdyk);
		float value = PbSTD.StringToValue(fdyk);
		// The sign picks the colour: "-12.5" gives the down colour, "8" the up colour, and a zero
		// value the equal colour.
		if (value > 0) {
			fdykView.setTextColor(PbThemeManager.getInstance().getUpColor());
		} else if (value < 0) {
			fdykView.setTextColor(PbThemeManager.getInstance().getDownColor());
		} else {
			fdykView.setTextColor(PbThemeManager.getInstance().getEqualColor());
		}
		nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		ccView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
		kyView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		averageView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
		nowPriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		timeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

		// Visibility is set in both directions because a recycled view may still show the buttons
		// from the row it held before.
		buttonsLayout.setVisibility(listMode && checkedIndex == position ? View.VISIBLE : View.GONE);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the open row collapses it (-1), and tapping another row moves the
				// expansion there. notifyDataSetChanged redraws the old row so its buttons hide.
				checkedIndex = checkedIndex == position ? -1 : position;
				notifyDataSetChanged();
				sendMessage(PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK, position);
			}
		});
		// The listeners are attached again on every bind so the position they capture matches the
		// row now shown.
		convertView.findViewById(R.id.btn_qq_cc_qbpc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK, position);
			}
		});
		convertView.findViewById(R.id.btn_qq_cc_kjfs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK, position);
			}
		});
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return convertView;
	}

	/**
	 * obtainMessage takes a pooled Message already targeted at this handler, so only what and arg1
	 * need filling in.
	 */
	private void sendMessage(int what, int position) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.arg1 = position;
			handler.sendMessage(msg);
		}
	}
}
