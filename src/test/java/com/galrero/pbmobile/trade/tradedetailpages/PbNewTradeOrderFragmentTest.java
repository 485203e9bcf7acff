package com.galrero.pbmobile.trade.tradedetailpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.settings.PbPresetZSZYSpreadManager;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbmobile.trade.conditionalorder.PbOwnCloudServer;
import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.stubs.hq.PbStubMarket;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The futures order page 802301 as the login form opens it for the futures account: orders,
 * the cancellable tab and the positions' row menu, the stop after an open.
 */
@RunWith(RobolectricTestRunner.class)
public class PbNewTradeOrderFragmentTest {

    public static ActivityController<PbTradeDetailActivity> orderPage;
    private PbOwnCloudServer cloudServer;

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static String heldLots() {
        return heldLots("0");
    }

    /** The lots of the rb2605 position in a direction ("0" long, "1" short), "0" when none. */
    private static String heldLots(String direction) {
        PbStubBroker broker = PbStubBroker.get();
        for (Object o : broker.positions(broker.accounts.get("80001001"))) {
            if ("rb2605".equals(((JSONObject) o).getAsString("63")) && direction.equals(((JSONObject) o).getAsString("112"))) {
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
        // the market holds still, so an order at the opponent price fills (a reverse cancels its
        // close when it rests for 10 s)
        PbStubMarket.get().held = true;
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
        PbStubMarket.get().held = false;
        PbGlobalData.getInstance().mCloudCertifyToken = null;
        if (cloudServer != null) {
            PbBindAccountManager.getInstance().clearBindUserInfo();
            cloudServer.stop();
            cloudServer = null;
        }
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "pb_open_auto_zszy", false);
    }

    /** The host draws frames: the layout of the screen and the pager's scroll to a tapped tab. */
    private static void frames() {
        View root = orderPage.get().getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            root.draw(new Canvas(screen));
        }
    }

