/*
 * Securities lending list whose three columns are read by field id from each JSONObject row
 * through valueOf. updateData(JSONArray) replaces the rows, and updateData() only redraws the rows
 * already held. A click sends the base message with the row index.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;

import com.galrero.pbmobile.utils.PbLocalHandleMsg;

import net.minidev.json.JSONArray;

/**
 * 证券下单页的可融券列表(7106 查询的行)，点一行以 100004 让下单页切到该证券
 */
public class PbZqKYView extends PbZqBaseListView {

    public PbZqKYView(Context context, Handler handler) {
        super(context, handler, new String[]{"名称", "代码", "数量"});
    }

    @Override
    public CharSequence[] getCells(Object row, int position) {
        // A row missing any of these fields shows "----" in that column.
        return new CharSequence[]{valueOf(row, "64"), valueOf(row, "512"), valueOf(row, "135")};
    }

    @Override
    public int getItemMessage() {
        return PbLocalHandleMsg.MSG_ADAPTER_KR_CHOOSE_BUTTON_CLICK;
    }

    public void updateData(JSONArray data) {
        setRows(data);
    }

    public void updateData() {
        adapter.notifyDataSetChanged();
    }
}
