package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.stubs.hq.PbStubMarket;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbNewSearchManager;

import net.minidev.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The gold account, signed in on the login form, opens the gold order page on gold spot and
 * buys one lot at the counter price; the order is numbered, filled by the stand-in broker and
 * held, and the page's total assets are the broker's (its assets before the floating P/L plus
 * the position's P/L at the last price).
 */
@RunWith(RobolectricTestRunner.class)
public class PbGJSTradeOrderFragmentTest {

    private ActivityController<PbTradeLoginActivity> login;
    private ActivityController<PbTradeDetailActivity> controller;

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
        login.pause().stop().destroy();
        PbTradeLoginSteps.startWithoutConnections();
    }

    @Test
    public void aSpotBuyAtTheCounterPriceIsFilledAndTheTotalAssetsAreTheBrokers() throws Exception {
        // the user has turned the order confirmation off
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", false);
        // the app's start signs in to the quotes and the main page builds the contract search list
        PbNewSearchManager.getInstance().initSearchListAsync();
        PbTradeLoginSteps.startWithoutConnections();
        login = PbTradeLoginSteps.open("7");
        PbTradeLoginSteps.submit(login.get(), "70001001", "444444");
        waitFor(() -> {
            PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
            return data != null && data.mTradeLoginFlag;
        });
        // the login opens the gold order page; the user opens it on gold spot from its quote
        assertEquals(802601, shadowOf(login.get()).getNextStartedActivity().getIntExtra("pageId", 0));
        Intent intent = new Intent(login.get(), PbTradeDetailActivity.class);
        intent.putExtra("pageId", 802601);
        intent.putExtra("MarketID", 3000);
        intent.putExtra("ContractID", "Au99.99");
        controller = Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup();
        PbGJSTradeOrderFragment page = (PbGJSTradeOrderFragment) controller.get().mTabFragments[0];
        waitFor(() -> page.stockRecord != null);
        assertEquals("Au99.99", page.stockRecord.ContractID);

        page.buyOrderButton.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("委托编号："));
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

        // total assets: the broker's, not its margin in use plus the P/L
        BooleanSupplier same = () -> String.format("%.2f", Double.parseDouble(broker.money(broker.accounts.get("70001001"))
                .getAsString("97"))).equals(page.totalAssetsText.getText().toString());
        waitFor(same);
        assertTrue(page.totalAssetsText.getText() + " is not the broker's total assets", same.getAsBoolean());
    }
}
