/*
 * Cancellable order list. updateData reloads the rows from the current trade data's GetDRWT_CD,
 * and with no current trade data the list is cleared. Five columns are read by field id from each
 * JSONObject row, and a click sends the base message with the row index.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

/**
 * 证券下单页的可撤单列表：当日可撤委托，点一行以 100011 请下单页确认撤单
 */
public class PbZqKCView extends PbZqBaseListView {

    public PbZqKCView(Context context, Handler handler) {
        super(context, handler, new String[]{"名称", "买卖", "委托价", "委托量", "状态"});
    }

    @Override
    public CharSequence[] getCells(Object row, int position) {
        // Any value other than "0" shows 卖出, including a missing field, which valueOf has already
        // turned into "----".
        return new CharSequence[]{valueOf(row, "64"), "0".equals(valueOf(row, "112")) ? "买入" : "卖出",
                valueOf(row, "129"), valueOf(row, "130"), valueOf(row, "157")};
    }

    @Override
    public int getItemMessage() {
        return PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
    }

    public void updateData() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        setRows(tradeData == null ? null : tradeData.GetDRWT_CD());
    }
}
