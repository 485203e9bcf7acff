/*
 * Provides static entry points for conditional orders: submitting a new order, querying existing
 * orders and their update records, and changing an order's status. Every request goes through the
 * PbBindAccountManager singleton. Query results are turned into lists by parsers from
 * PbConditionTradeProtocol. Submission runs a fixed chain of checks before anything is sent, and
 * reports each failure through the callback.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.cloudtrade.OnQueryInterface;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.TJDRequestCallback;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeProtocol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import net.minidev.json.JSONObject;

public class PbOrderInterface {
    /**
     * Retained only in source, so it marks the command parameter with no runtime effect; it does
     * not restrict which strings may be passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Command {}

    /**
     * Status command strings sent to postTJDStatus by the wrapper methods below.
     */
    public static final String DELETE = "delete";
    public static final String START = "start";
    public static final String STOP = "stop";

    /**
     * Checks run in order: model present, current trade data logged in, bind id present; the first
     * failure reports false with a message and returns. A null callback makes every failure
     * silent.
     */
    public static void commitConditionRequest(PbConditionTradeModel model, TJDRequestCallback commitCallback) {
        if (model == null) {
            if (commitCallback != null) {
                commitCallback.onRequestBack(false, "没有条件单提交");
            }
            return;
        }

        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null || !pbTradeData.mTradeLoginFlag) {
            if (commitCallback != null) {
                commitCallback.onRequestBack(false, "交易未登录");
            }
            return;
        }

        if (TextUtils.isEmpty(PbBindAccountManager.getInstance().getCurrentBindId())) {
            if (commitCallback != null) {
                commitCallback.onRequestBack(false, "当前用户未绑定条件单");
            }
            return;
        }

        // Serialises the model together with the current trade data and user; tjdType and subType
        // are also passed separately alongside the model.
        String conditionString = PbConditionTradeProtocol.createConditionValueObject(model, pbTradeData, PbJYDataManager.getInstance().getCurrentUser());
        PbBindAccountManager.getInstance().submitCondition(conditionString, model, model.tjdType, model.subType, commitCallback);
    }

    public static void queryAllConditions(OnQueryInterface callback, @NonNull String accountKey) {
        // A null key is replaced with an empty string even though the parameter is annotated
        // non-null.
        if (accountKey == null)
            accountKey = "";
        PbBindAccountManager.getInstance().queryAllConditions(callback, accountKey, new PbBindAccountManager.JsonParser() {
            @Override
            public List<Object> parseJson(JSONObject result) {
                return PbConditionTradeProtocol.parseConditions(result, false);
            }
        });
    }

    /**
     * A null or empty tjdId sends no request and never invokes the callback.
     */
    public static void getConditionUpdateRecord(String tjdId, String accountKey, OnQueryInterface callback) {
        //拉取条件单记录时带入tjdId
        if (!TextUtils.isEmpty(tjdId)) {
            PbBindAccountManager.getInstance().getUpdateRecord(tjdId, accountKey, callback, new PbBindAccountManager.JsonParser() {
                @Override
                public List<Object> parseJson(JSONObject result) {
                    return PbConditionTradeProtocol.parseUpdateRecord(result);
                }
            });
        }
    }

    /**
     * Forwards any command string unchecked; note the argument order here is command, bindId,
     * tjdId, while the wrappers below take tjdId before bindId.
     */
    public static void changeTJDStatus(@Command String command, String bindId, String tjdId, TJDRequestCallback requestCallback) {
        PbBindAccountManager.getInstance().postTJDStatus(command, bindId, tjdId, requestCallback);
    }

    public static void deleteTJD(String tjdId, String bindId, TJDRequestCallback requestCallback) {
        PbBindAccountManager.getInstance().postTJDStatus(DELETE, bindId, tjdId, requestCallback);
    }

    public static void startTJD(String tjdId, String bindId, TJDRequestCallback requestCallback) {
        PbBindAccountManager.getInstance().postTJDStatus(START, bindId, tjdId, requestCallback);
    }

    public static void stopTJD(String tjdId, String bindId, TJDRequestCallback requestCallback) {
        PbBindAccountManager.getInstance().postTJDStatus(STOP, bindId, tjdId, requestCallback);
    }
}
