/*
 * A process-wide singleton that packs an order into a fields map and sends it under function 9012,
 * with the caller's page id as owner and receiver. It records the order per contract. Each call of
 * startPriceCheck ends in exactly one callback: onCheckFinished when an input is null or the send
 * fails, or showProfitCheckProgress after a successful send. afterCheck itself must not be null.
 */
package com.galrero.pbmobile.trade;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONObject;

import java.util.HashMap;

/**
 * 期权下单前的盈亏(交易成本)检查：把委托发给交易服务器(功能号 9012)，下单页收到应答后按 "480" 决定
 * 是否提示，再回调 AfterCheck.onCheckFinished。请求发不出去时直接回调。
 * contractMap 记着本账号每个合约最近一次送检的委托，换账号或退出时清空。
 */
public class ProfitCheckManager {

    public static final int FUNC_PROFIT_CHECK = 9012;

    public interface AfterCheck {
        void showProfitCheckProgress();

        void onCheckFinished();
    }

    public static class PbTradeInfo {
        public String wtVolume;
        public String averagePrice;
        public String wtPrice;
        public int BDFlag;
        public char KPBZ;
        public char MMLB;
        public char sjType;
    }

    private static ProfitCheckManager sInstance;

    /**
     * Guarded by its own lock in both methods that change it.
     */
    private final HashMap<String, PbTradeInfo> contractMap = new HashMap<>();

    /**
     * Synchronized so two threads making the first call at once cannot create two instances.
     */
    public static synchronized ProfitCheckManager getInstance() {
        if (sInstance == null) {
            sInstance = new ProfitCheckManager();
        }
        return sInstance;
    }

    public PbTradeInfo createTradeInfo() {
        return new PbTradeInfo();
    }

    public void startPriceCheck(int pagerId, AfterCheck afterCheck, PbStockRecord stockRecord, PbStockRecord behindStock, PbTradeInfo tradeInfo) {
        if (stockRecord == null || tradeInfo == null) {
            afterCheck.onCheckFinished();
            return;
        }
        JSONObject obj = new JSONObject();
        obj.put("54", String.valueOf(stockRecord.MarketID));
        obj.put("63", stockRecord.ContractID);
        obj.put("112", String.valueOf(tradeInfo.MMLB));
        obj.put("117", String.valueOf(tradeInfo.KPBZ));
        obj.put("130", tradeInfo.wtVolume);
        obj.put("129", tradeInfo.wtPrice);
        obj.put("139", tradeInfo.averagePrice);
        obj.put("125", String.valueOf(tradeInfo.BDFlag));
        obj.put("127", String.valueOf(tradeInfo.sjType));
        // Field 121 is added only when a second contract is given.
        if (behindStock != null) {
            obj.put("121", behindStock.ContractID);
        }
        int ret = PbJYDataManager.getInstance().Request_ListQuery(FUNC_PROFIT_CHECK, pagerId, pagerId, -1, obj.toJSONString());
        if (ret < 0) {
            afterCheck.onCheckFinished();
            return;
        }
        // Recorded only after a successful send, under the key market id, underscore, contract id:
        // market 3 and contract "X" give "3_X". A newer order for the same contract replaces the
        // older one.
        synchronized (contractMap) {
            contractMap.put(stockRecord.MarketID + "_" + stockRecord.ContractID, tradeInfo);
        }
        afterCheck.showProfitCheckProgress();
    }

    public void clearContractMap() {
        synchronized (contractMap) {
            contractMap.clear();
        }
    }
}
