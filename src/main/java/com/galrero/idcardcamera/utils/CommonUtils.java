/*
 * Throttles repeated clicks by comparing the current time with one static timestamp that every
 * caller shares.
 */
package com.galrero.idcardcamera.utils;

/**
 *  轻量级的一些通用工具类
 */
public class CommonUtils {
    public static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(1000);
    }

    /**
     * 是否快速点击 - 防止重复提交
     *
     * @param limitDelta 间隔时间（ms）
     * @return true 是
     */
    public static boolean isFastClick(long limitDelta) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < limitDelta) {
            return true;
        }
        // Only accepted clicks move the timestamp: after an accepted click at 5000 ms, a call at
        // 5800 returns true and a call at 6100 returns false.
        lastClickTime = time;
        return false;
    }
}
