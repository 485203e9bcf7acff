/*
 * Sends page-view and event tracking to one analytics backend chosen by statisticsType: Baidu
 * Mobile Stats, Umeng, or PbSensorDataMonitor under the tingyun setting, which tracks page starts
 * only. The type is read lazily from PbGlobalData and cached in a static field, and an empty type
 * falls back to Baidu. A Baidu or Umeng call is made only when that SDK's app key is configured.
 * Those calls are wrapped so their exceptions are caught and printed instead of reaching the
 * caller.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbGlobalData;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class PbBaiduMonitor {
    public static final String TAG = "PbBaiduMonitor";

    public static final String BAIDU = "baidu";
    public static final String UMENG = "umeng";
    public static final String TINGYUN = "tingyun";
    /**
     * Cached backend name, which this class never re-reads once it is non-empty, so a later change
     * in PbGlobalData goes unseen. While it stays empty, every call queries PbGlobalData again.
     */
    public static String statisticsType = "";

    public static void baiduPageMonitor(boolean isStart, Context context, String pageName) {
        try {
            // Skipped silently when no Baidu app key is set or the page name is empty. Throwable
            // is caught, so an SDK failure is only logged.
            if (!TextUtils.isEmpty(PbGlobalData.getInstance().getBaiduSdkAppKey()) && !TextUtils.isEmpty(pageName)) {
                if (isStart) {
                    StatService.onPageStart(context, pageName);
                } else {
                    StatService.onPageEnd(context, pageName);
                }
            }
        } catch (Throwable e) {
            PbLog.e(TAG, "baiduMonitorPage:  " + "未开启百度统计");
            e.printStackTrace();
        }
    }


    public static void umengPageMonitor(boolean isStart, Context context, String pageName) {
        try {
            if (!TextUtils.isEmpty(PbGlobalData.getInstance().getUMengAppKey()) && !TextUtils.isEmpty(pageName)) {
                // A start pairs onPageStart with onResume and an end pairs onPageEnd with onPause,
                // so start and end calls are meant to come in pairs with the same page name.
                if (isStart) {
                    MobclickAgent.onPageStart(pageName);
                    MobclickAgent.onResume(context);
                } else {
                    MobclickAgent.onPageEnd(pageName);
                    MobclickAgent.onPause(context);
                }
            }
        } catch (Throwable e) {
            PbLog.e(TAG, "baiduMonitorPage:  " + "未开启友盟统计");
            e.printStackTrace();
        }
    }

    /**
     * 友盟百度统计按钮点击
     *
     * @param eventIdResult 事件id的字符串资源
     * @param eventIdId     事件标签的字符串资源
     * @param buttonName    按钮名称，为空时不附带属性
     */
    public static void onButtonClick(Context context, int eventIdResult, int eventIdId, String buttonName) {
        // Both resource ids are resolved to strings first. Without a button name, the plain
        // three-argument event is sent; otherwise the name goes into a one-entry property map
        // under the key "buttonClick", e.g. "login" gives {buttonClick=login}.
        if (TextUtils.isEmpty(buttonName)) {
            onEvent(context, context.getString(eventIdResult), context.getString(eventIdId));
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("buttonClick", buttonName);
            onEvent(context, context.getString(eventIdResult), context.getString(eventIdId), map);
        }
    }

    public static void onEvent(Context context, int eventIdResult, int eventIdId) {
        onEvent(context, context.getString(eventIdResult), context.getString(eventIdId));
    }

    public static void switchMonitorPage(boolean isStart, Context context, String pageName) {
        if(TextUtils.isEmpty(pageName)) return;
        // Re-read on each call until PbGlobalData returns a non-empty type.
        if(TextUtils.isEmpty(statisticsType)) statisticsType = PbGlobalData.getInstance().getStatisticsType();
        // An empty type and "baidu" behave the same; any value not listed here tracks nothing.
        if (TextUtils.isEmpty(statisticsType)) {
            baiduPageMonitor(isStart, context, pageName);
        } else if (statisticsType.equals(BAIDU)) {
            baiduPageMonitor(isStart, context, pageName);
        } else if (statisticsType.equals(UMENG)) {
            umengPageMonitor(isStart, context, pageName);
        }else if (statisticsType.equals(TINGYUN)) {
            // Tingyun records only page starts, naming the screen by pageName and the runtime
            // class of the context.
            if(isStart) PbSensorDataMonitor.trackAppScreen(pageName,context.getClass().getName());
        }

    }

    /**
     * 统计事件
     *
     * @param context    上下文
     * @param eventIdRes 事件id
     * @param label      事件标签
     */
    public static void onEvent(Context context, String eventIdRes, String label) {
        if(TextUtils.isEmpty(statisticsType))  statisticsType = PbGlobalData.getInstance().getStatisticsType();
        try {
            // The empty check comes first because an empty type means Baidu. Any other type, or a
            // missing app key for the chosen SDK, sends nothing.
            if (TextUtils.isEmpty(statisticsType) && !TextUtils.isEmpty(PbGlobalData.getInstance().getBaiduSdkAppKey())) {
                StatService.onEvent(context, eventIdRes, label);
            } else if(statisticsType.equals(BAIDU) && !TextUtils.isEmpty(PbGlobalData.getInstance().getBaiduSdkAppKey())) {
                StatService.onEvent(context, eventIdRes, label);
            } else if(statisticsType.equals(UMENG) && !TextUtils.isEmpty(PbGlobalData.getInstance().getUMengAppKey())) {
                MobclickAgent.onEvent(context, eventIdRes, label);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 统计
     */
    public static void onEvent(Context context, String buttonId, String buttonName, Map<String, String> properties) {
        if(TextUtils.isEmpty(statisticsType)) statisticsType = PbGlobalData.getInstance().getStatisticsType();
        try {
            if (TextUtils.isEmpty(statisticsType) && !TextUtils.isEmpty(PbGlobalData.getInstance().getBaiduSdkAppKey())) {
                // Baidu receives the label, an event count of 1 and the properties. The Umeng
                // branch sends only the event id, so the label and properties are not reported
                // there.
                StatService.onEvent(context, buttonId, buttonName, 1, properties);
            } else if (statisticsType.equals(BAIDU) && !TextUtils.isEmpty(PbGlobalData.getInstance().getBaiduSdkAppKey())) {
                StatService.onEvent(context, buttonId, buttonName, 1, properties);
            } else if (statisticsType.equals(UMENG) && !TextUtils.isEmpty(PbGlobalData.getInstance().getUMengAppKey())) {
                MobclickAgent.onEvent(context, buttonId);
            }
        } catch (Throwable throwable) {
            PbLog.e(TAG, "统计 onEvent:" + throwable.getMessage());
            throwable.printStackTrace();
        }
    }
}
