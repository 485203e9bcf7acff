/*
 * Serves as the shared base for the trade-detail list adapters. Subclasses supply a view holder
 * through getItemViewHolder and fill it in onGetViewFinishedConvertingView. getView handles row
 * creation and recycling by keeping each holder in its root view's tag. The adapter also registers
 * itself as the scroll listener of a plain ListView parent and tracks whether the list is idle,
 * rebinding all visible rows whenever scrolling stops.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.SwipeExpandingListView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 定义交易详情Adapter通用行为
 */
public abstract class BaseTradeAdapter<DATATYPE, VIEWHOLDER extends BaseViewHolder, C extends Context> extends BaseAdapter implements AbsListView.OnScrollListener {
    public ExecutorService processingPool = Executors.newSingleThreadExecutor();
    public List<DATATYPE> dataSets;
    public C context;

    /**
     * True at rest; while scrolling it takes the value of listViewHasReachBorder, so it stays true
     * only when the list sits at either end.
     */
    public boolean isListViewIdle = true;
    public boolean listViewHasReachBorder = false;

    public BaseTradeAdapter(C context) {
        this(context, null);
    }

    public BaseTradeAdapter(C context, List<DATATYPE> initDataSets) {
        this.context = context;
        this.dataSets = initDataSets;

        // Runs before the subclass constructor has run its own body, so an override of init cannot
        // rely on subclass fields being set.
        init();
    }

    public void init() {
        isListViewIdle = true;
    }

    /**
     * 在普通ListView上把当前Adapter注册为滚动监听
     */
    private void setupListViewScrollRefreshListener(ViewGroup parent) {
        if(!(parent instanceof ListView)) {
            return;
        }

        ListView listView = (ListView) parent;
        // Posting with zero delay defers the registration until the current getView call has
        // returned; since this runs for each newly created row, the same listener is simply set
        // again.
        listView.postDelayed(() -> listView.setOnScrollListener(BaseTradeAdapter.this), 0);
    }

    public int getCount() {
        return dataSets == null ? 0 : dataSets.size();
    }

    public DATATYPE getItem(int position) {
        return dataSets == null ? null : dataSets.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        DATATYPE item = getItem(position);
        VIEWHOLDER holder;
        View resultView;
        // New rows get a holder stored in the root view's tag; recycled rows read it back, which
        // assumes every convertView came from this method.
        if (convertView == null) {
            holder = getItemViewHolder(context);
            otherInitOptionForView(holder);

            View rootView = holder.rootView;
            rootView.setTag(holder);
            resultView = rootView;

            if(!(parent instanceof SwipeExpandingListView)) {
                setupListViewScrollRefreshListener(parent);
            }
        } else {
            resultView = convertView;
            holder = (VIEWHOLDER) resultView.getTag();
        }

        // Null items skip binding, so a recycled view keeps what it showed before.
        if(item != null) {
            onGetViewFinishedConvertingView(holder, item, position, resultView, parent);
        }

        return resultView;
    }

    /**
     * 对View的设置
     */
    public void otherInitOptionForView(@NonNull VIEWHOLDER holder) {

    }
    public abstract VIEWHOLDER getItemViewHolder(C context);

    public abstract void onGetViewFinishedConvertingView(VIEWHOLDER holder, @NonNull DATATYPE t, int position, View convertView, ViewGroup parent);

    public boolean isListViewIdle() {
        return isListViewIdle;
    }


    /**
     * 第一项或最后一项可见时视为已到达边界
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: firstVisibleItem 5, visibleItemCount 10 and totalItemCount 15 give 5 + 10 ==
        // 15, so the bottom counts as a border; firstVisibleItem 0 marks the top.
        listViewHasReachBorder = (firstVisibleItem == 0) || (firstVisibleItem + visibleItemCount == totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState != SCROLL_STATE_IDLE) {
            isListViewIdle = listViewHasReachBorder;
        } else {
            // Rebinds the visible rows once scrolling stops.
            isListViewIdle = true;
            notifyDataSetChanged();
        }
    }

    /**
     * A null result makes getCount return 0.
     */
    public void setResultData(List<DATATYPE> result) {
        dataSets = result;
        notifyDataSetChanged();
    }
}
