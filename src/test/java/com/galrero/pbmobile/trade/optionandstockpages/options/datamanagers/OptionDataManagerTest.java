package com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.module.PbModuleController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

/**
 * The option positions page: a rights position gains when the option price rises, an obligation
 * (sold) position loses, both scaled by the contract multiplier; total assets add the positions'
 * market value (obligations negative) to the available and frozen cash.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionDataManagerTest {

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

    private static String money(double v) {
        return new BigDecimal(v).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    @After
    public void logout() {
        PbJYDataManager.getInstance().logoutAccount(21);
        PbJYDataManager.getInstance().resetNeedClearConnData();
    }

    @Test
    public void rightsGainAndObligationsLoseOnTheSameRiseScaledByTheMultiplier() {
        Application app = RuntimeEnvironment.getApplication();
        PbGlobalData.getInstance().setAppContext(app);
        PbPreferenceEngine.getInstance().init(app);
        PbModuleController.getInstance().initialize(app, app.getFilesDir().getAbsolutePath());
        PbHQController.getInstance().startModule(90000, "");
        PbHQConnectManager.getInstance().hqLogin(false);
        PbStockRecord quote = new PbStockRecord();
        assertTrue(PbHQDataManager.getInstance().getHQData(quote, (short) 1020, "10008001", 0));
        double last = new BigDecimal(String.valueOf(PbViewTools.getPriceByFieldNo(5, quote))).doubleValue();

        JSONArray rows = new JSONArray();
        rows.add(position("0", "5"));
        rows.add(position("1", "2"));
        JSONObject hold = new JSONObject();
        hold.put("data", rows);
        JSONArray cash = new JSONArray();
        JSONObject cashRow = new JSONObject();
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
        double rights = (last - 0.05) * 10000 * 5;
        double obligation = -(last - 0.05) * 10000 * 2;
        assertEquals(money(rights), ((JSONObject) shown.get(0)).getAsString("141"));
        assertEquals(money(obligation), ((JSONObject) shown.get(1)).getAsString("141"));

        String[] totals = OptionDataManager.getInstance().calFloatingGain(shown, true);
        assertEquals(money(rights + obligation), totals[0]);
        assertEquals(money(1200 + last * 10000 * (5 - 2)), totals[1]);
    }
}
