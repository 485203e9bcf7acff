/*
 * Carries out a quick reverse in a fixed order: setQBFS first stores the close-all and
 * reverse-open orders, then processKJFS sends the close order on the caller's thread and starts a
 * worker that checks holdings once per second. The worker either sends the open order once the
 * closed side is flat or, after the timeout, cancels matching pending closes and reports this
 * through the caller's Handler. processKJFS and the worker share mKJFSRunning and change it only
 * while holding this object's lock. The flag stays true from a successful close send until the
 * worker ends.
 */
package com.galrero.pbmobile.trade;

import android.os.Handler;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/*
功能：期权快捷反手。先发全部平仓委托(setQBFS 的第一笔)，每秒看一次持仓：该合约该方向的持仓平完即发反手开仓
(第二笔)；超过自动撤单时间(KJFS_ZDCD_TIME_QQ 秒)仍未平完，则撤销该合约未成交的平仓委托，不再开仓。
 */
public class PbKJFSManager {

    private static PbKJFSManager instance;

    /**
     * Templates filled by setQBFS; processKJFS copies them before use, so a later setQBFS does not
     * change the orders of a run already in progress.
     */
    public final PbTradeLocalRecord closeRecord = new PbTradeLocalRecord();
    public final PbTradeLocalRecord openRecord = new PbTradeLocalRecord();
    /**
     * True from a successful close send until the worker thread finishes; while it is true,
     * processKJFS only shows a toast and sends nothing.
     */
    public boolean mKJFSRunning = false;

    public static synchronized PbKJFSManager getInstance() {
        if (instance == null) {
            instance = new PbKJFSManager();
        }
        return instance;
    }

    /**
     * Synchronized with processKJFS, so a run never copies a half-updated pair of records.
     */
    public synchronized void setQBFS(PbTradeLocalRecord closeAll, PbTradeLocalRecord reverseOpen) {
        closeRecord.copy(closeAll);
        openRecord.copy(reverseOpen);
    }

    /**
     * Seconds to wait for the close to fill, read from the MySettingConfig preference, or 10 when
     * unset; processKJFS raises values below 1 to 1.
     */
    public int getTimeoutSeconds() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ", 10);
    }

    /**
     * Sends r as a new order; processKJFS treats a negative return as a lost trade connection.
     */
    private int sendOrder(PbTradeLocalRecord r, int owner, int receiver, int cid) {
        return PbJYDataManager.getInstance().Request_WT(cid, owner, receiver, r.mMarketCode, r.mStockCode, r.mMMLB,
                r.mKPBZ, r.mWTSL, r.mWTPrice, r.mGDZH, r.mXWH, r.mBDFlag, r.mSJType, "1");
    }

    /** 平仓委托所平方向的剩余持仓：卖平平多头(112 为 0)，买平平空头(112 为 1) */
    private static int remainingLots(PbTradeData tradeData, PbTradeLocalRecord close) {
        JSONObject hold = tradeData == null ? null : tradeData.GetHoldStock();
        JSONArray rows = hold == null ? null : (JSONArray) hold.get("data");
        // Maps the close order's side to the holding side it reduces: mMMLB '1' counts rows whose
        // 112 is "0", and any other value counts rows whose 112 is "1".
        String direction = close.mMMLB == '1' ? "0" : "1";
        int lots = 0;
        // When tradeData, the holding object or its data array is missing, the sum stays 0.
        if (rows != null) {
            for (Object row : rows) {
                JSONObject r = (JSONObject) row;
                if (close.mStockCode.equals(r.getAsString("63")) && close.mMarketCode.equals(r.getAsString("54"))
                        && direction.equals(r.getAsString("112"))) {
                    // Rows that match code, market and side are summed, e.g. two rows with 135
                    // values 3 and 2 give 5.
                    lots += PbSTD.StringToInt(r.getAsString("135"));
                }
            }
        }
        return lots;
    }

    /**
     * Cancels each pending order for the close record's code whose 112 value equals its mMMLB and
     * whose 156 status the tool marks as cancellable; the order's own fields are passed back to
     * the cancel request, and when there is no order list nothing is sent.
     */
    private static void cancelPendingCloses(PbTradeData tradeData, PbTradeLocalRecord close, int owner, int receiver, int cid) {
        JSONArray orders = tradeData == null ? null : tradeData.GetDRWT_CD();
        if (orders == null) {
            return;
        }
        for (Object row : orders) {
            JSONObject o = (JSONObject) row;
            if (close.mStockCode.equals(o.getAsString("63")) && String.valueOf(close.mMMLB).equals(o.getAsString("112"))
                    && PbDataTools.isCDStatusEnabled(o.getAsString("156"))) {
                PbJYDataManager.getInstance().Request_WTCD(cid, owner, receiver, o.getAsString("65"), o.getAsString("160"),
                        o.getAsString("52"), o.getAsString("54"), o.getAsString("63"), o.getAsString("161"),
                        o.getAsString("162"), o.getAsString("44"));
            }
        }
    }

    /**
     * Posts the message through handler so the worker thread can report; nothing is shown when no
     * activity is current at run time.
     */
    private static void toast(Handler handler, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (PbActivityStack.getInstance().currentActivity() != null) {
                    Toast.makeText(PbActivityStack.getInstance().currentActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Needs setQBFS first. Runs under this object's lock: it checks the running flag, copies the
     * stored records, sends the close order, and only after that send succeeds marks the run
     * active and starts the worker thread named PbKJFS.
     */
    public synchronized void processKJFS(final int owner, final int receiver, final int cid, final Handler handler) {
        if (mKJFSRunning) {
            toast(handler, "快捷反手正在进行中");
            return;
        }
        // The worker reads these local copies, so setQBFS calls made during the wait cannot change
        // this run.
        final PbTradeLocalRecord close = new PbTradeLocalRecord();
        final PbTradeLocalRecord open = new PbTradeLocalRecord();
        close.copy(closeRecord);
        open.copy(openRecord);
        // On a failed send the flag stays false and no worker starts, so the user can try again at
        // once.
        if (sendOrder(close, owner, receiver, cid) < 0) {
            toast(handler, "交易连接已断开");
            return;
        }
        mKJFSRunning = true;
        // Clamped so a stored 0 or negative timeout still gives one check, e.g. 0 becomes 1.
        final int timeout = Math.max(getTimeoutSeconds(), 1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each pass sleeps one second and then checks, so with a timeout of 10 the
                    // last check happens after about 10 seconds.
                    for (int i = 0; i < timeout; i++) {
                        Thread.sleep(1000);
                        // The open order goes out only once no matching holding is left, and the
                        // worker then returns without cancelling anything.
                        if (remainingLots(PbJYDataManager.getInstance().getCurrentTradeData(cid), close) <= 0) {
                            sendOrder(open, owner, receiver, cid);
                            return;
                        }
                    }
                    // Reached only when every check still found lots; no open order is sent in
                    // this case.
                    cancelPendingCloses(PbJYDataManager.getInstance().getCurrentTradeData(cid), close, owner, receiver, cid);
                    toast(handler, "平仓委托未在" + timeout + "秒内全部成交，已撤单，未反手开仓");
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; an interrupted run neither sends the open order
                    // nor cancels anything.
                    Thread.currentThread().interrupt();
                } finally {
                    // Cleared under the same lock that processKJFS uses, on every exit path, so a
                    // new run can start.
                    synchronized (PbKJFSManager.this) {
                        mKJFSRunning = false;
                    }
                }
            }
        }, "PbKJFS").start();
    }
}
