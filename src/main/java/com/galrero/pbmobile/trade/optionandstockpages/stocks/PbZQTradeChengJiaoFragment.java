/*
 * Shows the current day's deals in a list. Each time the page becomes visible it routes trade
 * replies to its handler, sends a request and keeps the returned request number. onDataAllReturn
 * passes the reply's data array to the adapter only when that number matches, so replies to other
 * or older requests are ignored.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks;

import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockDealingsAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockDealingsViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.uimanager.data.PbJYDataManager;

import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeChengJiaoFragment extends PbTradeBaseFragment<StockDealingsViewHolder> {

    public StockDealingsAdapter mAdapter;

    public int requestDrcj;

    @Override
    public void initData() {
        super.initData();
        mAdapter = new StockDealingsAdapter(getContext());
        viewHolder.setAdapter(mAdapter);
    }

    @Override
    public StockDealingsViewHolder getViewHolder() {
        return new StockDealingsViewHolder(getContext());
    }

    @Override
    public int getOwner() {
        // Owner, receiver and page id all return the same value.
        return 902106;
    }

    @Override
    public int getReceiver() {
        return 902106;
    }

    @Override
    public int getPagerId() {
        return 902106;
    }

    @Override
    public void onDataAllReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        // requestNo carries the request id, so only the reply to the latest request refreshes the list.
        if (requestNo == requestDrcj) {
            HashMap<String, Object> moneyMap = PbJYDataManager.getInstance().getCurrentTradeData().GetDRCJ();
            // A null map leaves the adapter's current data unchanged.
            if (moneyMap != null) {
                JSONArray jsonArray = (JSONArray) moneyMap.get("data");
                mAdapter.setResultData(jsonArray);
            }
        }
    }

    public void selfUpdate() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            // The handler is set before the request so the reply is routed to this fragment.
            requestDrcj = requestDRCJ();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume requests only while visible; a hidden page is requested later by
        // onHiddenChanged when it is shown.
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestDrcj = requestDRCJ();
        }
    }

    /**
     * 当日成交
     */
    public int requestDRCJ() {
        // Returns the request number that onDataAllReturn matches against.
        return PbJYDataManager.getInstance().Request_DRCJ(-1, mOwner, mReceiver);
    }
}
