/*
 * Checks StockEntrustAdapter on its own, with no page and no login. Two order rows go in through
 * setResultData, and each row view is built with getView on a throwaway ListView. The cancel
 * button is read from the StockEntrustListItem kept as the view's tag. A main-looper Handler
 * passed to the adapter records what the cancel click sends, and the message's arg1 is used to
 * look the order up again through getItem.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockEntrustListItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stock orders tab: a live order offers cancel, and the cancel tap hands the page its row
 * (100011, arg1), which indexes today's orders; a traded order offers none.
 */
@RunWith(RobolectricTestRunner.class)
public class StockEntrustAdapterTest {

    /**
     * Builds an order row that differs from the others only in its number (65) and status (156).
     */
    private static JSONObject order(String no, String status) {
        JSONObject o = new JSONObject();
        o.put("65", no);
        o.put("63", "600000");
        o.put("64", "浦发银行");
        o.put("54", "SHSE-A");
        o.put("112", "0");
        o.put("129", "8.10");
        o.put("130", "100");
        o.put("156", status);
        o.put("127", "0");
        return o;
    }

    /**
     * Polls up to 200 times, advancing the main looper clock by 10 ms and sleeping 5 ms each
     * round, until the button has the wanted visibility. It returns the button either way, so the
     * caller's assertion reports a timeout.
     */
    private static View cancelButtonOf(StockEntrustAdapter adapter, ListView list, int row, int shown) {
        View view = adapter.getView(row, null, list);
        View button = ((StockEntrustListItem) view.getTag()).getCancelBtn();
        // the state is worked out on a worker thread and applied on the main thread
        for (int i = 0; i < 200 && button.getVisibility() != shown; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException ignored) {
            }
        }
        return button;
    }

    @Test
    public void onlyALiveOrderCanBeCancelledAndTheTapNamesItsRow() {
        final List<Message> sent = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the looper recycles each message after handleMessage
                // returns, which would clear what and arg1.
                sent.add(Message.obtain(msg));
            }
        };
        StockEntrustAdapter adapter = new StockEntrustAdapter(RuntimeEnvironment.getApplication(), handler);
        JSONArray rows = new JSONArray();
        // W1 with status "2" sits at index 0 and W2 with status "1" at index 1.
        rows.add(order("W1", "2"));
        rows.add(order("W2", "1"));
        adapter.setResultData(rows);
        ListView list = new ListView(RuntimeEnvironment.getApplication());

        // Row 0 must hide its cancel button, and row 1 must show it.
        assertEquals(View.GONE, cancelButtonOf(adapter, list, 0, View.GONE).getVisibility());
        View cancel = cancelButtonOf(adapter, list, 1, View.VISIBLE);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        cancel.performClick();
        // Runs the posted message so the handler records it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        assertEquals(100011, sent.get(0).what);
        // arg1 is 1, the tapped row's index, and getItem(1) returns W2, the order shown in that
        // row.
        assertEquals(1, sent.get(0).arg1);
        assertNotNull(adapter.getItem(sent.get(0).arg1));
        assertEquals("W2", ((JSONObject) adapter.getItem(sent.get(0).arg1)).getAsString("65"));
    }
}
