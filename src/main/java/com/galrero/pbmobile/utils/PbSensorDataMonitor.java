/*
 * Sends analytics events to the Sensors Data SDK, and each method does nothing unless
 * PbXingYeManager reports the SDK as initialized. Event calls add a "uuid" property taken from
 * PbXingYeManager, or from PbGlobalData when that is empty. The one-argument trackAppEvent puts
 * the name in $element_content and sends it as $AppClick through the two-argument version.
 */
package com.galrero.pbmobile.utils;

import android.text.TextUtils;
import android.webkit.WebView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbXingYeManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神策数据统计工具类
 */

public class PbSensorDataMonitor {

    public static void showUpWebView(WebView view, boolean enableVerify, boolean isSupportJavaScript) {
        if (PbXingYeManager.getInstance().initedSensorDataSDK()) {
            SensorsDataAPI.sharedInstance().showUpWebView(view, enableVerify, isSupportJavaScript);
        }
    }

    /**
     * 自定义事件，附带uuid属性
     *
     * @param eventName
     * @param properties
     */
    public static void trackAppEvent(String eventName, JSONObject properties) {
        if (PbXingYeManager.getInstance().initedSensorDataSDK()) {
            try {
                String uuid = PbXingYeManager.getInstance().getUUID();
                properties.put("uuid",TextUtils.isEmpty(uuid) ? PbGlobalData.getInstance().getUUID() : uuid);
                PbLog.d("埋点测试","eventName="+eventName+",properties="+properties.toString());
                SensorsDataAPI.sharedInstance().track(eventName, properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 页面浏览事件
     *
     * @param eventName  页面标题
     * @param screenName 页面名称
     */
    public static void trackAppScreen(String eventName, String screenName) {
        if (PbXingYeManager.getInstance().initedSensorDataSDK()) {
            try {
                JSONObject properties = new JSONObject();
                // put() returns the same object, so both page fields are added in one chain.
                properties.put("$title", eventName).put("$screen_name", screenName);
                SensorsDataAPI.sharedInstance().trackViewScreen(null, properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击事件
     *
     * @param eventName
     */
    public static void trackAppEvent(String eventName) {
        if (PbXingYeManager.getInstance().initedSensorDataSDK()) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("$element_content", eventName);
                String uuid = PbXingYeManager.getInstance().getUUID();
                // The two-argument call below looks the uuid up again and sets it once more.
                properties.put("uuid",TextUtils.isEmpty(uuid) ? PbGlobalData.getInstance().getUUID() : uuid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            trackAppEvent("$AppClick", properties);
        }
    }
}
