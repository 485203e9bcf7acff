/*
 * Binds each position record in mDatas to one list row. A row shows the contract name and code,
 * the held and available quantities, the average cost, the last price, and the floating profit or
 * loss as both an amount and a percentage. Row views are inflated once and cached in a ViewHolder
 * through the view tag. A name-table lookup supplies a fallback name and the price precision, and
 * a live quote from PbHQDataManager drives the last price, the profit figures and their colours.
 * Tapping a row's holding area toggles checkedIndex, refreshes the list and reports the tapped
 * position to the handler.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 持仓数据列表 适配器
 */
public class PbZqTradePositionListViewAdapter extends BaseAdapter{

	public JSONArray mDatas;
	public Context mContext = null;
	/**
	 * Holds -1 when no row is selected; it is changed only through the click listener or
	 * setCheckedIndex.
	 */
	public int checkedIndex = -1;
	public Handler handler;

	public PbZqTradePositionListViewAdapter(Context mContext, JSONArray
			datas, Handler handler) {
		this.mContext = mContext;
		this.mDatas = datas;
		this.handler = handler;
	}

	public int getCheckedIndex() {
		return checkedIndex;
	}

	public void setCheckedIndex(int checkedIndex) {
		this.checkedIndex = checkedIndex;
	}

	@Override
	public int getCount() {
		// mDatas must be non-null whenever the list asks for rows. setDatas only swaps the
		// reference, so callers refresh the list themselves after replacing it.
		return mDatas.size();
	}

	public JSONArray getDatas() {
		return mDatas;
	}

