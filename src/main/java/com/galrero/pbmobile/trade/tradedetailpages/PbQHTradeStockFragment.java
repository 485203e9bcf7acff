/*
 * Shows futures positions as a title grid plus a list, and keeps the listed contracts subscribed
 * for market quotes. initData points both adapters and the list click handler at
 * StockDataManager's shared list and registers the page for that manager's processed-push
 * callbacks. Handler message -666 reloads the whole list and renews the subscription, while -555
 * refreshes only the title grid. Processed pushes arrive on a worker thread and become a partial
 * list refresh posted to the UI thread. Tapping a row makes that contract's quote market and code
 * the current option and switches the activity's order page.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.WorkerThread;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.StockInfoTitleGridAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.StockListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables.ProportionallyUpdateListViewRunnable;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnDataPushProcessedListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.StockViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;

import java.util.List;

import net.minidev.json.JSONObject;

/**
 * 期货交易中持仓fragment
 */
public class PbQHTradeStockFragment extends PbTradeDetailBaseFragment<StockViewHolder> implements OnDataPushProcessedListener, AdapterView.OnItemClickListener {
    public StockListAdapter stockListAdapter;
    public StockInfoTitleGridAdapter titleGridAdapter;
    public List<PbFutureOption> allStockList;
    /**
     * Request number from the latest subscribeLatestMarketInfo call; each resubscription
     * overwrites it.
     */
    public int stockListPushRequestNo;

    //------------------------------------
    // 生命周期
    //------------------------------------
    @Override
    public int getReceiver() {
        // The same id, 902305, serves as receiver, owner and pager id.
        return 902305;
    }

    @Override
    public int getOwner() {
        return 902305;
    }

    @Override
    public int getPagerId() {
        return 902305;
    }

    @Override
    public void initData() {
        super.initData();
        // The cast holds while mBaseHandler is still the TradeDetailHandler created in the base
        // onCreate.
        StockDataManager.getInstance().setHandler((TradeDetailHandler) mBaseHandler);
        titleGridAdapter = new StockInfoTitleGridAdapter(getActivity());
        viewHolder.setGridAdapter(titleGridAdapter);

        // onItemClick and updateMarketSubscription both read this field; getAllStockList refills
        // this same list in place, so the -666 message updates it too.
        allStockList = StockDataManager.getInstance().getAllStockList();
        stockListAdapter = new StockListAdapter(getActivity(), allStockList);
        viewHolder.setListAdapter(stockListAdapter);
        viewHolder.getListView().setOnItemClickListener(this);
        // From here on, StockDataManager calls onDataPushProcessed with the first changed row
        // after each processed push.
        StockDataManager.getInstance().setOnDataPushProcessedListener(this);
    }

    @Override
    public StockViewHolder getViewHolder() {
        return new StockViewHolder(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resubscribes on every resume and every time the page is shown, using the current
        // contents of allStockList.
        updateMarketSubscription();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateMarketSubscription();
        }
    }

    //------------------------------------
    // reactions
    //------------------------------------

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        switch (msg.what) {
            case -666:
                // 刷新整表
                stockListAdapter.setResultData(StockDataManager.getInstance().getAllStockList());
                titleGridAdapter.notifyDataSetChanged();
                // A full reload may bring in different contracts, so the quote subscription is
                // renewed to match the list.
                updateMarketSubscription();
                break;
            case -555:
                // 刷新标题
                titleGridAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    @WorkerThread
    public void onDataPushProcessed(int startIndex) {
        // Runs off the UI thread, so the list view is not touched here; the update is posted to
        // mBaseHandler.
        updateListProportionally(startIndex);
    }

    private void updateListProportionally(int startIndex) {
        // runOnUiThread drops the runnable when mBaseHandler is null, so pushes processed before
        // the handler exists update nothing.
        runOnUiThread(new ProportionallyUpdateListViewRunnable(viewHolder.getListView(), stockListAdapter, startIndex));
    }

    //------------------------------------
    // functions
    //------------------------------------

    public void selfUpdate() {
        // Does nothing until mTrade is set; otherwise it requests a sync for the current trade
        // data's cid.
        if (mTrade != null) {
            mTrade.WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PbTradeDetailActivity activity = (PbTradeDetailActivity) getActivity();
        // A click on a null or empty list does nothing.
        if (PbTradeDetailUtils.isListEmpty(allStockList)) {
            return;
        }

        PbFutureOption item = allStockList.get(position);
        PbCodeInfo info = new PbCodeInfo();
        // Uses the row's quote market and code, not its trading fields, to build the current
        // option.
        info.MarketID = item.getHqMarket();
        info.ContractID = item.getHqCode();
        PbGlobalData.getInstance().setCurrentOption(info);
        // getActivity must be a PbTradeDetailActivity or the cast above throws; the activity is
        // switched to order page index 0.
        activity.setOrderPageChecked(0);
    }

    private void updateMarketSubscription() {
        // Null before initData, in which case no subscription is made.
        if (allStockList == null) {
            return;
        }
        stockListPushRequestNo = StockDataManager.getInstance().subscribeLatestMarketInfo(allStockList, mOwner, mReceiver);
    }


}
