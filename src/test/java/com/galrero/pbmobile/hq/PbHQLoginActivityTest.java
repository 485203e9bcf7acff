/*
 * Drives the quote-server login page through a refused login and then an accepted one, once on a
 * fresh start and once after the main page has run. Shared singletons are snapshotted into fields
 * when the test instance is created. setUp reaches the connection manager's private
 * already-logged-in flag by reflection, and tearDown puts all of them back, so setUp must run
 * before tearDown can restore that flag. setUp also empties the quote controller's listener list,
 * so only this test's pages receive pushes.
 */
package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.PbStrandHoggActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The quote-server login page (801704) refuses a wrong password with the server's message and
 * logs a known account in, then closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PbHQLoginActivityTest {
    /**
     * These snapshots are taken when JUnit creates the test instance, before any test body changes
     * the global data, and tearDown writes them back.
     */
    private final PbGlobalData global = PbGlobalData.getInstance();
    private final String account = global.getJGAccount();
    private final String pwd = global.getJGPwd();
    private final boolean loggedIn = global.isHQLogin();
    private final boolean wasLogin = PbHQConnectManager.getInstance().isHqAlreadyLogin();
    private Field alreadyLogin;

    /**
     * Polls the condition up to 400 times, sleeping 50 ms and idling the main looper each pass so
     * callbacks posted from background threads run. That caps a wait near 20 seconds, and on
     * timeout it returns without failing, leaving the assertions after it to report.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() throws Exception {
        alreadyLogin.set(PbHQConnectManager.getInstance(), wasLogin);
        global.setJGAccount(account);
        global.setJGPwd(pwd);
        global.setHQAccLogin(loggedIn);
    }

    @Before
    public void setUp() throws Exception {
        // pages of earlier tests stay registered for quote pushes; this one starts alone
        PbActivityStack.getInstance().finishAllActivity();
        // The listener list is private, so it is opened by reflection and cleared in place on the
        // controller singleton.
        Field listeners = PbHQController.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(PbHQController.getInstance())).clear();
        // a wrong login is not retried only before the first login of the app's run
        alreadyLogin = PbHQConnectManager.class.getDeclaredField("mHqAlreadyLogin");
        alreadyLogin.setAccessible(true);
    }

    /**
     * Runs UI command 801704 from a throwaway source activity, which records the activity start
     * instead of launching it. The recorded intent then builds and sets up the login page, so the
     * page is built from the same intent the command produced.
     */
    private static PbHQLoginActivity openLogin() {
        Activity source = Robolectric.buildActivity(PbStrandHoggActivity.class).setup().get();
        PbUIManager.getInstance().execUICommand(new PbUICommand(801704, source, new Intent(), false));
        return (PbHQLoginActivity) Robolectric.buildActivity(PbHQLoginActivity.class,
                shadowOf(source).getNextStartedActivity()).setup().get();
    }

    @Test
    public void wrongPasswordIsRefusedAndTheAccountLogsIn() throws Exception {
        PbStartCommand.startApp();
        global.setHQAccLogin(false);
        // Both flags are cleared so the page starts logged out, whatever earlier tests left
        // behind.
        alreadyLogin.set(PbHQConnectManager.getInstance(), false);
        PbHQLoginActivity page = openLogin();
        PbHQLoginFragment login = page.loginFragment;

        login.accountEdit.setText("hq001");
        // The password is set on the fragment's field directly rather than typed, and the click
        // goes through the real login button's view.
        login.password = "bad";
        login.onClick(login.rootView.findViewById(R.id.btn_trade_login));
        // Waits for the refusal toast's exact text rather than any toast, since a toast from an
        // earlier step could still be the latest one.
        waitFor(() -> ShadowToast.getLatestToast() != null && "行情账号或密码错误!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("行情账号或密码错误!", ShadowToast.getTextOfLatestToast());
        assertFalse(global.isHQLogin());

        login.password = "123456";
        login.onClick(login.rootView.findViewById(R.id.btn_trade_login));
        waitFor(page::isFinishing);
        assertTrue(global.isHQLogin());
        assertTrue(page.isFinishing());
    }

    /** After the main page (which reconnects a dropped link) a refused login is reported once, not retried. */
    @Test
    public void wrongPasswordAfterTheMainPageIsRefusedOnce() throws Exception {
        PbStartCommand.startApp();
        global.setHQAccLogin(false);
        Robolectric.buildActivity(PbFirstMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Counts every connection-status broadcast from here on, so a refused login that kept
        // reconnecting would show up as a growing count.
        AtomicInteger changes = new AtomicInteger();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes.incrementAndGet();
            }
        }, new IntentFilter("hqConnectStatusChange"));
        PbHQLoginActivity page = openLogin();
        PbHQLoginFragment login = page.loginFragment;

        login.accountEdit.setText("hq001");
        login.password = "bad";
        login.onClick(login.rootView.findViewById(R.id.btn_trade_login));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The extra half second and idle let any retry the refusal might trigger happen before the
        // count is checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Up to four status changes are tolerated for the single refused attempt; the message
        // prints the actual count on failure.
        assertTrue("status changes: " + changes.get(), changes.get() <= 4);
        assertEquals(1, PbHQConnectManager.getInstance().hqStatus);

        login.password = "123456";
        login.onClick(login.rootView.findViewById(R.id.btn_trade_login));
        // The page finishing is the sign that the second, correct login succeeded.
        waitFor(page::isFinishing);
        assertTrue(global.isHQLogin());
    }
}
