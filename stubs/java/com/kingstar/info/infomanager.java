package com.kingstar.info;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;

/*
 * Stand-in for the KingStar device-info collector; it gives the plain system facts Android tells, which no registry here serves: only the members the app calls.
 */
public class infomanager {
    public static byte[] KingStar_GetSystemInfo(Context context) {
        return collect(context).getBytes(StandardCharsets.UTF_8);
    }

    static String collect(Context context) {
        return "OS=Android " + Build.VERSION.RELEASE + "|MODEL=" + Build.MODEL + "|PKG=" + (context == null ? "" : context.getPackageName());
    }
}
