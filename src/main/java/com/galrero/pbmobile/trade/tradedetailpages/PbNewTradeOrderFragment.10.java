package com.galrero.pbmobile.trade.tradedetailpages;
import android.content.BroadcastReceiver;
import android.view.View;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.PbQHKJFSManager;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.qhgaijia.PbGaijiaRequestUtils;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhNewCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {

    public UpdateDRWTRunnable drwtRunnable;
    public PbQhNewCCView mCCView;
    public PbGaijiaRequestUtils mGaiJiaUtils;
    public PbQhSelfView mSelfView;
    public PbThemeChangeReceiver mThemeChangeReceiver;
    public TradeOrderManager mTradeOrderMgr;
    public BroadcastReceiver tjdReceiver;
    public int mViewType = -1;

    @Override
    public void onDataAllReturn(JSONObject jsonObj, int msgType, int primary, int nFuncNo, int subPrimary, int requestcode, int errorCode) {
        // This message type is handled before the null check because it carries no payload; it
        // only refreshes the self view when that view type is shown.
        if (msgType == 90005) {
            if (mViewType == 4){
                if (mSelfView != null){
                    mSelfView.updateData(null,false);
                }
            }
            return;
        }
        // Every other branch reads fields from the reply, so nothing is done without one.
        if (jsonObj == null) {
            return;
        }
        // Field "1" holds the result code; a negative value means the request failed.
        int errNo = PbSTD.StringToInt(jsonObj.getAsString("1"));
        // A 6014 reply counts only when it answers request slot 2; any other 6014 reply matches no
        // later branch and is ignored.
        if ((this.mTradeOrderMgr.mRequestCode[2] == requestcode) && (nFuncNo == 6014))// 回包
        {
            updatePositionList();
        } else if (nFuncNo == 6012) {
            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);
            if (mCCView != null && mViewType == 0){
                mCCView.reloadData(mTradeOrderMgr.mListData_CC,mTradeOrderMgr.mMoney);
            }
        } else if (nFuncNo == 6044) {

            // 可卖数量
            JSONArray data = (JSONArray) jsonObj.get("data");
            if (data != null && data.size() > 0) {
                JSONObject content = (JSONObject) data.get(0);

                // Request slots 6 to 9 fill sellable-quantity entries 0 to 3; the cast drops any
                // fraction, so 12.7 becomes 12. A reply matching no slot still redraws the
                // unchanged values.
                if (mTradeOrderMgr.mRequestCode[6] == requestcode) {
                    mTradeOrderMgr.mKMSL[0] = (int) PbSTD.StringToValue(content.getAsString("250"));
                } else if (mTradeOrderMgr.mRequestCode[7] == requestcode) {
                    mTradeOrderMgr.mKMSL[1] = (int) PbSTD.StringToValue(content.getAsString("250"));
                } else if (mTradeOrderMgr.mRequestCode[8] == requestcode) {
                    mTradeOrderMgr.mKMSL[2] = (int) PbSTD.StringToValue(content.getAsString("250"));
                } else if (mTradeOrderMgr.mRequestCode[9] == requestcode) {
                    mTradeOrderMgr.mKMSL[3] = (int) PbSTD.StringToValue(content.getAsString("250"));
                }

                viewHolder.updateKMSLView(mTradeOrderMgr.mKMSL);
            }
        } else if (nFuncNo == 6021 && (requestcode == mTradeOrderMgr.mRequestCode[5]
                || requestcode == mTradeOrderMgr.mRequestCode[10] || requestcode == mTradeOrderMgr.mRequestCode[11])) {
            PbOpenZSHelper.getInstance().checkWTDataBack(nFuncNo, requestcode, jsonObj);
            mTradeOrderMgr.mIsWTBack = true;
            dissmissProgress();
            if (errNo < 0) {
                // Slot 11 is the order that drives PbQHKJFSManager: failure stops it, success
                // marks it running, records the order number and starts it.
                if (requestcode == mTradeOrderMgr.mRequestCode[11]){
                    PbQHKJFSManager.getInstance().setKJFSRuning(false);
                }
                String errStr = jsonObj.getAsString("2");
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(false, errStr, requestcode, null));
                showConfirmDlg(errStr);
            } else {
                mTradeOrderMgr.requestHoldStock(null, null);
                mTradeOrderMgr.requestDRCJ();
                mTradeOrderMgr.requestDRWT();

                // If the reply has no data rows the order number stays empty, yet it is still
                // logged and, for slot 11, still added to the list.
                String OrderNo = "";
                JSONArray data = (JSONArray) jsonObj.get("data");
                if (data != null && data.size() > 0) {
                    JSONObject content = (JSONObject) data.get(0);
                    if (content != null) {
                        OrderNo = content.getAsString("65");// 合同号
                    }
                }
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(true, null, requestcode, OrderNo));
                if (requestcode == mTradeOrderMgr.mRequestCode[11]){
                    PbQHKJFSManager.getInstance().setKJFSRuning(true);
                    PbQHKJFSManager.getInstance().mTradeWTBHArrayKJFSForPC.add(OrderNo);
                    PbQHKJFSManager.getInstance().startKJFS();
                }
            }
        } else if (nFuncNo == 6021){
            PbOpenZSHelper.getInstance().checkWTDataBack(nFuncNo, requestcode, jsonObj);
            int type = 0;
            if (mTradeOrderMgr.mWTRequestCodeArray.size()>0 && mTradeOrderMgr.mWTRequestCodeArray.contains(requestcode)){
                type = 0;
                resetWTTimer();
                // The Integer cast makes remove() drop the matching request code by value; without
                // it the int overload would remove whatever element sits at that index.
                mTradeOrderMgr.mWTRequestCodeArray.remove((Integer)requestcode);
                // Progress is dismissed and the toast shown only once the last outstanding order
                // of the batch has replied, so one reply among several leaves the wait in place.
                if (mTradeOrderMgr.mWTRequestCodeArray.size() == 0){
                    mTradeOrderMgr.mIsWTBack = true;
                    dissmissProgress();
                    PbToastUtils.showToast("委托已发送");
                }
                String msg = " all close wt code array size:" + mTradeOrderMgr.mWTRequestCodeArray.size();
            }else if (PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.size()>0 && PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.contains(requestcode)){
                type = 1;
                PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.remove((Integer)requestcode);
                resetWTTimer();
                if (PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.size() == 0){
                    mTradeOrderMgr.mIsWTBack = true;
                    dissmissProgress();
                    PbToastUtils.showToast("委托已发送");
                }
                String msg = " kjfs wt code array size:" + PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.size();
            } else {
                // remove() returns false for a code the helper never sent, so unrelated replies
                // skip this, and onWtResponse fires only after every one of its codes has come
                // back.
                if ((mGaiJiaUtils != null) && (mGaiJiaUtils.getGaiJiaWtRequestcodeArr().remove((Integer) requestcode))){
                    if (mGaiJiaUtils.getGaiJiaWtRequestcodeArr().size() <= 0){
                        mGaiJiaUtils.onWtResponse();
                    }
                }
            }

            // The error path runs whichever branch matched the code, so even an unmatched failure
            // ends the wait and shows a dialog; an empty field "2" falls back to a generic text.
            if (errNo < 0) {
                mTradeOrderMgr.mIsWTBack = true;
                dissmissProgress();
                if (type != 0){
                    PbQHKJFSManager.getInstance().setKJFSRuning(false);
                }
                String errStr = jsonObj.getAsString("2");
                if (errStr == null || errStr.isEmpty()){
                    errStr = "委托失败";
                }
                String msg = " wt error:" + errStr;
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(false, errStr, requestcode, null));
                showConfirmDlg(errStr);
            } else {
                String OrderNo = "";
                JSONArray data = (JSONArray) jsonObj.get("data");
                if (data != null && data.size() > 0) {
                    JSONObject content = (JSONObject) data.get(0);
                    if (content != null) {
                        OrderNo = content.getAsString("65");// 合同号
                        // type 1 marks a reply from the PbQHKJFSManager batch; each success
                        // records its order number, but startKJFS runs only after the batch's last
                        // code has been removed above.
                        if (type != 0){
                            PbQHKJFSManager.getInstance().setKJFSRuning(true);;
                            PbQHKJFSManager.getInstance().mTradeWTBHArrayKJFSForPC.add(OrderNo);
                            if (PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.size() == 0){
                                PbQHKJFSManager.getInstance().startKJFS();
                            }
                        }
                    }
                }
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(true, null, requestcode, OrderNo));
            }
        } else if (nFuncNo == 6019) {

            // 更新当日委托数据
            mTradeOrderMgr.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
            checkRedSpot("funcNO:"+nFuncNo);
            mTradeOrderMgr.mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            mTradeOrderMgr.requestHoldStock(null, null);
            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);
            PbQHKJFSManager.getInstance().processReversHandOpen();

            if (mViewType == 1) {
                updateKC();
            }
        } else if (nFuncNo == 56006) {
            // Positions, orders and trades are re-requested only when the trade reply list is
            // non-empty.
            JSONObject data = PbJYDataManager.getInstance().getCurrentTradeData().GetCJHB();
            JSONArray array = (JSONArray)data.get("data");
            if (array.size() > 0){
                mTradeOrderMgr.requestHoldStock(null,null);
                mTradeOrderMgr.requestDRWT();
                mTradeOrderMgr.requestDRCJ();
            }
        } else if (nFuncNo == 6022) {// 撤单委托信息回包
            // 撤单返回结果，负值表示失败
            String errorMsg = jsonObj.getAsString("2");
            if (errNo < 0) {
                mTradeOrderMgr.mIsWTCDSucess = false;
                closeCircleProgress();
                Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG).show();
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(false, errorMsg, requestcode, null));
                if ((mGaiJiaUtils != null) && (requestcode == mGaiJiaUtils.getChedanRequestCode())){
                    mGaiJiaUtils.onCheDanResponse(true);
                }
            } else {
                // Success here only means the cancel request was accepted; the final state arrives
                // later as a 56005 push, which is why the helper is told to wait for it.
                mTradeOrderMgr.mIsWTCDSucess = true;
                closeCircleProgress();
                Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                if ((mGaiJiaUtils != null) && (requestcode == mGaiJiaUtils.getChedanRequestCode())){
                    mGaiJiaUtils.setWaitForCDState(true);
                }
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(true, null, requestcode, null));
            }
            //更新当日委托数据
            mTradeOrderMgr.requestDRWT();
        } else if (nFuncNo == 6079) {
            if (errNo < 0) {
                return;
            }
            if (jsonObj != null) {
                JSONArray data = (JSONArray) jsonObj.get("data");
                if (data != null && data.size() > 0) {
                    JSONObject content = (JSONObject) data.get(0);
                    if (mTradeOrderMgr != null) {
                        mTradeOrderMgr.updateBZJData(content, requestcode);
                        if (viewHolder != null) {
                            ((PbTradeOrderViewHolder) viewHolder).showBaozhengJinView(mTradeOrderMgr.mOptionData);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDataPush(JSONObject jsonObj, int msgType, int primary, int nFuncNo, int subPrimary, int requestcode, int errorCode) {
        // Pushes arriving before any trade account data exists are ignored.
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        if (msgType == 90007) {
            if (needUpdateZXZY(jsonObj)){
                requestZSZY();
            }
        } else if (nFuncNo == 6012) {
            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);
            if (mCCView != null && mViewType == 0){
                mCCView.reloadData(mTradeOrderMgr.mListData_CC,mTradeOrderMgr.mMoney);
            }
        } else if (nFuncNo == 6040) {
            refreshKMSLAmount();
        } else if (nFuncNo == 56004) {
            // Field "223" selects the push kind; only values 1, 3 and 5 trigger a refresh, though
            // the red-spot check runs for all.
            int type = PbSTD.StringToInt(jsonObj.getAsString("223"));
            if (type == 1)
            {
                //更新当日委托数据
                mTradeOrderMgr.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                mTradeOrderMgr.mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();

                if (mViewType == 1) {
                    updateKC();
                }
                mTradeOrderMgr.updateZJData();
                viewHolder.updateZJView(false);
            } else if (type == 3){
                PbLog.d("PbNewTradeOrderFragment", "Func_Push_WTHB:" + jsonObj.toString());
                updatePositionList();
                mTradeOrderMgr.updateZJData();
                viewHolder.updateZJView(false);
            } else if (type == 5) {
                updatePositionList();
                viewHolder.updateOrderPriceBtn(false);
                mTradeOrderMgr.updateZJData();
                viewHolder.updateZJView(false);
            }
            checkRedSpot("funcNO:"+nFuncNo + " type:"+type);
        } else if (nFuncNo == 56005) {
            PbLog.d("PbNewTradeOrderFragment", "Func_Push_WTHB:" + jsonObj.toString());
            updateDRWTUseRunnable(jsonObj, primary);
            // Order status pushes are inspected only while a cancel is pending, and terminal
            // states are handled only in this push.
            if (mGaiJiaUtils != null && mGaiJiaUtils.getWaitForCDState() && jsonObj != null) {
                JSONArray data = (JSONArray) jsonObj.get("data");
                if (data != null && data.size() > 0) {
                    JSONObject content = (JSONObject) data.get(0);
                    if (content != null) {
                        String orderNo = content.getAsString("65");//合同号
                        String statusStr = content.getAsString("156"); //委托状态
                        if (mGaiJiaUtils != null) {//撤单终态放在委托里处理
                            // Checked in this order: cancelled with nothing traded, fully traded,
                            // then partly traded and cancelled; the last two pass the traded
                            // quantity from field "113".
                            if (mGaiJiaUtils.isCDSuccess(orderNo, statusStr)) {
                                mGaiJiaUtils.onCheDanResponse(false);
                            } else if (mGaiJiaUtils.isCDAllTraded(orderNo, statusStr)){
                                String tradeQty = content.getAsString("113");
                                int totaltradeCount = PbSTD.StringToInt(tradeQty);
                                mGaiJiaUtils.onGaiDanStop(0,totaltradeCount);
                            } else if (mGaiJiaUtils.isCDPartTradedCanceled(orderNo, statusStr)){
                                String tradeQty = content.getAsString("113");
                                int totaltradeCount = PbSTD.StringToInt(tradeQty);
                                mGaiJiaUtils.onGaiDanStop(1,totaltradeCount);
                            }
                        }
                    }
                }
            }
        } else if (nFuncNo == 56006) {
            PbLog.d("PbNewTradeOrderFragment", "Func_Push_CJHB:"+jsonObj.toString());
            PbBaseActivity mActivity = (PbBaseActivity) this.mActivity;
            updatePositionList();
            viewHolder.updateOrderPriceBtn(false);
            // Sellable quantities are re-requested on a short timer after a trade or position
            // change instead of immediately.
            startRequestKMSLTimer(100);
            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);
        } else if (nFuncNo == 56014) {// 持仓变更推送
            PbLog.d("PbNewTradeOrderFragment", "Func_Push_CCGX:"+jsonObj.toString());
            updatePositionList();
            viewHolder.updateOrderPriceBtn(false);
            startRequestKMSLTimer(100);
            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);
        } else if (nFuncNo == 56019) {
            updatePositionList();
            viewHolder.updateOrderPriceBtn(false);
            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);
        }
    }

    @Override
    public void onDataTimeOut(JSONObject jsonObj, int msgType, int primary, int nFuncNo, int subPrimary, int requestcode, int errorCode) {
        // 显示错误信息
        String strErrorInfo = null;
        if (jsonObj != null) {
            strErrorInfo = jsonObj.getAsString("2");
        }
        // Falls back to a timeout message when the reply is missing or has no text in field "2".
        if (strErrorInfo == null) {
            strErrorInfo = "发送数据超时";
        }
        // The dialog cannot be dismissed by back or an outside touch; the confirm button only
        // closes it.
        new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(strErrorInfo).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        // Progress and timers are stopped before the base class tears down, so no timer callback
        // reaches a destroyed fragment.
        dissmissProgress();

        cleanTimer();

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        unRegisterBroadcast();
        if (mBaseHandler != null){
            if (drwtRunnable != null){
                mBaseHandler.removeCallbacks(drwtRunnable);
            }
            // Passing null removes every pending callback and message on this handler, so no
            // queued refresh touches the released views.
            mBaseHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach(){
        super.onDetach();
        PbBroadcast.getInstance().unRegisterBroadcast(getActivity(), tjdReceiver);
        (LocalBroadcastManager.getInstance(getActivity().getApplicationContext())).unregisterReceiver(mThemeChangeReceiver);
        // Cleared after unregistering so the same receiver instance is not unregistered twice.
        mThemeChangeReceiver = null;

    }
}
