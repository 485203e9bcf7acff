/*
 * Drives a stock login with PbTradeLoginSteps, waits for it, opens the main screen on the trade
 * tab (902000) and follows its guide link to the new-share page, then subscribes through the
 * subscription page and checks the list and the bond tab. Every wait polls the main looper through
 * waitFor, and started() consumes the application's started-activity queue. tearDown logs out
 * every account and resets PbStubBroker, so each test starts without a login.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The stock account logs in, opens the new-share page (802150) from the trade tab's guide page, subscribes
 * the first new share of the stand-in's list, and the list then shows it subscribed; the bond tab
 * lists the new bonds.
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradeXgsgActivityTest {

    /**
     * Runs at most 1000 rounds of a 20 ms sleep plus a main looper idle, which is about 20 s. It
     * returns silently on timeout, so the following assertion reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Pops started intents until one targets the given class, discarding the others, and returns
     * null once the queue is empty. Discarded intents cannot be read by a later call.
     */
    private static Intent started(Class<?> page) {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !page.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    @After
    public void tearDown() {
        // Loops over a copy of the keys, so the loop does not depend on whether logoutAccount
        // changes mTradeDataMap.
        for (Integer cid : new java.util.ArrayList<>(PbJYDataManager.getInstance().mTradeDataMap.keySet())) {
            PbJYDataManager.getInstance().logoutAccount(cid);
        }
        PbStubBroker.reset();
    }

    @Test
    public void aNewShareIsSubscribedAndTheListShowsIt() throws Exception {
        PbActivityStack.getInstance().finishAllActivity();
        PbTradeLoginSteps.startWithoutConnections();
        PbTradeLoginSteps.submit(PbTradeLoginSteps.open("0").get(), "30001001", "222222");
        waitFor(() -> {
            PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
            // The login flag alone is not enough: the wait also needs a non-empty SHSE-A
            // shareholder account.
            return data != null && data.mTradeLoginFlag && !data.GetGDZHFromMarket("SHSE-A", "").isEmpty();
        });
        assertTrue(PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag);

        // the trade tab now shows the stock guide page; its new-share link is followed as the web view follows it
        PbTradeLoginSteps.shipGuide("stock");
        ActivityController<PbFirstMainActivity> mainController = Robolectric.buildActivity(PbFirstMainActivity.class,
                new Intent().putExtra("pageId", 902000)).setup();
        PbFirstMainActivity main = mainController.get();
        // Advancing the looper clock by 100 ms lets delayed tasks from the main screen's setup run
        // before the guide link is followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PbTradeLoginSteps.followGuideLink(main, "新股申购");
        mainController.pause().stop().destroy(); // a main screen left alive stays a listener of later logins
        ActivityController<PbTradeXgsgActivity> controller = Robolectric.buildActivity(PbTradeXgsgActivity.class,
                started(PbTradeXgsgActivity.class)).setup();
        PbTradeXgsgActivity page = controller.get();
        // The list is expected to hold two shares, and the first one's field "63" is 732888.
        waitFor(() -> page.sgFragment.items.size() == 2);
        assertEquals("732888", page.sgFragment.items.get(0).getAsString("63"));

        ListView list = page.sgFragment.rootView.findViewById(R.id.lv_trade_xgsg);
        // Clicking position 0 starts the subscription page for the first share, which started()
        // then finds.
        list.performItemClick(null, 0, 0);
        PbTradeSgsgActivity subscribe = Robolectric.buildActivity(PbTradeSgsgActivity.class,
                started(PbTradeSgsgActivity.class)).setup().get();
        subscribe.countEdit.setText("1000");
        subscribe.findViewById(R.id.btn_trade_form_ok).performClick();
        // The subscription page finishes itself once the order goes through, so isFinishing marks
        // completion.
        waitFor(subscribe::isFinishing);
        assertTrue(subscribe.isFinishing());

        // Pausing and resuming the page is meant to make it query its list again. The row should
        // then end with the 1000 entered above.
        controller.pause().resume();
        waitFor(() -> page.sgFragment.adapter.getItem(0).endsWith("已申购 1000"));
        assertTrue(page.sgFragment.adapter.getItem(0), page.sgFragment.adapter.getItem(0).endsWith("已申购 1000"));

        ((RadioButton) page.findViewById(R.id.rb_zq)).setChecked(true);
        // Checking the bond radio button creates zqFragment, so the wait also checks it for null
        // before reading its items.
        waitFor(() -> page.zqFragment != null && page.zqFragment.items.size() == 1);
        assertEquals("754888", page.zqFragment.items.get(0).getAsString("63"));
    }
}
