package com.galrero.pbmobile.stockdetail.strategy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.stubs.http.PbStubHttpServer;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * H9: with the strategy server that the config center names, the strategy list loads and a
 * contract's signals of a period come back for the current strategy.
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
    public void strategyListThenContractSignals() throws Exception {
        PbStubHttpServer.start();
        PbGlobalData global = PbGlobalData.getInstance();
        PbConfigCenterUtils.getInstance(RuntimeEnvironment.getApplication()).requestConfigCenter(null, null, global.getJGID());
        waitFor(() -> !TextUtils.isEmpty(global.readFromConfigCenter("hqStrategy", "gdurl")));
        // the address is read when the holder is made: make it after the config arrived
        PbGDStrategy.sInstance = null;
        PbGDStrategy strategy = PbGDStrategy.getInstance();

        strategy.getStrategy();
        waitFor(() -> !strategy.strategies.isEmpty());
        assertEquals("11", strategy.strategies.get(0).strategyId);

        AtomicReference<ArrayList<PbGDStrategySign>> got = new AtomicReference<>();
        strategy.requestContractStrategy((instrument, period, signs) -> got.set(signs),
                2000, "rb2605", "5", "20261216000000", "20261216235959");
        waitFor(() -> got.get() != null);
        assertEquals(2, got.get().size());
        assertEquals("3125", got.get().get(0).price);
    }
}
