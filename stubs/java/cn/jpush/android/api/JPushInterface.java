package cn.jpush.android.api;

import android.content.Context;

/*
 * Stand-in for the JPush SDK. The push service can't be reached here: init is recorded, no
 * registration id is ever given and nothing is pushed, which no registry here serves: only the members the app calls.
 */
public class JPushInterface {
    public static boolean debugMode;
    public static boolean lbsEnable = true;
    public static boolean initialized;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setLbsEnable(Context context, boolean enable) {
        lbsEnable = enable;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