	public void setDatas(JSONArray mDatas) {
		this.mDatas = mDatas;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means a fresh row, so the views are looked up once and stored in the
		// tag; recycled rows reuse that holder.
		if (convertView == null) {
			synchronized (this) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.pb_zq_trade_position_listview_item, null);
				holder.nameView = convertView.findViewById(R.id.tv_zq_name);
				holder.codeView = convertView.findViewById(R.id.tv_zq_code);
				holder.ccView = convertView.findViewById(R.id.tv_zq_cc);
				holder.kyView = convertView.findViewById(R.id.tv_zq_ky);
				holder.averageView = convertView.findViewById(R.id.tv_average);
				holder.nowPriceView = convertView.findViewById(R.id.tv_nowprice);
				holder.fudongUpView = convertView.findViewById(R.id.tv_fudongyingkui_up);
				holder.fudongDownView = convertView.findViewById(R.id.tv_fudongyingkui_down);
				holder.ccLayout = convertView.findViewById(R.id.zq_trade_cc_layout);
				holder.bottomLine = convertView.findViewById(R.id.line_bottom);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The record is read by numeric string keys: "63" is shown as the code, "54" is paired
		// with it for the name-table lookup, and "64", "135", "137" and "139" feed the name,
		// quantities and average.
		JSONObject jo = (JSONObject)  mDatas.get(position);
		String usercontractcode = jo.getAsString("63");
		String tradeMarket = jo.getAsString("54");
		holder.codeView.setText(usercontractcode);

		String name = jo.getAsString("64");
		PbNameTableItem nameTableItem = PbTradeData.GetNameTableItemFromTradeMarketAndCode(tradeMarket,usercontractcode);
		// The record's own name wins; the name table only fills in when that name is null or
		// empty.
		if((name == null || name.isEmpty()) && nameTableItem != null){
			name = nameTableItem.ContractName;
		}
		holder.nameView.setText(name);

		String cc = jo.getAsString("135");
		double chicang = PbSTD.StringToDouble(cc);
		// The quantity is truncated to an int, for example "1200.0" becomes "1200" and "12.7"
		// becomes "12". This truncated string is also the multiplier used for the floating profit.
		cc = String.valueOf((int) chicang);
		holder.ccView.setText(cc);

		String ky = jo.getAsString("137");
		double keyong = PbSTD.StringToDouble(ky);
		ky = String.valueOf((int) keyong);
		holder.kyView.setText(ky);

		// Three decimals are used when the contract is not in the name table.
		int pricedec = 3;
		if (nameTableItem != null){
			pricedec = nameTableItem.PriceDecimal;
		}

		String average = jo.getAsString("139");
		// A null or empty "139" shows a placeholder; otherwise it must be numeric or this throws.
		boolean noAverage = average == null || average.isEmpty();
		float averageF = noAverage ? 0 : Float.parseFloat(average);
		// Rounds half-up to one decimal beyond the price precision. With pricedec 2, "10.12345"
		// becomes 10.123. The float is first widened to its exact binary value, so the result is
		// the nearest float to the rounded number.
		BigDecimal   b   =   new   BigDecimal(averageF);
		averageF   =   b.setScale(pricedec+1,   BigDecimal.ROUND_HALF_UP).floatValue();

		average = PbViewTools.getStringByFloatPrice(averageF, 0, pricedec+1);
		holder.averageView.setText(noAverage ? "----" : average);

		//动态数据
		PbStockRecord currentStockRecord = new PbStockRecord();
		// The quote lookup runs only when a name-table item exists. A missing item or a false
		// return shows placeholders in the neutral colour.
		if (nameTableItem == null || !PbHQDataManager.getInstance().getHQData(currentStockRecord, nameTableItem.MarketID, nameTableItem.ContractID, nameTableItem.GroupFlag)){
			holder.nowPriceView.setText("----");
			holder.fudongUpView.setText("----");
			holder.fudongDownView.setText("----");

			holder.fudongUpView.setTextColor(PbThemeManager.getInstance().getEqualColor());
			holder.fudongDownView.setTextColor(PbThemeManager.getInstance().getEqualColor());
		}else{
			float lastPrice = PbViewTools.getPriceByFieldNo(5, currentStockRecord);
			String lastPriceStr = String.format("%."+pricedec + "f", lastPrice);
			holder.nowPriceView.setText(lastPriceStr);

			// Amount = (last - average) × held quantity. For example, last 10.50, average 10.20
			// and quantity "300" give about 90, shown as "90.00" in the up colour.
			double fuDong = (lastPrice - averageF) * PbSTD.StringToValue(cc);
			if (fuDong > 0){
				holder.fudongUpView.setTextColor(PbThemeManager.getInstance().getUpColor());
				holder.fudongDownView.setTextColor(PbThemeManager.getInstance().getUpColor());
			}else if (fuDong < 0){
				holder.fudongUpView.setTextColor(PbThemeManager.getInstance().getDownColor());
				holder.fudongDownView.setTextColor(PbThemeManager.getInstance().getDownColor());
			}else if (fuDong == 0){
				holder.fudongUpView.setTextColor(PbThemeManager.getInstance().getEqualColor());
				holder.fudongDownView.setTextColor(PbThemeManager.getInstance().getEqualColor());
			}

			String fudongStr = String.format("%.2f", fuDong);
			holder.fudongUpView.setText(fudongStr);

			// Both prices are scaled by 1000. The common factor cancels in the ratio, so the
			// percentage is (last - average) / average rounded to pricedec+2 places, then ×100.
			// Average 10.00 and last 10.50 with pricedec 2 give 0.0500, shown as "5.00%".
			BigDecimal averageValue = new BigDecimal(averageF);
			averageValue = averageValue.multiply(new BigDecimal(1000));

			BigDecimal lastPriceValue = new BigDecimal(lastPrice);
			BigDecimal lastPriceMul = new BigDecimal(1000);
			lastPriceValue = lastPriceValue.multiply(lastPriceMul);

			BigDecimal changeValue =   lastPriceValue.subtract(averageValue);

			// A zero average, including the 0 used when "139" was empty, shows "----" instead of
			// dividing.
			if (!averageValue.equals(BigDecimal.ZERO)){
				try {
					BigDecimal fudongPercentBD = changeValue.divide(averageValue,pricedec+2,  BigDecimal.ROUND_HALF_UP);
					fudongPercentBD = fudongPercentBD.multiply(new BigDecimal(100));
					String fudongPercentStr = String.format("%.2f", fudongPercentBD) + "%";
					holder.fudongDownView.setText(fudongPercentStr);
				}catch (Exception ignored){
					holder.fudongDownView.setText("----");
				}
			}else{
				holder.fudongDownView.setText("----");
			}
		}

		// A new listener is attached on every bind, so a recycled row reports the position it
		// currently shows.
		holder.ccLayout.setOnClickListener(new CCOnClickListener(position));

		// Theme colours are reapplied on every bind, so recycled rows pick up the current theme.
		holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.ccView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
		holder.kyView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.averageView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
		holder.nowPriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

		return convertView;
	}

	/**
	 * 侧滑查看持仓的监听
	 *
	 */
	public class CCOnClickListener implements View.OnClickListener {

		public int position;

		public CCOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Tapping the already selected row clears the selection; any other tap makes that row
			// the only selected one.
			if (checkedIndex != -1 && checkedIndex == position) {
				// 该list_item对应的侧滑持仓栏已显示 ,此时再点击，收起按钮区
				checkedIndex = -1;
			} else
			{
				setCheckedIndex(position);
			}

			// getView does not read checkedIndex itself; the refresh only rebinds the rows.
			notifyDataSetChanged();

			if (handler != null){
				// The message is sent after the toggle, so a receiver calling getCheckedIndex sees
				// the new state. Without a handler, only the local toggle happens.
				Message msg = handler.obtainMessage();
				msg.what = 100000;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Caches the row's views so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder {
		public PbAutoScaleTextView nameView;
		public PbAutoScaleTextView codeView;
		public PbAutoScaleTextView ccView;
		public PbAutoScaleTextView kyView;
		public PbAutoScaleTextView averageView;
		public PbAutoScaleTextView nowPriceView;
		public PbAutoScaleTextView fudongUpView;
		public PbAutoScaleTextView fudongDownView;
		public View ccLayout;
		public View bottomLine;
	}

}
