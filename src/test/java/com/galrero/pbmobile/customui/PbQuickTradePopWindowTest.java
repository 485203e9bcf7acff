package com.galrero.pbmobile.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbAppFiles;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.PbHQDetailComFragment;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.stubs.hq.PbStubMarket;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * On the futures detail page the user opens the quick-trade panel (闪电下单), logs in on the
 * trade login form it asks for, sells one lot from the panel and goes on to the order page (去交易)
 * with the contract.
 */
@RunWith(RobolectricTestRunner.class)
public class PbQuickTradePopWindowTest {

    private ActivityController<PbMarketDetailActivity> detail;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String shortLots() {
        PbStubBroker broker = PbStubBroker.get();
        for (Object o : broker.positions(broker.accounts.get("80001001"))) {
            if ("rb2605".equals(((JSONObject) o).getAsString("63")) && "1".equals(((JSONObject) o).getAsString("112"))) {
                return ((JSONObject) o).getAsString("135");
            }
        }
        return "0";
    }

    /** The first view showing this word under root; null if none. */
    private static View find(View view, String word) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing the word, or the nearest one above it that takes taps. */
    private static void tap(View root, String word) {
        View view = find(root, word);
        assertNotNull(word, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (detail != null) {
            detail.pause().stop().destroy();
        }
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data != null) {
            PbJYDataManager.getInstance().logoutAccount(data.cid);
        }
        PbStubBroker.reset();
        PbStubMarket.get().held = false;
    }

    @Test
    public void aQuickSellFromTheDetailPageOpensAShortAndGoesOnToTheOrderPage() throws Exception {
        PbActivityStack.getInstance().finishAllActivity();
        PbTradeLoginSteps.startWithoutConnections();
        // the market holds still, so the sell at the bid fills
        PbStubMarket.get().held = true;
        // the detail page reads its menu (PbDetailMenus.json) from its own files
        PbAppFiles.unpack(RuntimeEnvironment.getApplication());
        // the futures list's row opens the contract's detail page
        PbNameTableItem rb = PbHQDataManager.getInstance().getNameTableItem((short) 2000, "rb2605");
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        PbGlobalData.getInstance().mCurrentStockArray.add(rb);
        Intent open = new Intent().putExtra("market", rb.MarketID).putExtra("code", rb.ContractID)
                .putExtra("groupflag", rb.GroupFlag).putExtra("stockindex", 0);
        detail = Robolectric.buildActivity(PbMarketDetailActivity.class, open).setup();
        PbMarketDetailActivity page = detail.get();
        View screen = page.getWindow().getDecorView();
        waitFor(() -> find(screen, "闪电下单") != null);

        // 闪电下单 asks for the trade login first; the login page hands its result back
        tap(screen, "闪电下单");
        ShadowActivity.IntentForResult ask = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1217, ask.requestCode);
        ActivityController<PbTradeLoginActivity> login = Robolectric.buildActivity(PbTradeLoginActivity.class, ask.intent).setup();
        PbTradeLoginSteps.submit(login.get(), "80001001", "111111");
        waitFor(() -> login.get().isFinishing());
        assertTrue(login.get().isFinishing());
        detail.pause();
        shadowOf(page).receiveResult(ask.intent, shadowOf(login.get()).getResultCode(), shadowOf(login.get()).getResultIntent());
        login.pause().stop().destroy();
        detail.resume();

        // the panel shows at the contract's default lots (a setting); the user keys in one lot on
        // its count keyboard, then 卖 and the order's confirmation open one lot short
        PbHQDetailComFragment fragment = (PbHQDetailComFragment) page.mCurrentFragment;
        waitFor(() -> fragment.mPbQuickTradePopWindow != null && fragment.mPbQuickTradePopWindow.isShown()
                && find(fragment.mPbQuickTradePopWindow, "卖") != null);
        long now = SystemClock.uptimeMillis();
        fragment.mPbQuickTradePopWindow.countEditText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        fragment.mPbQuickTradePopWindow.countEditText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        tap(fragment.mPbQuickTradePopWindow.countKeyBoard, "1");
        tap(fragment.mPbQuickTradePopWindow.countKeyBoard, "完成");
        assertEquals("1", fragment.mPbQuickTradePopWindow.getTradeCountString());
        tap(fragment.mPbQuickTradePopWindow, "卖");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> "1".equals(shortLots()));
        assertEquals("1", shortLots());

        // 去交易 (on the mini quote above) goes on to the futures order page with the contract
        tap(screen, "去交易");
        Intent next = shadowOf(page).getNextStartedActivity();
        while (next != null && !PbTradeDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(page).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals("rb2605", next.getStringExtra("ContractID"));
    }
}
