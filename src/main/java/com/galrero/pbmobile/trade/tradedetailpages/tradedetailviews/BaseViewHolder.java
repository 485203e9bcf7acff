/*
 * The constructor inflates the layout from getViewResId with no parent, then calls assignViews and
 * onFinishInstantiate in that order. Both can therefore rely on rootView. Because they run inside
 * the base constructor, subclass fields with declaration initialisers are not yet set when they
 * run.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 界面ViewHolder基类：构造时加载布局，随后查找控件并通知实例化完成
 */
public abstract class BaseViewHolder<T extends Context> {

    public T mActivity;
    public View rootView;

    public BaseViewHolder(T activity) {
        this.mActivity = activity;
        rootView = LayoutInflater.from(activity).inflate(getViewResId(), null);
        assignViews(rootView);
        onFinishInstantiate();
    }

    /**
     * 布局资源ID
     */
    public abstract int getViewResId();

    /**
     * 查找并保存控件
     */
    public abstract void assignViews(View view);

    /**
     * 实例化完成后调用
     */
    public void onFinishInstantiate() {
    }

    /**
     * The cast is unchecked; asking for the wrong view type fails with ClassCastException where
     * the result is used.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return (V) rootView.findViewById(id);
    }

    public T getActivity() {
        return mActivity;
    }

    /**
     * A null view is skipped, so callers can pass results of findViewById without checking.
     */
    public void setViewOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
