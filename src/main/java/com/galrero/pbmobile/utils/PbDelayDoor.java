/*
 * Holds one deadline on the uptime clock. A new instance starts open because the deadline starts
 * at 0.
 */
package com.galrero.pbmobile.utils;

import android.os.SystemClock;

/**
 * 节流门：setStart(ms)后的ms毫秒内门是关着的
 */
public class PbDelayDoor {
    private long mOpenTime = 0;

    /**
     * Each call replaces the deadline; for example, setStart(500) at uptime 10000 keeps the door
     * shut until 10500.
     */
    public void setStart(long delayMillis) {
        mOpenTime = SystemClock.uptimeMillis() + delayMillis;
    }

    public boolean isDoorOpen() {
        return SystemClock.uptimeMillis() >= mOpenTime;
    }
}
