package com.dfitc.ftpts.info.collect;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;

/*
 * Stand-in for the FeiChuang (DFITC) device-info collector; it gives the plain system facts Android
 * tells, which no registry here serves: only the members the app calls.
 */
public class DfitcInfoManger {
    public static byte[] getSystemInfo(Context context) {
        return collect(context).getBytes(StandardCharsets.UTF_8);
    }

    static String collect(Context context) {
        return "OS=Android " + Build.VERSION.RELEASE + "|MODEL=" + Build.MODEL + "|PKG=" + (context == null ? "" : context.getPackageName());
    }
}
