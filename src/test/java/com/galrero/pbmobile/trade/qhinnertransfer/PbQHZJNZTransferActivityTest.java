/*
 * Drives the fund pages of futures and stock-option accounts through Robolectric against
 * PbStubBroker, reading balances straight from the broker's accounts to check each transfer. setUp
 * clears activities and quote listeners left by earlier tests, and makes sure the money-list
 * config file exists in the app's files directory. logIn signs in through the login form, and both
 * it and open add their controllers to pages, so tearDown can destroy them and drop the
 * connections. shown finds a text anywhere in a view tree, and type uses it to press the keys of
 * the page's security keyboard.
 */
package com.galrero.pbmobile.trade.qhinnertransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.trade.PbTradeMoneyActivity;
import com.galrero.pbmobile.trade.gpqqinnertransfer.PbGPQQZJNZTransferActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The funds page shows the stand-in's money figures, and the overseas one shown again once its
 * connection is gone keeps its rows; on the futures account's inner-transfer
 * page, a transfer to the linked option account above what the futures account can transfer is
 * refused, one within it moves the money; on the option account's page both passwords and the
 * amount are typed on the page's security keyboard, each into its own field.
 */
@RunWith(RobolectricTestRunner.class)
public class PbQHZJNZTransferActivityTest {

    /**
     * Every controller a test opens, login forms included, to be torn down in tearDown.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    /**
     * Bounded poll: up to 1000 rounds of a 20 ms sleep plus a main-looper idle, about 20 seconds,
     * returning quietly on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reads field 94 of the broker's money record for the account; the over-limit transfer adds
     * 1000 to this.
     */
    private static double available(String account) {
        PbStubBroker broker = PbStubBroker.get();
        return Double.parseDouble(broker.money(broker.accounts.get(account)).getAsString("94"));
    }

