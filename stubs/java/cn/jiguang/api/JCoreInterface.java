package cn.jiguang.api;

import android.content.Context;

/*
 * Stand-in for the JiGuang core SDK, which no registry here serves: only the members the app calls.
 */
public class JCoreInterface {
    public static boolean wakeEnable = true;

    public static void setWakeEnable(Context context, boolean enable) {
        wakeEnable = enable;
    }
}
