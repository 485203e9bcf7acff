/*
 * Posts a message to the supplied handler when the view is tapped. The message's arg1 carries the
 * row index given at construction, so the handler's owner can tell which row to act on.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listeners;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

public class CancelTransactionListener implements View.OnClickListener {
    public Handler handler;
    public int rowIndex;

    public CancelTransactionListener(int rowIndex, BaseViewHolder viewHolder, Handler handler) {
        this.rowIndex = rowIndex;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // With no handler, the click is ignored and nothing is posted.
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage();
        // cancel-order request for the given row
        message.what = 100012;
        message.arg1 = rowIndex;
        handler.sendMessage(message);
    }
}
