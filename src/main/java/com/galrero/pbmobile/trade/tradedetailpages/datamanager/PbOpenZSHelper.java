/*
 * Tracks order requests that may need an automatic stop-loss/stop-profit condition order and
 * creates that order once the platform confirms them. A caller registers each order with
 * addWTRequest, and checkWTDataBack marks the matching entry as answered when a 6021 response
 * arrives. For a bound cloud user each answered order is sent at once. Otherwise the helper waits
 * until every order sharing the same client id is back, then requires cloud certification and
 * account binding before sending them all. requestZskcTJDWithCID builds the condition-order JSON
 * and posts it, and entries flagged needRecycle are purged from the shared map after each send
 * pass.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.settings.PbPresetZSZYSettingActivity;
import com.galrero.pbmobile.settings.PbPresetZSZYSpreadManager;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.cloudtrade.interfaces.TJDRequestCallback;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbOpenZSHelper {

    /**
     * Per-order state kept in wtRequests, filled by addWTRequest and updated by checkWTDataBack;
     * orders split into several requests share one wtID and are grouped by it.
     */
    public class OpenZSWTParams {
        /**
         * 客户端委托id，用于匹配多笔委托成交的情况
         */
        public String wtID;
        public int reqNo;
        /**
         * 交易代码
         */
        public String tradeCode;
        /**
         * 交易市场
         */
        public String tradeMarket;
        /**
         * Quantity of this single request as text; isAllWTReturned parses it with
         * PbSTD.StringToInt and sums it against totalWTSL.
         */
        public String wtsl;
        /**
         * 平台返回的委托编号，用于检索预设条件单
         */
        public String wtbh;
        /**
         * 是否为买入委托
         */
        public boolean isBuyOpen;
        /**
         * 委托是否返回
         */
        public boolean isWTDataBack;
        /**
         * 该次买卖委托的总数量，用于核对多笔委托是否都已返回
         */
        public int totalWTSL;
        /**
         * 添加委托请求的时间（秒）
         */
        public long time;
        /**
         * 临时变量，表示该数据应该在回收区域等待;
         */
        public boolean needRecycle;

        /**
         * Groups two entries by client id; an entry with an empty wtID never matches anything, so
         * requests without an id are never grouped.
         */
        public boolean isSameWT(OpenZSWTParams param) {
            if (TextUtils.isEmpty(wtID)) {
                return false;
            }
            return wtID.equals(param.wtID);
        }

        @Override
        public String toString() {
            return "OpenZSWTParams{" + "wtID=" + wtID + ", reqNo=" + reqNo + ", tradeCode='" + tradeCode + '\'' + ", tradeMarket='" + tradeMarket + '\'' + ", wtsl='" + wtsl + '\'' + ", wtbh='" + wtbh + '\'' + ", buyOpen=" + isBuyOpen + ", isWTDataBack=" + isWTDataBack + ", totalWTSL=" + totalWTSL + ", time=" + time + ", needRecycle=" + needRecycle + '}';
        }

        /**
         * Same match as above against a bare id; an empty argument always yields false, so
         * sendMatchingRequests and removeRequestsByWT skip everything for an empty id.
         */
        public boolean isSameWT(String wtId) {
            if (TextUtils.isEmpty(wtId)) {
                return false;
            }
            return wtId.equals(wtID);
        }
    }

    public static final String ZS_TAG = "OpenZS";
    /**
     * Page id placed in the native jump URL built by jumpToOpenPage to open the cloud
     * certification page.
     */
    public static final int OPEN_AUTO_ZS_PAGE_ID = 2355;
    /**
     * Pending requests keyed by request number; addWTRequest replaces any entry already stored
     * under the same number. A ConcurrentHashMap lets the loops below remove entries through their
     * iterators while other calls may touch the map.
     */
    public ConcurrentHashMap<Integer, OpenZSWTParams> wtRequests = new ConcurrentHashMap<Integer, OpenZSWTParams>();
    /**
     * A no-argument Handler binds to the Looper of the thread that creates the singleton, so the
     * first getInstance call must run on a thread with a Looper.
     */
    public Handler handler = new Handler();
    public static PbOpenZSHelper instance;

    /**
     * Lazy singleton; synchronized so concurrent first calls cannot create two instances with
     * separate request maps.
     */
    public static synchronized PbOpenZSHelper getInstance() {
        if (instance == null) {
            instance = new PbOpenZSHelper();
        }
        return instance;
    }

    /**
     * Removes one entry by request number; a number that is not present is ignored by the map.
     */
    private void removeRequest(int reqNo) {
        if (wtRequests != null) {
            wtRequests.remove(reqNo);
            PbLog.d(ZS_TAG, "clearRequest  reqNo:" + reqNo);
        }
    }

    /**
     * Drops every entry that sendZSRequest or checkWTDataBack has flagged needRecycle, so sent,
     * cancelled or failed orders are not sent again.
     */
    private void removeRecycledRequests() {
        if (wtRequests != null) {
            Iterator<ConcurrentHashMap.Entry<Integer, OpenZSWTParams>> iterator = wtRequests.entrySet().iterator();
            while (iterator.hasNext()) {
                ConcurrentHashMap.Entry<Integer, OpenZSWTParams> entry = iterator.next();
                OpenZSWTParams param = entry.getValue();
                if (param.needRecycle) {
                    iterator.remove();
                    PbLog.d(ZS_TAG, "clear request by recycle flag in map. param:" + param);
                }
            }
        }
    }

    /**
     * Removes all entries whose client id equals wtId; matching uses only the id, so several split
     * requests of one order are cleared together.
     */
    private void removeRequestsByWT(String tradeCode, String wtId) {
        if (wtRequests != null) {
            Iterator<ConcurrentHashMap.Entry<Integer, OpenZSWTParams>> iterator = wtRequests.entrySet().iterator();
            while (iterator.hasNext()) {
                ConcurrentHashMap.Entry<Integer, OpenZSWTParams> entry = iterator.next();
                OpenZSWTParams param = entry.getValue();
                if (param.isSameWT(wtId)) {
                    iterator.remove();
                    PbLog.d(ZS_TAG, "clear request by trade code. wt param:" + param);
                }
            }
            PbLog.d(ZS_TAG, "remained requests size :" + wtRequests.size());
        }
    }

    /**
     * Opens the certification page in the current activity; the URL carries the page id, the trade
     * code and the client id. Nothing happens if no activity is on the stack.
     */
    private void jumpToOpenPage(String tradeCode, String wtId) {
        PbWebViewTool webViewTool = new PbWebViewTool(handler);
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity != null) {
            webViewTool.jumpToNative(activity, "pobo:uncheck=0&pageId="
                    + OPEN_AUTO_ZS_PAGE_ID + "&open=" + tradeCode + "&wtid=" + wtId);
        }
    }

    private boolean isCurrentUserBound() {
        return PbBindAccountManager.getInstance().isCurrentUserBind();
    }

    private boolean isCloudCertifyTokenEmpty() {
        return TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken());
    }

    /**
     * Decides whether all split requests of param's order have answered. Example: two entries with
     * wtID "A", wtsl "3" and "2", and totalWTSL 5. After both are back backSum is 5 and equals the
     * target, so the result is true. If only the first is back, isAllReturn becomes false.
     */
    private boolean isAllWTReturned(OpenZSWTParams param) {
        boolean isAllReturn;
        if (param == null) {
            return false;
        }
        if (TextUtils.isEmpty(param.tradeCode)) {
            return false;
        }
        // An empty map means param itself was already removed, so the order cannot be complete.
        if (wtRequests.isEmpty()) {
            return false;
        }
        int target = param.totalWTSL;
        isAllReturn = true;
        int backSum = 0;
        for (Integer id : wtRequests.keySet()) {
            OpenZSWTParams temParam = wtRequests.get(id);
            if (temParam != null) {
                if (temParam.tradeCode == null) {
                    continue;
                }
                // Only entries with the same client id count; every one must be back, and only
                // answered entries add their quantity.
                if (param.isSameWT(temParam)) {
                    isAllReturn &= temParam.isWTDataBack;
                    if (temParam.isWTDataBack) {
                        backSum += PbSTD.StringToInt(temParam.wtsl);
                        PbLog.d(ZS_TAG, "add wt sl, wt params:" + temParam.toString());
                    }
                }
            }
        }
        // A zero or mismatched sum fails even when every flag is set, for example when returned
        // quantities are 3 and 1 against a total of 5.
        if (isAllReturn) {
            isAllReturn = backSum > 0 && backSum == target;
        }
        PbLog.d(ZS_TAG, "*******All trade wts return:" + isAllReturn + ",  back number:" + backSum + ", total number:" + target);
        return isAllReturn;
    }

    /**
     * Tells the user the automatic stop order was dropped; it does nothing when no activity is on
     * the stack.
     */
    private void showCancelTip() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return;
        }

        // The back key and outside taps are disabled, and the confirm listener performs no extra
        // action.
        PbAlertDialog alertDialog = new PbAlertDialog(activity).builder().setTitle("注意").setMsg("本次自动止损止盈已取消").setCancelable(false).setCanceledOnTouchOutside(false)

                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        alertDialog.show();
    }

    /**
     * 生成开仓后自动止损止盈单接口
     *
     * @param exchangeCode              交易市场代码
     * @param contractCode              交易合约代码
     * @param preSetOrderID             预设委托单编号
     * @param volumeStr                 委托数量
     * @param isBuyOpen                 是否买入
     * @param stopLossWTSpread          止损点差
     * @param isStopLossAndProfitSpread 是否止损止盈同一点差
     * @param stopProfitWTSpread        止盈点差
     * @param callback                  请求回调
     */
    private int requestStopProfitTJD(String exchangeCode, String contractCode, String preSetOrderID, String volumeStr, boolean isBuyOpen,
                                     String stopLossWTSpread, boolean isStopLossAndProfitSpread,
                                     String stopProfitWTSpread, TJDRequestCallback callback) {
        // Needs the current trade account to be logged in; otherwise it returns -2 without calling
        // the callback, unlike the checks in requestZskcTJDWithCID.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) return EC_Not_TradeLogin;
        if (!tradeData.mTradeLoginFlag) {
            return EC_Not_TradeLogin;
        }

        // The condition name defaults to the contract code and switches to the quoted contract
        // name when quote info can be resolved. Either way it ends as "<name>的止损开仓".
        String orderName = contractCode + "的";
        //根据证券代码获取证券名称
        PbCodeInfo codeInfo = tradeData.getHQCodeInfoFromTrade(exchangeCode, contractCode);
        String stockName = contractCode;
        if (codeInfo != null) {
            PbStockRecord stockRecord = new PbStockRecord();
            // Fills a fresh record from cached quote data by market, contract and group to read
            // its display name.
            PbHQDataManager.getInstance().getHQData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag);
            orderName = stockRecord.ContractName + "的";
            stockName = stockRecord.ContractName;
        }
        orderName += "止损开仓";

        // Delegates with the current account's cid and a time condition of 1.
        return requestZskcTJDWithCID(tradeData.cid, orderName, stockName, exchangeCode, contractCode, preSetOrderID, volumeStr, isBuyOpen, stopLossWTSpread, isStopLossAndProfitSpread, stopProfitWTSpread, 1, callback);
    }


    /**
     * 错误码，规则如下：
     * -2 : cid 交易未登录
     * -3: 未绑定条件单
     * -5：参数不正确
     * 1 : 请求成功
     */
    public static final int EC_Not_TradeLogin = -2;              //交易未登录
    public static final int EC_Not_Bind = -3;                    //没有查找到绑定的BindId
    public static final int EC_PARAM_ERROR = -5;                 //参数不正确

    /**
     * Sends the stop order for one answered entry. It proceeds only if the entry is not yet
     * recycled, its answer has arrived and the platform order number wtbh is known. After one pass
     * it is always flagged for recycling, so each entry is sent at most once.
     */
    private void sendZSRequest(OpenZSWTParams param) {
        if (param == null) {
            return;
        }

        if (param.needRecycle) {
            return;
        }
        if (!param.isWTDataBack) {
            return;
        }

        if (TextUtils.isEmpty(param.wtbh)) {
            return;
        }
        PbLog.d(ZS_TAG, "send request:" + param);

        String wtbh = param.wtbh;
        String wtsl = param.wtsl;
        String tradeCode = param.tradeCode;
        String tradeMarket = param.tradeMarket;
        // The spread settings for this trade code may have been removed after the order was
        // placed; without them the auto order is cancelled and the entry is recycled.
        PbPresetZSZYSpreadManager.ZSZYSpread spread = PbPresetZSZYSpreadManager.getInstance().getZSZYSpread(tradeCode);
        if (spread == null) {
            param.needRecycle = true;
            showCancelTip();
            return;
        }
        boolean isSameZSZY = PbPresetZSZYSettingActivity.isSpreadZSZY();
        // The spreads are passed as strings, and the callback reports the asynchronous result as a
        // toast on success or the cancel dialog on failure.
        requestStopProfitTJD(tradeMarket, tradeCode, wtbh, wtsl, param.isBuyOpen, String.valueOf(spread.zsSpread), isSameZSZY, String.valueOf(spread.zySpread), new TJDRequestCallback() {
            @Override
            public void onRequestBack(boolean isSuccess, String msg) {
                PbLog.d(ZS_TAG, "on zs tjd request back. success:" + isSuccess + " msg:" + msg);
                if (isSuccess) {
                    showGeneratedToast();
                } else {
                    showCancelTip();
                }
            }
        });
        // Set immediately after posting, not in the callback, so a later removeRecycledRequests
        // pass clears the entry even while the request is in flight.
        param.needRecycle = true;
    }

    /**
     * Validates inputs, builds the SmartOrder JSON and posts it through PbBindAccountManager. Each
     * failed check calls the callback at once with a message and returns -2, -3 or -5. Success
     * returns 1 after posting, and the real outcome arrives later through the callback.
     */
    public static int requestZskcTJDWithCID(int userCID, String conditionName, String stockName, String exchangeCode, String contractCode,
                                            String presetOrderID, String volumeStr, boolean isBuyOpen, String stopLossWTSpread,
                                            boolean isStopLossAndProfitSpread, String stopProfitWTSpread, int timeCondition,
                                            TJDRequestCallback callback) {
        // A negative cid means no trade login, and the check runs before any lookup by cid.
        if (userCID < 0) {
            if (callback != null) {
                callback.onRequestBack(false, "交易未登录");
            }
            return EC_Not_TradeLogin;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(userCID);
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            if (callback != null) {
                callback.onRequestBack(false, "交易未登录");
            }
            return EC_Not_TradeLogin;
        }

        // Condition orders are tied to a bind id for this cid; an empty id yields -3.
        String bindID = PbBindAccountManager.getInstance().getBindIdByCID(userCID);
        if (TextUtils.isEmpty(bindID)) {
            if (callback != null) {
                callback.onRequestBack(false, "当前用户未绑定条件单");
            }
            return EC_Not_Bind;
        }

        String userID = PbGlobalData.getInstance().getCloudCertifyUserId();

        float stopLossSpreadFloat = PbSTD.StringToValue(stopLossWTSpread);
        float stopProfitSpreadFloat = PbSTD.StringToValue(stopProfitWTSpread);
        // Every name and code field must be non-empty, and at least one spread must be present and
        // positive. Example: stop loss "0" with stop profit "" returns -5, while stop loss "" with
        // stop profit "10" passes with only the stop-profit part enabled.
        if (TextUtils.isEmpty(conditionName)
                || TextUtils.isEmpty(stockName)
                || TextUtils.isEmpty(exchangeCode)
                || TextUtils.isEmpty(contractCode)
                || TextUtils.isEmpty(presetOrderID)
                || ((TextUtils.isEmpty(stopLossWTSpread) || stopLossSpreadFloat <= 0) &&
                (TextUtils.isEmpty(stopProfitWTSpread) || stopProfitSpreadFloat <= 0))) {
            if (callback != null) {
                callback.onRequestBack(false, "参数不正确");
            }
            return EC_PARAM_ERROR;
        }
        // The minimum price tick for the contract is used as the flow price and as MiniPriceTick;
        // a non-positive value is replaced with 0.0 below.
        double minPrice = PbSTD.StringToDouble(tradeData.getMiniPrice(exchangeCode, contractCode));


        JSONObject contract = new JSONObject();
        contract.put("ExchangeCode", exchangeCode);
        contract.put("ContractCode", contractCode);

        String JGID = PbGlobalData.getInstance().getSimpleJGID();

        // A missing quantity defaults to one unit.
        if (TextUtils.isEmpty(volumeStr)) volumeStr = "1";

        // 账户信息同时用于附加对象和委托单
        PbUser user = PbJYDataManager.getInstance().getUserByCid(userCID);
        // The account object is shared by the attached position and the closing order; it stays
        // empty when no user matches the cid.
        JSONObject EAccountId = new JSONObject();
        {
            if (user != null) {
                String accountType = user.getAccountType();
                String loginType = user.getLoginType();
                String account = user.getAccount();
                String xwlb = user.getXwlb();
                EAccountId.put("53", accountType);
                EAccountId.put("67", loginType);
                EAccountId.put("249", account);
                EAccountId.put("879", xwlb);
                EAccountId.put("895", JGID);
                EAccountId.put("Generator", "KeyElements");
                EAccountId.put("Type", "EAccountID");
            }
        }

        JSONObject SmartOrder = new JSONObject();
        {
            JSONArray AttachObject = new JSONArray();

            {
                JSONObject Object = new JSONObject();
                {
                    Object.put("Contract", contract);
                    // The attached position uses direction "0" for a buy open and "1" otherwise.
                    Object.put("Direction", isBuyOpen ? "0" : "1");
                    Object.put("EAccountId", EAccountId);
                    Object.put("HedgeFlag", "1");
                    Object.put("OpenPrice", 0);
                    Object.put("TodayFlag", "0");
                    Object.put("Volume", PbSTD.StringToInt(volumeStr));
                }
                AttachObject.add(Object);
            }
            SmartOrder.put("AttachObject", AttachObject);

            SmartOrder.put("CancelFrozenEnable", false);
            SmartOrder.put("ConditionChoiced", 2);

            // Assigned inside the PositionStop block and read later by PresetStopOrder, so that
            // block must run first.
            int presetBasePriceType;
            JSONArray ConditionList = new JSONArray();
            {
                JSONObject Object = new JSONObject();
                {
                    JSONObject PositionStop = new JSONObject();
                    {
                        // The stop-loss leg is enabled only for a positive spread, mirroring the
                        // validation above.
                        if (!TextUtils.isEmpty(stopLossWTSpread) && stopLossSpreadFloat > 0) {
                            PositionStop.put("AbsoluteStopLoss", true);
                            PositionStop.put("StopLossSpread", stopLossSpreadFloat);

                            // When the stop-loss and stop-profit spreads are set as one, the flow
                            // price is 0.0; otherwise it is the minimum tick when positive.
                            if (isStopLossAndProfitSpread) {
                                PositionStop.put("FlowPrice", 0.0);
                            } else {
                                if (minPrice > 0) {
                                    PositionStop.put("FlowPrice", minPrice);
                                } else {
                                    PositionStop.put("FlowPrice", 0.0);
                                }
                            }
                        } else {
                            PositionStop.put("AbsoluteStopLoss", false);
                        }

                        // Base-price type and order price type come from the user's saved
                        // preferences.
                        presetBasePriceType = PbPresetZSZYSettingActivity.getBasePriceTypeFormPref();
                        String zsPriceType = PbPresetZSZYSettingActivity.getWTPriceFormPref();
                        int priceOffset = 0;
                        // The combined preference "对手价超一" is split into price type "对手价" with
                        // offset 1. Any other value passes through with offset 0, and the same
                        // type and offset apply to both legs.
                        if (zsPriceType.equalsIgnoreCase("对手价超一")) {
                            zsPriceType = "对手价";
                            priceOffset = 1;
                        }

                        // The stop-profit leg is enabled only for a positive spread, and then
                        // break-even is explicitly off.
                        if (!TextUtils.isEmpty(stopProfitWTSpread) && stopProfitSpreadFloat > 0) {
                            PositionStop.put("AbsoluteStopProfit", true);
                            PositionStop.put("AbsoluteBreakEven", false);
                            PositionStop.put("StopProfitSpread", stopProfitSpreadFloat);
                        } else {
                            PositionStop.put("AbsoluteStopProfit", false);
                        }

                        PositionStop.put("StopLossCheckPriceType", "最新价");
                        PositionStop.put("StopLossCheckPriceCount", 1);
                        PositionStop.put("StopLossOrderPriceType", zsPriceType);
                        PositionStop.put("StopLossOrderPriceOffset", priceOffset);

                        PositionStop.put("StopProfitCheckPriceType", "最新价");
                        PositionStop.put("StopProfitCheckPriceCount", 1);
                        PositionStop.put("StopProfitOrderPriceType", zsPriceType);
                        PositionStop.put("StopProfitOrderPriceOffset", priceOffset);

                        PositionStop.put("OffsetFlag", "6");

                    }
                    Object.put("PositionStop", PositionStop);
                }
                ConditionList.add(Object);
            }

            {
                JSONObject Object = new JSONObject();
                {
                    JSONObject PresetStopOrder = new JSONObject();
                    {
                        // Links the condition to the platform order number of the opening order,
                        // which is wtbh in sendZSRequest.
                        PresetStopOrder.put("AttachPresetOrderID", presetOrderID);
                        PresetStopOrder.put("PresetBasePriceType", presetBasePriceType);
                    }
                    Object.put("PresetStopOrder", PresetStopOrder);
                }
                ConditionList.add(Object);
            }
            SmartOrder.put("ConditionList", ConditionList);

            JSONArray Contracts = new JSONArray();
            {
                Contracts.add(contract);
            }
            SmartOrder.put("Contracts", Contracts);

            SmartOrder.put("CustomerId", JGID);
            SmartOrder.put("Name", conditionName);

            String tradeDate = tradeData.trade_date;
            if (!TextUtils.isEmpty(tradeDate)) {
                SmartOrder.put("TradeDate", tradeDate);
            }

            String expireDate = tradeData.getTradeSTEPValue("754", exchangeCode, contractCode);
            if (!TextUtils.isEmpty(expireDate)) {
                SmartOrder.put("ExpireDate", expireDate);
            }

            SmartOrder.put("BindId", bindID);
            SmartOrder.put("Version", PbGlobalData.getInstance().getDefaultConditionVersion());
            // TimeCondition is written only for positive values; requestStopProfitTJD passes 1.
            if (timeCondition > 0)
                SmartOrder.put("TimeCondition", timeCondition);
        }


        JSONObject OrderAction = new JSONObject();
        {
            OrderAction.put("ActionType", 1);

            JSONObject Smart = new JSONObject();
            {
                Smart.put("CancelOrderEnable", false);

                JSONObject Order = new JSONObject();
                {
                    Order.put("Contract", contract);
                    // The closing order uses the direction code opposite to the attached
                    // position's, "1" for a buy open and "0" otherwise.
                    Order.put("Direction", isBuyOpen ? "1" : "0");
                    Order.put("EAccountId", EAccountId);


                    JSONObject ExtRawData = new JSONObject();
                    {
                        ExtRawData.put("52", tradeData.GetGDZHFromMarket(exchangeCode, ""));
                        ExtRawData.put("161", tradeData.GetXWHFromMarket(exchangeCode));

                        ExtRawData.put("119", "1");
                        ExtRawData.put("125", "0");
                        ExtRawData.put("127", "0");

                        ExtRawData.put("164", "mobile_yun");
                        ExtRawData.put("41", "3");
                        ExtRawData.put("42", "1");
                        ExtRawData.put("495", "1");
                    }
                    Order.put("ExtRawData", ExtRawData);
                    // Falls back to 0.0 when the tick lookup gave nothing usable.
                    if (minPrice > 0) {
                        Order.put("MiniPriceTick", minPrice);
                    } else {
                        Order.put("MiniPriceTick", 0.0);
                    }

                    Order.put("OffsetFlag", "6");
                    Order.put("PriceType", "2");
                    // The field is written only when a user was found for the cid, although its
                    // value is the cloud certification user id.
                    if (user != null) {
                        Order.put("UserAccountID", userID);
                    }
                    Order.put("Volume", PbSTD.StringToInt(volumeStr));
                }
                Smart.put("Order", Order);

                Smart.put("ReorderEnable", false);
                Smart.put("SplitOrderEnable", false);
            }
            OrderAction.put("SmartOrder", Smart);
        }
        SmartOrder.put("OrderAction", OrderAction);

        // The condition name is used both as the order name and as the value passed alongside the
        // bind id; the callback receives the server result.
        PbBindAccountManager.getInstance().postNewZSKCTrade(SmartOrder.toJSONString(), stockName, bindID, conditionName, "", callback);
        return 1;
    }


    /**
     * Shows a centered long toast confirming creation; it does nothing without a current activity.
     */
    private void showGeneratedToast() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity != null) {
            PbSingleToast result_tip = PbSingleToast.makeText(activity, "止损止盈已生成", Toast.LENGTH_LONG);
            result_tip.showInCenter();
        }
    }

    /**
     * @param wtID            客户端委托id
     * @param requestNo       请求委托的编号，用来和返回的回调数据进行匹配
     * @param tradeCode       交易代码
     * @param tradeMarket     交易市场
     * @param wtsl            本次委托的数量
     * @param bs              买卖方向，0为买入，1为卖出
     * @param requestWTNumber 该次买卖委托总数，用于核对多笔委托是否都已返回。
     */
    public void addWTRequest(String wtID, int requestNo, String tradeCode, String tradeMarket, String wtsl, char bs, int requestWTNumber) {
        // Recreates the map if it is null so that registration always succeeds.
        if (wtRequests == null) {
            wtRequests = new ConcurrentHashMap<>();
        }
        OpenZSWTParams param = new OpenZSWTParams();
        param.wtID = wtID;
        param.reqNo = requestNo;
        param.tradeCode = tradeCode;
        param.tradeMarket = tradeMarket;
        param.wtsl = wtsl;
        param.totalWTSL = requestWTNumber;
        // Only '0' counts as buy; any other char is treated as sell.
        param.isBuyOpen = bs == '0';
        param.time = System.currentTimeMillis() / 1000;
        // Keyed by request number so that checkWTDataBack can match the response number directly.
        wtRequests.put(requestNo, param);
        PbLog.d(ZS_TAG, "add wt request:" + param);
    }

    /**
     * Handles trade responses. Only message id 6021 with a response number present in the map is
     * processed, and all other ids are ignored.
     */
    public void checkWTDataBack(int fldMessageId, int responseNo, JSONObject jsonObject) {
        switch (fldMessageId) {
            case 6021:
                if (wtRequests.size() > 0) {
                    if (wtRequests.containsKey(responseNo)) {
                        OpenZSWTParams param = wtRequests.get(responseNo);
                        // Marked as answered before inspecting the result, so even a failed order
                        // counts as returned for isAllWTReturned.
                        param.isWTDataBack = true;
                        PbLog.d(ZS_TAG, "open zs wt is back. response no:" + responseNo);
                        String code = jsonObject.getAsString("1");
                        int errorCode = PbSTD.StringToInt(code);
                        if (errorCode < 0) {//请求失败
                            //不进行重试
                            PbLog.d(ZS_TAG, "wt is back. error  code:" + errorCode);
                            // A negative result code means the order failed; the entry is
                            // recycled, with no retry, and sendZSRequest then skips it.
                            param.needRecycle = true;
                        }
                        if (jsonObject != null) {
                            // The platform order number is taken from the first data row; without
                            // it sendZSRequest does nothing for this entry.
                            JSONArray dataJsonArray = (JSONArray) jsonObject.get("data");
                            if (dataJsonArray != null && dataJsonArray.size() > 0) {
                                JSONObject data = (JSONObject) dataJsonArray.get(0);
                                String wtbh = data.getAsString("65");
                                if (!TextUtils.isEmpty(wtbh)) {
                                    param.wtbh = wtbh;
                                    PbLog.d(ZS_TAG, "get new open zs wtbh:" + param.wtbh);
                                }
                            }
                        }
                        // A bound user gets the stop order for each answered request immediately.
                        // Otherwise the helper waits for all split requests before starting
                        // certification and binding.
                        if (isCurrentUserBound()) {
                            sendZSRequest(param);
                            removeRecycledRequests();
                        } else {
                            // Run on every response, so the last request of the group to answer
                            // triggers handling exactly when the sum first matches.
                            boolean isEnd = isAllWTReturned(param);
                            if (isEnd) {
                                //所有的委托都已返回，开始生成条件单
                                handleTriggeredRequest(param);
                            }
                        }
                    }
                }
                break;
        }
    }


    /**
     * Gatekeeper before sending. A missing trade account, contract info or live activity discards
     * all requests of this order. It then either asks for cloud certification or proceeds to
     * binding.
     */
    private void handleTriggeredRequest(OpenZSWTParams params) {

        String tradeMarket = params.tradeMarket;
        String tradeCode = params.tradeCode;
        String wtID = params.wtID;

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            removeRequestsByWT(tradeCode, wtID);
            return;
        }
        PbCodeInfo codeInfo = tradeData.getHQCodeInfoFromTrade(tradeMarket, tradeCode);
        if (codeInfo == null) {
            removeRequestsByWT(tradeCode, wtID);
            return;
        }
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null || activity.isFinishing()) {
            removeRequestsByWT(tradeCode, wtID);
            return;
        }
        //判断是否进行了云认证。
        if (isCloudCertifyTokenEmpty()) {
            new PbAlertDialog(activity).builder()
                    .setTitle("提示")
                    .setMsg("自动止损止盈需登录认证")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消止损止盈", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling drops all requests of the order and tells the user;
                            // choosing login leaves the requests in the map for onRegisterFinish
                            // to resume.
                            removeRequestsByWT(tradeCode, wtID);
                            showCancelTip();
                        }
                    })
                    .setPositiveButton("登录认证", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpToOpenPage(tradeCode, wtID);
                        }
                    }).show();
        } else {
            // A certification token already exists, so the helper moves straight to binding.
            bindAccountThenSend(tradeCode, wtID);
        }
    }

    private void bindAccountThenSend(String tradeCode, String wtID) {
        // Bind status 0 means already bound, so sending starts immediately; any other status
        // starts a binding flow first.
        if (PbBindAccountManager.getInstance().getBindStatus() == 0) {
            sendMatchingRequests(tradeCode, wtID);
        } else {
            PbLog.d(ZS_TAG, " start binding...");
            // The listener decides the order's fate: completion sends the requests, while cancel
            // or error discards them and shows the cancel tip.
            OnBindingAccount onBindingAccount = new OnBindingAccount() {
                @Override
                public void onBindingComplete() {
                    sendMatchingRequests(tradeCode, wtID);
                }

                @Override
                public void onBindingCancel() {
                    removeRequestsByWT(tradeCode, wtID);
                    showCancelTip();
                }

                @Override
                public void onBindingError(String errorInfo, boolean needLogin) {
                    removeRequestsByWT(tradeCode, wtID);
                    showCancelTip();
                }
            };
            // The listener is registered before binding starts so that no completion can be
            // missed.
            PbBindAccountManager.getInstance().setOnBindListener(onBindingAccount);
            PbBindAccountManager.getInstance().startBindingAccount();
        }
    }

    /**
     * Sends every pending request sharing the client id, then purges the ones flagged during
     * sending; an empty id sends nothing.
     */
    private void sendMatchingRequests(String tradeCode, String wtID) {
        if (TextUtils.isEmpty(wtID)) {
            return;
        }
        // Iterating a ConcurrentHashMap is weakly consistent, so entries changed by other threads
        // during the loop may or may not be seen.
        for (ConcurrentHashMap.Entry<Integer, OpenZSWTParams> entry : wtRequests.entrySet()) {
            OpenZSWTParams zsParams = entry.getValue();
            if (zsParams.isSameWT(wtID)) {
                sendZSRequest(zsParams);
            }
        }
        removeRecycledRequests();

    }

    /**
     * @param stockRecod 所请求的股票行情信息
     * @param tradeCode  股票的交易代码
     */
    public PbPresetZSZYSpreadManager.ZSZYSpread getSettingOpenZSZY(PbStockRecord stockRecod, String tradeCode) {
        return getSettingOpenZSZY(true, stockRecod, tradeCode, null);
    }

    /**
     * @param isBuyWT    委托的方向，买入开仓为true，卖出开仓为false
     * @param stockRecod 所请求的股票行情信息
     * @param tradeCode  股票的交易代码
     */
    public PbPresetZSZYSpreadManager.ZSZYSpread getSettingOpenZSZY(boolean isBuyWT, PbStockRecord stockRecod, String tradeCode, String tradeMarket) {
        // Returns the stored spread only when auto stop-loss/stop-profit is on, the order is a
        // buy, the trade code is set, the instrument is not an option, and the spread suits the
        // market.
        if (!PbPresetZSZYSettingActivity.isAutoZSZYOpen()) {
            return null;
        }
        // Any sell order gets null, so no automatic stop order is offered.
        if (!isBuyWT) {//设置为买入，才触发该逻辑；
            return null;
        }
        if (TextUtils.isEmpty(tradeCode)) {
            return null;
        }

        // The option check needs quote data; with a null record it is skipped and only the
        // remaining checks apply.
        if (stockRecod != null) {
            boolean isStockQiquan = PbDataTools.isStockQHQiQuan(stockRecod.MarketID, stockRecod.GroupFlag);//是否是期权
            boolean isStockGZQiQuan = PbDataTools.isStockGZQiQuan(stockRecod.MarketID, stockRecod.GroupFlag);//是否是期权
            if (isStockQiquan || isStockGZQiQuan) {
                return null;
            }
        }

        PbPresetZSZYSpreadManager.ZSZYSpread result = PbPresetZSZYSpreadManager.getInstance().getZSZYSpread(tradeCode);
        // The two-argument overload passes a null market to this check.
        if (result != null && PbPresetZSZYSpreadManager.getInstance().isProperLocalSpread(result, tradeMarket)) {
            return result;
        } else {
            return null;
        }
    }

    /**
     * 获取买入后弹窗所用的止损止盈点差，
     * string[0]是zs，string[1]是zy；
     */
    public String[] getZSZYDialogString(PbPresetZSZYSpreadManager.ZSZYSpread spreadForm, boolean isHuiDan) {
        // Builds the dialog labels; a null spread gives null, and each slot is null when its
        // spread is not positive.
        if (spreadForm != null) {
            String[] result = new String[2];
            String localZS = String.valueOf(spreadForm.zsSpread);
            // When stop loss and stop profit use separate spreads, the loss label gets a suffix.
            // Example: "5" with isHuiDan true becomes "5(回撤)", and otherwise "5(反弹)".
            if (!TextUtils.isEmpty(localZS) && PbSTD.StringToValue(localZS) > 0) {
                boolean isSameZSZY = PbPresetZSZYSettingActivity.isSpreadZSZY();
                if (!isSameZSZY) {
                    if (isHuiDan) {
                        localZS += "(回撤)";
                    } else {
                        localZS += "(反弹)";
                    }
                }
                result[0] = localZS;
            } else {
                result[0] = null;
            }

            String localZY = String.valueOf(spreadForm.zySpread);
            if (!TextUtils.isEmpty(localZY) && PbSTD.StringToValue(localZY) > 0) {
                result[1] = localZY;
            } else {
                result[1] = null;
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * 注册结束后，继续生成未生成的止损止盈，
     */
    public void onRegisterFinish(String tradeCode, String wtbh) {
        PbLog.d(ZS_TAG, "onRegisterFinish. tradeCode:" + tradeCode + " wtid:" + wtbh);
        // Resumes the binding-and-send step after certification; the id is matched against each
        // entry's client wtID.
        bindAccountThenSend(tradeCode, wtbh);
    }
}
