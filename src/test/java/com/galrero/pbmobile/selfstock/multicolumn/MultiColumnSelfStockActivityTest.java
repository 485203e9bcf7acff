/*
 * Opens the multi-column watchlist through the UI manager with two contracts from the name table.
 * It then polls until the quote server has filled the first card's minute trend, and after a radio
 * switch until the K-line list for the page's view type has records. Before each test, earlier
 * pages are finished and the quote controller's listener list is emptied by reflection, so only
 * this page receives quote pushes.
 */
package com.galrero.pbmobile.selfstock.multicolumn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.PbStrandHoggActivity;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The multi-column watchlist (803003) shows a card per contract and fills its minute trend
 * from the quote server, and its K-lines after a switch to the day cycle.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiColumnSelfStockActivityTest {

    @Before
    public void setUp() throws Exception {
        // pages of earlier tests stay registered for quote pushes; this one starts alone
        PbActivityStack.getInstance().finishAllActivity();
        // mListeners is private, so it is opened by reflection and cleared; listeners left by
        // pages of earlier tests would otherwise still get the quote pushes.
        Field listeners = PbHQController.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(PbHQController.getInstance())).clear();
    }

    @Test
    public void cardsGetTheirTrendsThenKLines() throws Exception {
        PbStartCommand.startApp();
        // Saves radio index 0 before the page opens, so the page starts from that stored choice.
        PbMultiColumnSettings.saveRadioCheckIndex(0);
        ArrayList<PbNameTableItem> self = new ArrayList<>();
        // Looks the contracts up in the name table that startApp loaded; rb2605 goes first and is
        // expected as the first card.
        self.add(PbHQDataManager.getInstance().getNameTableItem((short) 2000, "rb2605"));
        self.add(PbHQDataManager.getInstance().getNameTableItem((short) 1000, "600519"));

        Activity source = Robolectric.buildActivity(PbStrandHoggActivity.class).setup().get();
        Intent intent = new Intent();
        intent.putExtra(MultiColumnSelfStockActivity.INTENT_SELF_LIST, self);
        // Runs page command 803003 from a plain activity; the intent it starts is read back from
        // that activity to build the page.
        PbUIManager.getInstance().execUICommand(new PbUICommand(803003, source, intent, false));
        MultiColumnSelfStockActivity page = (MultiColumnSelfStockActivity) Robolectric.buildActivity(
                MultiColumnSelfStockActivity.class, shadowOf(source).getNextStartedActivity()).setup().get();
        // Polls up to 400 times at 50 ms each until the first card has trend points, since the
        // data arrives from the quote server asynchronously.
        for (int i = 0; i < 400 && (page.dataManager.trendList == null || page.dataManager.trendList.isEmpty()
                || page.dataManager.trendList.get(0).trend.isEmpty()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, page.dataManager.selfList.size());
        assertEquals("rb2605", page.dataManager.selfList.get(0).contractId);
        assertFalse(page.dataManager.trendList.get(0).trend.isEmpty());

        // Checking the first radio button switches the page's view type; the K-lines for that type
        // are then polled in the same way.
        page.viewHolder.mul_rb_first_rb.setChecked(true);
        for (int i = 0; i < 400 && page.dataManager.getKLineList(page.viewType).get(0).kLineRecords.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(page.dataManager.getKLineList(page.viewType).get(0).kLineRecords.isEmpty());
    }
}
