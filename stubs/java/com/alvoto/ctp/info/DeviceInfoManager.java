package com.alvoto.ctp.info;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;

/*
 * Stand-in for the CTP device-info collector (penetrating supervision); it gives the plain system
 * facts Android tells, unencrypted, which no registry here serves: only the members the app calls.
 */
public class DeviceInfoManager {
    public static byte[] getCollectInfo(Context context) {
        return collect(context).getBytes(StandardCharsets.UTF_8);
    }

    static String collect(Context context) {
        return "OS=Android " + Build.VERSION.RELEASE + "|MODEL=" + Build.MODEL + "|PKG=" + (context == null ? "" : context.getPackageName());
    }
}