    /** Taps a view that shows on the screen. */
    public static void tap(View view) {
        frames();
        assertTrue(view != null && view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first row of a list on screen whose view `id` shows; null if none. */
    private static View row(ListView list, int id) {
        frames();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** Confirms the dialog in front. */
    public static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects a bottom tab by its word; the pager scrolls to it as the screen draws. */
    private static void showTab(PbNewTradeOrderFragment page, String name) {
        PbTabLayout tabs = page.viewHolder.getTabLayout();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView word = tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text);
            if (name.contentEquals(word.getText())) {
                tap((View) tabs.getTabAt(i).getCustomView().getParent());
            }
        }
        frames();
    }

    /**
     * Logs in on the trade login form; the order page that follows the login opens on its
     * positions tab, where the user taps the rb2605 position to trade that contract.
     */
    public static PbNewTradeOrderFragment openOrderPage() throws Exception {
        // the main page logs in to the quote server and builds the contract search list
        PbNewSearchManager.getInstance().initSearchListAsync();
        PbTradeLoginSteps.submit(PbTradeLoginSteps.open("8").get(), "80001001", "111111");
        Intent next = null;
        for (int i = 0; i < 1000 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(next);
        orderPage = Robolectric.buildActivity(PbTradeDetailActivity.class, next).setup();
        PbNewTradeOrderFragment page = (PbNewTradeOrderFragment) orderPage.get().mTabFragments[0];
        tapPosition(page);
        // ready once the contract's quote gives the page a price to buy at
        waitFor(() -> page.mTradeOrderMgr.mOptionData != null
                && page.viewHolder.getPriceEditContent('0', true).matches("[0-9.]+"));
        assertEquals("rb2605", page.mTradeOrderMgr.mOptionData.ContractID);
        return page;
    }

    /** The rb2605 position row's view `id` (the account also holds an option); null if not shown. */
    private static View rbRow(ListView list, int id) {
        frames();
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("rb2605".equals(((PbFutureOption) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).getTradeCode())) {
                View v = list.getChildAt(i).findViewById(id);
                return v != null && v.isShown() ? v : null;
            }
        }
        return null;
    }

    /** Taps the rb2605 position row of the positions tab. */
    private static void tapPosition(PbNewTradeOrderFragment page) throws Exception {
        waitFor(() -> page.mCCView != null && rbRow(page.mCCView.mCCListView, R.id.llayout_name) != null);
        tap(rbRow(page.mCCView.mCCListView, R.id.llayout_name));
    }

    /** Taps a word of the position row's menu and confirms the order it asks for. */
    private static void tapPositionMenu(PbNewTradeOrderFragment page, String word) throws Exception {
        // a tap opens the row's menu; the pushes of the last order may rebuild the list and close it again
        for (int i = 0; i < 100 && rbRow(page.mCCView.mCCListView, R.id.rlayout_chicang_list_menu) == null; i++) {
            if (i % 25 == 0) {
                tapPosition(page);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewGroup menu = (ViewGroup) ((ViewGroup) rbRow(page.mCCView.mCCListView, R.id.rlayout_chicang_list_menu)).getChildAt(0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (word.contentEquals(((TextView) menu.getChildAt(i)).getText())) {
                tap(menu.getChildAt(i));
            }
        }
        confirm();
    }

    /**
     * The user buys 2 lots to open and sells 1 to close at the opponent price (the
     * default price mode) and confirms each; the stand-in broker fills them, the order return
     * shows its banner on the order page and the positions tab shows the holding.
     */
    @Test
    public void aBuyOpenAndASellCloseFillAndTheReturnShowsItsBanner() throws Exception {
        PbNewTradeOrderFragment page = openOrderPage();
        assertEquals("3", heldLots());

        page.viewHolder.getTradeAmount().setText("2");
        tap(page.viewHolder.getBuyBtn());
        confirm();
        waitFor(() -> "5".equals(heldLots()));
        assertEquals("5", heldLots());
        waitFor(() -> orderPage.get().messageAlert != null && orderPage.get().messageAlert.popWindow.isShowing());
        TextView banner = orderPage.get().messageAlert.popWindow.getContentView().findViewById(R.id.qh_pop_msg);
        assertTrue(banner.getText().toString(), banner.getText().toString().contains("买开2手"));

        // the close button (平) of the three-button mode closes the long position
        page.viewHolder.getTradeAmount().setText("1");
        tap(page.viewHolder.getCloseBtn());
        confirm();
        waitFor(() -> "4".equals(heldLots()));
        assertEquals("4", heldLots());
        ListView positions = page.mCCView.mCCListView;
        waitFor(() -> "4".equals(((PbFutureOption) positions.getAdapter().getItem(0)).getCcNum()));
        assertEquals("4", ((PbFutureOption) positions.getAdapter().getItem(0)).getCcNum());
    }

    /**
     * A limit buy typed under the market on the price keyboard rests; the cancellable tab
     * lists it and the cancel button of its row takes it back.
     */
    @Test
    public void aLimitBuyUnderTheMarketWaitsAndIsCancelled() throws Exception {
        PbNewTradeOrderFragment page = openOrderPage();
        // a touch on the price opens the price keyboard: 3400, done; it has no key the page ignores
        long now = SystemClock.uptimeMillis();
        page.viewHolder.getTradePrice().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.mPriceKeyboad.isShowing());
        View keys = page.mPriceKeyboad.getContentView();
        assertNull(key(keys, "清空"));
        for (String k : new String[]{"3", "4", "0", "0", "完成"}) {
            key(keys, k).performClick();
        }
        assertEquals("3400", page.viewHolder.getTradePrice().getText().toString());
        page.viewHolder.getTradeAmount().setText("1");
        tap(page.viewHolder.getBuyBtn());
        confirm();
        waitFor(() -> orderStatus().equals("0"));
        assertEquals("0", orderStatus());

        // 可撤: the order's row opens its buttons; 撤单, then the cancel confirmation
        showTab(page, "可撤");
        waitFor(() -> page.mKCView != null && row(page.mKCView.mListView, R.id.qq_trade_kc_layout) != null);
        tap(row(page.mKCView.mListView, R.id.qq_trade_kc_layout));
        tap(row(page.mKCView.mListView, R.id.pb_tv_qh_cedan));
        confirm();
        waitFor(() -> "3".equals(orderStatus()));
        assertEquals("3", orderStatus());
        assertEquals("3", heldLots());
    }

    /** A key showing on the keyboard with this word; null if none. */
    private static TextView key(View view, String word) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && word.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView key = key(((ViewGroup) view).getChildAt(i), word);
                if (key != null) {
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * A position's row menu reverses it (反手: the long closed, as many opened
     * short) and closes the new one (全平).
     */
    @Test
    public void aPositionIsReversedAndClosedFromItsRowMenu() throws Exception {
        PbNewTradeOrderFragment page = openOrderPage();
        tapPositionMenu(page, "反手");
        waitFor(() -> "0".equals(heldLots()) && "3".equals(heldLots("1")));
        assertEquals(ShadowToast.getTextOfLatestToast(), "0", heldLots());
        assertEquals("3", heldLots("1"));

        tapPositionMenu(page, "全平");
        waitFor(() -> "0".equals(heldLots("1")));
        assertEquals("0", heldLots("1"));
    }

    private static String orderStatus() {
        PbStubBroker broker = PbStubBroker.get();
        net.minidev.json.JSONArray orders = broker.orders(broker.accounts.get("80001001"));
        return orders.isEmpty() ? "" : ((JSONObject) orders.get(orders.size() - 1)).getAsString("156");
    }

    /**
     * The rb2605 long of 3 lots costs 3520; when the market rises to about 3608 its position row
     * shows the gain ratio of its price difference to its cost, about 88 / 3520 = 2.50%.
     */
    @Test
    public void thePositionRowShowsItsGainRatioWhenTheMarketRises() throws Exception {
        PbNewTradeOrderFragment page = openOrderPage();
        PbStubMarket.get().find(2000, "rb2605").last = 3608;
        PbStubMarket.get().step();
        ListView positions = page.mCCView.mCCListView;
        waitFor(() -> rbRow(positions, R.id.tv_yinlijiacha) != null
                && ((TextView) rbRow(positions, R.id.tv_yinlijiacha)).getText().toString().matches("[1-9][0-9.]*"));
        double diff = Double.parseDouble(((TextView) rbRow(positions, R.id.tv_yinlijiacha)).getText().toString());
        double cost = Double.parseDouble(((TextView) rbRow(positions, R.id.tv_average)).getText().toString());
        assertEquals(String.format("%.2f%%", diff * 100 / cost), ((TextView) rbRow(positions, R.id.tv_fuyinbili)).getText().toString());
    }

    /**
     * With the automatic stop on and a spread set for rb, a buy open carries a stop; when the
     * open's reply is back, PbOpenZSHelper posts the stop order to the cloud (the login bound the
     * account there) and the order page's stop query finds it on the position. When the market
     * falls past the 20 stop under the fill, the cloud closes the lot and the stop shows as ordered (25).
     */
    @Test
    public void anOpenWithTheAutoStopIsClosedWhenTheMarketCrossesTheStop() throws Exception {
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "pb_open_auto_zszy", true);
        PbPresetZSZYSpreadManager.getInstance().setZSSpread("rb", "20");
        PbPresetZSZYSpreadManager.getInstance().setZYSpread("rb", "40");
        // the cloud as fresh: the trade login signs its account's cloud user in, then the app asks
        // on its bind dialog and the user binds
        cloudServer = new PbOwnCloudServer();
        PbBindAccountManager.getInstance().clearBindUserInfo();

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

        // the host moves the market: the lot filled at the ask (last + 1), the last falls 30 and steps once
        PbStubMarket.get().find(2000, "rb2605").last -= 30;
        PbStubMarket.get().step();
        waitFor(() -> "3".equals(heldLots()));
        assertEquals("3", heldLots());
        cloudOrders.queryYunConditions(2);
        waitFor(() -> cloudOrders.tradeModels.size() == 1 && cloudOrders.tradeModels.get(0).isEntrusted());
        assertTrue(cloudOrders.tradeModels.get(0).isEntrusted());
    }
}
