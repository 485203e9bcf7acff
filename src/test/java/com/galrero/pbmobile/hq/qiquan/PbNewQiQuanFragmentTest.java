/*
 * Opens the options board on a bare activity and checks that picking an underlying's expiry in the
 * picker fills paired call and put rows for that expiry. The picker is a popup window built by
 * showPopWindow, and its grid click updates the board's data manager. onChangeView then refreshes
 * the rows read from that same manager, so the grid click must come before the rows are read.
 */
package com.galrero.pbmobile.hq.qiquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PbNewQiQuanFragmentTest {

    @Test
    public void boardShowsCallsAndPutsByStrikeForThePickedUnderlyingAndExpiry() {
        Application app = RuntimeEnvironment.getApplication();
        PbStartCommand.startApp();

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = host.get();
        PbNewQiQuanFragment board = new PbNewQiQuanFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, board).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // pick the second expiry of the first underlying in the picker
        board.showPopWindow();
        GridView expiries = board.biaoDiSelectWindow.getContentView().findViewById(R.id.gv_biaodi);
        // performItemClick with position 1 and id 1 selects the grid's second entry; a null view
        // is passed since the test has none.
        expiries.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The picked info is read after the click, so its date is the one the rows are compared
        // against.
        PbBiaoDiCodeInfo picked = board.dataManager.getCurrentBiaodiInfo();
        assertEquals(1, board.dataManager.getCurrentBiaoDiCodeInfoIndex());

        // The view is changed with (2, true) after the pick, and the looper is idled so the rows
        // are filled before they are read.
        board.onChangeView(2, true);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<PbStockRecord> calls = board.dataManager.getQiQuanUpData();
        ArrayList<PbStockRecord> puts = board.dataManager.getQiQuanDownData();
        assertFalse(calls.isEmpty());
        // Calls and puts are parallel lists: row i of each must share a strike within 0.0001 and
        // carry the picked expiry date. Strikes must rise strictly, e.g. 3.0, 3.1, 3.2, so a
        // repeated strike would fail.
        assertEquals(calls.size(), puts.size());
        for (int i = 0; i < calls.size(); i++) {
            assertEquals(calls.get(i).OptionRecord.StrikePrice, puts.get(i).OptionRecord.StrikePrice, 0.0001);
            assertEquals(picked.date, calls.get(i).OptionRecord.StrikeDate);
            if (i > 0) {
                assertTrue(calls.get(i).OptionRecord.StrikePrice > calls.get(i - 1).OptionRecord.StrikePrice);
            }
        }
        // leaving the page drops its quote listener
        host.pause().stop().destroy();
    }
}
