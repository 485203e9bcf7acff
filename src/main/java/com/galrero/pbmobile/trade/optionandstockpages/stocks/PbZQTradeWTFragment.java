/*
 * Fragment page that lists the account's DRWT entries and lets the user send a WTCD request for
 * one of them. Showing the page, through onResume when not hidden or onHiddenChanged when
 * revealed, points PbJYDataManager at this fragment's handler and calls Request_DRWT. A 6019 reply
 * then fills mAdapter from the data manager's stored DRWT data. Message 100011 from the list
 * carries a row index, which becomes a confirmation dialog whose confirm button sends
 * Request_WTCD. A 6022 reply shows a toast and schedules a fresh DRWT request one second later,
 * and showCircleProgress and closeCircleProgress manage a loading dialog guarded by a 10-second
 * CircleProgressTask timer.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks;

import android.app.Dialog;
import android.os.Message;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockEntrustAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockEntrustViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeWTFragment extends PbTradeBaseFragment<StockEntrustViewHolder> {

    /**
     * Request numbers returned by trade requests, kept by slot; only slot 12 is written here,
     * holding the Request_WTCD number from the confirm button.
     */
    public int[] mRequestCode = new int[256];

    public Dialog mProgress;

    /**
     * Timer of the pending CircleProgressTask; showCircleProgress cancels and replaces it, and
     * CircleProgressRunnable cancels it when it runs.
     */
    public Timer mTimer;

    public StockEntrustAdapter mAdapter;

    /**
     * Request number of the latest DRWT request sent from onResume or onHiddenChanged.
     */
    public int requestDrwt;

    /**
     * Read by CircleProgressRunnable to decide whether it dispatches the -1 net message.
     */
    public boolean isClosedCircle;

    /**
     * Reused across cancel clicks: built on the first click, then dismissed and cleared before
     * each later confirmation.
     */
    public PbAlertDialog mWTConfirmDialog;

    /**
     * Owner, pager id and receiver all return the same id.
     */
    @Override
    public int getOwner() {
        return 902103;
    }

    @Override
    public int getPagerId() {
        return 902103;
    }

    @Override
    public int getReceiver() {
        return 902103;
    }

    @Override
    public StockEntrustViewHolder getViewHolder() {
        return new StockEntrustViewHolder(getContext());
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter receives mBaseHandler, which it hands to each row's cancel-button listener.
        mAdapter = new StockEntrustAdapter(getContext(), mBaseHandler);
        viewHolder.setAdapter(mAdapter);
    }

    public void selfUpdate() {

    }

    @Override
    public void onDataAllReturn(JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        // 6019 is the DRWT reply: the list is refilled from the data manager's cached DRWT map
        // rather than from json, and a null map leaves the list unchanged.
        if (functionNo == 6019) {
            HashMap stockData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            if (stockData != null) {
                JSONArray drwt = (JSONArray) stockData.get("data");
                mAdapter.setResultData(drwt);
            }
        }
        if (functionNo == 6022) {
            // A negative errorCode shows field 2 of the reply as the message; otherwise a fixed
            // success text is shown.
            if (errorCode < 0) {
                String msg = json.getAsString("2");
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
            }
            // In both cases the list is requested again one second later so the entry's new state
            // can be displayed.
            post(() -> requestDRWT(), 1000);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only on becoming visible; mBaseHandler is registered with PbJYDataManager before the
        // DRWT request goes out so the reply is routed to this fragment.
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestDrwt = requestDRWT();
        }
    }

    private int requestDRWT() {
        return PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject json, int moduleId, int cid, int functionNo, int receiver, int requestNo, int errorCode) {
        switch (msg.what) {
            // cancel button of a list item was clicked
            case 100011:
                // arg1 carries the index of the row whose cancel button was clicked.
                proc_MSG_ADAPTER_KC_CD_CLICK(msg.arg1);
                break;
        }
    }

    /**
     * Looks the row up again by index in the data manager's current DRWT data, so the index must
     * match the order the adapter was given; an index past the end or a null row returns without
     * showing a dialog.
     */
    private void proc_MSG_ADAPTER_KC_CD_CLICK(int IdxCount){
        PbTradeLocalRecord localRecord = new PbTradeLocalRecord();
        HashMap stockData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
        JSONArray marketData = (JSONArray) stockData.get((Object) "data");
        if (IdxCount >= marketData.size()){
            return;
        } else {
            JSONObject marketDataItem = (JSONObject) marketData.get(IdxCount);
            if(marketDataItem == null){
                return;
            }
            String stockName = marketDataItem.getAsString("64");//股票名称
            localRecord.mStockCode = marketDataItem.getAsString("63");
            localRecord.mWTBH = marketDataItem.getAsString("65");
            localRecord.mWTSHJ = marketDataItem.getAsString("160");
            localRecord.mGDZH = marketDataItem.getAsString("52");
            localRecord.mMarketCode = marketDataItem.getAsString("54");
            localRecord.mXWH = marketDataItem.getAsString("161");
            localRecord.mXDXW = marketDataItem.getAsString("162");
            localRecord.mWTZT = marketDataItem.getAsString("156");
            localRecord.mWTZTMC = marketDataItem.getAsString("157");
            localRecord.mBiaodiCode = marketDataItem.getAsString("121");
            localRecord.mBiaodiMC = marketDataItem.getAsString("122");
            localRecord.mWTPrice = marketDataItem.getAsString("129");
            String mWTSL = marketDataItem.getAsString("130");
            String mWTCDSL = marketDataItem.getAsString("113"); //委托撤单数量
            String buySellFlag = marketDataItem.getAsString("44");
            // Null or empty quantities count as 0; for example field 130 = "300" and field 113 =
            // "100" give sl = 200, the quantity shown in the dialog.
            int wtsl = mWTSL == null ? 0 : (int)PbSTD.StringToValue(mWTSL.length() == 0 ? "0" : mWTSL);
            int cdsl = mWTCDSL == null ? 0 : (int)PbSTD.StringToValue(mWTCDSL.length() == 0 ? "0" : mWTCDSL);
            int sl = wtsl - cdsl;
            localRecord.mWTSL = String.valueOf(sl);
            // An existing dialog is dismissed here and cleared below so it can be refilled; the
            // first click builds it instead.
            if (mWTConfirmDialog != null) {
                mWTConfirmDialog.dismiss();
            } else {
                mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
            }
            this.mWTConfirmDialog.clear();
            // Labels and values alternate, six pairs in all, and are passed together to
            // setSelfDefinedTenTxt.
            ArrayList<String> msgList = new ArrayList<>();
            msgList.add("委托编号:");
            msgList.add(localRecord.mWTBH);
            msgList.add("委托时间:");
            msgList.add(localRecord.mWTSHJ);
            msgList.add("委托状态:");
            msgList.add(localRecord.mWTZTMC);
            msgList.add("股票名称:");
            msgList.add(stockName);
            msgList.add("委托价格:");
            msgList.add(localRecord.mWTPrice);
            msgList.add("撤单数量:");
            msgList.add(localRecord.mWTSL);
            this.mWTConfirmDialog.setTitle("撤单确认").setSelfDefinedTenTxt(msgList).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", view -> {
                        // Sends WTCD with the identifiers captured from the row when the dialog
                        // was built, plus buySellFlag from field 44, and keeps the request number
                        // in mRequestCode[12].
                        mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver,
                                localRecord.mWTBH, localRecord.mWTSHJ,
                                localRecord.mGDZH, localRecord.mMarketCode, localRecord.mStockCode, localRecord.mXWH, localRecord.mXDXW, buySellFlag);
                        mWTConfirmDialog.reSetSelfDefinedTenTxt();
                    }).setNegativeButton("取消", view -> {

                    }).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        //当用户没有点到该界面时，降低发包频率
        if(!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestDrwt = requestDRWT();
        }
    }


    /**
     * Any showing dialog is closed first, which also nulls mProgress, so a new Dialog is built on
     * the current top Activity; an existing one is reused only if it was not showing.
     */
    public void showCircleProgress(int Owner, int CurrentCount, int IdxCount) {
        closeCircleProgress();
        if (mProgress == null) {
            mProgress = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            mProgress.setContentView(R.layout.pb_send_loading);
            mProgress.setCancelable(false);

        }
        mProgress.show();
        // Cancelling the previous timer leaves at most one CircleProgressTask pending; the new one
        // runs once, 10000 ms later, with Owner, CurrentCount and IdxCount handed to it.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        CircleProgressTask ct = new CircleProgressTask(this, Owner, CurrentCount, IdxCount);
        mTimer.schedule(ct, 10000);
    }

    public void closeCircleProgress() {
        // Acts only on a showing dialog; nulling it makes the next showCircleProgress build a new
        // one. The timer is left running.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.cancel();
            mProgress.dismiss();
            mProgress = null;
        }
    }
}
