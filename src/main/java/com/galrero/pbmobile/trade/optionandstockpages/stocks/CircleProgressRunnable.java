/*
 * Ends the fragment's loading dialog for a CircleProgressTask: both branches close the dialog and
 * cancel the fragment's timer, and when isClosedCircle is false it also dispatches, between those
 * two steps, a net message with code -1 and the task's stored id and arguments.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks;

import com.galrero.pbmobile.customui.PbHandler;

public class CircleProgressRunnable implements Runnable {
    public final CircleProgressTask task;

    public CircleProgressRunnable(CircleProgressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.fragment.isClosedCircle) {
            task.fragment.closeCircleProgress();
            ((PbHandler) task.fragment.mBaseHandler).dispatchNetMsg(-1, task.msgId, task.msgArg1, task.msgArg2);
            task.fragment.mTimer.cancel();
        } else {
            task.fragment.closeCircleProgress();
            task.fragment.mTimer.cancel();
        }
    }
}
