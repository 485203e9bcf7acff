package com.galrero.pbmobile.trade.tradedetailpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbPresetZSZYSpreadManager;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.stubs.http.PbStubHttpServer;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbmobile.trade.conditionalorder.PbOwnCloudServer;
import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.PbTradeData;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * T3: the logged-in futures account buys one lot of rb2605 on the order page 802301 at the
 * opponent price (the default price mode) and confirms it; the stand-in broker fills it at once
 * and the positions tab shows the larger holding.
 */
@RunWith(RobolectricTestRunner.class)
public class PbNewTradeOrderFragmentTest {

    private static ActivityController<PbTradeDetailActivity> orderPage;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String heldLots() {
        PbStubBroker broker = PbStubBroker.get();
        for (Object o : broker.positions(broker.accounts.get("80001001"))) {
            if ("rb2605".equals(((JSONObject) o).getAsString("63")) && "0".equals(((JSONObject) o).getAsString("112"))) {
                return ((JSONObject) o).getAsString("135");
            }
        }
        return "0";
    }

    @Before
    public void setUp() {
        PbActivityStack.getInstance().finishAllActivity();
        PbTradeLoginSteps.startWithoutConnections();
        // the settings' defaults: orders are confirmed, the price mode is the opponent price
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "pb_open_auto_zszy", false);
    }

    @After
    public void tearDown() {
        // the page's cancel timer would otherwise fire 10 s later, in whichever test runs then
        if (orderPage != null) {
            orderPage.pause().stop().destroy();
            orderPage = null;
        }
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data != null) {
            PbJYDataManager.getInstance().logoutAccount(data.cid);
        }
        PbStubBroker.reset();
        PbGlobalData.getInstance().mCloudCertifyToken = null;
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "pb_open_auto_zszy", false);
    }

    private static PbNewTradeOrderFragment openOrderPage() throws Exception {
        // the main page logs in to the quote server and builds the contract search list
        PbHQController.getInstance().startModule(90000, "");
        PbHQConnectManager.getInstance().hqLogin(false);
        PbNewSearchManager.getInstance().initSearchListAsync();
        PbTradeLoginSteps.submit(PbTradeLoginSteps.open("8").get(), "80001001", "111111");
        Intent next = null;
        for (int i = 0; i < 1000 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(next);
        // the user picks rb2605, as a quote page's trade button hands it on
        next.putExtra("MarketID", 2000).putExtra("ContractID", "rb2605");
        orderPage = Robolectric.buildActivity(PbTradeDetailActivity.class, next).setup();
        PbTradeDetailActivity activity = orderPage.get();
        PbNewTradeOrderFragment page = (PbNewTradeOrderFragment) activity.mTabFragments[0];
        // ready once the contract's quote gives the page a price to buy at
        waitFor(() -> page.mTradeOrderMgr.mOptionData != null
                && page.viewHolder.getPriceEditContent('0', true).matches("[0-9.]+"));
        return page;
    }

    @Test
    public void aMarketBuyFillsAndShowsInThePositionsTab() throws Exception {
        PbNewTradeOrderFragment page = openOrderPage();
        assertEquals("3", heldLots());

        // buy 1 lot at the opponent price (the default price mode) and confirm the order
        page.viewHolder.getTradeAmount().setText("1");
        page.viewHolder.getBuyBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> "4".equals(heldLots()));
        assertEquals("4", heldLots());
        // the positions tab (the page's first bottom tab) shows the larger holding
        ListView positions = page.mCCView.findViewById(R.id.pb_trade_new_cc_listview);
        waitFor(() -> positions.getAdapter() != null && positions.getAdapter().getCount() > 0
                && "4".equals(((PbFutureOption) positions.getAdapter().getItem(0)).getCcNum()));
        PbFutureOption row = (PbFutureOption) positions.getAdapter().getItem(0);
        assertEquals("rb2605", row.getHqCode());
        assertEquals("4", row.getCcNum());
    }

    /** T4: a limit buy under the market rests as cancellable and its cancel button takes it back. */
    @Test
    public void aLimitBuyUnderTheMarketWaitsAndIsCancelled() throws Exception {
        PbNewTradeOrderFragment page = openOrderPage();
        // a step on the price leaves the price mode for a typed price; the user types 3400
        page.viewHolder.getReducePriceBtn().performClick();
        page.viewHolder.getTradePrice().setText("3400");
        page.viewHolder.getTradeAmount().setText("1");
        page.viewHolder.getBuyBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> orderStatus().equals("0") && PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD() != null
                && !PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD().isEmpty());
        assertEquals("0", orderStatus());

        // the cancellable row's cancel button, then the cancel confirmation
        page.mBaseHandler.obtainMessage(100011, 0, 0).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> "3".equals(orderStatus()));
        assertEquals("3", orderStatus());
        assertEquals("3", heldLots());
    }

    private static String orderStatus() {
        PbStubBroker broker = PbStubBroker.get();
        net.minidev.json.JSONArray orders = broker.orders(broker.accounts.get("80001001"));
        return orders.isEmpty() ? "" : ((JSONObject) orders.get(orders.size() - 1)).getAsString("156");
    }

    /**
     * T5: with the automatic stop on and a spread set for rb, a buy open carries a stop; when the
     * open's reply is back, PbOpenZSHelper posts the stop order to the cloud (the login bound the
     * account there) and the order page's stop query finds it on the position.
     */
    @Test
    public void anOpenWithTheAutoStopPostsItsStopOrderToTheCloud() throws Exception {
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "pb_open_auto_zszy", true);
        PbPresetZSZYSpreadManager.getInstance().setZSSpread("rb", "20");
        PbPresetZSZYSpreadManager.getInstance().setZYSpread("rb", "40");
        // the cloud login; after the trade login the app asks on its bind dialog and the user binds
        PbStubHttpServer.start();
        PbGlobalData cloud = PbGlobalData.getInstance();
        cloud.mYunTradeServerUrl = PbStubHttpServer.baseUrl() + "/cloud";
        cloud.mCloudCertifyToken = "t5-token";
        cloud.mCloudCertifyUserId = "t5-" + System.nanoTime();

        PbNewTradeOrderFragment page = openOrderPage();
        PbOwnCloudServer.bindOnDialog();
        waitFor(() -> !TextUtils.isEmpty(PbBindAccountManager.getInstance().getCurrentBindId()));
        page.viewHolder.getTradeAmount().setText("1");
        page.viewHolder.getBuyBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> "4".equals(heldLots()));
        // the open's reply came back: the helper posts the stop and tells the user it is made
        waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() instanceof TextView
                && "止损止盈已生成".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
        assertEquals("止损止盈已生成", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // the order page's stop query (its next refresh) finds the stop on the rb2605 long position
        PbYunJYManager cloudOrders = PbYunJYManager.getInstance(null);
        cloudOrders.queryYunConditions(2);
        waitFor(() -> cloudOrders.hasZSZY("SHFE", "rb2605", "0"));
        assertTrue(cloudOrders.hasZSZY("SHFE", "rb2605", "0"));
    }
}
