/*
 * On each connectivity broadcast, records the new status and, only when connected, asks the quote
 * and trade managers to check their connections; the reconnect indicator is refreshed in both
 * cases.
 */
package com.galrero.pbmobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.network.PbNetworkManager;
import com.galrero.pbmobile.customui.PbNetReconnectManager;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbNetworkUtils;

/**
 * 系统网络变化广播：刷新网络/行情/交易的连接提示；网络恢复时做行情与交易的重连检查
 */
public class PbNetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = PbNetworkUtils.isNetworkConnected(context);
        // Status is stored before the checks run, so they and the indicator update see the new
        // state.
        PbNetworkManager.getInstance().setNetWorkStatus(connected);
        if (connected) {
            PbHQConnectManager.getInstance().hqReconnectCheck();
            PbTradeReconnectManager.getInstance().jyCheck();
        }
        PbNetReconnectManager.getInstance().processHqConnectStatus();
    }
}
