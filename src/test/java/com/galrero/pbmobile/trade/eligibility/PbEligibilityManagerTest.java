package com.galrero.pbmobile.trade.eligibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.os.Message;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.pbkit.dataloop.PbAPIManagerImpl;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.stubs.trade.ShadowNativePbTradeModule;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * T10: after a stock login the suitability sequence runs against the stand-in broker: no notice
 * (20010), a risk level above the minimum (20001), no warnings (9134), the id-expiry check (6406).
 */
@RunWith(RobolectricTestRunner.class)
public class PbEligibilityManagerTest {

    private final PbTradeRequestService service = PbTradeRequestService.getInstance();
    private int cid;

    @After
    public void tearDown() {
        PbJYDataManager.getInstance().logoutAccount(cid);
        ShadowNativePbTradeModule.callback = null;
        PbAPIManagerImpl.getInstance().UnRegModule("PbModuleTrade", 0, service);
        PbEligibilityManager.instance = null;
        PbStubBroker.reset();
    }

    @Test
    public void aStockLoginRunsTheWholeSequence() throws Exception {
        PbStubBroker.reset();
        PbAPIManagerImpl.getInstance().RegModule("PbModuleTrade", 0, service);
        PbEligibilityManager.instance = null;
        PbEligibilityManager manager = PbEligibilityManager.getInstance();
        List<Integer> replies = new ArrayList<>();
        // the login page hands each trade reply on to processMsg (what 1000, module 90002)
        ShadowNativePbTradeModule.callback = new PbModuleCallbackInterface() {
            public boolean DataAllReturn(int m, int c, int owner, int recver, int reqNo, int func, long err, int last, int size, String text) {
                if (func == 6011) {
                    return true;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("moduleId", m);
                bundle.putInt("functionNO", func);
                bundle.putInt("requestNO", reqNo);
                bundle.putInt("reservId", c);
                bundle.putSerializable("jData", (JSONObject) JSONValue.parse(text));
                Message msg = Message.obtain();
                msg.what = 1000;
                msg.setData(bundle);
                synchronized (replies) {
                    replies.add(func);
                }
                manager.processMsg(msg);
                return true;
            }

            public boolean DataPush(int m, int c, int func, int size, String text) {
                return true;
            }

            public boolean DataRepReturn(int m, int c, int o, int r, int n, int f, int z, int p, int s, String t) {
                return true;
            }

            public boolean DataTimeOut(int m, int c, int o, int r, int n, int f) {
                return true;
            }

            public boolean ModulCurStatus(int m, int c, int s, int size, String t) {
                return true;
            }
        };
        byte[] err = new byte[4096];
        cid = service.WTUserLogin(802002, 802002, "0".getBytes(), "0".getBytes(), "30001001".getBytes(),
                "222222".getBytes(), 1, "", err, err.length, null);
        PbTradeData data = new PbTradeData();
        data.mTradeLoginFlag = true;
        PbJYDataManager.getInstance().addUserAndTradeData(new PbUser("0", "0", "30001001"), data, cid);
        PbJYDataManager.getInstance().setCurrentCid(cid);

        manager.startProcessEligibility(cid);
        for (int i = 0; i < 1000 && (manager.active || replies.size() < 4); i++) {
            Thread.sleep(20);
        }

        assertFalse(manager.active);
        synchronized (replies) {
            assertEquals(Arrays.asList(20010, 20001, 9134, 6406), replies);
        }
    }
}
