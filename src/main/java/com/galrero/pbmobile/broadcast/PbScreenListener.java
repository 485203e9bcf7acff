/*
 * Reports screen-on, screen-off and user-present broadcasts to one listener. begin stores the
 * listener, registers the receiver on the given context, and then reports the current screen state
 * straight away from PowerManager, so the caller gets a starting state without waiting for a
 * broadcast. unregisterListener must be called on the same context, and Android throws
 * IllegalArgumentException if the receiver was never registered.
 */
package com.galrero.pbmobile.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class PbScreenListener {
    /**
     * A single receiver instance per listener object, so begin and unregisterListener register and
     * remove the same object.
     */
    public ScreenBroadcastReceiver receiver = new ScreenBroadcastReceiver();
    public ScreenStateListener stateListener; // 返回给调用者屏幕状态信息
    private void registerScreenReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
    }

    /**
     * 监听屏幕状态广播接收者
     */
    public class ScreenBroadcastReceiver extends BroadcastReceiver {
        /**
         * Holds the action of the most recent broadcast received.
         */
        public String action = null;

        private ScreenBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                if (stateListener != null) {
                    stateListener.onScreenOn();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                if (stateListener != null) {
                    stateListener.onScreenOff();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                if (stateListener != null) {
                    stateListener.onUserPresent();
                }
            }
        }

    }

    /**
     * 请求结果回调
     */
    public interface ScreenStateListener {
        public void onScreenOn();

        public void onScreenOff();

        public void onUserPresent();
    }

    /**
     * Reports on or off only; user-present is never reported here.
     */
    private void notifyCurrentScreenState(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        if (isScreenOn) {
            if (stateListener != null) {
                stateListener.onScreenOn();
            }
        } else {
            if (stateListener != null) {
                stateListener.onScreenOff();
            }
        }
    }

    /**
     * 启动屏幕监听
     *
     * @param context
     * @param listener listener
     */
    public void begin(Context context, ScreenStateListener listener) {
        // The listener is stored before registering so that the first broadcast can already reach
        // it.
        this.stateListener = listener;
        registerScreenReceiver(context);
        notifyCurrentScreenState(context);
    }

    /**
     * 停止屏幕监听
     *
     * @param context
     */
    public void unregisterListener(Context context) {
        context.unregisterReceiver(receiver);
    }
}
