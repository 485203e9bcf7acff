package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbZqFZView;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.PbZQTradeChiCangFragment;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The stock order page on the trade stand-in, signed in on the login form: a limit buy is
 * booked and cancelled, a market buy fills, a sell from the sell page closes it, and the page's
 * money row follows; the margin account's entry page leads to 融资买入, where a financed buy adds to the
 * financing contract its 负债 tab shows and one above the credit line is refused; a treasury reverse
 * repo shows its own rows, lends the money and shows its 委托编号, and one beyond the money is refused;
 * a Shenzhen convertible bond is no repo; 买券还券 opens on its 负债 tab and 持仓 lists held shares only.
 */
@RunWith(RobolectricTestRunner.class)
public class PbZQTradeBuyFragmentTest {

    private ActivityController<PbTradeLoginActivity> login;
    private ActivityController<PbTradeDetailActivity> host;
    private ActivityController<PbFirstMainActivity> main;

    private static void waitFor(Callable<Boolean> done) throws Exception {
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

    /** Taps 买券还券, whose hold tab is 负债, and that tab; its rows as they show (name code quantity) once they read so. */
    private static String debtTab(PbZQTradeBuyFragment buy, String expected) throws Exception {
        buy.mRadioMqhq.performClick();
        assertEquals("负债", buy.holdingRadio.getText().toString());
        buy.holdingRadio.performClick();
        waitFor(() -> expected.equals(shown(buy.fzView)));
        return shown(buy.fzView);
    }

    private static String shown(PbZqFZView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.adapter.getCount(); i++) {
            LinearLayout row = (LinearLayout) list.adapter.getView(i, null, list.listView);
            for (int j = 0; j < row.getChildCount(); j++) {
                s.append(((TextView) row.getChildAt(j)).getText()).append(j + 1 < row.getChildCount() ? " " : "; ");
            }
        }
        return s.toString();
    }

    // available funds of the latest money reply
    private static String available(PbTradeData data) {
        JSONArray money = rows(data.GetMoney());
        return money.isEmpty() ? "" : ((JSONObject) money.get(0)).getAsString("93");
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
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (host != null) {
            host.pause().stop().destroy();
        }
        if (login != null) {
            login.pause().stop().destroy();
        }
        PbTradeLoginSteps.startWithoutConnections();
    }

    /** Signs the stock account in on the login form; the login opens the order page. */
    private PbZQTradeBuyFragment logIn() throws Exception {
        PbTradeLoginSteps.startWithoutConnections();
        login = PbTradeLoginSteps.open("0");
        PbTradeLoginSteps.submit(login.get(), "30001001", "222222");
        waitFor(() -> {
            PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
            return data != null && data.mTradeLoginFlag && data.GetGDZH() != null;
        });
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        host = Robolectric.buildActivity(PbTradeDetailActivity.class, next).setup();
        return (PbZQTradeBuyFragment) host.get().mTabFragments[0];
    }

    /** Types the code into the page's code field and taps its row in the search list. */
    private static void pick(PbZQTradeBuyFragment page, String code) throws Exception {
        page.codeInput.setText(code);
        waitFor(() -> page.fastSearchListView.getCount() > 0);
        page.fastSearchListView.performItemClick(null, 0, 0);
        waitFor(() -> page.currentStockRecord != null && code.equals(page.currentStockRecord.ContractID));
    }

    @Test
    public void buyCancelBuyAtMarketSellAndMoneyFollows() throws Exception {
        final PbZQTradeBuyFragment buy = logIn();
        final PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        pick(buy, "600000");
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

        // the sell tab sells 100 at the market: back to 1000
        host.get().setOrderPageChecked(1);
        shadowOf(Looper.getMainLooper()).idle();
        final PbZQTradeBuyFragment sell = (PbZQTradeBuyFragment) host.get().mTabFragments[1];
        waitFor(() -> sell.currentStockRecord != null);
        assertEquals("卖出", sell.mBtnBuySell.getText().toString());
        PbZQTradeBuyFragment.accessSetChaoYiIndex(sell, 20);
        sell.quantityInput.setText("100");
        sell.mBtnBuySell.performClick();
        sell.alertDialog2.posButton.performClick();
        waitFor(() -> held(data) == 1000);
        assertEquals(1000, held(data));
    }

