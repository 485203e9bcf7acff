package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.stubs.hq.PbStubMarket;
import com.galrero.uimanager.data.tools.PbViewTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PbQiHuoFragmentTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void futuresPageShowsLiveRowsAndSortsByChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PbStartCommand.startApp();

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = host.get();
        PbQiHuoFragment page = new PbQiHuoFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();

        // a futures market of the config, its contracts in rows
        assertFalse(page.mMarkets.isEmpty());
        assertFalse(page.mShowItems.isEmpty());
        PbNameTableItem first = page.mShowItems.get(0);
        PbStockRecord before = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(before, first.MarketID, first.ContractID, first.GroupFlag);

        // the quote moves on a push of the subscription (a step of the walk may leave it in place)
        PbStockRecord after = new PbStockRecord();
        for (int i = 0; i < 10 && (i == 0 || after.HQRecord.nLastPrice == before.HQRecord.nLastPrice); i++) {
            PbStubMarket.get().step();
            Thread.sleep(200);
            idle();
            PbHQDataManager.getInstance().getHQData(after, first.MarketID, first.ContractID, first.GroupFlag);
        }
        assertNotEquals(before.HQRecord.nLastPrice, after.HQRecord.nLastPrice);

        // sorted by change rate, highest first, then lowest first, then back to name-table order
        ArrayList<PbNameTableItem> tableOrder = new ArrayList<>(page.mShowItems);
        page.onTitleClick(23);
        assertSorted(page.mShowItems, true);
        page.onTitleClick(23);
        assertSorted(page.mShowItems, false);
        page.onTitleClick(23);
        assertEquals(tableOrder, page.mShowItems);
        // leaving the page drops its quote listener
        host.pause().stop().destroy();
    }

    private static void assertSorted(ArrayList<PbNameTableItem> items, boolean descend) {
        float last = descend ? Float.MAX_VALUE : -Float.MAX_VALUE;
        for (PbNameTableItem item : items) {
            PbStockRecord record = new PbStockRecord();
            if (!PbHQDataManager.getInstance().getHQData(record, item.MarketID, item.ContractID, item.GroupFlag)) {
                continue;
            }
            float value = PbViewTools.getPriceByFieldNo(23, record);
            assertTrue(descend ? value <= last : value >= last);
            last = value;
        }
    }
}
