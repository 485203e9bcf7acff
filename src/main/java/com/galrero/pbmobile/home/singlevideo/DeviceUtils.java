/*
 * Static device checks: whether Build.MODEL exactly equals any of the given model names (a null
 * array matches none), and whether the system is Honeycomb (API 11) or later.
 */
package com.galrero.pbmobile.home.singlevideo;

import android.os.Build;

/**
 * 机型与系统版本判断
 */
public class DeviceUtils {

    /**
     * 当前机型是否为所列型号之一
     */
    public static boolean isDevice(String... models) {
        if (models == null) {
            return false;
        }
        for (String model : models) {
            if (Build.MODEL.equals(model)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
