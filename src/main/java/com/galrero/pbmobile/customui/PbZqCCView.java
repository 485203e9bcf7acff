/*
 * Position list whose rows come from a dedicated position adapter rather than the base class's
 * rows list. The constructor swaps ccAdapter into the ListView, so getCells and setRows no longer
 * affect what is shown. updateData pulls the "data" array from a query reply and hands it to that
 * adapter. Row clicks still go through the base onItemClick with the row index.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;

import com.galrero.pbmobile.trade.adapter.PbZqTradePositionListViewAdapter;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 证券下单页的持仓列表，点一行以 100000 通知下单页选中该持仓(行内的持仓栏由适配器发同一消息)
 */
public class PbZqCCView extends PbZqBaseListView {

    public PbZqTradePositionListViewAdapter ccAdapter;

    public PbZqCCView(Context context, Handler handler) {
        super(context, handler, new String[]{"名称/代码", "持仓/可用", "成本/现价", "盈亏/比例"});
        ccAdapter = new PbZqTradePositionListViewAdapter(context, new JSONArray(), handler);
        listView.setAdapter(ccAdapter);
    }

    @Override
    public CharSequence[] getCells(Object row, int position) {
        // Returns an empty array because the base adapter that would call this is no longer
        // attached to the list.
        return new CharSequence[0];
    }

    @Override
    public int getItemMessage() {
        return PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK;
    }

    /**
     * holdStock 为持仓查询的应答，行在其 "data" 中
     */
    public void updateData(JSONObject holdStock) {
        // A null reply or missing "data" gives an empty array, so the adapter is cleared rather
        // than left showing old rows. The cast expects the value to be a JSONArray.
        JSONArray data = holdStock == null ? null : (JSONArray) holdStock.get("data");
        ccAdapter.setDatas(data == null ? new JSONArray() : data);
    }

    public void notifyDataSet() {
        // Redraws the current rows without giving the adapter new data.
        ccAdapter.notifyDataSetChanged();
    }
}
