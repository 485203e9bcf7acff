/*
 * Extracts the target "url" from a notification tap that arrived through a phone vendor's push
 * channel by reading the payload from the launching Activity's intent, and maps numeric
 * push-channel IDs to lowercase names. PbJPushManager.handleOpenClick forwards to the extraction
 * method here.
 */
package com.galrero.jiguang.jpush;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三方跳转的辅助类 （华为miui推送）
 */
public class PbJPushThirdNotifyUtils {
    /**
     * JSON keys of the vendor-channel payload; handleOpenClick reads n_extras.
     */
    public static final String KEY_MSG_ID = "msg_id";
    public static final String KEY_ROM_TYPE = "rom_type";
    public static final String KEY_N_TITLE = "n_title";
    public static final String KEY_N_CONTENT = "n_content";
    public static final String KEY_N_EXTRAS = "n_extras";
    public static final String TAG = "JIGUANG_" + PbJPushThirdNotifyUtils.class.getSimpleName();
    /**
     * 厂商通道推送，点击通知栏时解析跳转的 url
     */
    public static String handleOpenClick(Activity activity) {
        String data = null;
        // The intent's data URI string is preferred; the "JMessageExtra" extra is read only when
        // that is absent or empty.
        if (activity.getIntent().getData() != null) {
            data = activity.getIntent().getData().toString();
            String str = "getIntent  " + data;
        }

        if (TextUtils.isEmpty(data) && activity.getIntent().getExtras() != null) {
            data = activity.getIntent().getExtras().getString("JMessageExtra");
            String str = "getExtras   " + data;
        }

        String str = "data   " + data;
        if (TextUtils.isEmpty(data)) {
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            // n_extras may hold an object or a string, and optString returns either as text, which
            // is parsed again, so {"n_extras":{"url":"a"}} yields "a". A missing n_extras gives
            // "", whose parsing throws JSONException, so "" is returned.
            String extras = jsonObject.optString(KEY_N_EXTRAS);
            JSONObject jsonObject1 = new JSONObject(extras);
            String url = jsonObject1.optString("url");
            return url;
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * The default case and ID 0 both give "jpush", so an unlisted ID such as 7 also reads as
     * "jpush".
     */
    public static String getPushSDKName(byte pushSDKID) {
        String name = "jpush";
        switch (pushSDKID) {
            case 0:
                name = "jpush";
                break;

            case 1:
                name = "xiaomi";
                break;

            case 2:
                name = "huawei";
                break;

            case 3:
                name = "meizu";
                break;

            case 4:
                name = "oppo";
                break;

            case 5:
                name = "vivo";
                break;

            case 8:
                name = "fcm";
                break;

            case 6:
                name = "asus";
                break;

            default:
                break;
        }

        return name;
    }
}
