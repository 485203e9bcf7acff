package com.umeng.commonsdk;

import android.content.Context;

/*
 * Stand-in for the Umeng common SDK's set-up; it keeps the key and channel, which no registry here serves: only the members the app calls.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;
    public static String appKey = "";
    public static String channel = "";
    public static boolean initialized;

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        preInit(context, key, channelName);
        initialized = true;
    }
}