    /**
     * The broker's stored balance, compared before and after each transfer with a 0.001 tolerance.
     */
    private static double balance(String account) {
        return PbStubBroker.get().accounts.get(account).balance;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text. It returns
     * null if there is none, which the tests use to assert that a text is absent.
     */
    private static TextView shown(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        // pages of earlier tests in this JVM stay registered for quote pushes; this one starts alone
        PbActivityStack.getInstance().finishAllActivity();
        // mListeners is private, so it is reached by reflection and emptied.
        Field listeners = PbHQController.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(PbHQController.getInstance())).clear();
        // the app unzips its config (src/main/pbres) once a JVM, into its first application's files
        String list = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeMoneyList.json").replaceFirst("^/", "");
        // The path, with its leading slash removed, is resolved both under the app's files
        // directory and under src/main/pbres.
        File to = new File(RuntimeEnvironment.getApplication().getFilesDir(), list);
        File from = new File("src/main/pbres", list);
        // Copies only when the file is missing, because Files.copy without options throws if the
        // target already exists.
        if (!to.exists()) {
            to.getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath());
        }
    }

    @After
    public void tearDown() {
        // Destroys every page and login form the test opened, then drops the connections.
        for (ActivityController<?> page : pages) {
            page.pause().stop().destroy();
        }
        PbTradeLoginSteps.startWithoutConnections();
    }

    /** Signs the account in on the login form, as the user does. */
    private void logIn(String type, String account, String password) throws Exception {
        PbTradeLoginSteps.startWithoutConnections();
        ActivityController<PbTradeLoginActivity> login = PbTradeLoginSteps.open(type);
        pages.add(login);
        PbTradeLoginSteps.submit(login.get(), account, password);
        // Waits only for the login flag, not for holdings.
        waitFor(() -> {
            PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
            return data != null && data.mTradeLoginFlag;
        });
    }

    private <T extends android.app.Activity> T open(Class<T> page) {
        ActivityController<T> controller = Robolectric.buildActivity(page).setup();
        pages.add(controller);
        return controller.get();
    }

    @Test
    public void aTransferAboveTheTransferableIsRefusedAndOneWithinItMovesTheMoney() throws Exception {
        logIn("8", "80001001", "111111");

        // the funds page lists the margin in use as the broker keeps it
        PbTradeMoneyActivity fundsPage = open(PbTradeMoneyActivity.class);
        PbStubBroker broker = PbStubBroker.get();
        // The expected margin text is field 98 of the broker's money record in two decimals; for
        // example, 12345.6 becomes "12345.60".
        String margin = String.format("%.2f", Double.parseDouble(broker.money(broker.accounts.get("80001001")).getAsString("98")));
        waitFor(() -> shown(fundsPage.getWindow().getDecorView(), margin) != null);
        assertTrue(shown(fundsPage.getWindow().getDecorView(), margin) != null);

        // the first tab moves money from the futures account to the option account
        PbQHZJNZTransferActivity page = open(PbQHZJNZTransferActivity.class);
        PbGPQQToQHFragment transfer = page.gpqqFragment;
        // the futures counter is one the page serves: no notice that it is not
        for (android.app.Dialog shownDialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertTrue(!shownDialog.isShowing() || shown(shownDialog.getWindow().getDecorView(), "该柜台暂不支持该功能") == null);
        }
        // The available-funds label reads "----" until the page has its figures.
        waitFor(() -> !"----".equals(transfer.mPbTv_KZZJ.getText().toString()));
        // Both balances are recorded before any transfer so each move can be checked against them.
        double futures = balance("80001001");
        double option = balance("60001001");

        // Asks for 1000 more than the whole part of the available amount; for example, 52345.67
        // available gives 53345, which must be refused.
        transfer.mPbEdit_ZhuanZhangJinE.setText(String.valueOf((long) available("80001001") + 1000));
        transfer.mPbBtn_Confirm.performClick();
        waitFor(() -> transfer.alertDialog != null && transfer.alertDialog.isShowing());
        assertEquals("可转资金不足", transfer.alertDialog.msgText.getText().toString());
        // The refused transfer leaves the futures balance unchanged.
        assertEquals(futures, balance("80001001"), 0.001);
        // The dialog is dismissed so the next waitFor sees the same alertDialog shown again for
        // the valid request.
        transfer.alertDialog.dialog.dismiss();

        // 1000 lies within the available amount, so it goes through: futures down 1000, option up
        // 1000.
        transfer.mPbEdit_ZhuanZhangJinE.setText("1000");
        transfer.mPbBtn_Confirm.performClick();
        waitFor(() -> transfer.alertDialog.isShowing());
        assertTrue(transfer.alertDialog.msgText.getText().toString().startsWith("请求已提交"));
        assertEquals(futures - 1000, balance("80001001"), 0.001);
        assertEquals(option + 1000, balance("60001001"), 0.001);
    }

    @Test
    public void bothPasswordsAndTheAmountAreTypedOnTheKeyboardIntoTheirOwnFields() throws Exception {
        // Signs in as the option account; the futures password typed below is the login password
        // of 80001001.
        logIn("6", "60001001", "333333");
        PbGPQQZJNZTransferActivity page = open(PbGPQQZJNZTransferActivity.class);
        com.galrero.pbmobile.trade.gpqqinnertransfer.PbGPQQToQHFragment transfer = page.toQhFragment;
        // The fragment's views exist only after it is created, so the field itself is waited on
        // before its text.
        waitFor(() -> transfer.mPbTv_KZZJ != null);
        waitFor(() -> !"----".equals(transfer.mPbTv_KZZJ.getText().toString()));
        double futures = balance("80001001");

        // Each field is touched before its keys are pressed so the keyboard types into it: futures
        // password, option password, then amount.
        type(transfer, transfer.mPbEdit_QHMM, "111111");
        type(transfer, transfer.mPbEdit_QQMM, "333333");
        type(transfer, transfer.mPbEdit_ZhuanZhangJinE, "1000");
        // the amount shows as typed, the passwords as dots
        assertEquals("1000", transfer.mPbEdit_ZhuanZhangJinE.getText().toString());
        // The six typed characters show as six dots.
        assertEquals("••••••", transfer.mPbEdit_QHMM.getText().toString());

        transfer.mPbBtn_Confirm.performClick();
        waitFor(() -> transfer.alertDialog != null && transfer.alertDialog.isShowing());
        assertTrue(transfer.alertDialog.msgText.getText().toString().startsWith("请求已提交"));
        // Only the futures side is checked here: its balance drops by the typed 1000.
        assertEquals(futures - 1000, balance("80001001"), 0.001);
    }

    @Test
    public void theOverseasFundsPageShownAgainAfterItsConnectionIsGoneKeepsItsRows() throws Exception {
        PbTradeLoginSteps.startWithoutConnections();
        // Registers overseas account 90001001 under cid 9 with no trade data and no login form,
        // and makes it current before the funds page opens.
        PbJYDataManager.getInstance().addUserAndTradeData(new PbUser("9", "0", "90001001"), null, 9);
        PbJYDataManager.getInstance().setCurrentCid(9);
        ActivityController<PbTradeMoneyActivity> fundsPage = Robolectric.buildActivity(PbTradeMoneyActivity.class).setup();
        pages.add(fundsPage);

        // The account is logged out, and pause then resume redraws the page without it; a "--"
        // cell must still be on screen.
        PbJYDataManager.getInstance().logoutAccount(9);
        fundsPage.pause().resume();
        assertTrue(shown(fundsPage.get().getWindow().getDecorView(), "--") != null);
    }

    /** Touches the field, which opens the page's security keyboard, and taps the keys. */
    private static void type(com.galrero.pbmobile.trade.gpqqinnertransfer.PbGPQQToQHFragment page, EditText field, String keys) {
        // Down and up at the same instant at (1, 1) make a tap, which opens the security keyboard
        // for this field.
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Each character is pressed by finding the key whose label equals it in the keyboard's
        // content view.
        View keyboard = page.securityKeyboard.getContentView();
        for (char c : keys.toCharArray()) {
            shown(keyboard, String.valueOf(c)).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
