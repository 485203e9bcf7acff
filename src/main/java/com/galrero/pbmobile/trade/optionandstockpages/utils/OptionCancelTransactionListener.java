/*
 * Click listener that holds one row position, so a click always reports the position given at
 * construction or last written to the public field. It only sends a message, so the cancel itself
 * is handled wherever the handler processes it.
 */
package com.galrero.pbmobile.trade.optionandstockpages.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galrero.pbmobile.utils.PbLocalHandleMsg;

/**
 * 期权/股票委托列表的撤单按钮：把行号放在 arg1，以 100011 发给页面的 Handler
 */
public class OptionCancelTransactionListener implements View.OnClickListener {
    public int position;
    public Context context;
    public Handler handler;

    public OptionCancelTransactionListener(int position, Context context, Handler handler) {
        this.position = position;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // With no handler the click is ignored rather than throwing.
        if (handler == null) {
            return;
        }
        // obtainMessage reuses a pooled Message whose target is already this handler.
        Message message = handler.obtainMessage();
        message.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
        message.arg1 = position;
        handler.sendMessage(message);
    }
}
