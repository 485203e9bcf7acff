package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.dataloop.PbModuleCallbackImpl;
import com.galrero.pbkit.dataloop.PbAPIManagerImpl;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.stubs.hq.PbStubMarket;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.stubs.trade.ShadowNativePbTradeModule;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbNewSearchManager;

import net.minidev.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * T8: the gold account buys one lot of gold spot at the counter price from the gold order page;
 * the order is numbered, filled by the stand-in broker and held.
 */
@RunWith(RobolectricTestRunner.class)
public class PbGJSTradeOrderFragmentTest {

    private ActivityController<PbTradeDetailActivity> controller;

    private final PbTradeRequestService service = PbTradeRequestService.getInstance();
    private int cid;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String heldLots(String account) {
        PbStubBroker broker = PbStubBroker.get();
        for (Object o : broker.positions(broker.accounts.get(account))) {
            if ("Au99.99".equals(((JSONObject) o).getAsString("63"))) {
                return ((JSONObject) o).getAsString("135");
            }
        }
        return "0";
    }

    @Before
    public void setUp() throws Exception {
        // pages of earlier tests in this JVM stay registered for quote pushes; this one starts alone
        PbActivityStack.getInstance().finishAllActivity();
        Field listeners = PbHQController.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(PbHQController.getInstance())).clear();
    }

    @After
    public void tearDown() {
        // the page's timers stop with it, before a later test's login
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        PbJYDataManager.getInstance().logoutAccount(cid);
        ShadowNativePbTradeModule.callback = null;
        PbAPIManagerImpl.getInstance().UnRegModule("PbModuleTrade", 0, service);
        PbStubBroker.reset();
    }

    @Test
    public void aSpotBuyAtTheCounterPriceIsNumberedAndFilled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        // the user has turned the order confirmation off
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", false);
        PbHQController.getInstance().startModule(90000, "");
        PbHQConnectManager.getInstance().hqLogin(false);
        // the main page builds the contract search list after the quote login
        PbNewSearchManager.getInstance().initSearchListAsync();
        PbStubBroker.reset();
        PbAPIManagerImpl.getInstance().RegModule("PbModuleTrade", 0, service);

        Intent intent = new Intent(app, PbTradeDetailActivity.class);
        intent.putExtra("pageId", 802601);
        intent.putExtra("MarketID", 3000);
        intent.putExtra("ContractID", "Au99.99");
        controller = Robolectric.buildActivity(PbTradeDetailActivity.class, intent);
        PbTradeDetailActivity activity = controller.get();
        // trade replies are kept by the data hub and reach the order page's handler
        ShadowNativePbTradeModule.callback = PbModuleCallbackImpl.getInstance();
        byte[] err = new byte[4096];
        cid = service.WTUserLogin(802002, 802002, "7".getBytes(), "0".getBytes(), "70001001".getBytes(),
                "444444".getBytes(), 1, "", err, err.length, null);
        PbTradeData data = new PbTradeData();
        data.mTradeLoginFlag = true;
        PbJYDataManager.getInstance().addUserAndTradeData(new PbUser("7", "0", "70001001"), data, cid);
        PbJYDataManager.getInstance().setCurrentCid(cid);

        controller.setup();
        PbGJSTradeOrderFragment page = (PbGJSTradeOrderFragment) activity.mTabFragments[0];
        waitFor(() -> page.stockRecord != null);
        assertNotNull(page.stockRecord);

        page.contentView.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("委托编号："));
        // the counter price fills once the last price is at or under it: the market gets there
        PbStubBroker broker = PbStubBroker.get();
        for (JSONObject o : broker.accounts.get("70001001").orders) {
            for (PbStubMarket.Contract c : PbStubMarket.get().contracts.values()) {
                if (c.code.equals(o.getAsString("63"))) {
                    c.last = ((Number) o.get("units")).intValue();
                }
            }
        }
        broker.match();
        waitFor(() -> "1".equals(heldLots("70001001")));
        assertEquals("1", heldLots("70001001"));
    }
}
