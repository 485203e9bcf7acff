/*
 * Keeps a cache of the bound account's cloud conditional orders and answers count and lookup
 * questions against it. The storage format is fixed at construction by isVersion2. The version-2
 * format holds PbConditionTradeModel objects in tradeModels. The older format holds raw JSON
 * records, type 1 in tjdOrders and type 2 in zszyOrders. queryYunConditions refreshes the cache
 * asynchronously and, on success, posts a message with what 5001 to the static uiHandler set
 * through getInstance or setUIHandler. The count and hasZSZY methods read whatever the last
 * successful query or clearCache left behind.
 */
package com.galrero.pbmobile.trade.yun;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.conditionalorder.PbOrderInterface;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.OnQueryInterface;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbYunJYManager {
    public static final String TAG = "PbYunJYManager";

    /**
     * Lazily created by the synchronized getInstance and then shared by every caller.
     */
    public static PbYunJYManager instance = null;
    /**
     * Static and shared by all callers: the last handler stored receives every UI message posted
     * by sendUIMessage.
     */
    public static Handler uiHandler;

    /**
     * Older-format records; each holds its order details as a JSON string under "conditionValue",
     * parsed on every lookup.
     */
    public JSONArray zszyOrders = new JSONArray();
    public JSONArray tjdOrders = new JSONArray();

    /**
     * Version-2 cache, rebuilt by each successful version-2 query with invalid models dropped.
     */
    public ArrayList<PbConditionTradeModel> tradeModels = new ArrayList<>();

    public boolean isVersion2 = false;

    public PbYunJYManager() {
        // The global flag is read once, so a later change to it does not switch the format of an
        // existing instance.
        isVersion2 = PbGlobalData.getInstance().isVersion2Condition();
    }

    /**
     * 清空查询缓存列表
     *
     * @param type 1:条件单，2:止损止盈单
     */
    private void clearCache(int type) {
        // Type 1 empties tjdOrders and type 2 empties zszyOrders; any other value touches neither
        // JSON array. tradeModels is emptied for every type.
        if (type == 1) {
            if (tjdOrders != null && tjdOrders.size() > 0) {
                tjdOrders.clear();
            }
        } else if (type == 2) {
            if (zszyOrders != null && zszyOrders.size() > 0) {
                zszyOrders.clear();
            }
        }
        if (tradeModels != null && tradeModels.size() > 0) {
            tradeModels.clear();
        }
    }

    /*
     * 通过主键查询订单
     */
    private ArrayList<PbConditionTradeModel> findMonitoredOrders(String ExchangeCode, String ContractCode, String Direction,
                                                                 String TodayFlag) {
        // A model matches when it is monitoring, not open, has exactly equal exchange and contract
        // codes, and its getChicangDirection equals Direction. Models lacking any of the three key
        // fields are skipped. TodayFlag is not used.
        ArrayList<PbConditionTradeModel> models = new ArrayList<>();
        if (tradeModels != null && tradeModels.size() > 0) {

            for (PbConditionTradeModel tempModel : tradeModels) {
                if (tempModel.exchangeCode == null) {
                    continue;
                }
                if (tempModel.contractCode == null) {
                    continue;
                }
                if (tempModel.direction == null) {
                    continue;
                }
                if (tempModel.isMonitoring()
                        && !tempModel.isOpen() && tempModel.exchangeCode.equals(ExchangeCode) &&
                        tempModel.contractCode.equals(ContractCode)
                        &&
                        Direction.equals(tempModel.getChicangDirection())) {
                    models.add(tempModel);
                }
            }
        }
        return models;
    }

    /*
     * 通过预置单ID查询
     */
    private ArrayList<PbConditionTradeModel> findByPresetOrderId(String presetID) {
        // Collects every model whose preset order ID equals presetID, whatever its monitoring
        // state; the list is empty when nothing matches.
        ArrayList<PbConditionTradeModel> models = new ArrayList<>();
        if (tradeModels != null && tradeModels.size() > 0) {

            for (PbConditionTradeModel tempModel : tradeModels) {
                if (tempModel.getPresetOrderID() != null && tempModel.getPresetOrderID()
                        .equals(presetID)) {
                    models.add(tempModel);
                }
            }
        }
        return models;
    }

    public static synchronized PbYunJYManager getInstance(PbHandler handler) {
        if (instance == null) {
            instance = new PbYunJYManager();
        }
        // A null handler keeps the previously stored uiHandler, so fetching the instance without a
        // handler does not detach the current receiver.
        if (handler != null) {
            uiHandler = handler;
        }
        return instance;
    }

    /**
     * Version-2 traditional mode counts monitoring TJD models; otherwise every monitoring model
     * counts. For example, three monitoring models of which one is TJD give 1 in traditional mode
     * and 3 otherwise. The older format returns the number of records from the last type-1 query.
     */
    public int getActiveYunTradeTJDNum() {
        if (isVersion2) {
            int num = 0;
            if (PbGlobalData.getInstance().isTJDTraditionMode()) {
                if (tradeModels != null && tradeModels.size() > 0) {
                    for (PbConditionTradeModel conditionTradeModel : tradeModels) {
                        if (conditionTradeModel.isMonitoring() && conditionTradeModel.isTJD()) {
                            num++;
                        }
                    }
                }
            } else {
                if (tradeModels != null && tradeModels.size() > 0) {
                    for (PbConditionTradeModel conditionTradeModel : tradeModels) {
                        if (conditionTradeModel.isMonitoring()) {
                            num++;
                        }
                    }
                }
            }
            return num;
        } else {
            if (tjdOrders == null) {
                return 0;
            }

            return tjdOrders.size();
        }

    }

    /**
     * Version-2 traditional mode counts monitoring ZSZY models. Otherwise a monitoring TJD that is
     * not open also counts. Example: A monitoring ZSZY, B monitoring open TJD, C monitoring TJD
     * not open give 1 in traditional mode and 2 (A and C) otherwise. The older format returns the
     * size of zszyOrders.
     */
    public int getActiveYunTradeZSZYNum() {
        if (isVersion2) {
            int num = 0;
            if (PbGlobalData.getInstance().isTJDTraditionMode()) {
                if (tradeModels != null && tradeModels.size() > 0) {
                    for (PbConditionTradeModel conditionTradeModel : tradeModels) {
                        if (conditionTradeModel.isMonitoring() &&
                                conditionTradeModel.isZSZY()) {
                            num++;
                        }
                    }
                }
            } else {
                if (tradeModels != null && tradeModels.size() > 0) {
                    for (PbConditionTradeModel conditionTradeModel : tradeModels) {
                        if (
                                (conditionTradeModel.isMonitoring() &&
                                        conditionTradeModel.isZSZY())
                                        ||
                                        (conditionTradeModel.isMonitoring() &&
                                                conditionTradeModel.isTJD() &&
                                                !conditionTradeModel.isOpen())
                        ) {
                            num++;
                        }
                    }
                }
            }
            return num;
        } else {
            if (zszyOrders == null) {
                return 0;
            }
            return zszyOrders.size();
        }
    }

    /*
     * 查询条件单数量（不区分市场是否是本市场）
     */
    public int getMonitoringNum() {
        // Reads only tradeModels, which this class fills only in the version-2 query, so with the
        // older format this stays 0.
        int num = 0;
        if (this.tradeModels != null && this.tradeModels.size() > 0) {
            for (PbConditionTradeModel conditionTradeModel : this.tradeModels) {
                if (conditionTradeModel.isMonitoring()) {
                    num++;
                }
            }
        }
        return num;
    }

    /*
    查询当天已完成的条件单(不区分市场是否是本市场）
     */
    public int getTodayCompleteTJDNum() {
        int num = 0;
        if (this.tradeModels != null && this.tradeModels.size() > 0) {
            for (PbConditionTradeModel conditionTradeModel : this.tradeModels) {
                // A model counts when it is completed and isTodayTrade accepts its updateTime for
                // its hqMarket. A ParseException skips only that model, and the loop continues.
                if (conditionTradeModel.isCompleted()) {
                    try {
                        if (PbConditionOrderUtils.isTodayTrade(conditionTradeModel.updateTime, conditionTradeModel.hqMarket)) {
                            num++;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return num;
    }

    public boolean hasZSZY(String presetOrderId) {
        // An empty or null id gives false before either cache is searched.
        if (TextUtils.isEmpty(presetOrderId)) {
            return false;
        }
        // Version-2 accepts any model carrying the preset ID; the older format instead searches
        // zszyOrders records whose second ConditionList entry names it.
        if (isVersion2) {
            ArrayList<PbConditionTradeModel> models = findByPresetOrderId(presetOrderId);
            return !(models == null || models.size() <= 0);
        } else {
            JSONArray jsonArray = findZszyOrdersByPresetId(presetOrderId);
            return !(jsonArray == null || jsonArray.size() <= 0);
        }
    }

    public boolean hasZSZY(String exchangeCode, String contractCode, String direction) {

        // In traditional mode at least one of the monitored non-open matches must be ZSZY.
        // Otherwise any match is enough, including a TJD.
        if (isVersion2) {
            ArrayList<PbConditionTradeModel> models = findMonitoredOrders(exchangeCode, contractCode, direction, null);
            if (models == null || models.isEmpty()) {
                return false;
            }
            if (PbGlobalData.getInstance().isTJDTraditionMode()) {
                for (PbConditionTradeModel model : models) {
                    if (model.isZSZY()) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        } else {
            // The older format compares against the contract and direction in the first
            // AttachObject entry of each zszyOrders record.
            JSONArray zsOrders = findZszyOrdersByContract(exchangeCode, contractCode, direction, null);
            return !(zsOrders == null || zsOrders.size() <= 0);
        }
    }

    /**
     * Maps the option's trade market, trade code and buy/sell character to the exchange, contract
     * and direction arguments; a null option gives false.
     */
    public boolean hasZSZY(PbFutureOption option) {
        if (option == null) {
            return false;
        }
        PbLog.d(TAG, "hasZSZY. option name:" + option.getHyName());
        return hasZSZY(
                option.getTradeMarket(),
                option.getTradeCode(),
                String.valueOf(option.getMMBZChar())
        );
    }

    public boolean isNewVersion() {
        return isVersion2;
    }


    /**
     * 查询与各个条件单相关的解决
     *
     * @param type 1:条件单，2:止损止盈单
     */
    public void queryYunConditions(final int type) {
        // When no account is bound, the type's cache is emptied and no UI message is posted.
        if (!PbBindAccountManager.getInstance().isCurrentUserBind()) {
            clearCache(type);
            return;
        }
        if (isVersion2) {
            // Version-2 fetches all conditions with an empty flag whatever the type; type is only
            // echoed back in arg1.
            PbOrderInterface.queryAllConditions(new OnQueryInterface() {
                @Override
                public void onQueryOver(List<Object> result) {
                    // Cleared before refilling, so models absent from the new result do not
                    // remain.
                    tradeModels.clear();
                    for (int i = 0; i < result.size(); i++) {
                        PbConditionTradeModel model = ((PbConditionTradeModel) result.get(i));
                        if (!model.isInvalid()) {
                            tradeModels.add(model);
                        }
                    }
                    // what is 5001, functionNO is the integer parsed from "1005", and arg1 carries
                    // type so the receiver can tell which list was refreshed.
                    sendUIMessage(5001, PbSTD.StringToInt("1005"), null, type);
                }

                @Override
                public void onQueryError(Throwable throwable) {
                    // On error the failure is only logged: the cache keeps its previous contents
                    // and no UI message is sent.
                    if (null != throwable.getMessage()) {
                        PbLog.e(TAG, throwable.getMessage());
                    }
                }
            }, "");

        } else {
            String enabledFlag;
            // 分别拿措条件单和止盈止损的数据
            if (type == 1) {
                enabledFlag = "1";
            } else {
                enabledFlag = "2";
            }
            PbBindAccountManager.getInstance().queryUnDoneConditions(new OnQueryInterface() {
                @Override
                public void onQueryOver(List<Object> list) {
                    if (type == 1) {
                        // The cast needs the returned list to be a JSONArray, which in json-smart
                        // is an ArrayList subclass; any other List type throws ClassCastException.
                        tjdOrders = (JSONArray) list;
                    } else if (type == 2) {
                        zszyOrders = (JSONArray) list;
                    }
                    sendUIMessage(5001, PbSTD.StringToInt("1005"), null, type);
                }

                @Override
                public void onQueryError(Throwable throwable) {
                    if (null != throwable.getMessage()) {
                        PbLog.e(TAG, throwable.getMessage());
                    }
                }
            }, enabledFlag);
        }

    }

    private void sendUIMessage(int nHandlerID, int functionNO, JSONObject jData, int userParam) {
        // Without a handler, nothing is posted. The bundle always holds functionNO and holds jData
        // only when non-null; every caller in this class passes null.
        if (uiHandler != null) {
            Message msg = uiHandler.obtainMessage();
            msg.what = nHandlerID;
            msg.arg1 = userParam;
            Bundle bundle = new Bundle();
            bundle.putInt("functionNO", functionNO);
            if (jData != null) {
                bundle.putSerializable("jData", jData);
            }
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        }
    }

    public synchronized void setUIHandler(Handler handler) {
        // Replaces the shared handler unconditionally, so passing null stops UI messages, unlike
        // getInstance, which ignores null.
        uiHandler = handler;
    }

    /*
     * 检索与持仓单关联的止损止盈委托单
     */
    private JSONArray findZszyOrdersByContract(String ExchangeCode, String ContractCode, String Direction,
                                               String TodayFlag) {
        // Returns null when zszyOrders is null, and otherwise an array that may be empty.
        JSONArray foundOrders = new JSONArray();

        if (zszyOrders == null) {
            return null;
        }
        int size = zszyOrders.size();
        for (int i = 0; i < size; i++) {
            JSONObject tempOrder = (JSONObject) zszyOrders.get(i);
            if (tempOrder == null) {
                continue;
            }

            String conditionValue = tempOrder.getAsString("conditionValue");

            JSONObject orderObject = null;

            // A "conditionValue" that fails to parse or is not a JSON object leaves orderObject
            // null, and that record is skipped.
            try {
                if (conditionValue != null && !conditionValue.isEmpty()) {
                    orderObject = (JSONObject) JSONValue.parse(conditionValue);
                }
            } catch (Exception e) {
            }
            //多条件组合单obj
            JSONArray attackArray = null;

            if (orderObject != null) {
                attackArray = (JSONArray) orderObject.get("AttachObject");
            }

            if (attackArray == null || attackArray.isEmpty()) {
                continue;
            }

            // Only the first attached object is compared. Example:
            // {"AttachObject":[{"Contract":{"ExchangeCode":"X","ContractCode":"Y"},"Direction":"0"}]}
            // matches ("X","Y","0").
            JSONObject attackObject = (JSONObject) attackArray.get(0);
            if (attackObject == null) {
                continue;
            }
            JSONObject conditionContract = (JSONObject) attackObject.get("Contract");

            String attackExchangeCode = "";
            String attackContractCode = "";

            if (conditionContract != null) {
                attackExchangeCode = conditionContract.getAsString("ExchangeCode");
                attackContractCode = conditionContract.getAsString("ContractCode");
            }

            String attackDirection = attackObject.getAsString("Direction");

            // json-smart's getAsString returns null for a missing key, hence the null checks. A
            // missing Contract leaves the codes empty, which match only empty arguments.
            if (attackExchangeCode == null) {
                continue;
            }
            if (attackExchangeCode.equals(ExchangeCode) &&
                    attackContractCode != null &&
                    attackContractCode.equals(ContractCode) &&
                    attackDirection != null &&
                    attackDirection.equals(Direction)) {
                foundOrders.add(tempOrder);
            }
        }
        return foundOrders;
    }

    /*
     * 检索预置单与止损止盈委托单直接的关联
     */
    private JSONArray findZszyOrdersByPresetId(String PresetId) {
        // Returns null when zszyOrders is null. The caller hasZSZY has already rejected an empty
        // PresetId.
        JSONArray foundOrders = new JSONArray();

        if (zszyOrders == null) {
            return null;
        }
        int size = zszyOrders.size();
        for (int i = 0; i < size; i++) {
            JSONObject tempOrder = (JSONObject) zszyOrders.get(i);
            if (tempOrder == null) {
                continue;
            }

            String conditionValue = tempOrder.getAsString("conditionValue");

            JSONObject orderObject = null;
            try {
                if (conditionValue != null && !conditionValue.isEmpty()) {
                    orderObject = (JSONObject) JSONValue.parse(conditionValue);
                }
            } catch (Exception e) {
            }
            //多条件组合单obj
            JSONArray conditionArray = null;

            if (orderObject != null) {
                conditionArray = (JSONArray) orderObject.get("ConditionList");
            }

            if (conditionArray == null) {
                continue;
            }

            // The link to a preset order sits in the second ConditionList entry, so a record needs
            // at least two entries; the first is never checked.
            if (conditionArray.size() <= 1) {
                continue;
            }

            JSONObject conditionObject = (JSONObject) conditionArray.get(1);
            if (conditionObject == null) {
                continue;
            }

            JSONObject presetStopOrderObject = (JSONObject) conditionObject.get("PresetStopOrder");
            // Records whose second entry has no PresetStopOrder are skipped, as are those whose
            // AttachPresetOrderID differs.
            if (presetStopOrderObject != null) {
                String attachPresetOrderID = presetStopOrderObject.getAsString("AttachPresetOrderID");
                if (attachPresetOrderID != null && attachPresetOrderID.equals(PresetId)) {
                    foundOrders.add(tempOrder);
                } else {
                    continue;
                }
            }

        }
        return foundOrders;
    }
}
