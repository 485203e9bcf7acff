package com.galrero.pbmobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrero.pbkit.network.PbNetworkManager;
import com.galrero.pbmobile.customui.PbNetReconnectManager;
import com.galrero.pbmobile.utils.PbNetworkUtils;

/**
 * 系统网络变化广播：刷新网络/行情/交易的连接提示，并按需触发自动重连
 */
public class PbNetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PbNetworkManager.getInstance().setNetWorkStatus(PbNetworkUtils.isNetworkConnected(context));
        PbNetReconnectManager.getInstance().processHqConnectStatus();
    }
}
