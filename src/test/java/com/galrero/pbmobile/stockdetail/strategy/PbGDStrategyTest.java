package com.galrero.pbmobile.stockdetail.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.customui.render.klineview.PbFFKLineView;
import com.galrero.pbmobile.stockdetail.PbHQDetailComFragment;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.stubs.http.PbStubHttpServer;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * On a futures contract's 5-minute K-lines the detail page asks the strategy server (named by
 * the config center) for the signs between its first and last loaded bar, and each sign that
 * comes back stands on a loaded bar, where the K-line view draws it.
 */
@RunWith(RobolectricTestRunner.class)
public class PbGDStrategyTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fiveMinuteKLinesGetSignsOnLoadedBars() throws Exception {
        PbStubHttpServer.start();
        PbStartCommand.startApp();
        PbGlobalData global = PbGlobalData.getInstance();
        PbConfigCenterUtils.getInstance(RuntimeEnvironment.getApplication()).requestConfigCenter(null, null, global.getJGID());
        waitFor(() -> !TextUtils.isEmpty(global.readFromConfigCenter("hqStrategy", "gdurl")));
        // the address is read when the holder is made: make it after the config arrived
        PbGDStrategy.sInstance = null;

        PbNameTableItem rb = PbHQDataManager.getInstance().getNameTableItem((short) 2000, "rb2605");
        Intent intent = new Intent();
        intent.putExtra("market", rb.MarketID);
        intent.putExtra("code", rb.ContractID);
        intent.putExtra("groupflag", rb.GroupFlag);
        ActivityController<PbMarketDetailActivity> controller = Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup();
        waitFor(() -> !PbGDStrategy.getInstance().strategies.isEmpty());
        assertEquals("11", PbGDStrategy.getInstance().strategies.get(0).strategyId);

        PbHQDetailComFragment page = (PbHQDetailComFragment) controller.get().mCurrentFragment;
        page.onChangeView(2); // 5-minute K-lines
        PbFFKLineView kLines = page.mKLineView.klineView;
        waitFor(() -> kLines.signalData != null);
        assertNotNull(kLines.signalData);
        int bars = page.mDataManager.getKLineDataArray(2).size();
        for (PbGDStrategySign sign : kLines.signalData.getSigns()) {
            assertTrue(sign.orderTime, kLines.getIndexFromDateTime(sign.getDate(), sign.getTime()) >= 0);
        }
        if (bars >= 20) { // twenty bars of the walk cross their 10-bar average
            assertFalse(kLines.signalData.getSigns().isEmpty());
        }
        controller.pause().stop().destroy();
    }
}
