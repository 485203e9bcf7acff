/*
 * Gives SDK callers one entry point for quote, trade, watchlist, notification, share and
 * device-info operations, mostly by forwarding to app singletons or to the PbHQandTrade instance
 * made in the constructor. The manager registers itself as a listener on PbHQController and relays
 * events outward in two ways: K-line results and reconnect events go to every callback in
 * hqDataCallbacks, while quotation pushes go only to the single hqPushCallback. A local broadcast
 * receiver for "hqConnectStatusChange" is registered by addHQDataCallback and released by
 * removeHQDataCallback once that list is empty. Wrapper getters return "", -1 or null when
 * hqAndTrade is null.
 */
package com.galrero.pbmobile.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQArrayRetData;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbkit.pbsdk.IWebViewThirdCallback;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBroadCastReceiver;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.selfstock.PbNewSelfUIManager;
import com.galrero.pbmobile.selfstock.PbOnSelfChangeListener;
import com.galrero.pbmobile.sdk.minihq.PbContractBasicInfo;
import com.galrero.pbmobile.sdk.minihq.PbHQandTrade;
import com.galrero.pbmobile.sdk.minihq.PbMiniHqCode;
import com.galrero.pbmobile.sdk.system.PbSystem;
import com.galrero.pbmobile.utils.PbSchemeUtils;
import com.galrero.pbmobile.ytz.PbYTZNotificationManager;
import com.galrero.pbmobile.ytz.PbYTZSystemParamManager;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Acts as the quote listener registered with PbHQController and relays selected events to external
 * callbacks; getNewConnectState from the broadcast receiver has an empty body, so reconnects reach
 * callers only through onConnected.
 */
public class PbMobileDataManager implements PbHQListener, PbBroadCastReceiver.NetworkConnectListener {

    /**
     * Null until the first addHQDataCallback; whether it is empty decides when the broadcast
     * receiver and the controller listener are released.
     */
    public ArrayList<PbHQDataPushBack> hqDataCallbacks;
    public PbHQandTrade hqAndTrade;
    /**
     * Holds one push target only: each hqSubscribe replaces it and unhqSubscribe clears it, so
     * only the latest subscriber gets quotation pushes.
     */
    public PbHQDataPushBack hqPushCallback;
    public int productId;
    public PbSystem system;
    /**
     * Created and registered on the first addHQDataCallback and set back to null after
     * unregistering, so a later add registers a fresh receiver.
     */
    public PbBroadCastReceiver connectReceiver = null;//行情连接监听

    public PbMobileDataManager() {
        if (hqAndTrade == null) {
            hqAndTrade = new PbHQandTrade();
        }

        // Default product identifier given to every new instance; the field is public, so callers
        // may overwrite it.
        productId = 820110;
        if (system == null){
            system = new PbSystem();
        }
    }

    /**
     * Null callbacks are not stored but still cause the listener and receiver registration below;
     * adding the same callback twice stores it twice, so it then receives each relayed event
     * twice.
     */
    public void addHQDataCallback(PbHQDataPushBack callback) {
        if (hqDataCallbacks == null) {
            hqDataCallbacks = new ArrayList<>();
        }
        if (callback != null) {
            hqDataCallbacks.add(callback);
        }
        PbHQController.getInstance().addHQListener(this);
        if(connectReceiver == null)
        {
            connectReceiver = new PbBroadCastReceiver();
            connectReceiver.setNetworkConnectListener(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("hqConnectStatusChange");
            // Registration uses the context held by PbGlobalData rather than a caller's activity,
            // and the filter matches only the "hqConnectStatusChange" action.
            LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext()).registerReceiver(connectReceiver, filter);
        }
    }

