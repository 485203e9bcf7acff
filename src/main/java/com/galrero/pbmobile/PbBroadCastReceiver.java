/*
 * Turns HQ connection status broadcasts into NetworkConnectListener callbacks, then lets
 * PbNetReconnectManager handle reconnection. Each broadcast is mapped with isFirst true. Setting a
 * listener replays the current PbHQConnectManager status with isFirst false, which reports the
 * connection state but never calls onConnected.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbmobile.customui.PbNetReconnectManager;
import com.galrero.pbmobile.utils.PbNetworkUtils;

public class PbBroadCastReceiver extends BroadcastReceiver {

    public NetworkConnectListener connectListener;
    /**
     * Status used when the intent has no hqConnectStatus extra; it reaches the default branch and
     * counts as connected.
     */
    public static final int NOT_HQ_VALUE = -200;

    @Override
    public void onReceive(Context context, Intent intent) {
        int hqConnectStatus = intent.getIntExtra("hqConnectStatus", NOT_HQ_VALUE);
        handleHqConnectStatus(hqConnectStatus, true);
        // 行情自动重连
        PbActivityStack.getInstance().currentActivity();
        // Runs after the listener has been updated, whatever the status was.
        PbNetReconnectManager.getInstance().processHqConnectStatus();
    }

    public void setNetworkConnectListener(NetworkConnectListener listener) {
        this.connectListener = listener;
        handleHqConnectStatus(PbHQConnectManager.getInstance().hqStatus, false);
    }

    private void handleHqConnectStatus(int hqConnectStatus, boolean isFirst) {
        // Without a current activity nothing is reported, not even getNewConnectState, because
        // network state is checked against it.
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        boolean isHasNet = PbNetworkUtils.isNetworkConnected(activity);
        boolean isHQConnect = true;
        // 1 reports disconnected; 2 reports connecting only when the device has network; 20 calls
        // onConnected only for broadcasts; any other value, NOT_HQ_VALUE included, counts as
        // connected with no event. Example: status 2 without network calls only
        // getNewConnectState(false).
        switch (hqConnectStatus) {
            case 1:
                isHQConnect = false;
                if (connectListener != null) {
                    connectListener.onDisConnected();
                }
                break;
            case 2:
                isHQConnect = false;
                if (isHasNet) {
                    if (connectListener != null) {
                        connectListener.onConnecting();
                    }
                }
                break;
            case 20:
                isHQConnect = true;
                if (isFirst && connectListener != null) {
                    connectListener.onConnected();
                    PbLog.d("HQCONNECT", " hqs_com_serready when reconnected. listener:" + connectListener);
                }
                break;
            default:
                isHQConnect = true;
                break;

        }
        // Runs for every status after the event above, so the listener always gets the latest
        // boolean once an activity exists.
        if (connectListener != null) {
            connectListener.getNewConnectState(isHQConnect);
            PbLog.d("HQCONNECT", "isHqConnected: " + isHQConnect);
        }

    }

    public interface NetworkConnectListener {

        void onConnected();

        void onDisConnected();

        void onConnecting();

        void getNewConnectState(boolean connectState);
    }
}
