/*
 * Keeps the current account's futures position list and routes trade and quote messages for the
 * trade detail pages through one shared instance. It listens on one TradeDetailHandler at a time.
 * Trade replies and pushes go through processTradeData, which posts reload messages back to that
 * same handler. A quote push rebuilds mAllStockList in place and then calls the push listener. The
 * list is only refreshed when getAllStockList runs, so readers see the caches as of the last call.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.Nullable;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnDataPushProcessedListener;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;

import net.minidev.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 期货持仓页的数据：持仓列表(由持仓与资金缓存算出)、行情订阅。
 * 交易推送经 TradeDetailHandler 到达：持仓变化(6014、56004)发 -666 让页面整表刷新，
 * 资金变化(6012)发 -555 只刷新标题；行情推送(模块 90000)重算后回调 onDataPushProcessed。
 */
public class StockDataManager implements OnHandlerMsgListener {

    public static final int MSG_RELOAD_ALL = -666;
    public static final int MSG_RELOAD_TITLE = -555;
    /**
     * Compared against moduleId in onDataPush; a push from any other module is handled as trade
     * data.
     */
    public static final int HQ_MODULE_ID = 90000;

    /**
     * volatile is needed by the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile StockDataManager instance;

    public TradeDetailHandler mHandler;
    public OnDataPushProcessedListener mPushProcessedListener;
    public List<PbFutureOption> mAllStockList = new ArrayList<>();

    /**
     * The inner null check stops two threads that both passed the outer check from creating two
     * instances.
     */
    public static StockDataManager getInstance() {
        if (instance == null) {
            synchronized (StockDataManager.class) {
                if (instance == null) {
                    instance = new StockDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Passing the current handler again returns early, so this listener is never added twice. A
     * different handler first removes this from the old one, so messages are not delivered by
     * both. Passing null only detaches.
     */
    public void setHandler(TradeDetailHandler handler) {
        if (mHandler == handler) {
            return;
        }
        if (mHandler != null) {
            mHandler.removeMsgListeners(new OnHandlerMsgListener[]{this});
        }
        mHandler = handler;
        if (mHandler != null) {
            mHandler.addOnMsgListeners(this);
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnDataPushProcessedListener(OnDataPushProcessedListener listener) {
        mPushProcessedListener = listener;
    }

    /**
     * 由当前交易账号的持仓与资金缓存重新算出持仓列表；总是同一个列表对象，原地更新，页面与 Adapter 持有的引用随之刷新
     */
    public synchronized List<PbFutureOption> getAllStockList() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        ArrayList<PbFutureOption> list = null;
        if (tradeData != null) {
            list = PbTradeUtils.getFutureOptionsFromCCJson(tradeData.GetHoldStock(), tradeData.GetMoney());
        }
        // The list is cleared even when there is no trade data or no positions, so the page shows
        // an empty list instead of stale rows.
        mAllStockList.clear();
        if (list != null) {
            mAllStockList.addAll(list);
        }
        return mAllStockList;
    }

    /**
     * 订阅列表中各合约的行情，返回请求号
     */
    public int subscribeLatestMarketInfo(List<PbFutureOption> list, int owner, int receiver) {
        // -1 means no subscription was sent; callers must not treat it as a request number.
        if (list == null || list.isEmpty()) {
            return -1;
        }
        PbJSONArray jsonArray = new PbJSONArray();
        for (PbFutureOption item : list) {
            PbJSONObject contractItemJson = new PbJSONObject();
            // Each contract becomes an object with the market as a string under "2" and the code
            // under "3". All of them are collected as an array under "1". For example, two
            // positions give one subscription carrying two objects.
            contractItemJson.put("2", PbSTD.IntToString(item.getHqMarket()), false);
            contractItemJson.put("3", item.getHqCode(), false);
            jsonArray.add(contractItemJson.getString());
        }
        PbJSONObject dataJson = new PbJSONObject();
        dataJson.put("1", jsonArray.getString(), true);
        // owner and receiver are passed straight through; the return value is whatever HQSubscribe
        // returns.
        return PbHQController.getInstance().HQSubscribe(owner, receiver, 0, dataJson.toJSONString());
    }

    /**
     * Does nothing until setHandler has been called. Hold-stock data and update pushes whose field
     * "223" is "3" or "5" post MSG_RELOAD_ALL. Money data and "223" equal to "2" post
     * MSG_RELOAD_TITLE. Any other function number, another "223" value, or null data posts
     * nothing.
     */
    private void processTradeData(int functionNo, JSONObject data) {
        if (mHandler == null) {
            return;
        }
        if (functionNo == PbJYDataManager.FUNC_HOLDSTOCK) {
            mHandler.sendEmptyMessage(MSG_RELOAD_ALL);
        } else if (functionNo == PbJYDataManager.PUSH_DATA_UPDATED) {
            String type = data == null ? null : data.getAsString("223");
            if ("3".equals(type) || "5".equals(type)) {
                mHandler.sendEmptyMessage(MSG_RELOAD_ALL);
            } else if ("2".equals(type)) {
                mHandler.sendEmptyMessage(MSG_RELOAD_TITLE);
            }
        } else if (functionNo == PbJYDataManager.FUNC_MONEY) {
            mHandler.sendEmptyMessage(MSG_RELOAD_TITLE);
        }
    }

    /**
     * Returning true lets every message reach the callbacks below.
     */
    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        return true;
    }

    @Override
    public void onDataAllReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        // Full replies, frame replies and trade pushes all end in the same processTradeData
        // routing.
        processTradeData(functionNo, json);
    }

    @Override
    public void onDataPush(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        if (moduleId == HQ_MODULE_ID) {
            // 行情推送：重算浮动盈亏与现价后按比例刷新可见行
            getAllStockList();
            if (mPushProcessedListener != null) {
                mPushProcessedListener.onDataPushProcessed(0);
            }
            return;
        }
        processTradeData(functionNo, json);
    }

    /**
     * Timeouts, module status and other messages are ignored by this manager.
     */
    @Override
    public void onDataTimeOut(@Nullable JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
    }

    @Override
    public void onDataRepReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        processTradeData(functionNo, json);
    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
    }
}
