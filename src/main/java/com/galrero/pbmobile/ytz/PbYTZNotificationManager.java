/*
 * Turns cloud-notification messages into launch intents for PbFirstMainActivity, then dispatches
 * those intents once the main UI runs. A notification link is found either as the push SDK's
 * open-click URL or as the activity's data URI containing "pobopush". getNofiBeanFromUrl parses
 * its query parameters into a PbNotificationBean. buildMessageIntent packs bundle extras chosen by
 * message type. processYunNotice later reads those same extras and opens a condition list, a
 * stopProfit list, an alert page or a web page. The bundle keys written in buildMessageIntent and
 * read in processYunNotice must stay in step. isAppForeground and showPopwindow decide whether an
 * arriving message is shown in-app.
 */
package com.galrero.pbmobile.ytz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.thirdsdkinterface.PbJPushManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

public class PbYTZNotificationManager {
    public static final String RECEIVE_NOTIFICATION_LABEL = "接收通知";
    /**
     * processYunNotice acts only on bundles that contain this key.
     */
    public final static String FROM_YUN_NOTICE_KEY = "fromYunNotice";
    public final static String FROM_YUN_NOTICE_VALUE = "YUN_NOTICE";
    /**
     * Holds an explicit jump URL for the kf, common-url and info types; processYunNotice sends it
     * through processUrl.
     */
    public final static String FROM_YUN_NOTICE_URL = "fromYunNoticeUrl";

    //生成点击通知后跳转的intent
    public static Intent buildNoticeIntent(Context context, PbNotificationBean pbNotificationBean) {
        // Returns null for null input. Otherwise it turns the numeric id and type into strings;
        // for example, msgTypeInt 4 becomes "4", which the String.valueOf comparisons below
        // expect.
        if (context == null || pbNotificationBean == null) {
            return null;
        }
        int platform = pbNotificationBean.platform;
        String msgId = String.valueOf(pbNotificationBean.msgId);
        String msgType = String.valueOf(pbNotificationBean.msgTypeInt);
        final String url = pbNotificationBean.url;

        return buildMessageIntent(context, msgId, msgType, pbNotificationBean, platform, url);
    }

