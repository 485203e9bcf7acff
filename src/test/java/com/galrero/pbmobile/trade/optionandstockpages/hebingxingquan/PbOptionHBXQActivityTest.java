/*
 * Drives the option account's exercise-declaration, covered-lock and combined-strategy pages
 * through Robolectric against PbStubBroker, and checks both the page text and the broker's
 * records. Every test starts signed in: logIn submits account 60001001 on the login form and waits
 * until the trade data reports the login and its holdings. Pages are opened only through open,
 * which keeps each controller in pages. tearDown destroys those pages before the login form, then
 * calls startWithoutConnections again. Waits go through waitFor, and dialogs are answered through
 * confirm, which runs the main looper on both sides of its click.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbQqBdsdActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyActivity;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbOptionNameCustomView;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The stock-option account's combined exercise (802214) declares a call and a put it holds,
 * at most as many as both legs can close, and cancels the declaration; its covered lock (802208)
 * locks underlying shares for covered calls; its combined strategy margin pages (802212, 802213) list
 * its combined positions on their exchange.
 */
@RunWith(RobolectricTestRunner.class)
public class PbOptionHBXQActivityTest {

    /**
     * Controller for the login form opened in logIn; tearDown destroys it after every page.
     */
    private ActivityController<PbTradeLoginActivity> login;
    /**
     * Every page controller made by open, in opening order, so tearDown can destroy them all.
     */
    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    /**
     * Polls the condition up to 1000 times, sleeping 20 ms and then running pending main-looper
     * work each round, so it gives up after about 20 seconds. On timeout it returns quietly, and
     * the assertion that follows is what fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs queued work so the latest dialog is showing, presses its btn_pos button, then runs the
     * looper again so the work the click posts is done before the caller checks the broker.
     */
    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void logIn() throws Exception {
        // Starts from no trade connections, then opens the login form with type "6" and submits
        // the account and its password.
        PbTradeLoginSteps.startWithoutConnections();
        login = PbTradeLoginSteps.open("6");
        PbTradeLoginSteps.submit(login.get(), "60001001", "333333");
        // Waits for the holdings as well as the login flag, so pages opened afterwards start from
        // loaded positions.
        waitFor(() -> {
            PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
            return data != null && data.mTradeLoginFlag && data.GetHoldStock() != null;
        });
    }

    @After
    public void tearDown() {
        // Page controllers are torn down before the login controller, then connections are dropped
        // for the next test.
        for (ActivityController<? extends Activity> page : pages) {
            page.pause().stop().destroy();
        }
        login.pause().stop().destroy();
        PbTradeLoginSteps.startWithoutConnections();
    }

    private <T extends Activity> T open(Class<T> page) {
        return open(page, new Intent());
    }

    private <T extends Activity> T open(Class<T> page, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns; the controller is kept for tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        pages.add(controller);
        return controller.get();
    }

