/*
 * Keeps an auto-sleep flag in preferences, true when it was never saved, and applies it to a
 * window. The two setters only write the flag; keepScreenLongLight reads it and adds or clears
 * FLAG_KEEP_SCREEN_ON on the given activity's window.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.view.WindowManager;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

/**
 * 屏幕常亮设置(MySettingConfig/IsScreenAutoSleep，默认自动休眠)
 */
public class PbScreenLongLightUtils {
    public static final String PREF_NAME = "MySettingConfig";
    public static final String KEY_AUTO_SLEEP = "IsScreenAutoSleep";

    public static boolean isScreenAutoSleep() {
        return PbPreferenceEngine.getInstance().getBoolean(PREF_NAME, KEY_AUTO_SLEEP, true);
    }

    /**
     * Saving false means "keep the screen on"; a window that is already showing changes only when
     * keepScreenLongLight is called for it.
     */
    public static void setScreenLongLight() {
        PbPreferenceEngine.getInstance().saveBoolean(PREF_NAME, KEY_AUTO_SLEEP, false);
    }

    public static void setScreenAutoSleep() {
        PbPreferenceEngine.getInstance().saveBoolean(PREF_NAME, KEY_AUTO_SLEEP, true);
    }

    /**
     * 按设置给页面加上或去掉常亮标志
     */
    public static void keepScreenLongLight(Activity activity) {
        if (activity == null) {
            return;
        }
        // The flag belongs to this activity's window alone, so each activity that should follow
        // the setting has to make this call.
        if (isScreenAutoSleep()) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
