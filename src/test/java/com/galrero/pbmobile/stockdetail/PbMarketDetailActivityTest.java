/*
 * Opens the market detail page for futures contracts and for an option, with the real app start
 * run first. openDetail fills PbGlobalData's current stock list with the given items and opens the
 * first one through intent extras. settle alternates looper idles with short sleeps so that data
 * arriving on other threads gets posted and run. The first test walks through the trend view,
 * K-lines, a round trip through landscape and a move to the next contract; the second checks the
 * option header's expiry text in landscape. Each test destroys its controller at the end.
 */
package com.galrero.pbmobile.stockdetail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailQqLanHeadPanKou;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PbMarketDetailActivityTest {

    private static void settle() throws InterruptedException {
        // Ten rounds of idle plus a 50 ms sleep, about half a second, then one last idle for
        // anything posted during the final sleep.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the device turns as the page asked
    private static void rotate(ActivityController<?> controller, String qualifiers) throws InterruptedException {
        // setQualifiers changes the configuration, and configurationChange makes the controller
        // apply it as a rotation, which replaces the current fragment.
        RuntimeEnvironment.setQualifiers(qualifiers);
        controller.configurationChange();
        settle();
    }

    @Test
    public void detailShowsTrendThenKLinesTurnsAndSwipes() throws Exception {
        PbStartCommand.startApp();
        Application app = RuntimeEnvironment.getApplication();

        PbNameTableItem rb = PbHQDataManager.getInstance().getNameTableItem((short) 2000, "rb2605");
        // m2605 of market 2100 is the second row, so the page has a next contract to move to.
        PbNameTableItem m = PbHQDataManager.getInstance().getNameTableItem((short) 2100, "m2605");
        ActivityController<PbMarketDetailActivity> controller = openDetail(rb, m);
        PbMarketDetailActivity activity = controller.get();
        settle();

        PbHQDetailComFragment page = (PbHQDetailComFragment) activity.mCurrentFragment;
        assertTrue(page.isPortrait());
        assertFalse(page.mDataManager.getTrendDataArray().isEmpty());

        // The index passed to onChangeView is the same one the K-line array is read with.
        page.onChangeView(0);
        settle();
        assertFalse(page.mDataManager.getKLineDataArray(0).isEmpty());
        page.onChangeView(2); // 5-minute K-lines
        settle();
        assertFalse(page.mDataManager.getKLineDataArray(2).isEmpty());

        // switchOrientation is called first so that the page itself requests the turn, and rotate
        // then carries it out.
        page.switchOrientation();
        rotate(controller, "+land");
        assertFalse(((PbHQDetailComFragment) activity.mCurrentFragment).isPortrait());
        ((PbHQDetailComFragment) activity.mCurrentFragment).switchOrientation();
        rotate(controller, "+port");
        // The fragment is fetched again because the rotations replaced the one held before.
        page = (PbHQDetailComFragment) activity.mCurrentFragment;
        assertTrue(page.isPortrait());

        String before = page.mDataManager.getPbOptionRecord().ContractID;
        // nextContract is private, so it is reached through reflection.
        java.lang.reflect.Method next = PbMarketDetailActivity.class.getDeclaredMethod("nextContract");
        next.setAccessible(true);
        next.invoke(activity);
        settle();
        assertNotEquals(before, ((PbHQDetailComFragment) activity.mCurrentFragment).mDataManager.getPbOptionRecord().ContractID);
        // leaving the page drops its quote listener, so later tests' pushes don't reach it
        controller.pause().stop().destroy();
    }

    @Test
    public void optionTurnedToLandscapeShowsItsExpiryInTheOptionHeader() throws Exception {
        PbStartCommand.startApp();
        // The option m2605-C-2900 of market 2101 is the only row of the list.
        PbNameTableItem call = PbHQDataManager.getInstance().getNameTableItem((short) 2101, "m2605-C-2900");
        ActivityController<PbMarketDetailActivity> controller = openDetail(call);
        PbMarketDetailActivity activity = controller.get();
        settle();

        ((PbHQDetailComFragment) activity.mCurrentFragment).switchOrientation();
        rotate(controller, "+land");
        PbQiHuoLandDetailFragment page = (PbQiHuoLandDetailFragment) activity.mCurrentFragment;
        // In landscape, the option's title panel is the option header that holds expiryView.
        PbHqDetailQqLanHeadPanKou head = (PbHqDetailQqLanHeadPanKou) page.titlePanel;
        // days left from the day the market trades, whatever day it is: none negative
        assertTrue(head.expiryView.getText().toString(), head.expiryView.getText().toString().matches("\\d{8}到期\\(剩余\\d+天\\)"));
        controller.pause().stop().destroy();
    }

    /** The detail page of the first item as a list row opens it, the items being the list's rows. */
    private static ActivityController<PbMarketDetailActivity> openDetail(PbNameTableItem... rows) {
        // The list is cleared first so that rows left by earlier tests do not come before these.
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        for (PbNameTableItem row : rows) {
            PbGlobalData.getInstance().mCurrentStockArray.add(row);
        }
        Intent intent = new Intent();
        intent.putExtra("market", rows[0].MarketID);
        intent.putExtra("code", rows[0].ContractID);
        intent.putExtra("groupflag", rows[0].GroupFlag);
        // stockindex 0 matches the first row, whose market, code and group flag are the extras
        // above.
        intent.putExtra("stockindex", 0);
        return Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup();
    }
}
