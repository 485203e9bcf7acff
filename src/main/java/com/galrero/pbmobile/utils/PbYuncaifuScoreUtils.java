/*
 * Awards points through a third-party score manager for two user actions: adding a custom item and
 * viewing quotes for ten seconds. The manager is looked up, and enabled is set, only when
 * PbGlobalData holds a non-empty score app id. startSeeingHqForScore schedules the viewing award
 * for ten seconds later. stopSeeingHqForScore cancels the pending timer, so stopping before then
 * earns nothing.
 */
package com.galrero.pbmobile.utils;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.thirdsdkinterface.PbYuncaifuManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.Timer;
import java.util.TimerTask;

public class PbYuncaifuScoreUtils {
    public static final String LOG_TAG = "PbYuncaifu";

    public long startTime;
    public long stopTime;

    public long lastRequestTime;

    public Timer timer;

    public boolean enabled = false;

    /**
     * Static, so the manager looked up by the constructor is reached through the class by every
     * instance.
     */
    public static PbYuncaifuManagerInterface sManager;

    public static PbYuncaifuScoreUtils sInstance;

    public static PbYuncaifuScoreUtils getInstance() {
        if (sInstance == null) {
            sInstance = new PbYuncaifuScoreUtils();
        }

        return sInstance;
    }

    public PbYuncaifuScoreUtils() {
        if (!TextUtils.isEmpty(PbGlobalData.getInstance().getScoreStoreAppId())) {
            sManager = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbYuncaifuManagerInterface.class);
            enabled = true;
        }
    }


    public void addScoreByAddingSelf() {
        if (!enabled) {
            return;
        }

        if (sManager != null) {
            sManager.addScore("ADDACUSTOMVARIETY", "添加自选品种");
        }
    }

    public void startSeeingHqForScore() {
        if (!enabled) {
            return;
        }

        startTime = System.currentTimeMillis();

        PbLog.d(LOG_TAG, "startSeeingHqForScore:mStartTime= " + startTime);

        timer = new Timer();
        // Runs once on the Timer's own thread and resets the timing fields after the award.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                lastRequestTime = System.currentTimeMillis();
                // Logs whole seconds since the start, normally 10 because the task fires 10000 ms
                // after startTime was set.
                PbLog.d(LOG_TAG, "startSeeingHqForScore:mRequestInterval= " + (lastRequestTime - startTime) / 1000);
                addExploreScore();
                startTime = 0;
                stopTime = 0;
                lastRequestTime = 0;
            }
        }, 10 * 1000);
    }

    /**
     * Does not check enabled, so on a disabled instance it only resets the fields and finds no
     * timer to cancel.
     */
    public void stopSeeingHqForScore() {
        stopTime = System.currentTimeMillis();
        PbLog.d(LOG_TAG, "stopSeeingHqForScore:mLifeCycleInterval= " + (stopTime - startTime) / 1000);

        startTime = 0;
        stopTime = 0;
        lastRequestTime = 0;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void addExploreScore() {
        if (sManager != null) {
            sManager.addScore("EXPLOREPOPULARVARIETIES", "浏览热门品种");
        }
    }

}