    /** The margin login on the trade tab's form shows the margin entry page; its 融资买入 link opens that order page. */
    private PbZQTradeBuyFragment logInMarginAndOpenItsFinancedBuy() throws Exception {
        PbTradeLoginSteps.startWithoutConnections();
        PbTradeLoginSteps.shipGuide("margin");
        main = Robolectric.buildActivity(PbFirstMainActivity.class, new Intent().putExtra("pageId", 902000)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PbTradeLoginSteps.chooseType(main, "5");
        PbTradeLoginSteps.submit(main.get(), "50001001", "555555");
        waitFor(() -> main.get().mCurrentFragment instanceof PbTradeGuideFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // the login itself opened the order page
        }
        PbTradeLoginSteps.followGuideLink(main.get(), "融资买入");
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        host = Robolectric.buildActivity(PbTradeDetailActivity.class, next).setup();
        return (PbZQTradeBuyFragment) host.get().mTabFragments[0];
    }

    @Test
    public void theMarginEntryLeadsToAFinancedBuyAndARepoLendsIt() throws Exception {
        final PbZQTradeBuyFragment buy = logInMarginAndOpenItsFinancedBuy();
        PbStubBroker.Account acc = PbStubBroker.get().accounts.get("50001001");
        final PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        pick(buy, "600000");
        assertTrue(buy.mRadioRzmr.isChecked());
        // the 负债 tab: the financing contract (2000 bought on credit), then the 500 shares owed
        String before = "浦发银行 600000 2000; 浦发银行 600000 500; ";
        assertEquals(before, debtTab(buy, before));
        buy.mRadioRzmr.performClick();
        PbZQTradeBuyFragment.accessSetChaoYiIndex(buy, 20);
        buy.quantityInput.setText("1000");
        buy.mBtnBuySell.performClick();
        assertEquals("确认融资买入", buy.alertDialog2.posButton.getText().toString());
        buy.alertDialog2.posButton.performClick();
        waitFor(() -> held(data) == 3000);
        // the financed buy adds its 1000 to the financing contract
        String after = "浦发银行 600000 3000; 浦发银行 600000 500; ";
        assertEquals(after, debtTab(buy, after));
        buy.mRadioRzmr.performClick();

        // more than the credit line left is refused with the reason
        buy.quantityInput.setText("30000");
        buy.mBtnBuySell.performClick();
        buy.alertDialog2.posButton.performClick();
        waitFor(() -> buy.alertDialog != null && buy.alertDialog.isShowing());
        assertTrue(buy.alertDialog.msgText.getText().toString().startsWith("可融资额度不足"));
        buy.alertDialog.posButton.performClick();

        // a reverse repo shows its funds and days rows and lends 10 张 of 100
        pick(buy, "204001");
        assertEquals(View.VISIBLE, buy.mView.findViewById(R.id.bonds_reverse_repo_layout).getVisibility());
        double available = Double.parseDouble(PbStubBroker.get().money(acc).getAsString("93"));
        PbZQTradeBuyFragment.accessSetChaoYiIndex(buy, -1);
        buy.priceEdit.setText("1.850");
        buy.quantityInput.setText("10");
        buy.mBtnBuySell.performClick();
        buy.alertDialog2.posButton.performClick();
        waitFor(() -> Double.parseDouble(PbStubBroker.get().money(acc).getAsString("93")) <= available - 1000);
        assertEquals(available - 1000, Double.parseDouble(PbStubBroker.get().money(acc).getAsString("93")), 0.01);
        String no = "委托编号：" + acc.orders.get(acc.orders.size() - 1).getAsString("65");
        waitFor(() -> no.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(no, ShadowToast.getTextOfLatestToast());
        // one beyond the money is refused with the reason
        buy.quantityInput.setText("9000000");
        buy.mBtnBuySell.performClick();
        buy.alertDialog2.posButton.performClick();
        waitFor(() -> buy.alertDialog.isShowing());
        assertEquals("可用资金不足", buy.alertDialog.msgText.getText().toString());

        // the guide's 买券还券 opens on its 负债 tab; 持仓 lists the shares held, not the 500 owed
        PbTradeLoginSteps.followGuideLink(main.get(), "买券还券");
        host.pause().stop().destroy();
        host = Robolectric.buildActivity(PbTradeDetailActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        assertEquals("负债", ((PbZQTradeBuyFragment) host.get().mTabFragments[0]).holdingRadio.getText().toString());
        host.get().setOrderPageChecked(3);
        shadowOf(Looper.getMainLooper()).idle();
        final PbZQTradeChiCangFragment holdings = (PbZQTradeChiCangFragment) host.get().mTabFragments[3];
        waitFor(() -> holdings.mAdapter.getCount() > 0);
        StringBuilder rows = new StringBuilder();
        for (Object row : holdings.mAdapter.dataSets) {
            rows.append(((JSONObject) row).getAsString("63")).append(' ').append(((JSONObject) row).getAsString("135")).append("; ");
        }
        assertEquals("600000 3000; ", rows.toString());
    }

    /** An order page opened by its page id without a login of its type leads to that login first. */
    @Test
    public void orderPagesByIdWithoutALoginOpenTheLogin() throws Exception {
        PbTradeLoginSteps.startWithoutConnections();
        int[] pages = {802101, 802102, 802501, 802506, 802507, 802201, 802601, 902602, 902604, 802301};
        String types = "0055567778";
        ActivityController<Activity> from = Robolectric.buildActivity(Activity.class).setup();
        for (int i = 0; i < pages.length; i++) {
            // opened through the app's router, as a link or the start command opens a page id
            PbUIManager.getInstance().execUICommand(new PbUICommand(pages[i], from.get(), new Intent().putExtra("pageId", pages[i]), false));
            Intent opened = shadowOf(from.get()).getNextStartedActivity();
            ActivityController<? extends Activity> page = Robolectric.buildActivity(
                    Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup();
            Intent next = shadowOf(page.get()).getNextStartedActivity();
            assertTrue(page.get().isFinishing());
            assertEquals(PbTradeLoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(pages[i] + "", types.substring(i, i + 1), next.getStringExtra("LOGINTYPE"));
            page.pause().stop().destroy();
        }
        from.pause().stop().destroy();
    }

    /** With the futures account signed in on the form, the margin order page by its page id leads to the margin login. */
    @Test
    public void anOrderPageOfAnotherTypeOpensItsLogin() throws Exception {
        PbTradeLoginSteps.startWithoutConnections();
        login = PbTradeLoginSteps.open("8");
        PbTradeLoginSteps.submit(login.get(), "80001001", "111111");
        waitFor(() -> PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag);
        ActivityController<Activity> from = Robolectric.buildActivity(Activity.class).setup();
        PbUIManager.getInstance().execUICommand(new PbUICommand(802501, from.get(), new Intent().putExtra("pageId", 802501), false));
        host = Robolectric.buildActivity(PbTradeDetailActivity.class, startOf(from.get(), PbTradeDetailActivity.class)).setup();
        Intent next = startOf(host.get(), PbTradeLoginActivity.class);
        assertTrue(host.get().isFinishing());
        assertNotNull(next);
        assertEquals("5", next.getStringExtra("LOGINTYPE"));
        from.pause().stop().destroy();
    }

    /** Of the Shenzhen bonds only the 1318 codes are treasury reverse repos; a convertible bond is none. */
    @Test
    public void aShenzhenConvertibleBondIsNoRepo() {
        PbNameTableItem bond = new PbNameTableItem();
        bond.MarketID = 1001;
        bond.GroupFlag = 2;
        bond.ContractID = "128001";
        assertFalse(PbDataTools.isBondsBackReverse(bond));
        bond.ContractID = "131810";
        assertTrue(PbDataTools.isBondsBackReverse(bond));
    }

    /** The activity's next start of this page; the futures login's cloud binding question (PbCloudBindDialogActivity) may come first. */
    private static Intent startOf(Activity activity, Class<?> page) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && !page.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
