/*
 * Shows the account's positions for picking a condition-order contract. Current trade data is
 * filtered into PbFutureOption items, loaded into a PbConditionCCView, and quotes are subscribed
 * for those contracts in batches. Trade pushes and returns reload the whole list, while quote
 * pushes only refresh the affected rows. Choosing an item hands the option back to the host
 * activity. initView sets the page ids and handler first, because the data manager and the view
 * use them.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProviders;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.stockdetail.data.PbSimpleHQDataManager;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.trade.conditionalorder.model.PbOrderActivityViewModel;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionCCView;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.HashSet;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbConditionChicangFragment extends PbBaseFragment implements ReferenceHandlerInterface {
    public static final String TAG = PbConditionChicangFragment.class.getSimpleName();
    public View mView;
    public ReferencePbHandler mHandler;
    public PbOrderActivityViewModel viewModel;
    public PbSimpleHQDataManager mDataManager;
    public PbLinearlayout container;
    public PbConditionCCView ccView;


    /**
     * Static bridge that lets the anonymous view callback reach the private setResultOption.
     */
    public static void returnOption(PbConditionChicangFragment chicangFragment, PbFutureOption option) {
        chicangFragment.setResultOption(option);
    }

    /**
     * 设置Activity的返回值
     */
    private void setResultOption(PbFutureOption option) {
        // A null option is ignored. Otherwise the host activity is cast to
        // PbConditionchicangActivity, so this fragment only works inside that activity.
        if (option != null) {
            ((PbConditionchicangActivity) getActivity()).setResult(option);
        }
    }

    /**
     * 为页面设置pageId
     */
    private void initPageID() {
        // One id serves as page, owner and receiver; mOwner and mReceiver are later passed to the
        // data manager and to every quote subscription.
        mPagerId = 802321;
        mOwner = 802321;
        mReceiver = 802321;
        PbLog.d(TAG,"pageId:"+mPagerId);
        mHandler = new ReferencePbHandler(this);
        mBaseHandler = mHandler;
    }

    //获取持仓的数据并删除其中的SP合约数据
    public JSONObject getHoldListJSonData() {
        // Returns null when there is no trade data, no "data" array, or an empty tradable-option
        // list. Otherwise it edits the returned holdings in place.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null){
            return null;
        }
        JSONObject holdListJsonObject = tradeData.GetHoldStock();
        JSONArray holdListJsonArray = (JSONArray) holdListJsonObject.get("data");

        if (holdListJsonArray == null){
            return null;
        }
        ArrayList<PbTradeDataItem> canTradeOptionList = tradeData.getCanTradeOptionList();
        if (canTradeOptionList == null || canTradeOptionList.size() <= 0){
            return null;
        }
        // Walks backwards so remove(i) does not shift entries that are still to be visited.
        for (int i = (holdListJsonArray.size() - 1); i >= 0; i--) {
            JSONObject childChicangJSONObject = (JSONObject) holdListJsonArray.get(i);
            String contractCode = childChicangJSONObject.getAsString("63");
            if (PbDataTools.isSPContract(contractCode)){
                holdListJsonArray.remove(i);
                continue;
            }
            // Each kept record gets the value from getHYCS stored as a string under "244".
            int hycs = tradeData.getHYCS(childChicangJSONObject.getAsString("54"), contractCode);
            childChicangJSONObject.put("244", String.valueOf(hycs));
            boolean islocal = false;
            String hold_position_type = childChicangJSONObject.getAsString("742");
            if (hold_position_type != null && PbSTD.StringToInt(hold_position_type) == 1){
                islocal = true;
            }
        }

        return holdListJsonObject;
    }
    // 获取资金数据
    public JSONObject getZJData(){
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData !=null){
            return tradeData.GetMoney();
        }
        return null;
    }

    @Override
    public View initView() {
        mView = View.inflate(mActivity, R.layout.pb_con_order_chicang_fragment, null);
        // initPageID must come first: initFragmentData passes mOwner and mReceiver to the data
        // manager, and initFragmentView gives mHandler to the list view.
        initPageID();
        initFragmentData();
        initFragmentView();
        return mView;
    }


    /** fragment 数据初始化
     */
    public void initFragmentData(){
        //获取共享ViewModel
        viewModel = ViewModelProviders.of(getActivity())
                .get(PbOrderActivityViewModel.class);
        // An existing manager is reused when the view is recreated; it is re-initialised with the
        // page ids each time.
        if (mDataManager == null) {
            mDataManager = new PbSimpleHQDataManager();
        }
        mDataManager.initBeforeRequest(mOwner, mReceiver);
    }

    public void initFragmentView() {
        container = mView.findViewById(R.id.pb_con_chicang_ll);
        // -1 is MATCH_PARENT, so the list fills the container in both directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,-1);
        // The view calls back to return the tapped option or to ask for a fresh quote
        // subscription.
        ccView = new PbConditionCCView(getContext(), mHandler, new PbConditionCCView.IPCCData() {
            @Override
            public void onItemClicked(PbFutureOption option) {
                returnOption(PbConditionChicangFragment.this, option);
            }

            @Override
            public void requestCCDataPush() {
                requestSubscribeData();
            }
        },getActivityHScrollListener());
        container.addView(ccView,params);

    }

    @Override
    public void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        PbLog.d(TAG,"onDataPush. functionNO:"+functionNo);
        if (tradeData == null) {
            return;
        }

        // Only these trade function numbers reload the list; every other push is ignored.
        switch (functionNo) {
            case 56004:
            case 56006:
            case 56005:
                updatePositionList();
                break;
        }
    }

    @Override
    public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        PbLog.d(TAG,"onDataAllReturn. functionNO:"+functionNo);
        // Only moduleId 90002 with a non-null body triggers a reload.
        switch (moduleId) {
            // Function numbers 6012 and 6014 reload the list.
            case 90002:
                if (jData == null) {
                    return;
                }
                switch (functionNo) {
                    case 6014:
                    case 6012:
                        updatePositionList();
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {

    }

    @Override
    public void onHQConnected() {
        // Resubscribes after the quote connection is re-established, since the server-side
        // subscription is rebuilt from the current list.
        requestSubscribeData();
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int functionNo, int requestNo, int count, JSONObject jData) {
        if (mDataManager == null) {
            return;
        }
        if (mHandler == null) {
            return;
        }
        // The update is posted to the handler so the view is touched on that handler's thread. It
        // runs only while the trade connection state equals 1709.
        mHandler.post(() -> {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData == null) {
                return;
            }
            if (tradeData.mCurrentConnectState == 1709) {
                updatePositionPush(codeList);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so positions changed elsewhere are picked up.
        updatePositionList();
    }


    /** 拼接key
     */
    private String buildKey(int marketid, String code) {
        // Lower-casing the code makes contracts that differ only in letter case share one key.
        return marketid + "$" + code.toLowerCase();
    }

    /**
     * 向行情服务器请求订阅当前列表
     */
    public void requestSubscribeData() {
        if (ccView == null){
            return;
        }
        ArrayList<PbCodeInfo> pbCodeInfoArrayList = new ArrayList<>();
        HashSet<String> keySet = new HashSet<String>();
        ArrayList<PbFutureOption> adapterData = ccView.getAdapterData();
        if (adapterData != null) {
            for (int i = 0; i < adapterData.size(); i++) {
                PbFutureOption futureOption = adapterData.get(i);
                short marketId = futureOption.getHqMarket();
                String hqCode = futureOption.getHqCode();
                if (futureOption != null && marketId > 0  && !TextUtils.isEmpty(hqCode)) {
                    String key = buildKey(marketId, hqCode.toLowerCase());
                    // Duplicate market and code pairs are subscribed only once.
                    if (!keySet.contains(key)) {
                        pbCodeInfoArrayList.add(new PbCodeInfo(marketId,hqCode));
                        keySet.add(key);
                    }
                }
            }
            int samePieceBatch = 50;

            // Batches hold 50 codes. Size/50 + 1 batches are sent: 120 codes give three batches of
            // 50, 50 and 20, and 0 codes still send one batch with an empty array. The first batch
            // goes out with 0 and later batches with 1.
            int count =  ((pbCodeInfoArrayList.size()  / samePieceBatch)  + 1);
            for (int batchNum = 0 ; batchNum < count; batchNum++){
                PbJSONArray inputCodeArray = new PbJSONArray();
                for ( int dataIndex= batchNum* samePieceBatch ; dataIndex< pbCodeInfoArrayList.size() && dataIndex < (batchNum + 1) * samePieceBatch ; dataIndex++ ){
                    PbCodeInfo pbCodeInfo = pbCodeInfoArrayList.get(dataIndex);
                    PbJSONObject codeObject = new PbJSONObject();
                    // Each code goes out as an object with "2" = market id and "3" = contract id,
                    // and a batch is wrapped under "1".
                    codeObject.put("2",
                            PbSTD.IntToString(pbCodeInfo.MarketID), false);
                    codeObject.put("3", pbCodeInfo.ContractID, false);
                    inputCodeArray.add(codeObject.getString());
                }
                PbJSONObject sendJsonObj = new PbJSONObject();
                sendJsonObj.put("1", inputCodeArray.getString(),true);
                String sendJsonString = sendJsonObj.toJSONString();

                if (batchNum == 0){
                    PbHQController.getInstance().HQSubscribe(mOwner,
                            mReceiver, 0, sendJsonString);
                }else {
                    PbHQController.getInstance().HQSubscribe(mOwner,
                            mReceiver, 1, sendJsonString);
                }


            }

        }
    }



    /**
     * 加载持仓数据
     *
     */
   public void updatePositionList() {
        // A full reload: holdings and money data become option items, replace the view's list, and
        // are resubscribed so newly held contracts get quotes.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || ccView == null){
            return;
        }
        JSONObject holdListOrigin = getHoldListJSonData();
        JSONObject zjData = getZJData();
        ArrayList<PbFutureOption> futureOptions = PbTradeUtils.getFutureOptionsFromCCJson(holdListOrigin,zjData);

        ccView.loadListData(futureOptions);

        requestSubscribeData();

    }

    public void  updatePositionPush(ArrayList<PbCodeInfo> directionlistData) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || ccView == null){
            return;
        }
        // Only the codes named in the push are passed on, so the view can refresh those rows
        // alone.
        ccView.updateListView(directionlistData);
    }

}
