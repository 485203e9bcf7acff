package com.wellebex.base;

import android.content.Context;
import android.os.Build;

/*
 * Stand-in for the HengSheng device-info collector; it gives the plain system facts Android tells, which no registry here serves: only the members the app calls.
 */
public class HsSysInfoUtils {
    static final HsSysInfoUtils INSTANCE = new HsSysInfoUtils();
    Context context;

    public static HsSysInfoUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public String getSysInfo() {
        return collect(context);
    }

    public String getSysInfoCompletion() {
        return "1";
    }

    public String getAbnormalType() {
        return "0";
    }

    public String getDetailError() {
        return "";
    }

    static String collect(Context context) {
        return "OS=Android " + Build.VERSION.RELEASE + "|MODEL=" + Build.MODEL + "|PKG=" + (context == null ? "" : context.getPackageName());
    }
}
