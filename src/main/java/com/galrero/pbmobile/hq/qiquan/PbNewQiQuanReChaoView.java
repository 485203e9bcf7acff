/*
 * Shows a hot option list owned by the IPQiQuanData passed in. The view keeps no rows of its own;
 * the adapter reads mData.getCurrentHotOptionList on every call. updateData asks mData to build
 * the list, updateHotStockList refills records in place from the quote cache, and
 * refreshHotSortList redraws and swaps the empty text with the list. A tap hands the whole list to
 * the detail page through PbGlobalData, and a long press goes back to mData for the menu.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

/**
 * The hot contracts view of the option board: the options of the chosen underlying the quote
 * service reports as most traded, in its order, each row with the name and the title fields of
 * the board; pushes refresh the rows, a tap opens the contract, a long press its menu.
 */
public class PbNewQiQuanReChaoView extends LinearLayout {

    public IPQiQuanData mData;
    public ListView mListView;
    public TextView mEmptyView;
    public HotAdapter mAdapter;

    public PbNewQiQuanReChaoView(Context context, IPQiQuanData data) {
        super(context);
        mData = data;
        setOrientation(VERTICAL);
        mListView = new ListView(context);
        mEmptyView = new TextView(context);
        mEmptyView.setText("暂无热门合约");
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setPadding(0, 60, 0, 60);
        // The empty text sits above the list in the vertical layout, and refreshHotSortList makes
        // exactly one of the two visible.
        addView(mEmptyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The adapter must exist before updateData runs at the end of the constructor, because
        // refreshHotSortList notifies it.
        mAdapter = new HotAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> openDetail(position));
        mListView.setOnItemLongClickListener((parent, view, position, id) -> {
            PbStockRecord record = mAdapter.getItem(position);
            // The menu gets a code built from the row's market, contract, group flag and name.
            // Returning true consumes the long press, so the click listener does not also fire.
            mData.qiquanViewItemLongClickMenu(new PbCodeInfo(record.MarketID, record.ContractID, record.GroupFlag, record.ContractName), null);
            return true;
        });
        updateData();
    }

    /**
     * Asks for the hot list of the underlying; the rows come with onHQReChaoDataResult.
     */
    public void updateData() {
        mData.initHotOptionList();
        refreshHotSortList();
    }

    public void refreshHotSortList() {
        mAdapter.notifyDataSetChanged();
        // The count comes from mData's list, so a null list counts as empty and shows the text.
        boolean empty = mAdapter.getCount() == 0;
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        mListView.setVisibility(empty ? GONE : VISIBLE);
    }

    /**
     * Refreshes the hot rows from the quote cache: all of them after a reset, else the pushed ones.
     */
    public void updateHotStockList(ArrayList<PbCodeInfo> pushed, boolean reset) {
        ArrayList<PbStockRecord> list = mData.getCurrentHotOptionList();
        if (list == null) {
            return;
        }
        // Records are refreshed in place, so the list object held by mData carries the new quotes
        // without being replaced.
        for (PbStockRecord record : list) {
            // A null pushed list is treated like a reset and refreshes every row.
            if (reset || pushed == null || contains(pushed, record)) {
                PbHQDataManager.getInstance().getHQData(record, record.MarketID, record.ContractID, record.GroupFlag);
            }
        }
        refreshHotSortList();
    }

    /**
     * Matches on market and contract only, ignoring group flag; a row with a null contract never
     * matches.
     */
    private static boolean contains(ArrayList<PbCodeInfo> codes, PbStockRecord record) {
        for (PbCodeInfo code : codes) {
            if (code.MarketID == record.MarketID && record.ContractID != null && record.ContractID.equals(code.ContractID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Redraws the rows so that each name re-reads whether its contract is in the watchlist.
     */
    public void selfColorSingleLineRefresh() {
        mAdapter.notifyDataSetChanged();
    }

    public void openDetail(int position) {
        ArrayList<PbStockRecord> list = mData.getCurrentHotOptionList();
        // An out-of-range position or a missing list returns without opening anything.
        if (list == null || position < 0 || position >= list.size()) {
            return;
        }
        PbStockRecord record = list.get(position);
        Intent intent = new Intent();
        intent.putExtra("market", record.MarketID);
        intent.putExtra("code", record.ContractID);
        intent.putExtra("groupflag", record.GroupFlag);
        // stockindex is the row position, and the loop below copies the rows in the same order, so
        // it indexes the rebuilt mCurrentStockArray.
        intent.putExtra("stockindex", position);
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        for (PbStockRecord item : list) {
            PbNameTableItem nameItem = new PbNameTableItem();
            nameItem.MarketID = item.MarketID;
            nameItem.ContractID = item.ContractID;
            nameItem.GroupFlag = item.GroupFlag;
            PbGlobalData.getInstance().mCurrentStockArray.add(nameItem);
        }
        PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mData.getActivityContext(), intent, false));
    }

    public void onThemeChanged() {
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        mEmptyView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        // Rows are rebuilt on notify, so their colors follow the new theme.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The scroll callbacks do nothing in this view.
     */
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
    }

    public void onScrollStoped() {
    }

    public void onScrollToLeftEdge() {
    }

    public void onScrollToMiddle() {
    }

    public void onScrollToRightEdge() {
    }

    /**
     * getItem has no null check; the list view only asks for positions below getCount, which is 0
     * for a null list.
     */
    public class HotAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            ArrayList<PbStockRecord> list = mData.getCurrentHotOptionList();
            return list == null ? 0 : list.size();
        }

        @Override
        public PbStockRecord getItem(int position) {
            return mData.getCurrentHotOptionList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new row and ignores convertView.
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(20, 24, 20, 24);
            PbStockRecord record = getItem(position);
            TextView name = new TextView(getContext());
            name.setText(record.ContractName);
            boolean inSelf = PbNewSelfDataManager.getInstance().isExistInSelf(record.ContractID, record.MarketID);
            // Names of contracts in the watchlist take the brand color; all others get one fixed
            // color.
            name.setTextColor(inSelf ? PbThemeManager.getInstance().getColorById("c_brand_1") : Color.parseColor("#FF222222"));
            // The name has weight 2 and each field weight 1, so with three title fields the name
            // takes 2/5 of the width and each field 1/5.
            row.addView(name, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
            ArrayList<PbMyTitleSetting> titles = mData.getTitleSetting();
            // At most the first three title settings become cells, and a null settings list yields
            // a row with only the name.
            for (int i = 0; titles != null && i < titles.size() && i < 3; i++) {
                // Title ids must be numeric, since Integer.parseInt throws NumberFormatException
                // otherwise.
                int fieldId = Integer.parseInt(titles.get(i).id);
                TextView cell = new TextView(getContext());
                cell.setGravity(Gravity.END);
                cell.setText(PbViewTools.getStringByFieldID(record, fieldId));
                cell.setTextColor(PbViewTools.getColorByFieldID(record, fieldId));
                row.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            return row;
        }
    }
}
