/*
 * Feeds the list returned by getData into RecyclerView rows and hands holder creation and binding
 * to the abstract Impl methods. With the head view flag on, the row count is the list size minus
 * one and getItem shifts by one, so row 0 maps to data item 1. setShowHeadView refreshes the whole
 * list.
 */
package com.galrero.pbmobile.customui.scrolltable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.hq.qiquan.PbCommonViewHolder;

import java.util.List;

/**
 * 滑动表格一列的列表适配器：行取自 getData()，子类建行与绑行。显示表头行时数据的第 0 项作
 * 表头，列表从第 1 项起，少一行（getOtherCount 为 -1）。
 */
public abstract class PbRecycleViewPageAdapter extends RecyclerView.Adapter<PbCommonViewHolder> {
    public Context mContext;
    public LayoutInflater mInflate;
    public RecyclerView mRecyclerView;
    public boolean mShowHeadView = false;

    public PbRecycleViewPageAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        mInflate = LayoutInflater.from(context);
        mRecyclerView = recyclerView;
    }

    public abstract List getData();

    public abstract PbCommonViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType);

    public abstract void onBindViewHolderImpl(PbCommonViewHolder holder, int position);

    public boolean isShowHeadView() {
        return mShowHeadView;
    }

    public void setShowHeadView(boolean show) {
        mShowHeadView = show;
        notifyDataSetChanged();
    }

    public int getOtherCount() {
        return isShowHeadView() ? -1 : 0;
    }

    public Object getItem(int position) {
        List data = getData();
        int index = isShowHeadView() ? position + 1 : position;
        // A null list or an index past the end returns null instead of throwing. Example: 3 items
        // with the header on, position 1 reads index 2.
        return data == null || index >= data.size() ? null : data.get(index);
    }

    @Override
    public int getItemCount() {
        List data = getData();
        // An empty or null list gives 0 even when the header is on, so the count never goes
        // negative. A single item plus the header gives 0 rows.
        return data == null || data.isEmpty() ? 0 : data.size() + getOtherCount();
    }

    @NonNull
    @Override
    public PbCommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateViewHolderImpl(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull PbCommonViewHolder holder, int position) {
        // The position is passed on unshifted; subclasses reading rows through getItem get the
        // header offset applied.
        onBindViewHolderImpl(holder, position);
    }
}
