package com.umeng.analytics;

import android.content.Context;

/*
 * Stand-in for the Umeng analytics SDK; it sends nothing and counts events in memory, which no registry here serves: only the members the app calls.
 */
public class MobclickAgent {
    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    public static PageMode pageMode = PageMode.AUTO;
    public static int eventCount;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static synchronized void onEvent(Context context, String eventId) {
        eventCount++;
    }

    public static synchronized void onEvent(Context context, String eventId, String label) {
        eventCount++;
    }
}