    /**
     * Always returns an intent. msgType must be non-null, since equalsIgnoreCase is called on it.
     * Types with no branch here, such as 7 or 9, get only yunMsgType and FROM_YUN_NOTICE_KEY.
     */
    @NonNull
    public static Intent buildMessageIntent(Context context, String msgId, String msgType, PbNotificationBean pbNotificationBean, int platform, String url) {
        Intent intent = new Intent(context, PbFirstMainActivity.class);
        // NEW_TASK is required when starting an activity from a non-Activity context, such as a
        // notification handler.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("yunMsgType", msgType);
        bundle.putString(FROM_YUN_NOTICE_KEY, FROM_YUN_NOTICE_VALUE);
        // Type 4 picks the list page by platform. A platform other than 1 or 2 leaves yunTradeType
        // unset, so processYunNotice reads null for it.
        if (msgType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_CONDITION_TRANSACTION))) {
            if (platform == PbYunTradeConst.YTZ_PLATFORM_MOBILE) {
                bundle.putString("yunTradeType", PbYunTradeConst.PB_YTZ_URL_CONDITION_MOBILE_LIST);
            } else if (platform == PbYunTradeConst.YTZ_PLATFORM_PC) {
                bundle.putString("yunTradeType", PbYunTradeConst.PB_YTZ_URL_CONDITION_PC_LIST);
            }
            // The serialized record lets processYunNotice read MarketID and GroupFlag to work out
            // the trade login type.
            PbStockRecord stockRecord = PbYTZUtils.generateStockRecordObject(pbNotificationBean);
            bundle.putSerializable("yunTradeBean", stockRecord);
        } else if (msgType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_SUSPEND_GAINS_LOSSES))) {
            if (platform == PbYunTradeConst.YTZ_PLATFORM_MOBILE) {
                bundle.putString("yunTradeType", PbYunTradeConst.PB_YTZ_URL_ZSZY_MOBILE_LIST);
            } else if (platform == PbYunTradeConst.YTZ_PLATFORM_PC) {
                bundle.putString("yunTradeType", PbYunTradeConst.PB_YTZ_URL_ZSZY_PC_LIST);
            }
            PbStockRecord stockRecord = PbYTZUtils.generateStockRecordObject(pbNotificationBean);
            bundle.putSerializable("yunTradeBean", stockRecord);
        } else if (msgType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_EARLY_WARNING))) {
            PbStockRecord stockRecord = PbYTZUtils.generateStockRecordObject(pbNotificationBean);
            bundle.putSerializable("yunTradeBean", stockRecord);
        } else if (msgType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_KF))) {
            // An empty url adds no URL extra. processYunNotice then falls to its last branch and
            // reads the absent "url" key.
            if (!TextUtils.isEmpty(url)) {
                bundle.putString(FROM_YUN_NOTICE_URL, url);
                String title = " kf: " + url;
            }
        } else if (msgType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_COMM_URL))) {
            if (!TextUtils.isEmpty(url)) {
                bundle.putString(FROM_YUN_NOTICE_URL, url);
                String title = " common url: " + url;
            }
        } else if (msgType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_PRODUCT_INFO))
                || msgType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_SYSTEM_INFO))
                || msgType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_IMPORTANT_NOTICE))) {
            if (!TextUtils.isEmpty(url)) {
                bundle.putString(FROM_YUN_NOTICE_URL, url);
                String title = " product info: " + url;
            } else {
                String link = "web1/modules/message/view/detail.html?";
                StringBuilder linkBuilder = new StringBuilder(link);
                if (!TextUtils.isEmpty(msgId)) {
                    // Example: msgId "123" and msgType "1" give
                    // "web1/modules/message/view/detail.html?123&1".
                    linkBuilder.append(msgId).append("&").append(TextUtils.isEmpty(msgType) ? "" : msgType);
                }
                link = linkBuilder.toString();
                // Stored under "url", not FROM_YUN_NOTICE_URL, so processYunNotice opens it with
                // jumpToUrlPage instead of processUrl.
                bundle.putString("url", link);
                String title = " notice: " + link;
            }
        }

        intent.putExtras(bundle);
        return intent;
    }

    /**
     * True only when the app is in the foreground and the top activity is not the startup screen,
     * so the splash screen does not count as foreground.
     */
    public static boolean isAppForeground(Context context) {
        return PbActivityUtils.isForeground(context)
                && !(PbActivityStack.getInstance().currentActivity() instanceof PbStartupActivity);
    }

    /**
     * Returns false, without showing anything, for null input or when the app is not in the
     * foreground. Otherwise it hands the message to whenMsgArrive and returns true.
     */
    public static boolean showPopwindow(Context context, PbNotificationBean news) {
        if (context == null || news == null || !isAppForeground(context))
            return false;
        PbYTZUtils.whenMsgArrive(context, news);
        return true;
    }

    public static void showCheckWindow(Activity activity, int checkCondition, PbYTZUtils.ConditionBindComplete conditionBindComplete) {
        PbYTZUtils.popCheckWindow(activity, checkCondition, conditionBindComplete);
    }

    /**
     * Returns null when the URI does not yield a bean.
     */
    public static Intent getIntent(Context context, Uri uri) {

        PbNotificationBean notificationBean = getNofiBeanFromUrl(uri);
        return buildNoticeIntent(context, notificationBean);
    }

    /**
     * Reads query parameters k ("id,type"), p, l (platform), url, title and content. Example:
     * k=55,4&l=1 gives id "55", type 4 and platform 1. It returns null when the URI or k is
     * missing, or when k has fewer than two comma-separated parts. Parts after the second are
     * ignored.
     */
    public static PbNotificationBean getNofiBeanFromUrl(Uri uri) {
        if (uri == null)
            return null;
        String URL = "URL = " + uri.toString();
        String k = uri.getQueryParameter("k");
        String p = uri.getQueryParameter("p");
        String l = uri.getQueryParameter("l");
        String url = uri.getQueryParameter("url");
        String title = uri.getQueryParameter("title");
        String content = uri.getQueryParameter("content");

        URL = URL + "\nk = " + k;
        URL = URL + "\n l = " + l;
        URL = URL + "\n p = " + p;
        URL = URL + "\n url = " + url;
        URL = URL + "\n title=" + title;
        URL = URL + "\n content=" + content;

        if (null == k) return null;
        String[] PArray = k.split(",");
        if (PArray.length < 2) return null;

        String id = PArray[0];
        int type = PbSTD.StringToInt(PArray[1]);

        int platform = PbSTD.StringToInt(l);
        // Constructor argument order: id, p, type, title, content, platform, url.
        PbNotificationBean notificationBean = new PbNotificationBean(id, p, type, title, content, platform, url);
        return notificationBean;
    }

    /**
     * Checks the push SDK's open-click URL first, then the activity's own intent data. The first
     * needs "pobopush" anywhere in the URL; the second needs it in the scheme only. Returns null
     * when neither matches.
     */
    public static Intent getNotificationIntent(Activity hybridActivity) {
        Intent intent = null;
        String url;
        // When the push proxy is absent, only the activity's data URI is checked.
        PbJPushManagerInterface jPushManager = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbJPushManagerInterface.class);
        if (jPushManager != null) {
            url = jPushManager.handleOpenClick(hybridActivity);
        } else {
            url = null;
        }
        if (!TextUtils.isEmpty(url) && url.contains("pobopush")) //See if app started from notification
        {
            Uri uri = Uri.parse(url);
            intent = PbYTZNotificationManager.getIntent(hybridActivity, uri);
        } else {
            Uri uri = hybridActivity.getIntent().getData();
            if (uri != null && uri.getScheme() != null && uri.getScheme().contains("pobopush")) {
                intent = PbYTZNotificationManager.getIntent(hybridActivity, uri);
            }
        }
        return intent;
    }

    /**
     * Does nothing for a null intent, null extras or a bundle without FROM_YUN_NOTICE_KEY.
     * yunMsgType must be present, because equalsIgnoreCase is called on it.
     */
    public static void processYunNotice(Activity hybridActivity, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey(PbYTZNotificationManager.FROM_YUN_NOTICE_KEY)) {
            String messageType = bundle.getString("yunMsgType");
            if (messageType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_CONDITION_TRANSACTION))) {
                PbStockRecord bean = (PbStockRecord) bundle.getSerializable("yunTradeBean");
                String yunTradeType = bundle.getString("yunTradeType");


                // The login type is derived from the record's market and group flag; an empty
                // result falls back to the literal "8".
                String trade_login_type_ST = PbDataTools.getTradeLoginType(bean.MarketID, bean.GroupFlag);
                if (TextUtils.isEmpty(trade_login_type_ST)) {
                    trade_login_type_ST = "8";
                }

                int checkCondition = PbYTZUtils.checkCondition(trade_login_type_ST);
                // 0 means no check is needed and the list opens at once. Any other value shows a
                // check window, and the list opens in its completion callback.
                if (checkCondition == 0) {
                    PbYTZUtils.startConditionListPage(hybridActivity, yunTradeType);
                } else {
                    showCheckWindow(hybridActivity, checkCondition, () ->
                    {
                        PbYTZUtils.startConditionListPage(hybridActivity, yunTradeType);
                    });
                }
            } else if (messageType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_SUSPEND_GAINS_LOSSES))) {
                // Same flow as type 4, but it opens the stopProfit list page.
                PbStockRecord bean = (PbStockRecord) bundle.getSerializable("yunTradeBean");
                String yunTradeType = bundle.getString("yunTradeType");

                String trade_login_type_ST = PbDataTools.getTradeLoginType(bean.MarketID, bean.GroupFlag);
                if (TextUtils.isEmpty(trade_login_type_ST)) {
                    trade_login_type_ST = "8";
                }
                int checkCondition = PbYTZUtils.checkCondition(trade_login_type_ST);
                if (checkCondition == 0) {
                    PbYTZUtils.startZSZYListPage(hybridActivity, yunTradeType);
                } else {
                    showCheckWindow(hybridActivity, checkCondition, () -> {
                        PbYTZUtils.startZSZYListPage(hybridActivity, yunTradeType);
                    });
                }
            } else if (messageType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_EARLY_WARNING))) {
                PbStockRecord bean = (PbStockRecord) bundle.getSerializable("yunTradeBean");
                // When alerts are enabled, it clears the shared current-stock array and runs UI
                // command 801001 with market, code and groupflag extras. Otherwise it shows a
                // check window with -1 and no callback, so no page opens afterward.
                boolean isAlertEnable = PbYTZUtils.isAlertEnable();
                if (isAlertEnable) {
                    PbGlobalData.getInstance().mCurrentStockArray.clear();
                    // 预警
                    Intent in = new Intent();
                    in.putExtra("market", bean.MarketID);
                    in.putExtra("code", bean.ContractID);
                    in.putExtra("groupflag", bean.GroupFlag);

                    PbUICommand command = new PbUICommand(801001, hybridActivity, in, false);
                    PbUIManager.getInstance().execUICommand(command);
                } else {
                    showCheckWindow(hybridActivity, -1, null);
                }
            } else if (bundle.containsKey(FROM_YUN_NOTICE_URL)) {
                String url = bundle.getString(FROM_YUN_NOTICE_URL);
                PbHybridBaseActivity.processUrl(hybridActivity, url);
            } else {
                String url = bundle.getString("url");
                PbHybridBaseActivity.jumpToUrlPage(hybridActivity, url);
            }
        }
    }
}
