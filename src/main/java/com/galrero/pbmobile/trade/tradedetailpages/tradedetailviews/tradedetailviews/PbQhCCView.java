/*
 * mHoldArray is the adapter's only data source, and list positions map directly to indices in it.
 * updateData replaces the array from a hold-stock object and keeps mCurrentIndex in range. getView
 * paints the row at mCurrentIndex with the selected colour. A row name comes from the quote name
 * table when the record's trade market and code map to a quote contract. Otherwise it falls back
 * to field "64", then "63".
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 持仓列表视图：持仓记录("data")逐行显示名称、多空、持仓、可平；点一行发 100000，arg1 为该行在 "data" 中的序号，
 * 该行保持选中，直到 resetCurrentIndex。
 */
public class PbQhCCView extends FrameLayout {

    public Activity mActivity;
    public Handler mHandler;
    public ListView mListView;
    public CCAdapter mAdapter;
    public JSONArray mHoldArray = new JSONArray();
    /**
     * -1 means no selection; an index outside the array highlights nothing.
     */
    public int mCurrentIndex = -1;

    public PbQhCCView(Activity activity, Handler handler) {
        super(activity);
        mActivity = activity;
        mHandler = handler;
        View root = LayoutInflater.from(activity).inflate(R.layout.pb_qh_cc_view, this, true);
        mListView = root.findViewById(R.id.pb_qh_cc_listview);
        mAdapter = new CCAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The selection is set before notifyDataSetChanged, so the tapped row is already
            // highlighted when the message arrives. With a null handler the row is still selected
            // but nothing is sent.
            mCurrentIndex = position;
            mAdapter.notifyDataSetChanged();
            if (mHandler != null) {
                Message message = mHandler.obtainMessage(PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK);
                message.arg1 = position;
                mHandler.sendMessage(message);
            }
        });
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
    }

    /**
     * reload 为 true 时换成 holdStock 的记录，否则只按现有记录重绘；clearSelection 为 true 时取消选中行
     */
    public void updateData(JSONObject holdStock, boolean reload, boolean clearSelection) {
        if (reload) {
            Object data = holdStock == null ? null : holdStock.get("data");
            // A missing or non-array "data" gives an empty array rather than null, so getCount and
            // getItem stay usable.
            mHoldArray = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
            // Drops a selection past the new end; for example, index 3 with three new records
            // becomes -1. If the count stays large enough, the index is kept even if the records
            // changed.
            if (mCurrentIndex >= mHoldArray.size()) {
                mCurrentIndex = -1;
            }
        }
        if (clearSelection) {
            mCurrentIndex = -1;
        }
        mAdapter.notifyDataSetChanged();
    }

    public void resetCurrentIndex() {
        mCurrentIndex = -1;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 第 index 行持仓的行情合约，交易代码对不上行情时为 null
     */
    public PbCodeInfo getRowCodeInfo(int index) {
        // index must lie within mHoldArray, and each element must be a JSONObject, or this throws.
        JSONObject record = (JSONObject) mHoldArray.get(index);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        return tradeData == null ? null : tradeData.getHQCodeInfoFromTrade(record.getAsString("54"), record.getAsString("63"));
    }

    public class CCAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mHoldArray.size();
        }

        @Override
        public Object getItem(int position) {
            return mHoldArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.pb_qh_cc_view_item, parent, false);
            }
            // Each bind recomputes the name and code lookup for the row. Counts "135" and "137"
            // are parsed as values and truncated to int, so "3.0" shows as 3.
            JSONObject record = (JSONObject) mHoldArray.get(position);
            String name = null;
            PbCodeInfo codeInfo = getRowCodeInfo(position);
            if (codeInfo != null) {
                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
                name = item == null ? null : item.ContractName;
            }
            if (TextUtils.isEmpty(name)) {
                name = record.getAsString("64");
            }
            if (TextUtils.isEmpty(name)) {
                name = record.getAsString("63");
            }
            String direction = record.getAsString("112");
            // Only a "112" value starting with "0" counts as long; any other value, including
            // null, is shown as short with the down colour.
            boolean isLong = direction != null && direction.startsWith("0");
            ((TextView) convertView.findViewById(R.id.tv_cc_name)).setText(name);
            TextView tvDirection = convertView.findViewById(R.id.tv_cc_direction);
            tvDirection.setText(isLong ? "多" : "空");
            tvDirection.setTextColor(isLong ? PbThemeManager.getInstance().getUpColor() : PbThemeManager.getInstance().getDownColor());
            ((TextView) convertView.findViewById(R.id.tv_cc_num)).setText(PbSTD.IntToString((int) PbSTD.StringToValue(record.getAsString("135"))));
            ((TextView) convertView.findViewById(R.id.tv_cc_ky)).setText(PbSTD.IntToString((int) PbSTD.StringToValue(record.getAsString("137"))));
            // Every bind sets the background, so a recycled view that was highlighted is repainted
            // with c_22_4.
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById(position == mCurrentIndex ? "c_22_22" : "c_22_4"));
            return convertView;
        }
    }
}
