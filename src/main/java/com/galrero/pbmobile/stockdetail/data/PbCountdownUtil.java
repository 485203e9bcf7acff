package com.galrero.pbmobile.stockdetail.data;

/**
 * Text of the countdown to the close of the current K-line.
 */
public class PbCountdownUtil {

    /**
     * @param countdown seconds left until the K-line of the cycle closes
     * @param type      the K-line define of the cycle (the countdown is only pushed for minute cycles)
     * @return "mm:ss", or "hh:mm:ss" from one hour up; "" when nothing is left
     */
    public static String getCountDownString(int countdown, int type) {
        if (countdown <= 0) {
            return "";
        }
        int hours = countdown / 3600;
        int minutes = (countdown % 3600) / 60;
        int seconds = countdown % 60;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }
}
