package com.galrero.pbmobile.trade.quick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.pbkit.dataloop.PbAPIManagerImpl;
import com.galrero.pbkit.dataloop.PbModuleCallbackImpl;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.stubs.trade.ShadowNativePbTradeModule;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * T12: an order sent from a quote screen is cancelled by the stand-in broker once the futures
 * auto-cancel time has passed, and stays when the time is "无" (0).
 */
@RunWith(RobolectricTestRunner.class)
public class PbAutoCancelTransactionManagerTest {

    private final PbTradeRequestService service = PbTradeRequestService.getInstance();
    private int cid = -1;

    private static JSONObject json(String text) {
        return (JSONObject) JSONValue.parse(text);
    }

    private static int cancellable(PbTradeData data) {
        return data.GetDRWT_CD() == null ? 0 : data.GetDRWT_CD().size();
    }

    @After
    public void tearDown() {
        PbJYDataManager.getInstance().logoutAccount(cid);
        // the engine answers the app again, which keeps its trade module for the process
        ShadowNativePbTradeModule.callback = PbModuleCallbackImpl.getInstance();
        PbStubBroker.reset();
    }

    @Test
    public void aPendingQuoteOrderIsCancelledAfterTheAutoCancelTime() throws Exception {
        final PbJYDataManager manager = PbJYDataManager.getInstance();
        PbStubBroker.reset();
        PbAPIManagerImpl.getInstance().RegModule("PbModuleTrade", 0, service);
        ShadowNativePbTradeModule.callback = new PbModuleCallbackInterface() {
            public boolean DataAllReturn(int m, int c, int owner, int recver, int reqNo, int func, long err, int last, int size, String text) {
                manager.parseJYData(json(text), func, err, owner, recver, c);
                return true;
            }

            public boolean DataPush(int m, int c, int func, int size, String text) {
                manager.parseJYPushData(json(text), func, 0, c);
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
        cid = service.WTUserLogin(801001, 801001, "8".getBytes(), "0".getBytes(), "80001001".getBytes(),
                "111111".getBytes(), 1, "", err, err.length, null);
        PbTradeData data = new PbTradeData();
        data.mTradeLoginFlag = true;
        data.mLoginType = "8";
        manager.addUserAndTradeData(new PbUser("8", "0", "80001001"), data, cid);
        manager.setCurrentCid(cid);

        // a limit buy well under the market stays pending
        manager.Request_WT(-1, 801001, 801001, "SHFE", "rb2605", '0', '0', "1", "3200", "80001001", "", 0, '0', "1");
        for (int i = 0; i < 1000 && cancellable(data) == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, cancellable(data));
        PbEntrustNum entrust = new PbEntrustNum();
        entrust.wtbh = ((JSONObject) data.GetDRWT_CD().get(0)).getAsString("65");
        entrust.loginType = "8";
        PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(801001, 801001);

        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0);
        PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrust);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(200);
        assertEquals(1, cancellable(data));

        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 3);
        PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrust);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(200);
        assertEquals(1, cancellable(data));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 1000 && cancellable(data) > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, cancellable(data));
    }
}
