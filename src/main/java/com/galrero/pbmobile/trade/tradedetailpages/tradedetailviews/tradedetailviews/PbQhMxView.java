/*
 * Keeps a private copy of the tick list and scrolls to the last row after each update. The price
 * format is looked up for every row by getPriceFormat. It prefers mStockRecord when a caller has
 * set it, then the name table item of the trade's current contract. If neither is found it uses 2
 * decimals and rate 1. Direction 0 uses the up colour, 1 the down colour, and anything else the
 * equal colour.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 期货成交明细(逐笔)视图：时间、价格、成交量，外盘涨色、内盘跌色。
 * 价格小数位取详情页给的合约，或交易当前合约的码表项，取不到时按两位小数。
 */
public class PbQhMxView extends FrameLayout {

    public Activity mActivity;
    public ListView mListView;
    public MxAdapter mAdapter;
    /**
     * Replaced on each updateData rather than changed in place, so later changes to the caller's
     * list do not reach the view.
     */
    public ArrayList<PbCJListData> mDataList = new ArrayList<>();
    public boolean mIsLandscape;
    /** 行情详情页的合约（详情页没有交易的当前合约） */
    public PbStockRecord mStockRecord;

    public PbQhMxView(Activity activity, boolean isLandscape) {
        super(activity);
        mActivity = activity;
        mIsLandscape = isLandscape;
        View root = LayoutInflater.from(activity).inflate(R.layout.pb_qh_mx_view, this, true);
        mListView = root.findViewById(R.id.pb_qh_mx_listview);
        mAdapter = new MxAdapter();
        mListView.setAdapter(mAdapter);
        initJyMxViewColors();
    }

    /**
     * 视图在底部页签中重新布局时回到最新一笔
     */
    public void setupLayoutListener() {
        // Only a height change with at least one row scrolls back to the newest entry; same-size
        // relayouts keep the user's position.
        addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (b - t != ob - ot && mAdapter.getCount() > 0) {
                mListView.setSelection(mAdapter.getCount() - 1);
            }
        });
    }

    public void updateData(ArrayList<PbCJListData> list) {
        // A null list shows nothing; a non-null list is copied.
        mDataList = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataChanged();
        if (mAdapter.getCount() > 0) {
            mListView.setSelection(mAdapter.getCount() - 1);
        }
    }

    public void notifyDataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void initJyMxViewColors() {
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
    }

    public void onThemeChanged() {
        initJyMxViewColors();
        notifyDataChanged();
    }

    /**
     * Returns {decimals, rate}; getView reads them as format[0] and format[1].
     */
    private int[] getPriceFormat() {
        if (mStockRecord != null) {
            return new int[]{mStockRecord.PriceDecimal, mStockRecord.PriceRate};
        }
        PbCodeInfo option = PbGlobalData.getInstance().getCurrentOption();
        if (option != null) {
            PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(option.MarketID, option.ContractID);
            if (item != null) {
                return new int[]{item.PriceDecimal, item.PriceRate};
            }
        }
        return new int[]{2, 1};
    }

    private static String formatTime(int hhmmss) {
        // Splits an HHMMSS integer: 93015 gives 9, 930 % 100 = 30 and 15, which prints as
        // "09:30:15".
        return String.format("%02d:%02d:%02d", hhmmss / 10000, hhmmss / 100 % 100, hhmmss % 100);
    }

    public class MxAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.pb_qh_mx_list_item, parent, false);
            }
            PbCJListData data = mDataList.get(position);
            // Looked up for each row, so setting mStockRecord takes effect on the next redraw.
            int[] format = getPriceFormat();
            TextView tvTime = convertView.findViewById(R.id.tv_mx_time);
            TextView tvPrice = convertView.findViewById(R.id.tv_mx_price);
            TextView tvVolume = convertView.findViewById(R.id.tv_mx_volume);
            tvTime.setText(formatTime(data.time));
            tvTime.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
            tvPrice.setText(PbViewTools.getStringByPrice(data.price, format[0], format[1]));
            int color = data.direct == 0 ? PbThemeManager.getInstance().getUpColor()
                    : data.direct == 1 ? PbThemeManager.getInstance().getDownColor()
                    : PbThemeManager.getInstance().getEqualColor();
            tvPrice.setTextColor(color);
            // Cast to long, so any fractional part of the volume is dropped.
            tvVolume.setText(String.valueOf((long) data.volume));
            tvVolume.setTextColor(color);
            return convertView;
        }
    }
}
