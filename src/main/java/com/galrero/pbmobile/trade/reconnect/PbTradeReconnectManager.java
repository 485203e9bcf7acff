/*
 * Checks whether the current trade account, or one given by cid, is still connected, and when its
 * connect state is not JY_CONNECTED asks PbTradeController to check that account's connection. One
 * shared instance comes from getInstance. It keeps no state of its own and reads every account
 * from PbJYDataManager. jyChangeAccount has to switch the current cid before calling jyCheck,
 * because jyCheck only ever looks at the current account.
 */
package com.galrero.pbmobile.trade.reconnect;

import android.app.Activity;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

/**
 * 交易连接检查：回到前台、切换账户和下单前检查交易连接，断开时发起连接检查
 */
public class PbTradeReconnectManager {

    /**
     * Connect state value that counts as connected; any other value in mCurrentConnectState leads
     * to a connection check.
     */
    public static final int JY_CONNECTED = 1709;

    public static PbTradeReconnectManager instance;

    /**
     * Created on first use; the method is synchronized so that concurrent first calls still create
     * only one instance.
     */
    public static synchronized PbTradeReconnectManager getInstance() {
        if (instance == null) {
            instance = new PbTradeReconnectManager();
        }
        return instance;
    }

    /**
     * 从后台回到前台：已登录的当前账户未处于连接状态时发起连接检查
     */
    public void jyCheck() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // An account that is missing or not logged in is skipped, so no check is sent for it.
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }
        if (tradeData.mCurrentConnectState != JY_CONNECTED) {
            PbLog.d("PbTradeReconnectManager", "jyCheck. cid:" + tradeData.cid + " state:" + tradeData.mCurrentConnectState);
            PbTradeController.getInstance().WTCheckActive(tradeData.cid, 0, 0);
        }
    }

    /**
     * 切换到已登录的账户后检查其连接
     */
    public void jyChangeAccount(int cid) {
        PbJYDataManager.getInstance().setCurrentCid(cid);
        jyCheck();
    }

    /**
     * 委托前检查交易连接，已连接返回true；未连接时提示并发起连接检查
     *
     * @param cid 连接号，小于0表示当前账户
     */
    public boolean wtPrehandleTradeConnected(int cid) {
        // A negative cid means the current account: -1 reads getCurrentTradeData(), while 3 reads
        // the trade data stored for cid 3.
        PbTradeData tradeData = cid < 0 ? PbJYDataManager.getInstance().getCurrentTradeData()
                : PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (tradeData != null && tradeData.mCurrentConnectState == JY_CONNECTED) {
            return true;
        }
        // The toast appears even when no trade data exists for the cid, but a check can only be
        // sent when it does; in both cases the caller gets false.
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity != null) {
            Toast.makeText(activity, "交易连接已断开，正在重新连接", Toast.LENGTH_SHORT).show();
        }
        if (tradeData != null) {
            PbTradeController.getInstance().WTCheckActive(tradeData.cid, 0, 0);
        }
        return false;
    }
}
