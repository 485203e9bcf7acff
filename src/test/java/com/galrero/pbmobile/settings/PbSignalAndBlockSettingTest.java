/*
 * Covers two futures settings. A breed's technical-signal switch decides whether the strategy
 * shows signals for a contract of that breed, and a breed blocked on the block-breeds page is
 * dropped from the futures quote list while other breeds stay. Both tests change stored
 * preferences, and tearDown puts the rb entries back to signal on and block flag 0.
 */
package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.PbQiHuoFragment;
import com.galrero.pbmobile.stockdetail.strategy.PbGDStrategy;
import com.galrero.stubs.http.PbStubHttpServer;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Technical-signal switches gate the strategy signals; a blocked breed leaves the futures list. */
@RunWith(RobolectricTestRunner.class)
public class PbSignalAndBlockSettingTest {

    @Before
    public void setUp() {
        PbStartCommand.startApp();
        PbActivityStack.getInstance().finishAllActivity();
    }

    @After
    public void tearDown() {
        PbPreferenceEngine.getInstance().saveBoolean("QHTechSignalSettingConfig", "signal_breed_rb", true);
        PbPreferenceEngine.getInstance().saveInt("BlockBreedShowConfig", "block_breed_rb", 0);
    }

    @Test
    public void breedSignalSwitchGatesTheSignals() throws Exception {
        // The strategy reads its URL from the config center, so the stub server has to answer that
        // request first.
        PbStubHttpServer.start();
        PbConfigCenterUtils.getInstance(RuntimeEnvironment.getApplication()).requestConfigCenter(null, null, PbGlobalData.getInstance().getJGID());
        // Polls up to 400 times at 50 ms, about 20 seconds, until the config center holds the
        // strategy URL, and runs main-looper work each round.
        for (int i = 0; i < 400 && TextUtils.isEmpty(PbGlobalData.getInstance().readFromConfigCenter("hqStrategy", "gdurl")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Clearing the singleton makes the next getInstance build a strategy that sees the loaded
        // config.
        PbGDStrategy.sInstance = null;
        PbStockRecord rb = new PbStockRecord();
        rb.MarketID = 2000;
        rb.ExchContractID = "rb2605";
        // With the rb signal switch at its default, signals for this contract are shown.
        assertTrue(PbGDStrategy.getInstance().isShowRequestStrategy(2, rb));

        PbSignalSettingActivity page = Robolectric.buildActivity(PbSignalSettingActivity.class).setup().get();
        // Row index 1 of the breed list is 螺纹钢, which the next assertion confirms.
        View rbRow = page.breedListLayout.getChildAt(1);
        assertEquals("螺纹钢", ((TextView) rbRow.findViewById(R.id.tv_name)).getText().toString());
        rbRow.findViewById(R.id.tb_show_signal).performClick();
        // Going back sets result code 200, and by then the switched-off state has reached the
        // strategy check below.
        page.leftBackView.performClick();
        assertEquals(200, shadowOf(page).getResultCode());
        assertFalse(PbGDStrategy.getInstance().isShowRequestStrategy(2, rb));
    }

    @Test
    public void blockedBreedLeavesTheFuturesList() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PbQiHuoFragment list = new PbQiHuoFragment();
        // commitNow attaches the fragment at once, so its list of shown items is filled before the
        // first check.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        assertTrue(hasBreed(list, "rb"));

        PbSystemSettingActivity settings = Robolectric.buildActivity(PbSystemSettingActivity.class).setup().get();
        // The pbpz menu row opens the block-breeds page with a plain start.
        settings.findViewById(R.id.pb_menu_pbpz).performClick();
        Intent toBlock = shadowOf(settings).getNextStartedActivity();
        PbQHBlockBreedsActivity block = Robolectric.buildActivity(PbQHBlockBreedsActivity.class, toBlock).setup().get();
        // the first market's rows: 螺纹钢, 黄金
        block.varietyListView.getAdapter().getView(0, null, block.varietyListView).findViewById(R.id.tb_show_block).performClick();
        block.backButton.performClick();
        // The settings page receives a result for the block page's intent, and idling the looper
        // lets the futures list refresh.
        shadowOf(settings).receiveResult(toBlock, 0, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(hasBreed(list, "rb"));
        // Only the blocked breed leaves, so gold stays in the list.
        assertTrue(hasBreed(list, "au"));
    }

    /**
     * A breed matches when a shown contract id starts with it; an empty list gives false.
     */
    private static boolean hasBreed(PbQiHuoFragment list, String breed) {
        for (PbNameTableItem item : list.mShowItems) {
            if (item.ContractID.startsWith(breed)) {
                return true;
            }
        }
        return false;
    }
}
