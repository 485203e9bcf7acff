/*
 * Runs the app's startup sequence against a local stub HTTP server and waits until it reports at
 * least half its progress. It then checks that StatService holds the expected app key. Next it
 * sends one button event through PbBaiduMonitor and one app event through PbSensorDataMonitor, and
 * checks that each counter grows by exactly one.
 */
package com.galrero.pbmobile.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.mobstat.StatService;
import com.galrero.pbkit.startup.PbStartupController;
import com.galrero.pbkit.startup.PbStartupUIListener;
import com.galrero.pbkit.startup.internal.PbStartupControllerImpl;
import com.galrero.pbmobile.R;
import com.galrero.stubs.http.PbStubHttpServer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start reads the Baidu key of the config center into the statistics SDK, and a button
 * event of a page then reaches it; the shipped settings start Sensors too, which gets its events.
 */
@RunWith(RobolectricTestRunner.class)
public class PbBaiduMonitorTest {

    @Test
    public void startConfiguresBaiduAndEventsReachIt() throws Exception {
        PbStubHttpServer.start();
        // Clears the key first, so the later assertion passes only if the startup writes it.
        StatService.appKey = "";
        // A one-element array lets the anonymous listener store the latest progress for the
        // polling loop to read.
        final int[] progress = {0};
        new PbStartupControllerImpl().init(new PbStartupUIListener() {
            @Override
            public void onStartupProcess(PbStartupController.STARTUP_ACTION action, PbStartupController.STARTUP_STATE state, int p) {
                progress[0] = p;
            }

            @Override
            public boolean onStartupError(PbStartupController.STARTUP_ACTION action, int errNo, String errMsg) {
                return false;
            }
        }, RuntimeEnvironment.getApplication());
        // Polls at most 400 times; each pass advances the main looper by 100 ms and sleeps 50 ms
        // so background startup work can post its results. Progress 50 is the point taken as
        // having set the key.
        for (int i = 0; i < 400 && progress[0] < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("stub-baidu-appkey", StatService.appKey);

        Context context = RuntimeEnvironment.getApplication();
        // Compares against the count taken just before the call, so events counted earlier in the
        // run do not affect the result.
        int before = StatService.eventCount;
        PbBaiduMonitor.onButtonClick(context, R.string.statis_id_trade_positions, R.string.statis_label_trade_positions, "");
        assertEquals(before + 1, StatService.eventCount);
        int tracked = SensorsDataAPI.sharedInstance().tracked.size();
        PbSensorDataMonitor.trackAppEvent(context.getString(R.string.statis_label_trade_submit));
        assertEquals(tracked + 1, SensorsDataAPI.sharedInstance().tracked.size());
    }
}
