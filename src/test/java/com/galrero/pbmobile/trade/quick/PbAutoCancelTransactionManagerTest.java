/*
 * Signs futures account 80001001 in on the login form, places a limit buy through
 * PbJYDataManager.Request_WT and waits for it to appear among the cancellable orders. It then
 * hands that order to PbAutoCancelTransactionManager twice, each time with a different auto-cancel
 * time saved in preferences. The test advances the main looper clock with idleFor. With time 0, 5
 * s pass with no cancel. With time 3 there is still no cancel after 2 s, and the order leaves the
 * cancellable list after one more second. tearDown clears the connection data and resets the
 * broker.
 */
package com.galrero.pbmobile.trade.quick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * An order sent from a quote screen is cancelled by the stand-in broker once the futures
 * auto-cancel time has passed, and stays when the time is "无" (0).
 */
@RunWith(RobolectricTestRunner.class)
public class PbAutoCancelTransactionManagerTest {

    /**
     * Counts the cancellable orders, or 0 when the list is null.
     */
    private static int cancellable(PbTradeData data) {
        return data.GetDRWT_CD() == null ? 0 : data.GetDRWT_CD().size();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        PbJYDataManager.getInstance().clearTradeConnectData();
        PbStubBroker.reset();
    }

    @Test
    public void aPendingQuoteOrderIsCancelledAfterTheAutoCancelTime() throws Exception {
        final PbJYDataManager manager = PbJYDataManager.getInstance();
        // the user logs the futures account in on the trade login form
        PbTradeLoginSteps.startWithoutConnections();
        ActivityController<PbTradeLoginActivity> login = PbTradeLoginSteps.open("8");
        PbTradeLoginSteps.submit(login.get(), "80001001", "111111");
        waitFor(() -> manager.getCurrentTradeData() != null && manager.getCurrentTradeData().mTradeLoginFlag);
        // The login form is destroyed once signed in, while its trade data stays current for the
        // checks.
        login.pause().stop().destroy();
        PbTradeData data = manager.getCurrentTradeData();

        // a limit buy well under the market stays pending
        manager.Request_WT(-1, 801001, 801001, "SHFE", "rb2605", '0', '0', "1", "3200", "80001001", "", 0, '0', "1");
        waitFor(() -> cancellable(data) == 1);
        assertEquals(1, cancellable(data));
        PbEntrustNum entrust = new PbEntrustNum();
        // The entrust number is taken from the order's 65 field, and loginType "8" matches the
        // login form used above.
        entrust.wtbh = ((JSONObject) data.GetDRWT_CD().get(0)).getAsString("65");
        entrust.loginType = "8";
        PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(801001, 801001);

        // With 0 saved, 5 s of looper time and a 200 ms real pause must leave the order pending.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0);
        PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrust);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(200);
        assertEquals(1, cancellable(data));

        // With 3 saved, the order is still pending after 2 s of looper time.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 3);
        PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrust);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(200);
        assertEquals(1, cancellable(data));
        // One more second brings looper time to 3 s, after which the order must leave the
        // cancellable list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> cancellable(data) == 0);
        assertEquals(0, cancellable(data));
    }
}
