package com.apexsoft.deviceinfo.library;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;

/*
 * Stand-in for the Apex device-info collector; it gives the plain system facts Android tells, which no registry here serves: only the members the app calls.
 */
public class DeviceInfo {
    final Context context;

    DeviceInfo(Context context) {
        this.context = context;
    }

    public static DeviceInfo getInstance(Context context) {
        return new DeviceInfo(context);
    }

    public DeviceResult getInfo(int type, int flag) {
        return new DeviceResult(0, collect(context).getBytes(StandardCharsets.UTF_8), "1.0");
    }

    static String collect(Context context) {
        return "OS=Android " + Build.VERSION.RELEASE + "|MODEL=" + Build.MODEL + "|PKG=" + (context == null ? "" : context.getPackageName());
    }
}
