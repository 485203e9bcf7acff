/*
 * Fetches a strategy list from a configured server and uses its first enabled, in-period entry to
 * request trading signals for contracts on minute K-line views of futures. getStrategy fills the
 * shared singleton's strategies list once. requestContractStrategy reads that list to choose a
 * strategy id and does nothing while the list is empty, so the list has to be loaded first. Both
 * requests are asynchronous GETs carrying uid/sid headers, and each expects a JSON reply whose
 * "code" is "0". Signals reach the caller only through SignInterface, and isShowRequestStrategy
 * decides whether a view should ask for them at all.
 */
package com.galrero.pbmobile.stockdetail.strategy;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.pbmobile.settings.PbSignalSettingActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbGDStrategy {
    public static String TAG = "PbGDStrategy";
    public static PbGDStrategy sInstance = null;
    /**
     * Read once when the object is built, from the "hqStrategy" section, key "gdurl". When it is
     * empty, both URL builders return "" and every request is skipped.
     */
    public String serverUrl = PbGlobalData.getInstance().readFromConfigCenter("hqStrategy", "gdurl");

    /**
     * Holds one strategy from the list reply, with every field kept as a string. The defaults
     * ("-1" status and id) count as inactive.
     */
    public class PbGDStrategyValue {
        //策略to时间
        public String grantEndTime = "";
        //策略from时间
        public String grantStartTime = "";
        //状态
        public String status = "-1";
        //策略id
        public String strategyId = "-1";
        //策略名称
        public String strategyName = "";

        /**
         * 是否在有效期
         */
        public boolean isWithinGrantPeriod(long tradingTimeLong) {
            // The bounds are exclusive. With start 1000 and end 2000, a time of 1000 or 2000 gives
            // false and 1500 gives true. getValidStrategyId passes System.currentTimeMillis(), so
            // the grant times are compared as epoch milliseconds.
            long startTime = PbSTD.StringToLong(grantStartTime);
            long endTime = PbSTD.StringToLong(grantEndTime);
            return (tradingTimeLong > startTime && tradingTimeLong < endTime);
        }

        public boolean isActive() {
            // Only the exact string "1" counts as enabled, so the default "-1" and any other value
            // mean inactive.
            return status.equals("1");
        }

        @Override
        public String toString() {
            return "StrategyValue{" +
                    "grantEndTime='" + grantEndTime + '\'' +
                    ", grantStartTime='" + grantStartTime + '\'' +
                    ", status='" + status + '\'' +
                    ", strategyId='" + strategyId + '\'' +
                    ", strategyName='" + strategyName + '\'' +
                    '}';
        }

    }

    /**
     * 当前策略
     */
    public ArrayList<PbGDStrategyValue> strategies = new ArrayList<>();

    /**
     * Lazily creates the shared instance. It is synchronized so that two first calls on different
     * threads still get one object and one strategies list.
     */
    public static synchronized PbGDStrategy getInstance() {
        if (sInstance == null) {
            sInstance = new PbGDStrategy();
        }
        return sInstance;
    }

    private String getServerUrl() {
        return serverUrl;
    }

    public PbGDStrategy() {

    }

    /**
     * Only the first list entry is checked, even if a later entry is enabled and in period. An
     * empty list, an inactive first entry or an expired one all give "", and callers read that as
     * "do not request signals".
     */
    private String getValidStrategyId() {
        String strategyId = "";
        if (strategies != null && strategies.size() > 0) {
            //取第一个策略，且须已启用并在有效期内
            PbGDStrategyValue value = strategies.get(0);
            if (value != null && value.isActive() && value.isWithinGrantPeriod(System.currentTimeMillis())) {
                strategyId = value.strategyId;
            }
        }
        return strategyId;
    }

    /**
     * Requests only while the list is empty. Once a reply has filled it, later calls do nothing.
     * If a request fails or returns no entries, the next call tries again.
     */
    public void getStrategy() {
        if (strategies == null || strategies.isEmpty()) {
            requestStrategies();
        }
    }

    /**
     * 策略列表地址
     */
    private String getStrategyListUrl() {
        // The base URL is joined without a separator, so it must end with a slash for the path to
        // come out right.
        if (TextUtils.isEmpty(getServerUrl())) {
            return "";
        }
        return getServerUrl() + "android/strategy/list";
    }

    private HashMap<String, String> getAuthParams() {
        // Both requests use these headers: the cloud-certify user id as "uid" and its token as
        // "sid".
        HashMap<String, String> headers = new HashMap<>(2);
        headers.put("uid", PbGlobalData.getInstance().getCloudCertifyUserId());
        headers.put("sid", PbGlobalData.getInstance().getCloudCertifyToken());
        return headers;
    }

    /**
     * 获取策略列表
     */
    private void requestStrategies() {
        if (TextUtils.isEmpty(getStrategyListUrl())) {
            return;
        }
        PbAsyncHttpConnection connection = new PbAsyncHttpConnection();
        //获取策略列表
        PbLog.e(TAG, "requestStrategies. url:" + getStrategyListUrl());
        // The call returns at once, and the list is filled later inside onSuccess, so callers
        // cannot read strategies right after getStrategy returns.
        connection.get(PbGlobalData.getInstance().getContext(), getStrategyListUrl(), getAuthParams(), null, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (s != null && !s.isEmpty()) {
                    try {
                        JSONObject obj = (JSONObject) JSONValue.parse(s);
                        if (obj == null) {
                            return;
                        }
                        // Any code other than "0" leaves the list as it was. On success, "value"
                        // is expected to be an array of strategy objects.
                        if (obj.getAsString("code").equals("0")) {
                            JSONArray values = (JSONArray) obj.get("value");
                            if (values != null) {
                                // Clearing only after a valid array arrives means a good reply
                                // replaces the old list, while a reply without "value" keeps it.
                                strategies.clear();
                                for (int i = 0; i < values.size(); i++) {
                                    JSONObject valueObj = (JSONObject) values.get(i);
                                    if (valueObj != null) {
                                        PbGDStrategyValue value = new PbGDStrategyValue();
                                        value.grantEndTime = valueObj.getAsString("grantEndTime");
                                        value.grantStartTime = valueObj.getAsString("grantStartTime");
                                        value.status = valueObj.getAsString("status");
                                        value.strategyId = valueObj.getAsString("strategyId");
                                        value.strategyName = valueObj.getAsString("strategyName");
                                        PbLog.d(TAG, value.toString());
                                        strategies.add(value);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse and cast failures end the handler silently. Entries added before
                        // the failure stay in the list, and no caller is notified.
                        String error = e.getMessage();
                    }
                }
            }

            // Network failures leave the list unchanged, so an empty list makes the next
            // getStrategy call try again.
            @Override
            public void onFailure(Throwable throwable, String s) {
                throwable.toString();
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.toString();
            }
        });
    }

    /**
     * 判断服务器地址是否存在
     */
    public boolean hasServerUrl() {
        if (TextUtils.isEmpty(getServerUrl())) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否需要请求信号
     */
    public boolean isShowRequestStrategy(int viewType, PbStockRecord stock) {
        // True only when all of these hold: the view is a K-line, it is a minute K-line, a server
        // URL is set, the stock is a futures contract, and the global, per-breed and per-period
        // switches are all on. A null stock gives false.
        boolean bRequest = false;
        //是否k线
        if (!PbViewTools.isKLineViewType(viewType)) {
            return bRequest;
        }
        //是否是分钟线
        if (!PbViewTools.isMinKLineType(viewType)) {
            return bRequest;
        }
        //是否配置了服务地址
        if (!PbGDStrategy.getInstance().hasServerUrl()) {
            return bRequest;
        }
        if (stock != null && PbDataTools.isStockQH(stock.MarketID, stock.GroupFlag)) {
            //是否展示技术信号
            boolean gdSignalSwitch = PbSignalSettingActivity.getShowTechSignalSetting();
            //品种开关
            String breedId = PbDataTools.getStrWithNoLastDigital(stock.ExchContractID);
            boolean gdBreedSwitch = PbSignalSettingActivity.getSingleBreedSetting(breedId);
            //周期开关
            boolean gdCycleSwitch = PbSignalSettingActivity.getSingleCycleSetting(String.valueOf(viewType));
            if (gdSignalSwitch && gdBreedSwitch && gdCycleSwitch) {
                bRequest = true;
            }

        }
        return bRequest;
    }

    private String getSignUrl() {
        if (TextUtils.isEmpty(getServerUrl())) {
            return "";
        }
        return getServerUrl() + "android/strategy/sign";
    }

    /**
     * Receives the instrument and period exactly as the caller passed them, not the comma-joined
     * contract codes that were sent, so a listener can match a reply to its request.
     */
    public interface SignInterface {
        void getSignSuccess(String instrument, String period, ArrayList<PbGDStrategySign> signs);
    }

    /**
     * 请求品种信号
     *
     * @param listener  返回
     * @param marketId  市场
     * @param instrument 品种
     * @param period    周期
     * @param from      起始时间
     * @param to        结束时间
     */
    public void requestContractStrategy(SignInterface listener, int marketId, String instrument, String period, String from, String to) {
        PbLog.e(TAG, "requestContractStrategy. instrument:" + instrument+" period:" + period+" orderTimeStart:" + from+" orderTimeEnd:" + to);
        // A market id of 0 counts as missing, just like any empty string argument.
        if (marketId == 0 ||
                TextUtils.isEmpty(instrument) ||
                TextUtils.isEmpty(period) ||
                TextUtils.isEmpty(from) ||
                TextUtils.isEmpty(to)) {
            return;
        }
        // This is "" until getStrategy has loaded a list whose first entry is valid, so calls made
        // before then send nothing.
        String strategyId = getValidStrategyId();
        //当前策略id为空则不请求
        if (TextUtils.isEmpty(strategyId)) {
            return;
        }
        if (TextUtils.isEmpty(getSignUrl())) {
            return;
        }
        //将品种转为后台要求的格式
        ArrayList<String> contractArray = PbDataTools.getTradeRuledCodeArray(marketId, instrument);
        if (contractArray == null || contractArray.size() == 0) {
            return;
        }
        StringBuilder contractsSB = new StringBuilder();
        for (int i=0;i<contractArray.size();i++) {
            contractsSB.append(contractArray.get(i));
            // Adds a comma only between items, so ["a","b"] becomes "a,b" with no trailing comma.
            if (i != contractArray.size() - 1) {
                contractsSB.append(",");
            }
        }
        String contracts = contractsSB.toString();
        PbAsyncHttpConnection connection = new PbAsyncHttpConnection();
        PbRequestParams params = new PbRequestParams();
        params.put("strategyId", strategyId);
        params.put("period", period);
        params.put("instrument", contracts);
        params.put("orderTimeStart", from);
        params.put("orderTimeEnd", to);
        PbLog.e(TAG, "requestContractStrategy. url:" + getSignUrl()+" params:" + params.toString());
        // Sends strategyId, period, the joined instruments and the order-time range as query
        // parameters, along with the same auth headers as the list request.
        connection.get(PbGlobalData.getInstance().getContext(), getSignUrl(), getAuthParams(), params, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (s != null && !s.isEmpty()) {
                    try {
                        JSONObject obj = (JSONObject) JSONValue.parse(s);
                        if (obj == null) {
                            return;
                        }
                        if (obj.getAsString("code").equals("0")) {
                            // "value" is an object keyed by strategy id. The key is computed again
                            // from the current list when the reply arrives, not taken from the id
                            // that was sent.
                            JSONObject values = (JSONObject) obj.get("value");
                            if (values != null&&values.get(getValidStrategyId())!=null) {
                                JSONArray array = (JSONArray) values.get(getValidStrategyId());
                                if (array != null) {
                                    ArrayList<PbGDStrategySign> signs = new ArrayList<>();
                                    for (int i=0;i<array.size();i++) {
                                        JSONObject signObj = (JSONObject) array.get(i);
                                        // Each array element becomes one sign. Color and price
                                        // come from the nested "sign" object and stay at their
                                        // defaults when it is absent.
                                        PbGDStrategySign sign = new PbGDStrategySign();
                                        sign.instrument = signObj.getAsString("instrument");
                                        JSONObject detailObj = (JSONObject) signObj.get("sign");
                                        if (detailObj != null) {
                                            sign.color = detailObj.getAsString("color");
                                            sign.price = detailObj.getAsString("price");
                                        }
                                        sign.orderTime = signObj.getAsString("orderTime");
                                        sign.period = signObj.getAsString("period");
                                        sign.strategyId = signObj.getAsString("strategyId");
                                        sign.tradingday = signObj.getAsString("tradingday");
                                        PbLog.d(TAG, sign.toString());
                                        signs.add(sign);
                                    }
                                    // The listener runs only after a "0" reply that has an array
                                    // for the current id. That array may be empty. Errors and
                                    // missing data never call it.
                                    if (listener != null) {
                                        listener.getSignSuccess(instrument,period,signs);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        String error = e.getMessage();
                    }
                }
            }

            // Failures change no state and send no callback, so the caller waits in vain.
            @Override
            public void onFailure(Throwable throwable, String s) {
                throwable.toString();
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.getMessage();
            }
        });
    }
}
