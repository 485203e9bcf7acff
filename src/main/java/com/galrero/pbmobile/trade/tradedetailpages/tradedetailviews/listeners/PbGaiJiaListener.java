/*
 * Posts a message to the supplied handler on click, with obj set to the JSON record given at
 * construction, so the receiver gets the whole row's data rather than a row index.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listeners;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import net.minidev.json.JSONObject;

public class PbGaiJiaListener implements View.OnClickListener {
    public Handler handler;
    public JSONObject entrustData;
    public Context context;

    public PbGaiJiaListener(Handler handler, JSONObject entrustData, Context context) {
        this.handler = handler;
        this.entrustData = entrustData;
        this.context = context;

    }

    @Override
    public void onClick(View v) {
        // The handler is used without a null check; obtainMessage targets the message at this same
        // handler, so sendMessage delivers it there.
        Message message = handler.obtainMessage();
        // change-price request carrying the entrust data
        message.what  = 100014;
        message.obj = entrustData;
        handler.sendMessage(message);
    }
}
