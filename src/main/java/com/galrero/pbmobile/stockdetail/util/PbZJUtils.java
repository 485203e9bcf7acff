package com.galrero.pbmobile.stockdetail.util;

import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Funds of the logged-in trade account.
 */
public class PbZJUtils {
    // field of the money reply: available funds
    public static final String FIELD_KY = "111";

    /**
     * The available funds of the current trade account as the money reply gives them, or "" when
     * there is no account or no money reply yet.
     */
    public static String getKYString() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return "";
        }
        JSONObject money = tradeData.GetMoney();
        if (money == null) {
            return "";
        }
        JSONArray data = (JSONArray) money.get("data");
        if (data == null || data.isEmpty()) {
            return "";
        }
        JSONObject item = (JSONObject) data.get(0);
        String ky = item == null ? null : item.getAsString(FIELD_KY);
        return ky == null ? "" : ky;
    }
}
