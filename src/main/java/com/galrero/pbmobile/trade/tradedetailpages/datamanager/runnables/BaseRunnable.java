/*
 * Runs a task and reports the result to a TradeDetailHandler: run calls the subclass's doRun with
 * the stored data, then sendMsg builds one message from the overridable setMsgWhat and setMsgObj
 * hooks.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables;

import android.os.Message;

import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;

public abstract class BaseRunnable<T> implements Runnable
{
    public final TradeDetailHandler handler;
    public T data;

    public BaseRunnable(TradeDetailHandler handler, T data)
    {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void run()
    {
        doRun(data);
        // sendMsg runs after doRun so the hooks can report what doRun produced; with a null
        // handler nothing is sent.
        sendMsg();
    }

    /**
     * 真正工作内容的抽象
     *
     * @param data 可用的请求参数
     */
    public abstract int doRun(T data);

    public void sendMsg()
    {
        if (null == handler)
        {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = setMsgWhat();
        msg.obj = setMsgObj();
        msg.sendToTarget();
    }

    public Object setMsgObj()
    {
        return null;
    }

    public int setMsgWhat()
    {
        return -555;
    }
}
