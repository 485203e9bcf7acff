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
import com.galrero.pbkit.network.PbNetworkManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbSystemSettingActivity;
import com.galrero.stubs.hq.ShadowNativeHQService;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PbNetReconnectManagerTest {

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() {
        PbStartCommand.startApp();
        PbActivityStack.getInstance().finishAllActivity();
        // the app's one-time start hooked the manager to the first test's application
        PbNetReconnectManager manager = PbNetReconnectManager.getInstance();
        manager.hqReceiver = null;
        manager.networkReceiver = null;
        manager.jyReceiver = null;
        manager.mLocalBroadcastManager = null;
        manager.JYStatus = 1705;
        manager.startedActivityCount = 0;
        manager.registerActivityLifecycleCallbacks();
        manager.registerAll();
        PbNetworkManager.getInstance().setNetWorkStatus(true);
        // the main screen marks the quote login done
        PbHQConnectManager.getInstance().setHqAlreadyLogin();
    }

    @Test
    public void bannerShowsWhileQuoteLinkIsDownAndGoesWhenItComesBack() throws Exception {
        ActivityController<PbSystemSettingActivity> page = Robolectric.buildActivity(PbSystemSettingActivity.class).setup();
        settle();
        PbNetReconnectManager manager = PbNetReconnectManager.getInstance();

        // the device loses its network and the quote link drops with it
        ConnectivityManager cm = (ConnectivityManager) page.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        page.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        ShadowNativeHQService.drop();
        settle();
        assertTrue(manager.tipView.isShown());
        assertEquals(page.get().getString(R.string.IDS_JY_CONNECT_OFF_NETWORK), manager.tipView.netStateText.getText().toString());

        // the network returns: the app reconnects while it stays in front
        shadowOf(cm).setActiveNetworkInfo(online);
        page.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> PbHQConnectManager.getInstance().hqStatus == 20);
        settle();
        assertEquals(20, PbHQConnectManager.getInstance().hqStatus);
        assertNull(manager.tipView);
        page.pause().stop().destroy();
    }
}
