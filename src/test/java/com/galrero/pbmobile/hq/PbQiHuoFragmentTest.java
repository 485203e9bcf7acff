/*
 * Exercises the futures and stock quote pages against the stub quote market. It covers live
 * updates reaching the futures rows, the three-way sort on the change column, the stock page's
 * plate tabs opening a board list and then a board's stocks, and futures rows with no columns
 * chosen. Each page is attached to a bare FragmentActivity with commitNow, and the main looper is
 * idled so queued work and quote replies are handled before assertions. assertSorted reads each
 * row's current quote from the data manager, using the same field number the page sorts by.
 */
package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.stubs.hq.PbStubMarket;
import com.galrero.uimanager.data.PbMyTitleSetting;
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

    /**
     * Runs everything queued on the main looper, including quote callbacks and fragment work.
     */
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
        // Separate records hold the quote before and after, since getHQData fills the record it is
        // given.
        PbHQDataManager.getInstance().getHQData(before, first.MarketID, first.ContractID, first.GroupFlag);

        // the quote moves on a push of the subscription (a step of the walk may leave it in place)
        PbStockRecord after = new PbStockRecord();
        // At most ten steps are tried. i == 0 forces the first step before any comparison, since
        // after is still empty then, and the loop stops as soon as the last price differs.
        for (int i = 0; i < 10 && (i == 0 || after.HQRecord.nLastPrice == before.HQRecord.nLastPrice); i++) {
            PbStubMarket.get().step();
            // The sleep gives the pushed quote time to arrive before the idle delivers it.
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
        // equals compares the lists item by item, so the restored order must match the name table
        // exactly.
        assertEquals(tableOrder, page.mShowItems);
        // leaving the page drops its quote listener
        host.pause().stop().destroy();
    }

    @Test
    public void stockPagePlatesListBoardsAndABoardOpensItsStocksSorted() throws Exception {
        PbStartCommand.startApp();

        // the quote tab's 股票 (hq id 10), as its title menu opens it
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        PbHQFragmentLoader loader = new PbHQFragmentLoader(android.R.id.content, fragment -> { }, 0);
        loader.switchHQFragment(host.get().getSupportFragmentManager(), 10, true);
        // getHQFragment returns the page the switch created; the cast relies on id 10 mapping to
        // the stock page.
        PbGuPiaoFragment page = (PbGuPiaoFragment) loader.getHQFragment();
        // The page is attached with commitNow so its views exist when the tabs are read.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();

        // 沪深's plates follow the market tabs; 行业板块 lists its boards, highest change first
        TextView plate = (TextView) page.marketTabsLayout.getChildAt(page.mMarkets.size());
        assertEquals("行业板块", plate.getText().toString());
        plate.performClick();
        idle();
        // Choosing a plate swaps the board adapter into the list.
        assertEquals(page.mBkAdapter, page.listView.getAdapter());
        assertEquals(2, page.mBkItems.size());
        assertSorted(page.mBkItems, true);

        // a board's row shows its lead stock; a tap opens the board's stocks of both exchanges
        int bank = "BK0475".equals(page.mBkItems.get(0).ContractID) ? 0 : 1;
        // A null convert view makes the adapter inflate a fresh row bound to that board.
        View row = page.mBkAdapter.getView(bank, null, page.listView);
        String lead = ((TextView) row.findViewById(R.id.tv_detail_stock_name)).getText().toString();
        row.findViewById(R.id.nameLayout).performClick();
        // The tap starts an activity; its recorded intent builds the board's stock list page.
        Intent open = shadowOf(host.get()).getNextStartedActivity();
        ActivityController<PbHQPaiXuActivity> board = Robolectric.buildActivity(PbHQPaiXuActivity.class, open).setup();
        ArrayList<PbNameTableItem> stocks = board.get().mShowItems;
        assertEquals(4, stocks.size());
        assertSorted(stocks, true);
        ArrayList<String> names = new ArrayList<>();
        for (PbNameTableItem item : stocks) {
            names.add(item.ContractName);
        }
        // The lead stock shown on the board row must be one of the listed stocks.
        assertTrue(names.contains("平安银行") && names.contains(lead));
        board.pause().stop().destroy();
        host.pause().stop().destroy();
    }

    @Test
    public void withEveryColumnUntickedTheFuturesRowsShowNoColumns() {
        PbStartCommand.startApp();
        // The current column choice is kept so the finally block can restore it for later tests.
        ArrayList<PbMyTitleSetting> columns = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        PbQiHuoFragment page = new PbQiHuoFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();
        try {
            // the title settings saved with no column ticked, then back on the page
            PbFuturesConfigBean.getInstance().updateDZMyTitleSettings(new ArrayList<>());
            // The pause and resume cycle is what lets the page reread the settings before the row
            // is bound.
            host.pause().resume();
            idle();
            // The first visible child is passed as the convert view, so the row is rebound the way
            // the list would rebind it.
            View row = page.mAdapter.getView(0, page.listView.getChildAt(0), page.listView);
            assertEquals(0, ((LinearLayout) row.findViewById(R.id.hv_item)).getChildCount());
        } finally {
            PbFuturesConfigBean.getInstance().updateDZMyTitleSettings(columns);
        }
        host.pause().stop().destroy();
    }

    /**
     * Walks the rows keeping the previous value, starting from the largest or smallest float so
     * the first row always passes. Rows with no quote are skipped, and equal neighbours pass
     * either way; for example 2.5, 0.8, 0.8, -1.2 passes for descending.
     */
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
