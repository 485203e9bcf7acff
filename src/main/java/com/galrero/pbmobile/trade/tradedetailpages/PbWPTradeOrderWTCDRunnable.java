/*
 * Timer callback run through PbNewTradeOrderFragment's RequestTimerTask. In both branches it
 * closes the fragment's progress indicator and cancels mWTCDTimer. When mIsWTCDSucess is false, it
 * also dispatches a -1 net message with the task's arg1, arg2 and the current trade cid through
 * the fragment's handler, which must be a PbHandler.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.PbJYDataManager;

public class PbWPTradeOrderWTCDRunnable implements Runnable {
    public final PbNewTradeOrderFragment.RequestTimerTask outer;

    public PbWPTradeOrderWTCDRunnable(PbNewTradeOrderFragment.RequestTimerTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.fragment.mTradeOrderMgr.mIsWTCDSucess) {

            outer.fragment.closeCircleProgress();
            outer.fragment.mWTCDTimer.cancel();
        } else {

            outer.fragment.closeCircleProgress();
            outer.fragment.mWTCDTimer.cancel();
            ((PbHandler) outer.fragment.mBaseHandler).dispatchNetMsg(-1, outer.arg1, outer.arg2, PbJYDataManager.getInstance().getCurrentTradeData().cid);
        }
    }
}
