/*
 * Loads from a server the technical indicators available to the current user, caches them by code
 * in a shared singleton map, and answers whether "LYZF" is granted. getStrategy sends one
 * asynchronous GET with the cloud-certify token in a "Token" header. It skips the request when
 * there is no URL or token, or when the cache already has entries. The reply replaces the cache,
 * and the listener runs after any non-empty reply. clearStrategy empties the cache so that the
 * next getStrategy call fetches again.
 */
package com.galrero.pbmobile.stockdetail.strategy;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbHWStrategy {
    public static String TAG = "PbHWStrategy";

    public interface HWStrategyInterface {
        void onGetStrategy();
    }

    /**
     * hasRight is kept as the raw string, and hasLYZF treats only "1" as granted.
     */
    public class HWIndexValue {
        public String iCode;        //技术指标
        public String hasRight;     //权限
        public String iName;        //名称

        public HWIndexValue(String indexCode,String right,String name) {
            iCode = indexCode;
            hasRight = right;
            iName = name;
        }

        @Override
        public String toString() {
            return "HWIndexValue{" +
                    "iCode='" + iCode + '\'' +
                    ", hasRight='" + hasRight + '\'' +
                    ", iName='" + iName + '\'' +
                    '}';
        }
    }

    public static PbHWStrategy sInstance = null;
    /**
     * Read once when the shared instance is built, so a URL that changes later is not picked up.
     */
    public String serverUrl = PbGlobalData.getInstance().getHWServerUrl();

    /**
     * Keyed by each item's icode, so duplicate codes in one reply keep the last item.
     */
    public HashMap<String,HWIndexValue> indexValues;

    public static synchronized PbHWStrategy getInstance() {
        if (sInstance == null) {
            sInstance = new PbHWStrategy();
        }
        return sInstance;
    }

    public PbHWStrategy() {
        PbLog.d(TAG, "PbHWStrategy serverUrl:" + serverUrl);
        indexValues = new HashMap<>();
    }

    /**
     * A non-empty map blocks new requests in getStrategy, so clearing it is the only way to make
     * the next call fetch again.
     */
    public void clearStrategy() {
        indexValues.clear();
    }

    public void getStrategy(HWStrategyInterface listener) {
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        // The token is read fresh from global data on each call, not cached here.
        if (TextUtils.isEmpty(getUserToken())) { //没有Token不发起请求
            return;
        }
        if (!indexValues.isEmpty()) {
            //已存在数据不发起请求
            return;
        }

        PbAsyncHttpConnection connection = new PbAsyncHttpConnection();
        HashMap<String, String> headers = new HashMap<>(1);
        headers.put("Token", getUserToken());
        connection.get(PbGlobalData.getInstance().getContext(), serverUrl, headers, null, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (s != null && !s.isEmpty()) {
                    PbLog.d(TAG, "getStrategy onSuccess:" + s);
                    try {
                        JSONObject obj = (JSONObject) JSONValue.parse(s);
                        if (obj == null) {
                            return;
                        }
                        JSONArray values = (JSONArray) obj.get("data");
                        if (values != null) {
                            // Cleared only after a "data" array arrives, so a reply without it
                            // keeps the old entries. Items that are not JSON objects are skipped.
                            indexValues.clear();
                            for (Object item : values) {
                                if (item instanceof JSONObject) {
                                    String iCode = ((JSONObject)item).getAsString("icode");
                                    String hasRight = ((JSONObject)item).getAsString("hasright");
                                    String iName = ((JSONObject)item).getAsString("iname");
                                    HWIndexValue value = new HWIndexValue(iCode,hasRight,iName);
                                    indexValues.put(iCode,value);
                                    PbLog.d(TAG, "getStrategy value:" + value.toString());
                                }
                            }
                        }
                    } catch (Exception e) {
                        String error = e.getMessage();
                        PbHWStrategy.this.reportFailure(error);
                    }

                    // Runs after any non-empty reply, even one that failed to parse, so listeners
                    // must check the map themselves. Empty replies and network failures never call
                    // it.
                    if (listener != null) {
                        listener.onGetStrategy();
                    }

                    PbLog.d(TAG, "has lYZF: " + PbHWStrategy.this.hasLYZF());
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                PbHWStrategy.this.reportFailure(throwable.toString());
            }

            @Override
            public void onFailure(Throwable throwable) {
                PbHWStrategy.this.reportFailure(throwable.toString());
            }
        });
    }

    private void reportFailure(String error) {
        PbLog.d(TAG, "getStrategy failed:" + error);
    }

    public String getUserToken() {
        return PbGlobalData.getInstance().getCloudCertifyToken();
    }

    /**
     * Returns false when the map is empty, for example before the first reply or after
     * clearStrategy.
     */
    public boolean hasLYZF() {
        HWIndexValue value = indexValues.get("LYZF");
        if (value != null && "1".equals(value.hasRight)) {
            return true;
        }
        return false;
    }
}
