package cn.jiguang.api.utils;

import android.content.Context;

/*
 * Stand-in for the JiGuang core SDK's privacy consent switch, which no registry here serves: only the members the app calls.
 */
public class JCollectionAuth {
    public static boolean auth;

    public static void setAuth(Context context, boolean granted) {
        auth = granted;
    }
}
