/*
 * Base list adapter for combined-strategy pages in which the subclass owns both the row array and
 * the row views. Counting, item lookup and bulk replacement all work on that array through
 * getDatasInChildren.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 组合策略相关列表的基础适配器：数据为子类持有的 JSONArray，每行一条 JSONObject
 */
public abstract class PbCombineStrategyBaseAdapter extends BaseAdapter {

    public PbCallBack mCallBack;

    public abstract JSONArray getDatasInChildren();

    public abstract View getViewInChildren(int position, View convertView, ViewGroup parent);

    public void setCallBack(PbCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Does nothing here; a subclass may override it.
     */
    public void setItemSelected(int position) {
    }

    /**
     * 用新数据替换列表内容并刷新
     */
    public void updateListWithDatas(JSONArray datas) {
        // The subclass's array is emptied and refilled in place, so it must be non-null here.
        // getCount and getItem, by contrast, treat a null array as empty. A null datas leaves the
        // list empty.
        JSONArray list = getDatasInChildren();
        list.clear();
        if (datas != null) {
            list.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * 第 position 行的字段 field，缺失时为空串
     */
    public String getStep(int position, String field) {
        // Out-of-range positions and missing fields both yield "". For example, position 5 in a
        // three-row list gives "".
        JSONObject item = getItem(position);
        String value = item == null ? null : item.getAsString(field);
        return value == null ? "" : value;
    }

    @Override
    public int getCount() {
        JSONArray list = getDatasInChildren();
        return list == null ? 0 : list.size();
    }

    @Override
    public JSONObject getItem(int position) {
        JSONArray list = getDatasInChildren();
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        // Each element must be a JSONObject, or this cast fails.
        return (JSONObject) list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewInChildren(position, convertView, parent);
    }
}
