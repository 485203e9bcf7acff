/*
 * Holds one row list, the title settings and mPZPosition, all shared by two
 * PbBaseScrollTableAdater instances, one for the fixed column and one for the scrolling column.
 * The inner adapters read everything through adapterImpl, so both columns see the same rows.
 * setData and notifyDataSetChanged refresh both adapters. setAdapterImpl has to run before the
 * first setData for that refresh to reach the lists.
 */
package com.galrero.pbmobile.customui.scrolltable;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 单列固定的滑动表格的数据：一份行列表给固定列和滑动列两个适配器共用，另有列头设置与要突出的行
 */
public abstract class PbScrollTableAdadperImpl<T, T1> {
    public Context mContext;
    public List<T> mData;
    public List<T1> mTitleSettings;
    public int mPZPosition = 0;
    public PbBaseScrollTableAdater mLeftAdapter;
    public PbBaseScrollTableAdater mRightAdapter;

    public PbScrollTableAdadperImpl(Context context) {
        mContext = context;
    }

    /**
     * Either adapter may be null; notifyDataSetChanged skips the null ones.
     */
    public void setAdapterImpl(PbBaseScrollTableAdater leftAdapter, PbBaseScrollTableAdater rightAdapter) {
        mLeftAdapter = leftAdapter;
        mRightAdapter = rightAdapter;
    }

    public PbBaseScrollTableAdater getLeftAdapter() {
        return mLeftAdapter;
    }

    public PbBaseScrollTableAdater getRigthAdaptr() {
        return mRightAdapter;
    }

    /**
     * 留用调用者的列表，外面改了这里也看得到
     */
    public void setData(List<T> data, List<T1> titleItems, int pzPosition) {
        mData = data;
        mTitleSettings = titleItems;
        mPZPosition = pzPosition;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Negative or past-the-end positions return null. Unlike the inner adapters' getItem, no
     * header offset is applied here.
     */
    public T getItem(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public List<T1> getTitleSettings() {
        return mTitleSettings;
    }

    public int getPZPosition() {
        return mPZPosition;
    }

    public void notifyDataSetChanged() {
        if (mLeftAdapter != null) {
            mLeftAdapter.notifyDataSetChanged();
        }
        if (mRightAdapter != null) {
            mRightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Base class for both column adapters. getData reads the shared list from adapterImpl, and
     * PbRecycleViewPageAdapter's header offset is applied on top of it.
     */
    public static abstract class PbBaseScrollTableAdater extends PbRecycleViewPageAdapter {
        public PbScrollTableAdadperImpl adapterImpl;

        /**
         * adapterImpl must be non-null, because getData, getTitleSettings and getPZPosition call
         * it without a check.
         */
        public PbBaseScrollTableAdater(PbScrollTableAdadperImpl adapterImpl, Context context, RecyclerView recyclerView) {
            super(context, recyclerView);
            this.adapterImpl = adapterImpl;
        }

        @Override
        public List getData() {
            return adapterImpl.getData();
        }

        public List getTitleSettings() {
            return adapterImpl.getTitleSettings();
        }

        public int getPZPosition() {
            return adapterImpl.getPZPosition();
        }
    }
}
