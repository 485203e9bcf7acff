/*
 * Shows the stock positions page: a header with money figures and the total floating gain, above a
 * list of held stocks. Each refresh posts a money request and a hold-stock request and keeps both
 * request numbers, which onDataAllReturn matches. The hold-stock reply is read on the worker
 * thread into the shared holdStock field and shown in the list on the main thread. It is then used
 * to compute the total gain and to subscribe to quote pushes for the positions. Each quote push
 * recomputes the total from holdStock and sends it to the header as a FLOATING_GAIN_CAL_COMPLETE
 * message.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks;

import android.os.Message;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockPositionAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockPositionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockPositionViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeChiCangFragment extends PbTradeBaseFragment<StockPositionViewHolder> implements PbAutoRefreshHqWithNetworkInter {

    /**
     * Message code for a finished gain total; msg.obj must hold the total as a String, because
     * onOtherMsgReceived casts it.
     */
    public static final int FLOATING_GAIN_CAL_COMPLETE = 222;
    public StockPositionAdapter mAdapter;
    public StockPositionHeaderAdapter headerAdapter;
    public int requestMoney;
    public int requestPosition;
    /**
     * Latest hold-stock data, written on the worker thread and read when the gain is recomputed;
     * it is null until a reply carries data.
     */
    public JSONArray holdStock;
    public int subscribeMarket;

    private void requestMoneyAndHoldStock() {
        post(() -> {
            // Both requests go out in one posted task, and each returned number is kept so
            // onDataAllReturn can tell the two replies apart.
            requestMoney = PbJYDataManager.getInstance().Request_Money(-1, mOwner, mReceiver, "", "");
            requestPosition = PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, "", "");
        });
    }

    @Override
    public void initData() {
        super.initData();
        mAdapter = new StockPositionAdapter(getActivity());
        viewHolder.setAdapter(mAdapter);
        // The header adapter is built around the view holder's header grid and later receives the
        // money data and the floating gain.
        headerAdapter = new StockPositionHeaderAdapter(getContext(), viewHolder.getHeaderGridView());
        viewHolder.setAdapter(headerAdapter);
    }

    @Override
    public StockPositionViewHolder getViewHolder() {
        return new StockPositionViewHolder(getContext());
    }

    @Override
    public int getOwner() {
        return 902104;
    }

    @Override
    public int getReceiver() {
        return 902104;
    }

    @Override
    public int getPagerId() {
        return 902104;
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        if (msg.what == FLOATING_GAIN_CAL_COMPLETE) {
            String floatingGain = (String) msg.obj;
            headerAdapter.setFloatingGain(floatingGain);
        }
    }

    /**
     * 收到行情推送后重新计算浮动盈亏
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int functionNo, int requestNo, int count, JSONObject jData) {
        if (mBaseHandler != null) {
            // The recomputation is posted to the handler, which then hands the calculation to the
            // worker thread.
            mBaseHandler.post(this::sendHQPushMsg);
        }
    }

    @Override
    public void onDataAllReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        if (requestNo == requestMoney) {
            HashMap<String, Object> moneyMap = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
            JSONArray jsonArray = moneyMap == null ? null : (JSONArray) moneyMap.get("data");
            if (jsonArray != null) {
                // Only the first row of the money data is shown in the header.
                JSONObject data = (JSONObject) jsonArray.get(0);
                headerAdapter.setMoneyInfo(data);
            }

        } else if (requestNo == requestPosition) {
            //计算总盈亏并推送
            Observable.create(emitter -> {
                HashMap<String, Object> recordMap = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
                holdStock = recordMap == null ? null : (JSONArray) recordMap.get("data");
                // With no data the stream completes without emitting, so the list, the header
                // total and the quote subscription keep their previous state.
                if (holdStock == null) {
                    emitter.onComplete();
                    return;
                }
                emitter.onNext(holdStock);
                emitter.onComplete();
            }).observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribeOn(Schedulers.from(workerThread))
                    //发送到观察者（Observer）
                    .subscribe(o -> {
                        // Runs on the main thread because of observeOn; the gain total and the
                        // push subscription follow as a separately posted task.
                        mAdapter.setResultData(holdStock);
                        post(() -> {
                            sendMsg(FLOATING_GAIN_CAL_COMPLETE, OptionStockUtils.calStockFloatingGainTotal(holdStock));
                            subscribeMarket = OptionStockUtils.requestPositionHQPushData(mOwner, mReceiver);
                        });
                    });
        }
    }

    /**
     * 监听到实时行情&计算浮动盈亏
     */
    @Override
    public void onDataPush(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        // Only pushes from module 90000 trigger a recomputation; pushes from other modules are
        // ignored.
        if (moduleId == 90000) {
            sendHQPushMsg();
        }
    }

    public void selfUpdate() {
        requestMoneyAndHoldStock();
    }

    /**
     * 发送浮动盈亏结果
     */
    private void sendHQPushMsg() {
        Observable.create(emitter -> {
            emitter.onNext(1);
            // The total is computed on the worker thread and sent as a message; the emitted item
            // only triggers notifyDataSetChanged on the main thread so the list redraws.
            sendMsg(FLOATING_GAIN_CAL_COMPLETE, OptionStockUtils.calStockFloatingGainTotal(holdStock));
            emitter.onComplete();
        }).observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribeOn(Schedulers.from(workerThread))
                .subscribe(o -> mAdapter.notifyDataSetChanged());
    }

    @Override
    public void requestHqPush() {
        //订阅持仓行情推送
        post(() -> {
            subscribeMarket = OptionStockUtils.requestPositionHQPushData(mOwner, mReceiver);
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            // While shown, the fragment listens for quote pushes and refreshes both requests; when
            // hidden it stops listening, so pushes no longer recompute the gain.
            PbHQController.getInstance().addHQListener(this);
            requestMoneyAndHoldStock();
        } else {
            PbHQController.getInstance().removeHQListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike onHiddenChanged, this requests data even when hidden, but takes the trade handler
        // only while visible.
        requestMoneyAndHoldStock();
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
        }
    }
}
