package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionCCView;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.ArrayList;

/**
 * 期货下单页底部的持仓页签。列表与横向滚动沿用持仓视图 PbConditionCCView；
 * 点中一行时向下单页发 100000，arg1 为该持仓在持仓缓存 "data" 中的序号。
 * 横向滚动监听是宿主 Activity(下单页 onAttach 时同样取它)。
 */
public class PbQhNewCCView extends PbConditionCCView {

    public JSONObject mCCData;

    public PbQhNewCCView(Activity activity, Handler handler, Fragment fragment) {
        this(activity, handler, new CCClickBridge(), (PbOnHScrollListener) fragment.getActivity());
    }

    private PbQhNewCCView(Activity activity, Handler handler, CCClickBridge bridge, PbOnHScrollListener listener) {
        super(activity, handler, bridge, listener);
        bridge.view = this;
    }

    /**
     * 由持仓与资金记录重建列表
     */
    public void reloadData(JSONObject ccData, JSONObject money) {
        mCCData = ccData;
        ArrayList<PbFutureOption> list = PbTradeUtils.getFutureOptionsFromCCJson(ccData, money);
        loadListData(list == null ? new ArrayList<>() : list);
    }

    /**
     * 持仓缓存中与该行同市场、同代码、同方向的记录序号，找不到(如合计行)为 -1
     */
    public int getCCIndex(PbFutureOption option) {
        if (option == null || mCCData == null || !(mCCData.get("data") instanceof JSONArray)) {
            return -1;
        }
        JSONArray data = (JSONArray) mCCData.get("data");
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        for (int i = 0; i < data.size(); i++) {
            JSONObject record = (JSONObject) data.get(i);
            String market = record.getAsString("54");
            String code = record.getAsString("63");
            boolean buy = record.getAsString("112") != null && record.getAsString("112").startsWith("0");
            PbCodeInfo info = tradeData == null ? null : tradeData.getHQCodeInfoFromTrade(market, code);
            if (info != null && info.MarketID == option.getHqMarket() && info.ContractID.equals(option.getHqCode())
                    && buy == option.getMMBZ()) {
                return i;
            }
        }
        return -1;
    }

    public static class CCClickBridge implements IPCCData {
        public PbQhNewCCView view;

        @Override
        public void onItemClicked(PbFutureOption futureOption) {
            int index = view.getCCIndex(futureOption);
            if (index < 0 || view.handler == null) {
                return;
            }
            Message message = view.handler.obtainMessage(100000);
            message.arg1 = index;
            view.handler.sendMessage(message);
        }

        @Override
        public void requestCCDataPush() {
        }
    }
}
