/*
 * Wraps the in-app local broadcast bus for settings changes. register wraps a SettingReceiver
 * callback in a BroadcastReceiver filtered to one action and returns it. send posts an intent
 * carrying an action, and unRegisterBroadcast removes a receiver that register returned. Callers
 * must keep the returned receiver to unregister it later. Broadcasts go only through
 * LocalBroadcastManager, so they stay inside the app process.
 */
package com.galrero.pbmobile.settings.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;

/**
 * <p> 设置界面发广播 </p>
 */
public class PbBroadcast {
    public static PbBroadcast instance;

    /**
     * Creates the single shared instance lazily on the first call.
     */
    public static PbBroadcast getInstance() {
        if (instance == null) {
            instance = new PbBroadcast();
        }
        return instance;
    }

    /**
     * 注册广播
     *
     * @param action
     * @param receiver
     * @return
     */
    public BroadcastReceiver register(Context context, String action, SettingReceiver receiver) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // The anonymous receiver captures action and receiver, so each registration logs its own
        // action before handing the intent to the callback.
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PbLog.d("PbBroadcast", "receiver broadcast. action:" + action);
                receiver.onReceiver(context, intent);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
        PbLog.d("PbBroadcast", "register  broadcast. action:" + action);
        // Returned so the caller can pass it to unRegisterBroadcast; registering twice gives two
        // independent receivers, and each one fires for every matching broadcast.
        return broadcastReceiver;
    }


    /**
     * 发送广播
     *
     * @param action
     */
    public void send(Context context, String action) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        intent.setAction(action);
        localBroadcastManager.sendBroadcast(intent);
        PbLog.d("PbBroadcast", "send broadcast. action:" + action);
    }

    /**
     * 取消注册广播
     */
    public void unRegisterBroadcast(Context context, BroadcastReceiver broadcastReceiver) {
        // A null receiver, such as one whose registration never happened, is ignored.
        if (broadcastReceiver == null) {
            return;
        }
        PbLog.d("PbBroadcast", "unregister  broadcast. action");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    /**
     * 发送广播
     *
     * @param context
     * @param intent
     */
    public void send(Context context, Intent intent) {
        // Unlike send(Context, String), the caller's intent is posted as given, so any extras it
        // carries reach the receivers.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(intent);

        PbLog.d("PbBroadcast", "send broadcast. action:" + intent.getAction());
    }


    /**
     * Action strings shared by senders and register calls; a receiver fires only when its action
     * matches exactly.
     */
    public static interface PB_SETTING {
        //分时线社支持设置广播
        String PB_DRAW_LINE_SHAPE_SETTING_ACTION = "pb_draw_line_shape_setting_action";

        //行情左右滑动支持设置广播
        String PB_HQ_MENU_SETTING_ACTION = "pb_hq_menu_setting_action";

        //期货交易设置，上下滑动支持设置广播
        String QH_TRADE_BOTTOM_DRAG_ACTION = "pb_setting_qh_trade_bottom_drag_action";
    }

    public interface SettingReceiver {
        void onReceiver(Context context, Intent intent);
    }
}
