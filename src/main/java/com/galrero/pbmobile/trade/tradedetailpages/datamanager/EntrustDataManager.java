/*
 * Turns the current account's same-day orders from GetDRWT into list rows, one per order in the
 * same order as "data". Each row copies every order field and then adds display keys: the name,
 * direction and its colour, price, quantities, time, state, a TAS flag and the cancel flags.
 * Nothing is kept between calls, since each call reads PbJYDataManager afresh; one shared instance
 * comes from getInstance.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import android.view.ViewGroup;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.HashMap;

/**
 * 期货当日委托列表的显示数据：与 GetDRWT 的 "data" 一一对应（行号即委托序号），
 * 每行保留原委托字段（撤单、改价用），并加上列表显示用的字段
 */
public class EntrustDataManager {

    public static EntrustDataManager instance;

    public static synchronized EntrustDataManager getInstance() {
        if (instance == null) {
            instance = new EntrustDataManager();
        }
        return instance;
    }

    /**
     * 在工作线程中调用，返回新的列表数据
     */
    public JSONArray updateEntrustData() {
        JSONArray result = new JSONArray();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            // A missing trade data object, map or "data" array gives an empty array, never null.
            return result;
        }
        HashMap map = tradeData.GetDRWT();
        if (map == null) {
            return result;
        }
        JSONArray data = (JSONArray) map.get("data");
        if (data == null) {
            return result;
        }
        for (int i = 0; i < data.size(); i++) {
            JSONObject wt = (JSONObject) data.get(i);
            JSONObject row = new JSONObject();
            // Order fields are copied before the display keys are put, so a display key replaces
            // any order field of the same name.
            row.putAll(wt);
            String name = wt.getAsString("64");
            row.put("listHeight", ViewGroup.LayoutParams.WRAP_CONTENT);
            // Field "64" is used unless it is null or empty, in which case field "63" is used.
            row.put("entrustName", name == null || name.isEmpty() ? wt.getAsString("63") : name);
            row.put("tradeDirection", PbTradeDetailUtils.getTradeDirection(wt));
            row.put("tradeDirectionColor", PbTradeDetailUtils.getTradeDirectionColor(wt));
            row.put("price", PbTradeDetailUtils.getPrice(wt, -1, true));
            // Both quantities go through StringToInt and back, so the list shows them as plain
            // integers.
            row.put("dealQuantity", PbSTD.IntToString(PbSTD.StringToInt(wt.getAsString("113"))));
            row.put("entrustQuantity", PbSTD.IntToString(PbSTD.StringToInt(wt.getAsString("130"))));
            row.put("entrustTime", wt.getAsString("160"));
            row.put("extra", wt.getAsString("157"));
            String state = wt.getAsString("156");
            row.put("entrustState", state);
            // TAS 合约（代码以 TAS 结尾）不能改价
            String code = wt.getAsString("63");
            // The flag is the string "2" for a code ending in TAS, and "0" otherwise, including
            // when the code is null.
            row.put("isTAS", code != null && code.endsWith("TAS") ? "2" : "0");
            // 已成或已撤的委托不再显示撤单按钮
            boolean finished = PbDataTools.isTradeSucceed(state) || PbDataTools.isCDStatusCanceled(state)
                    || PbDataTools.isCDStatusPartTradedCanceled(state);
            // Holds the text "true" when the state is traded, canceled, or partly traded then
            // canceled, and "false" otherwise.
            row.put("cancellable", String.valueOf(finished));
            row.put("isCancelStatusEnable", String.valueOf(PbDataTools.isCDStatusEnabled(state)));
            result.add(row);
        }
        return result;
    }
}
