package com.galrero.pbmobile.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.dataloop.PbAPIManagerImpl;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.module.PbModuleController;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.stubs.trade.ShadowNativePbTradeModule;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * T12: a quick sell from a quote page closes the account's long position of the contract at once,
 * at the default quantity and the counter price.
 */
@RunWith(RobolectricTestRunner.class)
public class PbQuickTradeDialogTest {

    private static String heldLots(PbTradeData data) {
        JSONObject hold = data.GetHoldStock();
        Object rows = hold == null ? null : hold.get("data");
        for (Object o : rows instanceof java.util.List ? (java.util.List<?>) rows : new java.util.ArrayList<>()) {
            if ("rb2605".equals(((JSONObject) o).getAsString("63"))) {
                return ((JSONObject) o).getAsString("135");
            }
        }
        return "";
    }

    @Test
    public void quickSellClosesTheLongPosition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PbPreferenceEngine.getInstance().init(app);
        PbModuleController.getInstance().initialize(app, app.getFilesDir().getAbsolutePath());
        PbHQController.getInstance().startModule(90000, "");
        PbHQConnectManager.getInstance().hqLogin(false);
        PbStockRecord rb = new PbStockRecord();
        assertTrue(PbHQDataManager.getInstance().getHQData(rb, (short) 2000, "rb2605", 0));

        final PbJYDataManager manager = PbJYDataManager.getInstance();
        PbStubBroker.reset();
        PbTradeRequestService service = PbTradeRequestService.getInstance();
        PbAPIManagerImpl.getInstance().RegModule("PbModuleTrade", 0, service);
        ShadowNativePbTradeModule.callback = new PbModuleCallbackInterface() {
            public boolean DataAllReturn(int m, int cid, int owner, int recver, int reqNo, int func, long err, int last, int size, String text) {
                manager.parseJYData((JSONObject) JSONValue.parse(text), func, err, owner, recver, cid);
                return true;
            }

            public boolean DataPush(int m, int cid, int func, int size, String text) {
                manager.parseJYPushData((JSONObject) JSONValue.parse(text), func, 0, cid);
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
        int cid = service.WTUserLogin(802002, 802002, "8".getBytes(), "0".getBytes(), "80001001".getBytes(),
                "111111".getBytes(), 1, "", err, err.length, null);
        PbTradeData data = new PbTradeData();
        manager.addUserAndTradeData(new PbUser("8", "0", "80001001"), data, cid);
        manager.setCurrentCid(cid);
        data.mTradeLoginFlag = true;
        manager.Request_HoldStock(cid, 0, 0, "", "");
        for (int i = 0; i < 1000 && heldLots(data).isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("3", heldLots(data));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PbQuickTradeDialog dialog = new PbQuickTradeDialog(activity).setViewDisplay(false).setStockData(rb)
                .setTradeData(data).setLoginType("8").setMMLB(false).setRecePageId(802301);
        dialog.requestZDWTDirecty();
        assertEquals('1', dialog.mKPBZ);
        // the order the broker got: sell, close, the default one lot, at the counter price (buy one)
        JSONObject order = null;
        for (int i = 0; i < 1000 && order == null; i++) {
            Thread.sleep(20);
            Object rows = data.GetDRWT() == null ? null : data.GetDRWT().get("data");
            for (Object o : rows instanceof java.util.List ? (java.util.List<?>) rows : new java.util.ArrayList<>()) {
                order = "rb2605".equals(((JSONObject) o).getAsString("63")) ? (JSONObject) o : order;
            }
        }
        assertEquals("1", order.getAsString("112"));
        assertEquals("1", order.getAsString("117"));
        assertEquals("1", order.getAsString("130"));
        assertEquals(PbViewTools.getStringByFieldID(rb, 72), order.getAsString("129"));

        manager.logoutAccount(cid);
        ShadowNativePbTradeModule.callback = null;
        PbAPIManagerImpl.getInstance().UnRegModule("PbModuleTrade", 0, service);
        PbStubBroker.reset();
    }
}
