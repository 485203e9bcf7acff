package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * The stock-option account on the option order page buys to open below the market (the order
 * waits), buys at the market (filled and held), cancels the waiting order and closes the position;
 * the available money shown follows the broker's; its exercise pages (802204, 802209) exercise or waive
 * a held option.
 */
@RunWith(RobolectricTestRunner.class)
public class PbQQTradeOrderFragmentTest {

    private ActivityController<PbTradeLoginActivity> login;
    private ActivityController<PbTradeDetailActivity> controller;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        // the page's timers stop with it, before a later test's login
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        login.pause().stop().destroy();
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "GaoJiButtonUiMode", 0);
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultQuanPingMode_QQ", 0);
        PbTradeLoginSteps.startWithoutConnections();
    }

    /**
     * Signs the option account in on the login form, which opens the option order page, and picks
     * 10008001 in the page's option list.
     */
    private PbQQTradeOrderFragment openOrderPage() throws Exception {
        PbTradeLoginSteps.startWithoutConnections();
        login = PbTradeLoginSteps.open("6");
        PbTradeLoginSteps.submit(login.get(), "60001001", "333333");
        waitFor(() -> {
            PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
            return data != null && data.mTradeLoginFlag;
        });
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(802201, next.getIntExtra("pageId", 0));
        controller = Robolectric.buildActivity(PbTradeDetailActivity.class, next).setup();
        PbQQTradeOrderFragment f = (PbQQTradeOrderFragment) controller.get().mTabFragments[0];

        f.mView.findViewById(R.id.qq_jy_option_choose).performClick();
        Intent choose = shadowOf(controller.get()).getNextStartedActivity();
        ActivityController<PbQQTradeOptionSelectActivity> list = Robolectric.buildActivity(PbQQTradeOptionSelectActivity.class, choose).setup();
        controller.pause();
        ListView options = list.get().findViewById(R.id.lv_qq_option_select);
        options.performItemClick(null, 0, 0);
        list.pause().stop().destroy();
        controller.resume();
        waitFor(() -> f.currentStockRecord != null);
        assertEquals("10008001", f.currentStockRecord.ContractID);
        assertEquals(f.currentStockRecord.ContractName, f.optionChooseText.getText().toString());
        return f;
    }

    @Test
    public void anOptionIsBoughtWaitedCancelledAndClosed() throws Exception {
        PbQQTradeOrderFragment f = openOrderPage();
        PbStubBroker broker = PbStubBroker.get();
        PbStubBroker.Account acc = broker.accounts.get("60001001");

        // buy to open 1 at a limit below the market, typed on the price keyboard: the order waits
        typePrice(f, "0.0560");
        f.amountEdit.setText("1");
        f.btnBuyOpen.performClick();
        confirm();
        waitFor(() -> acc.orders.size() == 1);
        assertEquals("0", acc.orders.get(0).getAsString("156"));

        // buy to open 1 at the market price (the first market type of the price-type list): held
        f.priceTypeLayout.performClick();
        f.priceTypePopup.listView.performItemClick(null, 1, 1);
        f.btnBuyOpen.performClick();
        confirm();
        waitFor(() -> call(acc) != null && call(acc).lots == 6);
        assertEquals(6, call(acc).lots);

        // cancel the waiting order from the cancellable list
        f.mView.findViewById(R.id.pb_qq_kc_radio).performClick();
        waitFor(() -> f.kcView != null && f.kcView.listView.getAdapter().getCount() == 1);
        clickRow(f.kcView.listView, 0).performClick();
        confirm();
        waitFor(() -> "3".equals(acc.orders.get(0).getAsString("156")));
        assertEquals("3", acc.orders.get(0).getAsString("156"));

        // close the whole position from its row in the holdings, at the limit-down price the user set for it
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultQuanPingMode_QQ", 4);
        f.ccRadio.performClick();
        waitFor(() -> f.holdingView.listView.getAdapter().getCount() == 5);
        clickRow(f.holdingView.listView, 0).performClick();
        clickRow(f.holdingView.listView, 0).findViewById(R.id.btn_qq_cc_qbpc).performClick();
        confirm();
        waitFor(() -> call(acc) == null);
        assertTrue(call(acc) == null);
        // the order list's query brings the money along
        f.mView.findViewById(R.id.pb_qq_kc_radio).performClick();
        waitFor(() -> f.amountViews[0].getText().toString().equals(broker.money(acc).getAsString("93")));
        assertEquals(broker.money(acc).getAsString("93"), f.amountViews[0].getText().toString());
    }

    /** With the other button layout the middle two order buttons swap; each keeps its caption and action. */
    @Test
    public void theSecondButtonLayoutSwapsSellOpenAndSellCloseWithTheirCaptions() throws Exception {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "GaoJiButtonUiMode", 1);
        PbQQTradeOrderFragment f = openOrderPage();
        assertEquals("卖出开仓", ((TextView) f.mView.findViewById(R.id.tv_order_tx_2)).getText().toString());
        assertEquals("卖出平仓", ((TextView) f.mView.findViewById(R.id.tv_order_tx_3)).getText().toString());
        f.amountEdit.setText("1");
        f.mView.findViewById(R.id.qq_order_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确认卖出开仓", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos)).getText().toString());
    }

    @Test
    public void theExercisePageDeclaresAHeldOption() throws Exception {
        // the option guide's 行权 link (802204) lists the positions; the typed lots go as an exercise order (112 "2")
        JSONObject order = submitExercise(802204, "2", "行权委托已提交");
        assertEquals("2", order.getAsString("112"));
        assertEquals("2", order.getAsString("130"));
    }

    @Test
    public void theAutoExercisePageWaivesAHeldOption() throws Exception {
        // the option guide's 自动行权 link (802209): the held option's 0-lot exercise order
        assertEquals("0", submitExercise(802209, null, "放弃自动行权委托已提交").getAsString("130"));
    }

    /**
     * Opens the exercise form pageId as the option guide's link does, types the held 10008001 and lots
     * (null: the form has no count), submits it and waits for answer; hands back the broker's order.
     */
    private JSONObject submitExercise(int pageId, String lots, String answer) throws Exception {
        openOrderPage();
        ActivityController<PbTradeOtherActivity> page = Robolectric.buildActivity(PbTradeOtherActivity.class,
                new Intent().putExtra("pageId", pageId)).setup();
        PbTradeOtherActivity xq = page.get();
        waitFor(() -> xq.infoView.getText().toString().contains("10008001"));
        xq.codeEdit.setText("10008001");
        if (lots != null) {
            xq.countEdit.setText(lots);
        }
        xq.findViewById(R.id.btn_trade_form_ok).performClick();
        waitFor(() -> xq.infoView.getText().toString().startsWith(answer));
        assertTrue(xq.infoView.getText().toString(), xq.infoView.getText().toString().startsWith(answer));
        page.pause().stop().destroy();
        return PbStubBroker.get().accounts.get("60001001").orders.get(0);
    }

    /** The account's long position in the call 10008001, if any. */
    private static PbStubBroker.Position call(PbStubBroker.Account acc) {
        for (PbStubBroker.Position p : acc.positions.values()) {
            if ("10008001".equals(p.contract.code)) {
                return p;
            }
        }
        return null;
    }

    private static View clickRow(ListView list, int row) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getAdapter().getView(row, null, list);
    }

    /** Types a price on the page's price keyboard. */
    private static void typePrice(PbQQTradeOrderFragment f, String price) {
        for (char c : price.toCharArray()) {
            String key = c == '.' ? "btn_price_point" : "btn_price_" + c;
            f.codePriceKeyBoard.getKey(f.getResources().getIdentifier(key, "id", f.getActivity().getPackageName())).performClick();
        }
    }

    /** Confirms the order or cancel dialog. */
    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

