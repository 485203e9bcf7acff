/*
 * Holds the row data for a table split into a left and a right list, and sends each data change to
 * up to three RecyclerView adapters. Callers register the adapters with setAdapterImpl, then fill
 * rows with setData or addData. Each nested adapter reads its rows back from this shared holder.
 * The row count always comes from the left list.
 */
package com.galrero.pbmobile.customui.scrolltable;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the row type shared by both lists, and T1 is the type of the title settings.
 */
public abstract class PbTScrollTableAdadperImpl<T,T1> {
    public Context mContext;
    public List<T> mLeftData;
    public List<T> mRightData;
    public List<T1> mTitleSettings;
    /**
     * Set only by setData and read back through getPZPosition; it defaults to 0.
     */
    public int mPZPosition = 0;
    public PbTBaseScrollTableAdater mLeftAdapter;
    public PbTBaseScrollTableAdater mRightAdapter;
    public PbTBaseScrollTableAdater mMiddleAdapter;

    public PbTBaseScrollTableAdater getLeftAdapter() {
        return mLeftAdapter;
    };

    public PbTBaseScrollTableAdater getRigthAdapter() {
        return mRightAdapter;
    };

    public PbTBaseScrollTableAdater getMiddleAdapter() {
        return mMiddleAdapter;
    };

    public PbTScrollTableAdadperImpl(Context context) {
        mContext = context;
    }

    public void setAdapterImpl(PbTBaseScrollTableAdater leftAdapter,PbTBaseScrollTableAdater rightAdapter,PbTBaseScrollTableAdater middleAdapter){
        mLeftAdapter = leftAdapter;
        mRightAdapter = rightAdapter;
        mMiddleAdapter = middleAdapter;
    }

    /**
     * Appends rather than replaces, creating each list on first use. Both sides should gain the
     * same number of rows, because the row count is taken from the left list alone.
     */
    public void addData(List<T> leftData, List<T> rightData) {
        if(mLeftData == null){
            mLeftData = new ArrayList<>(10);
        }
        mLeftData.addAll(leftData);
        if(mRightData == null){
            mRightData = new ArrayList<>(10);
        }
        mRightData.addAll(rightData);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list references as given, so later changes to those lists show up here.
     */
    public void setData(List<T> leftData, List<T> rightData,List<T1> titleItems,int pzPosition) {

        mLeftData = leftData;
        mRightData = rightData;
        mTitleSettings = titleItems;
        mPZPosition = pzPosition;
        notifyDataSetChanged();
    }

    public void clear(){
        if(mLeftData != null){
            mLeftData.clear();
        }
        if(mRightData != null){
            mRightData.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Looks only at the left list, so an empty left side reports empty even when right rows exist.
     */
    public boolean isEmpty(){
        if(mLeftData == null){
            return true;
        }
        return mLeftData.isEmpty();
    }

    public List<T> getRightData() {
        return mRightData;
    }

    public List<T> getLeftData() {
        return mLeftData;
    }

    /**
     * Returns null when the chosen list is unset. On a set list, an out-of-range position still
     * throws.
     */
    public T getItem(int position,boolean left){
        if(left){
            if(mLeftData != null){
                return mLeftData.get(position);
            }
        }else{
            if(mRightData != null){
                return mRightData.get(position);
            }
        }
        return null;
    }

    public int getItemCount(){
        return mLeftData != null ? mLeftData.size() : 0;
    }

    public List<T1> getTitleSettings() {
        return mTitleSettings;
    }

    public int getPZPosition() {
        return mPZPosition;
    }

    /**
     * Each adapter is null-checked, so this can run before setAdapterImpl.
     */
    public void notifyDataSetChanged() {
        if(getLeftAdapter() != null){
            getLeftAdapter().notifyDataSetChanged();
        }
        if(getRigthAdapter() != null){
            getRigthAdapter().notifyDataSetChanged();
        }
        if(getMiddleAdapter() != null){
            getMiddleAdapter().notifyDataSetChanged();
        }
    }

    public static abstract class PbTBaseScrollTableAdater extends PbRecycleViewPageAdapter {
        /**
         * Any value other than "left", compared ignoring case, makes getData and getItem read the
         * right list.
         */
        public String mAdapterType = "left";

        public PbTScrollTableAdadperImpl adapterImpl;

        public PbTBaseScrollTableAdater(PbTScrollTableAdadperImpl adadperImpl,Context context, RecyclerView recyclerView) {
            super(context, recyclerView);
            this.adapterImpl = adadperImpl;
        }

        @Override
        public List getData() {
            if(mAdapterType.equalsIgnoreCase("left")){
                return adapterImpl.getLeftData();
            }else{
                return adapterImpl.getRightData();
            }
        }

        @Override
        public int getItemCount() {
            // An empty left list yields zero rows, and getOtherCount is not added in that case.
            if(adapterImpl.isEmpty()){
                return 0;
            }

            return adapterImpl.getItemCount()+getOtherCount();
        }

        @Override
        public Object getItem(int position) {
           if(mAdapterType.equalsIgnoreCase("left")){
                // When isShowHeadView is true, the index shifts by one: adapter position 0 reads
                // list element 1, and position 4 reads element 5.
                return adapterImpl.getLeftData().get(isShowHeadView()?(position+1):position);
            }else{
                return adapterImpl.getRightData().get(isShowHeadView()?(position+1):position);
            }
        }

        public List getTitleSettings() {
            return adapterImpl.getTitleSettings();
        }

        public int getPZPosition() {
            return adapterImpl.getPZPosition();
        }
    }
}
