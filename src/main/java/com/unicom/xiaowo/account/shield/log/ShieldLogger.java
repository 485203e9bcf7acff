package com.unicom.xiaowo.account.shield.log;

public class ShieldLogger {
    public static boolean enabled = true;

    public static void logIfEnabled(String msg) {
        if (enabled) {
            log(msg);
        }
    }

    /**
     * The flag is public and static, so this switches logging for every caller in the process.
     */
    public static void setEnabled(boolean enabled) {
        ShieldLogger.enabled = enabled;
    }

    // The tagged message is composed but not emitted anywhere.
    public static void log(String msg) {
        String line = "5.2.2AR002B0325 " + msg;
    }
}
