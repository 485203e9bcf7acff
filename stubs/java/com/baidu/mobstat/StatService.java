package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

/**
 * Stand-in for the Baidu mobile statistics SDK (not served by a registry here), with the members
 * the app calls. It sends nothing: the settings are kept and events are counted in memory.
 */
public class StatService {
    public static boolean debugOn;
    public static String appKey = "";
    public static String appChannel = "";
    public static int sessionTimeOut;
    public static SendStrategyEnum sendStrategy = SendStrategyEnum.APP_START;
    public static int eventCount;

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setAppChannel(Context context, String channel, boolean withPermission) {
        appChannel = channel;
    }

    public static void setSessionTimeOut(int seconds) {
        sessionTimeOut = seconds;
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean wifiOnly) {
        sendStrategy = strategy;
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static synchronized void onEvent(Context context, String eventId, String label) {
        eventCount++;
    }

    public static synchronized void onEvent(Context context, String eventId, String label, int count, Map<String, String> attributes) {
        eventCount += count;
    }

    public static void bindJSInterface(Context context, WebView webView, WebViewClient client) {
    }
}
