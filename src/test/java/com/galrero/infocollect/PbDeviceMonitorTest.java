/*
 * Logs in two trade accounts through the login page without real connections and checks the login
 * environment that each login sent.
 */
package com.galrero.infocollect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.stubs.trade.ShadowNativePbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The futures node is a HengSheng counter and the gold node a CTP one (its report prefetched),
 * so the login page collects the device report for the regulator and the login the broker receives
 * carries it.
 */
@RunWith(RobolectricTestRunner.class)
public class PbDeviceMonitorTest {

    @After
    public void tearDown() {
        // The loop iterates over a copy of the keys so that logoutAccount can change mTradeDataMap
        // while it runs. Every account is logged out before the next test.
        for (Integer cid : new ArrayList<>(PbJYDataManager.getInstance().mTradeDataMap.keySet())) {
            PbJYDataManager.getInstance().logoutAccount(cid);
        }
    }

    @Test
    public void aFuturesLoginSendsTheCollectedDeviceFields() throws Exception {
        PbTradeLoginSteps.startWithoutConnections();
        // The type 8 login and the type 7 login run in that order on the same setup, each with its
        // own account and password.
        loginSendsTheDeviceFields("8", "80001001", "111111");
        loginSendsTheDeviceFields("7", "70001001", "444444");
    }

    private void loginSendsTheDeviceFields(String type, String account, String password) throws Exception {
        PbTradeLoginSteps.submit(PbTradeLoginSteps.open(type).get(), account, password);
        // Polls at most 1000 times at 20 ms intervals, about 20 seconds in all, until the current
        // trade data is logged in with this account. The main looper is drained on each round so
        // that posted callbacks run.
        for (int i = 0; i < 1000 && (PbJYDataManager.getInstance().getCurrentTradeData() == null
                || !PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag
                || !account.equals(PbJYDataManager.getInstance().getCurrentTradeData().mTradeAccount)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        // The stub kept each login environment as JSON text under the account's cid. Field 2067
        // must be non-empty, and field 7054 only has to be present.
        JSONObject env = (JSONObject) JSONValue.parse(ShadowNativePbTradeRequestService.loginEnvs.get(data.cid));
        assertFalse(env.getAsString("2067").isEmpty());
        assertTrue(env.containsKey("7054"));
    }
}
