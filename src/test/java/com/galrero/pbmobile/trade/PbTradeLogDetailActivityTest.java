package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbNetReconnectManager;
import com.galrero.pbmobile.settings.PbNewTradeLogUploadActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.pbmobile.trade.tradedetailpages.PbNewTradeOrderFragment;
import com.galrero.pbmobile.trade.tradedetailpages.PbNewTradeOrderFragmentTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.stubs.http.PbStubHttpServer;
import com.galrero.stubs.trade.ShadowNativePbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

/**
 * The trade log page (802030) lists the day's orders of the logged-in futures account, the
 * upload page (905013) sends a chosen account's logs to the trade-log server;
 * when the stand-in closes the trade link the app shows it lost, and back in front it connects
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradeLogDetailActivityTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() {
        PbActivityStack.getInstance().finishAllActivity();
        // the main page's quote login (the reconnect banner shows the trade link only while the
        // quote link is up)
        PbJYDataManager.getInstance().clearTradeConnectData();
        PbTradeLoginSteps.startWithoutConnections();
        // the app's one-time start tied the log writer and the reconnect manager to the first
        // test's application
        PbLogWriter.instance = null;
        PbNetReconnectManager manager = PbNetReconnectManager.getInstance();
        manager.hqReceiver = null;
        manager.networkReceiver = null;
        manager.jyReceiver = null;
        manager.mLocalBroadcastManager = null;
        manager.startedActivityCount = 0;
        manager.registerActivityLifecycleCallbacks();
        manager.registerAll();
    }

    @After
    public void tearDown() {
        if (PbNewTradeOrderFragmentTest.orderPage != null) {
            PbNewTradeOrderFragmentTest.orderPage.pause().stop().destroy();
            PbNewTradeOrderFragmentTest.orderPage = null;
        }
        PbJYDataManager.getInstance().clearTradeConnectData();
    }

    /** Logs the futures account in on the trade login page and opens the trade log page. */
    private static ActivityController<PbTradeLogDetailActivity> loginAndOpenLog() throws Exception {
        return loginAndOpen(802030, PbTradeLogDetailActivity.class);
    }

    /** Logs the futures account in on the trade login page and opens a page by its id. */
    private static <T extends Activity> ActivityController<T> loginAndOpen(int pageId, Class<T> pageClass) throws Exception {
        ActivityController<PbTradeLoginActivity> loginPage = PbTradeLoginSteps.open("8");
        PbTradeLoginActivity login = loginPage.get();
        PbTradeLoginSteps.submit(login, "80001001", "111111");
        waitFor(() -> PbJYDataManager.getInstance().getCurrentTradeData() != null
                && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag);
        // the trade page that follows the login offers the log page (802030), the mine tab the upload (905013)
        PbUIManager.getInstance().execUICommand(new PbUICommand(pageId, login, new Intent(), false));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (open != null && !pageClass.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(open);
        // the login page finished itself after the login
        loginPage.pause();
        ActivityController<T> logPage = Robolectric.buildActivity(pageClass, open).setup();
        loginPage.stop().destroy();
        return logPage;
    }

    @Test
    public void theLogPageListsTheDaysOrders() throws Exception {
        // the user logs in, buys 1 lot of the rb2605 position's contract on the order page that
        // follows and opens the log page from there
        PbNewTradeOrderFragment order = PbNewTradeOrderFragmentTest.openOrderPage();
        order.viewHolder.getTradeAmount().setText("1");
        PbNewTradeOrderFragmentTest.tap(order.viewHolder.getBuyBtn());
        PbNewTradeOrderFragmentTest.confirm();
        PbNewTradeOrderFragmentTest.waitFor(() -> "4".equals(PbNewTradeOrderFragmentTest.heldLots()));
        PbTradeDetailActivity orderPage = PbNewTradeOrderFragmentTest.orderPage.get();
        // the user goes on once the order page in front shows the fill's return (the broker has
        // the lots before the app has its return)
        waitFor(() -> orderPage.messageAlert != null && orderPage.messageAlert.popWindow != null
                && ((TextView) orderPage.messageAlert.popWindow.getContentView().findViewById(R.id.qh_pop_msg)).getText().toString().startsWith("已成"));
        PbUIManager.getInstance().execUICommand(new PbUICommand(802030, orderPage, new Intent(), false));
        Intent open = shadowOf(orderPage).getNextStartedActivity();
        assertNotNull(open);
        PbTradeLogDetailActivity page = Robolectric.buildActivity(PbTradeLogDetailActivity.class, open).setup().get();
        // the login line and the order's return ("已成(rb2605,<price>,买开1手,委托号:1)") are today's
        waitFor(() -> page.adapter.list.stream().anyMatch(r -> r.content.matches("已成\\(rb2605,[0-9.]+,买开1手.*")));
        assertTrue(page.adapter.list.stream().anyMatch(r -> r.content.matches("已成\\(rb2605,[0-9.]+,买开1手.*")));
        assertTrue(page.adapter.list.stream().anyMatch(r -> r.content.matches("账号80\\*+01登录")));
    }

    @Test
    public void theUploadPageSendsTheChosenAccountsLogs() throws Exception {
        // the login is logged; the user opens 交易日志上传 and chooses the account in its picker
        PbNewTradeLogUploadActivity page = loginAndOpen(905013, PbNewTradeLogUploadActivity.class).get();
        page.findViewById(R.id.ll_trade_log_account).performClick();
        ListView accounts = page.accountWindow.accountListView;
        accounts.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        accounts.layout(0, 0, 720, accounts.getMeasuredHeight());
        accounts.getChildAt(0).findViewById(R.id.ll_account).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertEquals(today, page.adapter.getItem(0)); // the account's logs, newest first

        int uploads = PbStubHttpServer.tradeLogs.size();
        page.findViewById(R.id.btn_trade_log_upload).performClick();
        waitFor(() -> PbStubHttpServer.tradeLogs.size() > uploads && page.logs.isEmpty());
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream((byte[]) PbStubHttpServer.tradeLogs.get(uploads).get("file")));
        assertEquals(today + ".log", zip.getNextEntry().getName());
        assertTrue(page.logs.isEmpty()); // the uploaded logs are removed
    }

    @Test
    public void aDroppedTradeLinkShowsAndConnectsAgainBackInFront() throws Exception {
        ActivityController<PbTradeLogDetailActivity> page = loginAndOpenLog();
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        PbNetReconnectManager manager = PbNetReconnectManager.getInstance();

        // the broker closes the connection: the page shows the trade link lost
        ShadowNativePbTradeRequestService.drop(data.cid);
        waitFor(() -> data.mCurrentConnectState == 1707 && manager.tipView != null
                && manager.tipView.jyStateText.getText().length() > 0);
        assertEquals(1707, data.mCurrentConnectState);
        assertEquals(page.get().getString(R.string.IDS_JY_CONNECT_OFF_TRADE), manager.tipView.jyStateText.getText().toString());

        // the user leaves the app and comes back: the app checks the link, which connects again
        page.pause().stop();
        page.restart().resume();
        waitFor(() -> data.mCurrentConnectState == 1709 && manager.tipView == null);
        assertEquals(1709, data.mCurrentConnectState);
        assertNull(manager.tipView);
        page.pause().stop().destroy();
    }
}
