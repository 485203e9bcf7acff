package com.sensorsdata.analytics.android.sdk;

import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the Sensors analytics SDK; it sends nothing and keeps the tracked events in memory, which no registry here serves: only the members the app calls.
 */
public class SensorsDataAPI {
    static final SensorsDataAPI INSTANCE = new SensorsDataAPI();
    public final List<String> tracked = new ArrayList<>();

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void showUpWebView(WebView webView, boolean enableVerify, boolean isSupportJellyBean) {
    }

    public synchronized void track(String eventName, JSONObject properties) {
        tracked.add(eventName);
    }

    public synchronized void trackViewScreen(String url, JSONObject properties) {
        tracked.add("$AppViewScreen");
    }
}
