package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.module.PbModuleController;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * T6, the stock order page on the trade stand-in: a limit buy is booked and cancelled, a market
 * buy fills, a sell from the sell page closes it, and the page's money row follows.
 */
@RunWith(RobolectricTestRunner.class)
public class PbZQTradeBuyFragmentTest {

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONArray rows(JSONObject reply) {
        return reply == null || reply.get("data") == null ? new JSONArray() : (JSONArray) reply.get("data");
    }

    private static JSONObject order(PbTradeData data, String price) {
        for (Object o : rows(data.GetDRWT())) {
            if (Double.parseDouble(price) == Double.parseDouble(((JSONObject) o).getAsString("129"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static long held(PbTradeData data) {
        for (Object o : rows(data.GetHoldStock())) {
            if ("600000".equals(((JSONObject) o).getAsString("63"))) {
                return Long.parseLong(((JSONObject) o).getAsString("135"));
            }
        }
        return 0;
    }

    // available funds of the latest money reply
    private static String available(PbTradeData data) {
        JSONArray money = rows(data.GetMoney());
        return money.isEmpty() ? "" : ((JSONObject) money.get(0)).getAsString("93");
    }

    private static final List<ActivityController<FragmentActivity>> hosts = new ArrayList<>();

    private static PbZQTradeBuyFragment open(int pageId) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        hosts.add(host);
        FragmentActivity activity = host.get();
        // the order pages' host is on the activity stack, as a PbBaseActivity puts itself there
        PbActivityStack.getInstance().addActivity(activity);
        PbZQTradeBuyFragment page = new PbZQTradeBuyFragment();
        Bundle args = new Bundle();
        args.putInt("PageId", pageId);
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Pages of earlier tests stay HQ listeners of the one PbHQController and would get this
     * test's quotes; they and their activities are let go first.
     */
    @Before
    public void forgetEarlierPages() throws Exception {
        PbActivityStack.getInstance().finishAllActivity();
        Field listeners = PbHQController.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(PbHQController.getInstance())).clear();
    }

    /** The pages' refresh and quantity timers stop with them, before they ask on a later test's login. */
    @After
    public void closePages() {
        for (ActivityController<FragmentActivity> host : hosts) {
            host.pause().stop().destroy();
        }
        hosts.clear();
    }

    @Test
    public void buyCancelBuyAtMarketSellAndMoneyFollows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PbGlobalData.getInstance().mContext = app;
        PbPreferenceEngine.getInstance().init(app);
        PbStubBroker.reset();
        PbModuleController.getInstance().initialize(app, app.getFilesDir().getAbsolutePath());
        PbHQController.getInstance().startModule(90000, "");
        PbModuleController.getInstance().startModule(-1, null, null, "");
        PbHQConnectManager.getInstance().hqLogin(false);
        PbUIManager.getInstance().regUIListener(802101, FragmentActivity.class, new PbUIListener() {});
        PbUIManager.getInstance().regUIListener(802102, FragmentActivity.class, new PbUIListener() {});

        // the stock account 30001001 signs in; its shareholder accounts, money and holdings load
        PbJYDataManager manager = PbJYDataManager.getInstance();
        byte[] err = new byte[4096];
        PbModuleObject trade = new PbModuleObject();
        PbModuleController.getInstance().queryModule("PbModuleTrade", 0, trade);
        int cid = ((PbTradeRequestService) trade.mModuleObj).WTUserLogin(802101, 802101, "0".getBytes(), "0".getBytes(),
                "30001001".getBytes(), "222222".getBytes(), 1, "", err, err.length, null);
        assertTrue(cid >= 0);
        final PbTradeData data = new PbTradeData();
        data.mTradeLoginFlag = true;
        manager.addUserAndTradeData(new PbUser("0", "0", "30001001"), data, cid);
        manager.setCurrentCid(cid);
        manager.Request_ListQuery(6040, 802101, 802101, cid, null);
        waitFor(() -> data.GetGDZH() != null);
        PbGlobalData.getInstance().setCurrentOption(new PbCodeInfo(1000, "600000"));

        final PbZQTradeBuyFragment buy = open(802101);
        waitFor(() -> data.GetMoney() != null && buy.currentStockRecord != null);
        assertEquals("买入", buy.mBtnBuySell.getText().toString());
        assertTrue(buy.accountLabel.getText().toString().startsWith("沪A-"));
        waitFor(() -> available(data).equals(buy.availableFundsAmountView.getText().toString()));
        final double fundsBefore = Double.parseDouble(buy.availableFundsAmountView.getText().toString());

        // a limit buy under the market stays booked
        PbZQTradeBuyFragment.accessSetChaoYiIndex(buy, -1);
        buy.priceEdit.setText("7.90");
        buy.quantityInput.setText("100");
        buy.mBtnBuySell.performClick();
        buy.alertDialog2.posButton.performClick();
        waitFor(() -> order(data, "7.90") != null);
        JSONObject booked = order(data, "7.90");
        assertNotNull(booked);
        assertEquals("0", booked.getAsString("156"));

        // cancelled from the cancellable list
        int row = data.GetDRWT_CD().indexOf(booked);
        PbZQTradeBuyFragment.callUpdateKC(buy);
        buy.messageHandler.obtainMessage(100011, row, 0).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        buy.alertDialog2.posButton.performClick();
        waitFor(() -> "3".equals(order(data, "7.90").getAsString("156")));
        assertEquals("3", order(data, "7.90").getAsString("156"));

        // a market buy (best five then cancel) fills at once: 1000 held becomes 1100
        PbZQTradeBuyFragment.accessSetChaoYiIndex(buy, 20);
        buy.quantityInput.setText("100");
        buy.mBtnBuySell.performClick();
        buy.alertDialog2.posButton.performClick();
        waitFor(() -> held(data) == 1100 && Double.parseDouble(available(data)) < fundsBefore
                && available(data).equals(buy.availableFundsAmountView.getText().toString()));
        assertEquals(1100, held(data));
        // the money row follows: it shows the new, lower available funds
        assertEquals(available(data), buy.availableFundsAmountView.getText().toString());
        assertTrue(Double.parseDouble(buy.availableFundsAmountView.getText().toString()) < fundsBefore);

        // the sell page sells 100 at the market: back to 1000
        final PbZQTradeBuyFragment sell = open(802102);
        waitFor(() -> sell.currentStockRecord != null);
        assertEquals("卖出", sell.mBtnBuySell.getText().toString());
        PbZQTradeBuyFragment.accessSetChaoYiIndex(sell, 20);
        sell.quantityInput.setText("100");
        sell.mBtnBuySell.performClick();
        sell.alertDialog2.posButton.performClick();
        waitFor(() -> held(data) == 1000);
        assertEquals(1000, held(data));

        manager.logoutAccount(cid);
        PbStubBroker.reset();
    }
}