    /**
     * ArrayList.remove drops only the first equal entry. This releases the broadcast receiver but
     * not the controller listener; unhqSubscribe handles that.
     */
    public void removeHQDataCallback(PbHQDataPushBack callback) {
        if (hqDataCallbacks != null) {
            hqDataCallbacks.remove(callback);
        }
        //回调队列中没有外部接口的回调，外部接口调用removeHQDataCallback释放控制器引用
        if(hqDataCallbacks == null || hqDataCallbacks.size() <= 0)
        {
            LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext()).unregisterReceiver(connectReceiver);
            connectReceiver = null;//置空释放
        }
    }

    public PbContractBasicInfo getHQDetailWithMarket(short nMarketID, String code) {
        // hqAndTrade is a public field; if it is set to null, this getter and the similar ones
        // below return their fallback value instead of throwing.
        if (hqAndTrade != null) {
            return hqAndTrade.getContractHqBean(nMarketID, code);
        }
        return null;
    }

    public int getHQPriceDecimal(String market, String code) {
        if (hqAndTrade != null) {
            return hqAndTrade.getHQPriceDecimal(market, code);
        }
        return -1;
    }

    public String getHQZLHY(int market) {
        if (hqAndTrade != null) {
            return hqAndTrade.getHQZLHY(market);
        }
        return "";
    }

    public PbMiniHqCode getQiHuoPinZhongZL(String varItem) {
        if (hqAndTrade != null) {
            return hqAndTrade.getQiHuoPinZhongZL(varItem);
        }
        return null;
    }

    public String getNameTable(String market) {
        if (hqAndTrade != null) {
            // Only positive market IDs are forwarded; a market string that converts to 0 or less
            // yields "".
            int nMarket = PbSTD.StringToInt(market);
            if (nMarket > 0) return hqAndTrade.getNameTable(nMarket);
        }
        return "";
    }

    public int isTradingDay(int nMarketID, int nDate) {
        return PbHQController.getInstance().isTradingDay(nMarketID, nDate);
    }

    public String getTradeConnectionAccountInfo() {
        if (hqAndTrade != null) {
            return hqAndTrade.getTradeConnectionAccountInfo();
        }
        return "";
    }

    public String getTradeCurrentConnectionCID() {
        if (hqAndTrade != null) {
            return hqAndTrade.getTradeCurrentConnectionCID();
        }
        return "";
    }

    public String getTradeHoldStock(int nQueryType) {
        if (hqAndTrade != null) {
            return hqAndTrade.getTradeHoldStock(nQueryType);
        }
        return "";
    }

    public String getTradeMoney(int nQueryType) {
        if (hqAndTrade != null) {
            return hqAndTrade.getTradeMoney(nQueryType);
        }
        return "";
    }

    public PbMiniHqCode getPBMarketAndCode(String marketID, String code) {
        if (hqAndTrade != null) {
            return hqAndTrade.getPBMarketAndCode(marketID, code);
        }
        return null;
    }

    /**
     * Packs num as a string under option key "9" and passes the JSON text to hqQueryHistory, whose
     * return value is handed back as is (-1 without hqAndTrade); K-line results delivered to this
     * listener are relayed by onHQKLineDataResult.
     */
    public int hqQueryHistoryKLine(int marketID, String contractID, int cycle, int num) {
        if (hqAndTrade != null) {
            PbJSONObject option = new PbJSONObject();
            option.put("9", PbSTD.IntToString(num), false);
            String strOption = option.toJSONString();
            return hqAndTrade.hqQueryHistory(marketID, contractID, cycle, strOption);
        }
        return -1;
    }

    public void hqSubscribe(int market, String contractID, PbHQDataPushBack callback) {
        // Replaces any earlier push callback, so a second subscription silently redirects pushes
        // to the new caller.
        hqPushCallback = callback;
        if (hqAndTrade != null) {
            hqAndTrade.hqSubscribe(market, contractID);
        }
        // The controller listener is added even when hqAndTrade is null.
        PbHQController.getInstance().addHQListener(this);
    }

    public void unhqSubscribe() {
        hqPushCallback = null;
        //回调队列中没有外部接口的回调，外部接口调用unhqSubscribe释放控制器引用
        if(hqDataCallbacks == null || hqDataCallbacks.size() <= 0)
            PbHQController.getInstance().removeHQListener(this);
    }

    @Override
    public void getNewConnectState(boolean bResult) {
    }

    /**
     * Ignored: this and the other empty handlers below relay nothing to callers.
     */
    @Override
    public void onHQDataPush(int moduleId, int reservId, int nRepeatID, int size, JSONObject jData) {

    }

    @Override
    public void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errorCode, int isLastPack, int size, JSONObject jData) {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {
        // Each registered callback receives the same codeList and requestNo, and one log line is
        // written per callback.
        if (this.hqDataCallbacks!=null && this.hqDataCallbacks.size()>0) {
            for (PbHQDataPushBack listener : this.hqDataCallbacks) {
                if (listener != null) {
                    PbLog.d("PbMobileDataManager","hq listener onHQKLineDataResult");
                    listener.onHQKLineDataResult(codeList, requestNo);
                }
            }
        }
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int functionNo, int requestNo, int count, JSONObject jData) {
        // functionNo, count and jData are dropped; the callback gets only codeList and requestNo.
        if (this.hqPushCallback == null) return;
        this.hqPushCallback.onHQQuotationPushResult(codeList, requestNo);
    }

    @Override
    public void onConnected() {
        // A controller reconnect reaches every registered callback as onHQConnected.
        if (this.hqDataCallbacks!=null && this.hqDataCallbacks.size()>0) {
            for (PbHQDataPushBack listener : this.hqDataCallbacks) {
                if (listener != null) {
                    PbLog.d("PbMobileDataManager","hq reconnect success");
                    listener.onHQConnected();
                }
            }
        }
    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onDisConnected() {

    }

    public int ytzGetUnReadMsgCount() {
        return PbYTZSystemParamManager.getInstance().GetUnReadMsgCount();
    }

    public int ytzIsServiceReady() {
        return PbYTZSystemParamManager.getInstance().IsServiceReady();
    }

    public void setTradeLoginProduct(int productId) {
        PbGlobalData.getInstance().setTradeLoginProduct(productId);
    }

    public String getAppCertifyInfo(String key){
        return PbLocalDataAccess.getInstance().getAppCertifyInfo(key);
    }

    public void clearCloudCertifyInfo(){
        PbRegisterManager.getInstance().logoutRegisterFromSDK();
    }

    public void setCloudCertifyBackInfo(JSONObject info)
    {
        // The token info is stored before doSuccessRegister runs.
        PbGlobalData.getInstance().setCloudCertifyTokenInfo(info,false);
        PbRegisterManager.getInstance().doSuccessRegister();
    }

    /**
     * Reports through the listener with "0" on success, "-2" when there is no current activity to
     * show a group picker, and "-1" for all other failures (empty market or code, contract missing
     * from the name table, add rejected).
     */
    public void addSelfStock(String market, String code, String goupName, PbOnAddSelfListener listener){
        String nResult = "-1";
        if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(code)) {
            // The market string is narrowed to short for the name-table lookup; an unknown
            // contract ends here with "-1".
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) PbSTD.StringToInt(market), code);
            if (nameTableItem == null) {
                if (listener != null) {
                    listener.onSelfCallBack(market, code, "-1");
                }
                return;
            }
            if (TextUtils.isEmpty(goupName)){
                //未指定分组时，弹出分组选择界面
                final PbCodeInfo code1 = new PbCodeInfo();
                code1.ContractID = nameTableItem.ContractID;
                code1.MarketID = nameTableItem.MarketID;
                code1.ExchContractID = nameTableItem.ExchContractID;
                code1.ContractName = nameTableItem.ContractName;
                final ArrayList<PbCodeInfo> codeList = new ArrayList<>(1);
                codeList.add(code1);
                final Activity activity = PbActivityStack.getInstance().currentActivity();
                if (activity == null) {
                    if (listener != null) {
                        listener.onSelfCallBack(market, code, "-2");
                    }
                    return;
                }
                // The group picker runs on the UI thread, so this method returns before the
                // listener hears the outcome.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int addResult = PbNewSelfUIManager.getInstance().addToSelfWithGroupChoose(activity, new PbOnSelfChangeListener() {
                            @Override
                            public void onSelfContractChange() {
                                if (PbNewSelfDataManager.getInstance().isExistInSelf(code1)) {
                                    if (listener != null) {
                                        listener.onSelfCallBack(market, code, "0");
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onSelfCallBack(market, code, "-1");
                                    }
                                }
                            }

                            @Override
                            public void onSelfGroupChange() {
                            }
                        }, "3", codeList);
                        // For example, addResult 2 reports "0" and -5 reports "-1", while -3
                        // reports nothing here and leaves the outcome to onSelfContractChange; the
                        // listener may therefore be called both here and from that change
                        // callback.
                        if (addResult >= 0) {
                            if (listener != null) {
                                listener.onSelfCallBack(market, code, "0");
                            }
                        } else if (addResult != -3) {
                            if (listener != null) {
                                listener.onSelfCallBack(market, code, "-1");
                            }
                        }
                    }
                });
            } else {
                ArrayList<PbCodeInfo> codeList = new ArrayList<>(1);
                PbCodeInfo code1 = new PbCodeInfo();
                code1.ContractID = nameTableItem.ContractID;
                code1.MarketID = nameTableItem.MarketID;
                code1.ExchContractID = nameTableItem.ExchContractID;
                code1.ContractName = nameTableItem.ContractName;
                codeList.add(code1);
                // Any non-negative result from addToSelf counts as success; nResult stays "-1"
                // otherwise.
                if (PbNewSelfDataManager.getInstance().addToSelf(-1, -1, goupName, codeList) >= 0) {
                    nResult = "0";
                }
                if (listener != null) {
                    listener.onSelfCallBack(market, code, nResult);
                }
            }
            return;
        }
        if (listener != null) {
            listener.onSelfCallBack(market, code, "-1");
        }
    }

    public int deleteSelfStock(String market, String code, String goupName){
        // Stays -1 for an empty market or code; otherwise removeFromSelf's result is returned
        // unchanged.
        int nResult = -1;
        if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(code)) {
            PbCodeInfo code1 = new PbCodeInfo((short) PbSTD.StringToInt(market), code);
            nResult = PbNewSelfDataManager.getInstance().removeFromSelf(-1, -1, goupName, code1);
        }
        return nResult;
    }

    public String getSelfStock(String groupName){
        String result = null;
        ArrayList<PbCodeInfo> codeList = new ArrayList<>();
        // An empty group name lists contracts from every group; otherwise the name is converted to
        // an integer group ID.
        if (TextUtils.isEmpty(groupName)){
            codeList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        } else {
            codeList = PbNewSelfDataManager.getInstance().getSelfGroupContractList(PbSTD.StringToInt(groupName));
        }
        // A null or empty list leaves result null rather than "[]".
        if(codeList!= null && codeList.size() > 0){
            JSONArray array = new JSONArray();
            for (PbCodeInfo info: codeList) {
                JSONObject jsonObject = new JSONObject();
                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(info.MarketID, info.ContractID);
                // Contracts missing from the name table are skipped: three contracts with one
                // unknown give a two-element array, and if all are unknown the result is "[]".
                if (item == null) continue;
                // item is non-null at this point; an empty ContractName becomes "".
                jsonObject.put("name", (item!=null&&!TextUtils.isEmpty(item.ContractName)) ? item.ContractName : "");
                jsonObject.put("market", info.MarketID);
                jsonObject.put("code", info.ContractID);
                jsonObject.put("extCode", info.ExchContractID);
                array.add(jsonObject);
            }
            result = array.toJSONString();
        }
        return result;
    }

    public int isSelfStock(String market, String code, String groupName){
        int nResult = 0;
        if (TextUtils.isEmpty(groupName)){
            // Without a group name, presence is checked across the watchlist as a whole; the
            // result is 1 or 0, never another value.
            if (PbNewSelfDataManager.getInstance().isExistInSelf(code, PbSTD.StringToInt(market))) nResult = 1; else nResult = 0;
        } else {
            PbCodeInfo contract = new PbCodeInfo((short) PbSTD.StringToInt(market), code);
            if (PbNewSelfDataManager.getInstance().isExistInSelfGroup(contract, PbSTD.StringToInt(groupName))) nResult = 1; else nResult = 0;
        }
        return nResult;
    }

    public String getSelfStockPlateData(){
        String result = null;
        ArrayList<PbSelfGroup> groupList = PbNewSelfDataManager.getInstance().getAllSelfGroupData();
        // A null group list gives null, while an empty list gives "[]".
        if (groupList == null) return null;
        JSONArray array = new JSONArray();
        for (PbSelfGroup group : groupList) {
            JSONObject jsonObject = new JSONObject();
            // The plate ID is written as a string, not as a number.
            jsonObject.put("plateid", PbSTD.IntToString(group.mPlateId));
            jsonObject.put("plateName", group.mPlateName);
            array.add(jsonObject);
        }
        result = array.toJSONString();
        return result;
    }

    public ArrayList<PbKLineRecord> getKLineArray(int marketID, String contractID, int cycle, int nNum){
        ArrayList<PbKLineRecord> tList = null;
        // Non-positive market IDs or an empty contract skip the query and return null.
        if (marketID > 0 && !TextUtils.isEmpty(contractID)){
            PbHQArrayRetData<PbKLineRecord> infoList = new PbHQArrayRetData<>();
            PbJSONObject option = new PbJSONObject();
            option.put("9", PbSTD.IntToString(nNum), false);
            String strOption = option.toJSONString();
            // Fills infoList synchronously in this call, using the same "9" option shape as
            // hqQueryHistoryKLine; the result is null when no data came back.
            PbHQController.getInstance().HQGetKLine(infoList, marketID, contractID, cycle, strOption);
            if (infoList.getDatas() != null){
                tList = infoList.getDatas();
            }
            if (tList != null){
                PbLog.d("PbMobileDataManager", "getKLineArray size=" + tList.size());
            }
        }
        return tList;
    }

    public void processShare(Activity activity, Intent intent)
    {
        PbSchemeUtils.processShare(activity, intent);
    }

    public void processYunNotice(Activity activity, Intent intent)
    {
        PbYTZNotificationManager.processYunNotice(activity, intent);
    }

    public Intent getNotificationIntent(Activity activity)
    {
        return PbYTZNotificationManager.getNotificationIntent(activity);
    }

    public Intent getShareIntent(Activity activity)
    {
        return PbSchemeUtils.getShareIntent(activity);
    }

    /**
     * 设置应用退出的callback
     */
    public void setOnAppExitCallback(PbOnAppExitCallback callback) {
        if (system != null){
            system.setOnAppExitCallback(callback);
        }
    }

    /**
     * 设置WebView与三方的数据交互的callback
     */
    public void setWebViewThirdCallback(IWebViewThirdCallback callback) {
        if (system != null){
            system.setWebViewThirdCallback(callback);
        }
    }

    public void getChuanTouInfo(Handler handler, String transparentName, PbIDataCallback callback) {
        PbInfoCollectionInterface infoCollectionInterface = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbInfoCollectionInterface.class);
        // Without the proxy, a toast is shown and the callback is answered at once with functionNO
        // "301004" and an empty data map, the same shape as the normal reply.
        if (infoCollectionInterface == null) {
            PbToastUtils.showToast("缺少穿透式库异常! PPF_TYPE:" + transparentName);
            JSONObject object = new JSONObject();
            object.put("functionNO", "301004");
            object.put("data",  new HashMap<String, String>());
            PbLog.d("PbDeviceMonitor", " ChuanTouInfo to H5:" + object.toJSONString());
            //当前为非穿透式版，返回空的json
            if (callback != null) {
                callback.onGetData(object.toJSONString());
            }
            return;
        }

        // The environment type passed to the collector is read from the CTS_ENVIR_DEFINE string
        // resource.
        String appType = PbGlobalData.getInstance().getContext().getString(R.string.CTS_ENVIR_DEFINE);
        // The reply comes back through the given handler and is wrapped under functionNO "301004"
        // before reaching the callback.
        infoCollectionInterface.asyncGetDeviceInfo(
                handler,
                socket6Tables -> {
                    JSONObject object = new JSONObject();
                    object.put("functionNO", "301004");
                    object.put("data",  socket6Tables);
                    PbLog.d("PbDeviceMonitor", " ChuanTouInfo to H5:" + object.toJSONString());
                    if (callback != null) {
                        callback.onGetData(object.toJSONString());
                    }
                },
                transparentName,
                appType);
    }
}
