package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.trade.home.PbTradeHomeFragment;
import com.galrero.pbmobile.trade.login.PbTradeLoginFragment;
import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.uimanager.data.PbJYDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The trade tab of the main screen opens the trade login page while no account is logged in;
 * after a futures login it shows the trade home built from PbTradeHome.json, whose entries open
 * the trade pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradeTabTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ActivityController<PbFirstMainActivity> controller;

    @After
    public void tearDown() {
        // a main screen left alive stays a listener of later logins
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        for (Integer cid : new ArrayList<>(PbJYDataManager.getInstance().mTradeDataMap.keySet())) {
            PbJYDataManager.getInstance().logoutAccount(cid);
        }
        PbJYDataManager.getInstance().clearCurrentCid();
        PbStubBroker.reset();
    }

    @Test
    public void tradeTabOpensItsEntryPage() {
        PbActivityStack.getInstance().finishAllActivity();
        PbStartCommand.startApp();
        Intent intent = new Intent().putExtra("pageId", 902000);
        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(902000, main.mCurrentPageID);
        assertTrue(main.mCurrentFragment instanceof PbTradeLoginFragment);
    }

    @Test
    public void afterAFuturesLoginTheTabShowsTheTradeHome() throws Exception {
        PbTradeHomeFragment home = futuresTradeHome();
        PbFirstMainActivity main = controller.get();
        assertEquals("可用资金", home.gongGeGroup.zjItems.get(1).name);
        assertNotEquals("--", home.gongGeGroup.zjItems.get(1).value);
        PbTradeHomeFragment.VerticalTypeGroup entries = (PbTradeHomeFragment.VerticalTypeGroup) home.moduleGroups.get(2);
        assertEquals("持仓", entries.items.get(1).name);

        while (shadowOf(main).getNextStartedActivity() != null) {
            // the login itself opened the order page
        }
        entries.items.get(1).menuItem.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PbTradeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(902305, next.getIntExtra("pageId", 0));

        // the settlement statement entry (802312) shows the statement the broker answers (6080)
        entries.items.get(7).menuItem.performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(802312, next.getIntExtra("pageId", 0));
        PbTradeJSDActivity jsd = Robolectric.buildActivity(PbTradeJSDActivity.class, next).setup().get();
        waitFor(() -> jsd.content.getText().toString().contains("80001001"));
        assertTrue(jsd.content.getText().toString(), jsd.content.getText().toString().contains("rb2605 买 3手"));
    }

    /** Back from the account switcher with the same account, the trade home's funds follow the broker again. */
    @Test
    public void backFromTheAccountSwitcherWithTheSameAccountTheFundsRefresh() throws Exception {
        PbTradeHomeFragment home = futuresTradeHome();
        double before = availableFunds(home);

        // the user opens the account switcher and comes back keeping the same account, which has
        // been paid 10000 meanwhile; the positions' gains move the funds by a few tens as prices tick
        home.userButton.performClick();
        controller.pause().stop();
        PbStubBroker.get().accounts.get("80001001").balance += 10000;
        controller.restart().resume();
        waitFor(() -> Math.abs(availableFunds(home) - (before + 10000)) < 1000);
        assertEquals(before + 10000, availableFunds(home), 1000);
    }

    /** The trade home's 可用资金, or NaN while it shows no number. */
    private static double availableFunds(PbTradeHomeFragment home) {
        String value = home.gongGeGroup.zjItems.get(1).value;
        return value.matches("-?[0-9.]+") ? Double.parseDouble(value) : Double.NaN;
    }

    /** The trade tab by id, where the user picks "futures" in the login type chooser and logs in; the trade home with its funds. */
    private PbTradeHomeFragment futuresTradeHome() throws Exception {
        tearDown();
        // the app unzips its config (src/main/pbres) once a JVM, into its first application's files
        File conf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pbres/native/PbTradeHome.json");
        conf.getParentFile().mkdirs();
        Files.copy(new File("src/main/pbres/pbres/native/PbTradeHome.json").toPath(), conf.toPath(), StandardCopyOption.REPLACE_EXISTING);
        PbActivityStack.getInstance().finishAllActivity();
        PbTradeLoginSteps.startWithoutConnections();
        controller = Robolectric.buildActivity(PbFirstMainActivity.class,
                new Intent().putExtra("pageId", 902000)).setup();
        PbFirstMainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PbTradeLoginSteps.chooseType(controller, "8");
        PbTradeLoginSteps.submit(main, "80001001", "111111");
        waitFor(() -> main.mCurrentFragment instanceof PbTradeHomeFragment);
        PbTradeHomeFragment home = (PbTradeHomeFragment) main.mCurrentFragment;
        waitFor(() -> !"--".equals(home.gongGeGroup.zjItems.get(1).value));
        return home;
    }
}
