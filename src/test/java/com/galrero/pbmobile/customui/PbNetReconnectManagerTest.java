package com.galrero.pbmobile.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.stubs.hq.ShadowNativeHQService;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * From the app's start: the start hooks the reconnect manager to the Application it runs in
 * (a device's process has one), while each test gets a new Application and the app's singletons
 * stay in their sandbox; this class starts the app in a sandbox of its own (its own instrumented
 * package list).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.galrero.pbmobile.customui")
public class PbNetReconnectManagerTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        PbStartCommand.startApp();
    }

    @Test
    public void bannerShowsWhileTheDeviceIsOfflineAndGoesWhenTheLinkReturns() throws Exception {
        // the main tabs, where the app's start lands
        ActivityController<PbFirstMainActivity> page = Robolectric.buildActivity(PbFirstMainActivity.class).setup();
        PbNetReconnectManager manager = PbNetReconnectManager.getInstance();
        PbHQConnectManager hq = PbHQConnectManager.getInstance();
        waitFor(() -> hq.hqStatus == 20);

        // the device loses its network, the quote link drops, then the system tells the app
        ConnectivityManager cm = (ConnectivityManager) page.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowNativeHQService.drop();
        waitFor(() -> hq.hqStatus != 20);
        page.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // the status is set on the engine's thread; the banner follows on the main thread
        String offline = page.get().getString(R.string.IDS_JY_CONNECT_OFF_NETWORK);
        waitFor(() -> hq.hqStatus == 1 && manager.tipView != null && offline.contentEquals(manager.tipView.netStateText.getText()));
        assertTrue(manager.tipView.isShown());
        assertEquals(offline, manager.tipView.netStateText.getText().toString());

        // the network returns: the app reconnects while it stays in front
        shadowOf(cm).setActiveNetworkInfo(online);
        page.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> hq.hqStatus == 20 && manager.tipView == null);
        assertEquals(20, hq.hqStatus);
        assertNull(manager.tipView);
        page.pause().stop().destroy();
    }
}
