/*
 * Timer task that carries a fragment, a message id and two arguments, and hands itself to a
 * CircleProgressRunnable on the UI thread, because TimerTask.run executes on the timer's own
 * thread.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks;

import android.app.Activity;

import java.util.TimerTask;

/**
 * 撤单等待框的超时任务：到时在界面线程关闭等待框，并把未回应的请求交给页面处理
 */
public class CircleProgressTask extends TimerTask {
    public final PbZQTradeWTFragment fragment;
    public final int msgId;
    public final int msgArg1;
    public final int msgArg2;

    public CircleProgressTask(PbZQTradeWTFragment fragment, int msgId, int msgArg1, int msgArg2) {
        this.fragment = fragment;
        this.msgId = msgId;
        this.msgArg1 = msgArg1;
        this.msgArg2 = msgArg2;
    }

    @Override
    public void run() {
        Activity activity = fragment.mActivity;
        // With no activity on the fragment the timeout is dropped and nothing runs.
        if (activity != null) {
            activity.runOnUiThread(new CircleProgressRunnable(this));
        }
    }
}
