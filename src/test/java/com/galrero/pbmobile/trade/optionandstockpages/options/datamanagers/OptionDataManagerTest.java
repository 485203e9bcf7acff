/*
 * Checks the position rows and totals that OptionDataManager works out from trade data placed
 * directly in PbJYDataManager, with no login form. The test builds two holding rows on the same
 * contract, one of each direction, plus one cash row, and registers them under connection 21,
 * which it makes current. It then reads back the computed rows and totals. logout removes
 * connection 21 afterwards so later tests do not see it.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/**
 * The option positions page: a rights position gains when the option price rises, an obligation
 * (sold) position loses, both scaled by the contract multiplier; total assets add the positions'
 * market value (obligations negative) to the available and frozen cash.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionDataManagerTest {

    /**
     * Builds a holding row for contract 10008001 with the given direction and lot count, and a
     * fixed 0.05 in field 139; the expected gains subtract that 0.05 from the last price.
     */
    private static JSONObject position(String direction, String lots) {
        JSONObject row = new JSONObject();
        row.put("54", "SHQQ-A");
        row.put("63", "10008001");
        row.put("64", "50ETF购12月2600");
        row.put("112", direction);
        row.put("135", lots);
        row.put("139", "0.05");
        return row;
    }

    /**
     * Formats the way the page's figures are compared: two decimals, rounding half up, no
     * exponent. For example, 299.99999 gives "300.00".
     */
    private static String money(double v) {
        return new BigDecimal(v).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    @After
    public void logout() {
        // Undoes the registration under cid 21 and its pending clear flag so later tests start
        // without it.
        PbJYDataManager.getInstance().logoutAccount(21);
        PbJYDataManager.getInstance().resetNeedClearConnData();
    }

    @Test
    public void rightsGainAndObligationsLoseOnTheSameRiseScaledByTheMultiplier() {
        PbStartCommand.startApp();
        // startApp sets up the quote side, and the assert requires a quote for 10008001 before the
        // positions are priced.
        assertTrue(PbHQDataManager.getInstance().getHQData(new PbStockRecord(), (short) 1020, "10008001", 0));

        JSONArray rows = new JSONArray();
        // Direction "0" is the rights row with 5 lots and "1" the obligation row with 2 lots, as
        // the signs of the expected gains below show.
        rows.add(position("0", "5"));
        rows.add(position("1", "2"));
        JSONObject hold = new JSONObject();
        hold.put("data", rows);
        JSONArray cash = new JSONArray();
        JSONObject cashRow = new JSONObject();
        // Cash of 1000 and 200 in fields 93 and 98; the total-assets check adds both, 1200.
        cashRow.put("93", "1000");
        cashRow.put("98", "200");
        cash.add(cashRow);
        JSONObject moneyJson = new JSONObject();
        moneyJson.put("data", cash);
        PbTradeData tradeData = new PbTradeData();
        tradeData.SetHoldStock(hold);
        tradeData.SetMoney(moneyJson);
        PbJYDataManager.getInstance().addUserAndTradeData(new PbUser("6", "0", "60001001"), tradeData, 21);
        PbJYDataManager.getInstance().setCurrentCid(21);

        JSONArray shown = OptionDataManager.getInstance().refreshPositionData();
        // each row is worked out on the last price it shows (138); the stand-in quote moves
        double rightsLast = Double.parseDouble(((JSONObject) shown.get(0)).getAsString("138"));
        double obligationLast = Double.parseDouble(((JSONObject) shown.get(1)).getAsString("138"));
        // Worked example at a last price of 0.06: rights give (0.06 - 0.05) x 10000 x 5 = 500, and
        // the obligation gives -(0.06 - 0.05) x 10000 x 2 = -200.
        double rights = (rightsLast - 0.05) * 10000 * 5;
        double obligation = -(obligationLast - 0.05) * 10000 * 2;
        assertEquals(money(rights), ((JSONObject) shown.get(0)).getAsString("141"));
        assertEquals(money(obligation), ((JSONObject) shown.get(1)).getAsString("141"));

        // totals[0] is the summed floating gain, 500 - 200 = 300 in that example. totals[1] is
        // cash plus rights value less obligation value, 1200 + 0.06 x 10000 x 5 - 0.06 x 10000 x 2
        // = 3000.
        String[] totals = OptionDataManager.getInstance().calFloatingGain(shown, true);
        assertEquals(money(rights + obligation), totals[0]);
        assertEquals(money(1200 + rightsLast * 10000 * 5 - obligationLast * 10000 * 2), totals[1]);
    }
}
