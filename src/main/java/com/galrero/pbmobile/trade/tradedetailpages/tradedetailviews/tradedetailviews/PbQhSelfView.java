/*
 * Lists the user's watch-list contracts that the quote name table classes as futures, futures
 * options or index options, with name, last price and change for each row. updateData(false)
 * rebuilds the filtered list from the watch-list and name table. updateData(true) only redraws,
 * and only when a pushed quote touches a listed contract. The adapter reads mSelfList and fetches
 * each row's quote when the row is drawn. A row tap sends its position in mSelfList to the
 * handler, so that position is valid only until the next rebuild.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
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
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 期货下单页底部的自选页签：自选中有码表项的期货、期货期权、股指期权，显示名称、最新价、涨跌幅。
 * 点一行发 100020，arg1 为该行在这份过滤后列表中的序号(下单页按同样的过滤取合约)。
 */
public class PbQhSelfView extends FrameLayout {

    public Activity mActivity;
    public Handler mHandler;
    public ListView mListView;
    public SelfAdapter mAdapter;
    /**
     * Filtered snapshot that both the adapter and the click positions index; each rebuild replaces
     * it as a whole.
     */
    public ArrayList<PbCodeInfo> mSelfList = new ArrayList<>();

    public PbQhSelfView(Activity activity, Handler handler) {
        super(activity);
        mActivity = activity;
        mHandler = handler;
        // With attachToRoot true the layout is added under this FrameLayout, and the returned root
        // is this view itself.
        View root = LayoutInflater.from(activity).inflate(R.layout.pb_qh_self_view, this, true);
        mListView = root.findViewById(R.id.pb_qh_self_listview);
        mAdapter = new SelfAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (mHandler != null) {
                Message message = mHandler.obtainMessage(PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK);
                // position is the index into mSelfList as last rebuilt, not into the full
                // watch-list.
                message.arg1 = position;
                mHandler.sendMessage(message);
            }
        });
        // Must follow the adapter's creation, because initViewColors calls notifyDataSetChanged on
        // mAdapter.
        initViewColors();
    }

    /**
     * 视图在底部页签中重新布局后回到列表顶部
     */
    public void setupLayoutListener() {
        addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            // Only a change in height resets the scroll; a move that keeps the height, say from
            // top 0 to top 40 with height 300 both times, leaves the position alone.
            if (b - t != ob - ot) {
                mListView.setSelection(0);
            }
        });
    }

    /**
     * isPush 为 false 时按自选重建列表；为 true 时 codeInfos 是有行情推送的合约，只在其中有列表中的合约时重绘
     */
    public void updateData(ArrayList<PbCodeInfo> codeInfos, boolean isPush) {
        if (!isPush) {
            mSelfList = getFilteredSelfList();
            mAdapter.notifyDataSetChanged();
            return;
        }
        if (codeInfos == null) {
            return;
        }
        // Each push causes at most one redraw: the first pushed contract that matches a listed one
        // by market and code notifies and returns, and a push with no match draws nothing.
        for (PbCodeInfo pushed : codeInfos) {
            for (PbCodeInfo item : mSelfList) {
                if (item.MarketID == pushed.MarketID && item.ContractID.equals(pushed.ContractID)) {
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Watch-list entries with no name table item are dropped because their kind cannot be checked;
     * the watch-list order is kept.
     */
    private static ArrayList<PbCodeInfo> getFilteredSelfList() {
        ArrayList<PbCodeInfo> list = new ArrayList<>();
        for (PbCodeInfo codeInfo : PbNewSelfDataManager.getInstance().getAllSelfStockList()) {
            PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            if (item != null && (PbDataTools.isStockQH(item.MarketID, item.GroupFlag)
                    || PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)
                    || PbDataTools.isStockGZQiQuan(item.MarketID, item.GroupFlag))) {
                list.add(codeInfo);
            }
        }
        return list;
    }

    public void initViewColors() {
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        // Redraws the rows so they pick up the current theme's text colour.
        mAdapter.notifyDataSetChanged();
    }

    public class SelfAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSelfList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSelfList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.pb_qh_self_list_item, parent, false);
            }
            PbCodeInfo codeInfo = mSelfList.get(position);
            // A fresh record is filled for each drawn row, so prices come from the quote cache at
            // draw time rather than from a stored copy.
            PbStockRecord record = new PbStockRecord();
            boolean hasQuote = PbHQDataManager.getInstance().getHQData(record, codeInfo.MarketID, codeInfo.ContractID, 0);
            TextView tvName = convertView.findViewById(R.id.tv_self_name);
            TextView tvPrice = convertView.findViewById(R.id.tv_self_price);
            TextView tvZdf = convertView.findViewById(R.id.tv_self_zdf);
            tvName.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
            // Without a quote, the name falls back to the name table entry and then to the bare
            // contract code, and both value cells show the empty placeholder.
            if (!hasQuote) {
                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
                tvName.setText(item != null ? item.ContractName : codeInfo.ContractID);
                tvPrice.setText(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE);
                tvZdf.setText(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE);
                return convertView;
            }
            tvName.setText(PbViewTools.getStringByFieldID(record, 22));
            // The colour computed for the price cell is also applied to the change cell, so the
            // two values share one colour.
            int color = PbViewTools.getColorByFieldID(record, 5);
            tvPrice.setText(PbViewTools.getStringByFieldID(record, 5));
            tvPrice.setTextColor(color);
            tvZdf.setText(PbViewTools.getStringByFieldID(record, 23));
            tvZdf.setTextColor(color);
            return convertView;
        }
    }
}