    @Test
    public void aCallAndAPutAreDeclaredAtMostAsBothCanCloseAndTheDeclarationIsCancelled() throws Exception {
        PbOptionHBXQActivity page = open(PbOptionHBXQActivity.class);
        PbHBSBViewWrapper declare = page.sbViewWrapper;
        // Both held legs must be listed before they can be picked.
        waitFor(() -> declare.ccListView.getCount() == 2);
        // the call (5 held) and the put (3 held): at most 3
        declare.ccListView.performItemClick(null, 0, 0);
        declare.ccListView.performItemClick(null, 1, 1);
        // maxNum is set after the two picks, from the smaller holding; waiting on it keeps the
        // label check from racing that update.
        waitFor(() -> declare.maxNum == 3);
        assertEquals("最大可申报：3", declare.maxNumText.getText().toString());

        // 4 is one above the maximum of 3, so submitting shows the 1-to-3 range message instead of
        // a confirmation.
        declare.numEdit.setText("4");
        page.findViewById(R.id.btn_hbsb_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("申报数量须在1到3之间", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());

        // The error dialog is dismissed so that getLatestDialog in confirm finds the confirmation
        // for the valid quantity 2.
        ShadowDialog.getLatestDialog().dismiss();
        declare.numEdit.setText("2");
        page.findViewById(R.id.btn_hbsb_submit).performClick();
        confirm();
        PbStubBroker.Account acc = PbStubBroker.get().accounts.get("60001001");
        // Exactly one exercise record reaches the broker, and its 130 field carries the typed
        // quantity 2.
        waitFor(() -> acc.exercises.size() == 1);
        assertEquals("2", acc.exercises.get(0).getAsString("130"));

        // the declaration is listed and cancelled from its row
        page.findViewById(R.id.pb_rb_sbwt).performClick();
        ListView declared = page.findViewById(R.id.pb_option_combine_wt_lv);
        waitFor(() -> declared.getCount() == 1);
        // The item click selects the declaration. The cancel button is then taken from a row view
        // that the adapter builds afresh for position 0, and pressed.
        declared.performItemClick(null, 0, 0);
        declared.getAdapter().getView(0, null, declared).findViewById(R.id.btn_chexiao).performClick();
        confirm();
        // The cancel shows up at the broker: the same record's 156 field turns to "3" and its 157
        // field reads 已撤.
        waitFor(() -> "3".equals(acc.exercises.get(0).getAsString("156")));
        assertEquals("已撤", acc.exercises.get(0).getAsString("157"));
    }

    @Test
    public void underlyingSharesAreLockedForCoveredCalls() throws Exception {
        PbQqBdsdActivity page = open(PbQqBdsdActivity.class);
        ListView holdings = page.findViewById(R.id.lv_bdzqcc);
        // Waits until the single 50ETF holding is listed.
        waitFor(() -> holdings.getCount() == 1);
        // 50ETF: 40000 lockable, 10000 locked
        holdings.performItemClick(null, 0, 0);
        assertEquals("40000", ((TextView) page.findViewById(R.id.tv_bdsd_can_lock_amount)).getText().toString());
        ((TextView) page.findViewById(R.id.et_bdsd_amount)).setText("5000");
        // Locks 5000 of the 40000 lockable shares.
        page.findViewById(R.id.btn_suoding).performClick();
        confirm();
        // held is the broker's array for 510050; element 1 is the locked count, which must go from
        // 10000 to 10000 + 5000 = 15000.
        long[] held = PbStubBroker.get().accounts.get("60001001").securities.get("510050");
        waitFor(() -> held[1] == 15000);
        assertEquals(15000, held[1]);
        // The list's lockable column must fall to 40000 - 5000 = 35000. The row view is rebuilt on
        // each poll, so the adapter's latest data is read.
        waitFor(() -> "35000".equals(((TextView) holdings.getAdapter().getView(0, null, holdings).findViewById(R.id.tv_bd_col3)).getText().toString()));
        assertEquals("35000", ((TextView) holdings.getAdapter().getView(0, null, holdings).findViewById(R.id.tv_bd_col3)).getText().toString());
    }

    @Test
    public void theCombinedStrategyMarginPagesListTheCombosOfTheirExchange() throws Exception {
        // the option guide's links 组合策略保证金(上海) (pobo:pageId=802212) and (深圳) (802213)
        ListView sh = open(PbOptionCombinedStrategyActivity.class, new Intent().putExtra("pageId", 802212)).findViewById(R.id.lv_qq_option_select);
        ListView sz = open(PbOptionCombinedStrategyActivity.class, new Intent().putExtra("pageId", 802213)).findViewById(R.id.lv_qq_option_select);
        // Each exchange's page must list exactly one combo.
        waitFor(() -> sh.getCount() == 1 && sz.getCount() == 1);
        // each a put spread: the short put's margin less the long put's value, 560 - 150 (1 lot) and 2 x (950 - 500)
        ViewGroup row = (ViewGroup) sh.getAdapter().getView(0, null, sh);
        // Child 1 of a row is the two-leg name view and child 2 the quantity-and-margin text. On
        // the Shanghai row the second leg ends in 义, and 1 lot gives 560 - 150 = 410.
        assertEquals("50ETF沽12月2700 义", ((PbOptionNameCustomView) row.getChildAt(1)).secondLeg.getText().toString());
        assertEquals("数量：1张  保证金：410", ((TextView) row.getChildAt(2)).getText().toString());
        row = (ViewGroup) sz.getAdapter().getView(0, null, sz);
        // On the Shenzhen row the first leg ends in 权, and 2 lots give 2 x (950 - 500) = 900.
        assertEquals("300ETF沽12月3900 权", ((PbOptionNameCustomView) row.getChildAt(1)).firstLeg.getText().toString());
        assertEquals("数量：2张  保证金：900", ((TextView) row.getChildAt(2)).getText().toString());
    }
}
