/*
 * A fixed-width side list of contracts backed by a RecyclerView. setContracts supplies the rows,
 * the highlighted index and the click callback, and the adapter reads each row's latest quote from
 * PbHQDataManager at bind time. The list starts GONE, and showWindow fires the show or dismiss
 * listener only on a real change. The stop listener fires whenever scrolling settles, so the owner
 * can use getStartIndex and getEndIndex to resubscribe the visible range. notifyItemChanged
 * rebinds the rows that match incoming quote codes.
 */
package com.galrero.pbmobile.customui.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 详情页左侧的合约列表：列出可切换的合约及其最新价、涨跌幅，点一行切到该合约。
 * 显示、滚动停下时通知页面订阅可见的一段行情，收起时通知页面改回只订阅当前合约。
 */
public class PbFFContractListView extends FrameLayout {

    public interface OnContractClickListener {
        void onContractClick(int position, PbNameTableItem item);
    }

    public interface OnListEventListener {
        void onEvent();
    }

    /**
     * Never null, since setContracts replaces a null list with an empty one. getItemCount and the
     * loops therefore need no null checks.
     */
    public ArrayList<PbNameTableItem> contracts = new ArrayList<>();
    /**
     * Not range-checked; a position outside the list simply highlights no row.
     */
    public int currentPosition;
    public OnContractClickListener clickListener;
    public OnListEventListener stopListener;
    public OnListEventListener showListener;
    public OnListEventListener dismissListener;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ContractAdapter adapter = new ContractAdapter();

    public PbFFContractListView(Context context) {
        this(context, null);
    }

    public PbFFContractListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // Reaching the idle state after a drag or fling tells the owner that the visible
                // range has settled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && stopListener != null) {
                    stopListener.onEvent();
                }
            }
        });
        addView(recyclerView, new LayoutParams(PbViewTools.dip2px(context, 140), LayoutParams.MATCH_PARENT));
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_1"));
        // The list starts hidden, so the first showWindow(true) counts as a change and fires the
        // show listener.
        setVisibility(View.GONE);
    }

    public void setContracts(ArrayList<PbNameTableItem> list, int position, OnContractClickListener listener) {
        // The given list is kept as the same object, not copied, so the caller's later edits show
        // up after the next notify.
        contracts = list != null ? list : new ArrayList<>();
        currentPosition = position;
        clickListener = listener;
        adapter.notifyDataSetChanged();
    }

    public void setStopListener(OnListEventListener listener) {
        stopListener = listener;
    }

    public void setOnShowListener(OnListEventListener listener) {
        showListener = listener;
    }

    public void setOnDismissListener(OnListEventListener listener) {
        dismissListener = listener;
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    public void showWindow(boolean show) {
        // Calls that match the current state are ignored, so each listener fires once per real
        // transition.
        if (show == isShow()) {
            return;
        }
        setVisibility(show ? View.VISIBLE : View.GONE);
        OnListEventListener listener = show ? showListener : dismissListener;
        if (listener != null) {
            listener.onEvent();
        }
    }

    public void setCurrentPosition(int position) {
        int old = currentPosition;
        currentPosition = position;
        // Both the old and new rows are rebound so the highlight moves. For example, going from 3
        // to 7 rebinds rows 3 and 7 and scrolls only when 7 lies outside the visible range.
        adapter.notifyItemChanged(old);
        adapter.notifyItemChanged(position);
        if (position < getStartIndex() || position > getEndIndex()) {
            layoutManager.scrollToPosition(position);
        }
    }

    /**
     * 第一个可见行；还没排版时为 0
     */
    public int getStartIndex() {
        // Before layout, or on an empty list, the layout manager reports NO_POSITION (-1), which
        // is clamped to 0.
        return Math.max(0, layoutManager.findFirstVisibleItemPosition());
    }

    /**
     * 最后一个可见行；还没排版时按一屏估计
     */
    public int getEndIndex() {
        int last = layoutManager.findLastVisibleItemPosition();
        if (last < 0) {
            // Before layout, the visible range is estimated as the first 20 rows: 50 contracts
            // give 19, 5 give 4, and an empty list gives -1, which is then clamped to 0.
            last = Math.min(contracts.size(), 20) - 1;
        }
        return Math.max(0, last);
    }

    /**
     * 行情到了的合约刷新其行；排序变了时整表刷新
     */
    public void notifyItemChanged(ArrayList<PbCodeInfo> list, boolean sortChanged) {
        // A null list or a changed sort rebinds every row, since row positions may have moved.
        if (sortChanged || list == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        // Every incoming code is compared with every row by market id and contract id. Every
        // matching row is rebound, duplicates included.
        for (PbCodeInfo info : list) {
            for (int i = 0; i < contracts.size(); i++) {
                PbNameTableItem item = contracts.get(i);
                if (item.MarketID == info.MarketID && item.ContractID.equals(info.ContractID)) {
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    public class ContractAdapter extends RecyclerView.Adapter<ContractAdapter.Holder> {

        public class Holder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView priceView;

            public Holder(LinearLayout row) {
                super(row);
                // Children are taken by index in the order onCreateViewHolder adds them: name
                // first, price second.
                nameView = (TextView) row.getChildAt(0);
                priceView = (TextView) row.getChildAt(1);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = PbViewTools.dip2px(context, 8);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            TextView name = new TextView(context);
            name.setTextSize(14);
            TextView price = new TextView(context);
            price.setTextSize(12);
            price.setGravity(Gravity.END);
            row.addView(name);
            row.addView(price);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            PbNameTableItem item = contracts.get(position);
            PbThemeManager theme = PbThemeManager.getInstance();
            holder.nameView.setText(item.ContractName);
            holder.nameView.setTextColor(position == currentPosition ? theme.getSelectedTextColor() : theme.getGeneralTextColor());
            // Other rows get colour 0, which is transparent. Recycled rows therefore lose a
            // highlight left over from an earlier bind.
            holder.itemView.setBackgroundColor(position == currentPosition ? theme.getColorById("c_22_3") : 0);

            // A fresh record per bind, carrying the item's decimal places and rate, is filled by
            // getHQData. A false result shows the empty-price placeholder instead.
            PbStockRecord record = new PbStockRecord();
            record.PriceDecimal = item.PriceDecimal;
            record.PriceRate = item.PriceRate;
            if (PbHQDataManager.getInstance().getHQData(record, item.MarketID, item.ContractID, item.GroupFlag)) {
                int base = PbViewTools.getCustomZDPrice(record);
                int last = record.HQRecord.nLastPrice;
                String price = PbViewTools.getStringByPrice(last, item.PriceDecimal, item.PriceRate);
                // The change is taken against the base from getCustomZDPrice. With last 1050 and
                // base 1000, 50 goes to getZDF and the colour follows its sign. A last price of 0
                // shows no change text and takes the neutral colour.
                String zdf = last == 0 ? "" : "  " + PbViewTools.getZDF(last - base, base, item.PriceRate, true, true);
                holder.priceView.setText(price + zdf);
                holder.priceView.setTextColor(last == 0 ? theme.getEqualColor() : PbViewTools.getColor(last - base));
            } else {
                holder.priceView.setText(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE);
                holder.priceView.setTextColor(theme.getEqualColor());
            }
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time, not bind time, so a row that has moved since
                // binding still reports its current index. Clicks on a row without a position are
                // dropped.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && clickListener != null) {
                    clickListener.onContractClick(pos, contracts.get(pos));
                }
            });
        }

        @Override
        public int getItemCount() {
            return contracts.size();
        }
    }
}
