/*
 * Feeds a made-up order list into a trade data object, registers it as the current account's data
 * under cid 11, and checks the rows that EntrustDataManager builds from it. The helper builds each
 * order and the test reads the rows back by index. The after-method undoes the registration on the
 * shared PbJYDataManager singleton so no later test sees cid 11.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import static org.junit.Assert.assertEquals;

import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The futures order list: row i is order i of GetDRWT (the cancel tap sends the row index), keeps
 * the order's own fields for cancel and change price, and offers cancel only while the order is live.
 */
@RunWith(RobolectricTestRunner.class)
public class EntrustDataManagerTest {

    /**
     * Builds one order in which only the number under key 65, the contract under 63 and the status
     * under 156 vary; the other fields stay fixed, so rows differ only by these three.
     */
    private static JSONObject order(String no, String code, String status) {
        JSONObject o = new JSONObject();
        o.put("65", no);
        o.put("63", code);
        o.put("54", "SHFE");
        o.put("112", "0");
        o.put("117", "0");
        o.put("129", "3500");
        o.put("130", "2");
        o.put("113", "0");
        o.put("156", status);
        return o;
    }

    @After
    public void logout() {
        // PbJYDataManager is one instance for the whole run, so without these calls cid 11 and its
        // data would remain for any later test.
        PbJYDataManager.getInstance().logoutAccount(11);
        PbJYDataManager.getInstance().resetNeedClearConnData();
    }

    @Test
    public void rowsFollowTheOrdersAndOnlyLiveOrdersCanBeCancelled() {
        JSONArray data = new JSONArray();
        data.add(order("W1", "rb2505", "1"));
        data.add(order("W2", "rb2505", "2"));
        data.add(order("W3", "rb2505TAS", "3"));
        JSONObject drwt = new JSONObject();
        drwt.put("data", data);
        PbTradeData tradeData = new PbTradeData();
        tradeData.SetDRWT(drwt);
        // Registers the data under cid 11 and then makes that cid current, the account whose
        // orders updateEntrustData is expected to turn into rows.
        PbJYDataManager.getInstance().addUserAndTradeData(new PbUser("8", "0", "80001001"), tradeData, 11);
        PbJYDataManager.getInstance().setCurrentCid(11);

        JSONArray rows = EntrustDataManager.getInstance().updateEntrustData();

        // Three orders give three rows in the same order: status 1 gives cancellable false but
        // isCancelStatusEnable true, status 2 gives cancellable true, and the contract ending in
        // TAS gives isTAS 2 where the plain one gives 0.
        assertEquals(3, rows.size());
        JSONObject live = (JSONObject) rows.get(0);
        assertEquals("W1", live.getAsString("65"));
        assertEquals("false", live.getAsString("cancellable"));
        assertEquals("true", live.getAsString("isCancelStatusEnable"));
        assertEquals("0", live.getAsString("isTAS"));
        assertEquals("true", ((JSONObject) rows.get(1)).getAsString("cancellable"));
        assertEquals("2", ((JSONObject) rows.get(2)).getAsString("isTAS"));
    }
}
