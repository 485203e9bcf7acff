/*
 * Builds one pushed order for cid 77 and hands it to PbMessageAlert. It checks the banner text and
 * the ring queue kept by PbRingAlertManager, then closes the banner and checks the queue again.
 * The ring queue is a shared singleton, so it is cleared before the push to make the count of one
 * exact.
 */
package com.galrero.pbmobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An order return of a futures account shows the banner with the order's text and queues
 * its ring; closing the banner drops the queued ring.
 */
@RunWith(RobolectricTestRunner.class)
public class PbMessageAlertTest {

    @Test
    public void orderReturnShowsBannerAndRings() {
        // Registers cid 77 for account 80001001 with no trade data; processWTHBPopWindow below
        // receives the same cid.
        PbJYDataManager.getInstance().addUserAndTradeData(new PbUser("8", "0", "80001001"), null, 77);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject order = new JSONObject();
        order.put("156", "2");
        order.put("63", "rb2505");
        order.put("112", "0");
        order.put("117", "0");
        order.put("130", "3");
        order.put("65", "123");
        order.put("129", "3500");
        JSONArray data = new JSONArray();
        data.add(order);
        JSONObject push = new JSONObject();
        push.put("data", data);
        PbRingAlertManager.getInstance().clearAllPopWindowAlerts();

        PbMessageAlert alert = new PbMessageAlert(activity);
        alert.processWTHBPopWindow(push, 77);
        assertTrue(alert.popWindow.isShowing());
        String text = ((TextView) alert.popWindow.getContentView().findViewById(R.id.qh_pop_msg)).getText().toString();
        // The text must hold the contract rb2505, the phrase 买开3手 built from the order's fields,
        // and the order number 123 after 委托号:.
        assertTrue(text, text.contains("rb2505") && text.contains("买开3手") && text.contains("委托号:123"));
        assertEquals(1, PbRingAlertManager.getInstance().alertIncomes.size());

        // Tapping the banner's close view must also empty the ring queue, taking its count from
        // one back to zero.
        alert.popWindow.getContentView().findViewById(R.id.pop_hb_close).performClick();
        assertEquals(0, PbRingAlertManager.getInstance().alertIncomes.size());
    }
}
