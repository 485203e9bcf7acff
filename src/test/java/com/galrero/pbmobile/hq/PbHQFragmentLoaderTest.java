/*
 * Checks that the quote-category loader builds its category ids and names from the app's
 * configured markets, and that switching by id swaps in the matching page fragment. Each switch
 * only queues a transaction on the host's fragment manager. The main looper must be idled before
 * getHQFragment and getCurrentHQID reflect the switch.
 */
package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.hq.qiquan.PbNewQiQuanFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PbHQFragmentLoaderTest {

    @Test
    public void categoriesFollowTheConfiguredMarketsAndSwitchPages() {
        Application app = RuntimeEnvironment.getApplication();
        PbStartCommand.startApp();

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The loader targets the activity's content container and gets a callback that ignores the
        // fragment it is handed; it is built after startApp so the configured markets are in
        // place.
        PbHQFragmentLoader loader = new PbHQFragmentLoader(android.R.id.content, fragment -> { }, 0);
        // stocks, options, gold, futures, spot, overseas (real-time and delayed) and all quotes
        // are configured; my quotes always comes first; the futures and overseas ones are named
        assertEquals(15, (int) loader.getHQIDs().get(0));
        // containsAll checks membership only, so extra configured categories, or any order after
        // the first id, do not fail the test.
        assertTrue(loader.getHQIDs().containsAll(java.util.Arrays.asList(10, 11, 12, 13, 14, 18, 23, 21)));
        // Names are looked up by the id's position, so getHQIDs and getHQItems must stay parallel
        // lists in the same order.
        assertEquals("期货", loader.getHQItems().get(loader.getHQIDs().indexOf(11)));
        assertEquals("外盘", loader.getHQItems().get(loader.getHQIDs().indexOf(18)));
        assertEquals("外盘延时", loader.getHQItems().get(loader.getHQIDs().indexOf(23)));

        loader.switchHQFragment(host.get().getSupportFragmentManager(), 11, true);
        // Idling the main looper commits the queued transaction before the page's type is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loader.getHQFragment() instanceof PbQiHuoFragment);
        loader.switchHQFragment(host.get().getSupportFragmentManager(), 12, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loader.getHQFragment() instanceof PbNewQiQuanFragment);
        // The current id follows the last switch: here it is 12 after moving away from 11.
        assertEquals(12, loader.getCurrentHQID());
        loader.switchHQFragment(host.get().getSupportFragmentManager(), 23, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loader.getHQFragment() instanceof PbWaiPanDelayFragment);
        // leaving the page drops its quote listener
        host.pause().stop().destroy();
    }
}
