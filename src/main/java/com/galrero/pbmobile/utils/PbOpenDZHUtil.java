/*
 * Fetches a stream page URL from the configured auth server and opens it in an in-app page.
 * openDZY appends DZH_URL_PATH and the JGID to the config-center authUrl and sends a GET with the
 * cloud-certify user id and token as the "uid" and "sid" headers. When the reply has code "0" and
 * a non-empty obj.resultUrl, page 900004 is opened with that URL; every other outcome ends in a
 * toast.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.HashMap;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.jetbrains.annotations.NotNull;

public class PbOpenDZHUtil {
    /**
     * Supplies the slash that separates the configured authUrl from this path; the JGID follows
     * directly after the trailing slash.
     */
    public static final String DZH_URL_PATH = "/v1.0.0/app/dzh/getDzhUrl/";

    /**
     *获取访问大智慧直播的 Http 请求头
     */
    @NotNull
    public static HashMap<String, String> getRequestHeaders() {
        // Initial capacity 2 for the two headers; both values are read from PbGlobalData on each
        // call.
        HashMap<String, String> headers = new HashMap<>(2);
        headers.put("uid", PbGlobalData.getInstance().getCloudCertifyUserId());
        headers.put("sid", PbGlobalData.getInstance().getCloudCertifyToken());

        return headers;
    }

    public static void openDZY(Activity activity) {
        // A missing authUrl in the config center's "reg" section ends here with no request and no
        // toast.
        String authUrl = PbGlobalData.getInstance().readFromConfigCenter("reg", "authUrl");
        if(TextUtils.isEmpty(authUrl)) {
            return;
        }

        // 拼接 URL
        String dzyUrl = authUrl + DZH_URL_PATH + PbGlobalData.getInstance().getJGID();
        HashMap<String, String> headers = getRequestHeaders();
        PbAsyncHttpConnection conn = new PbAsyncHttpConnection();
        // The callbacks run after the request completes; the activity is only checked for
        // finishing once a URL has arrived.
        conn.get(PbGlobalData.getInstance().getContext(), dzyUrl, headers, null, new PbAsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if(!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject data = (JSONObject) JSONValue.parse(content);
                        if (data != null) {
                            String code = data.getAsString("code");
                            // Any reply other than code "0" with a non-empty obj.resultUrl falls
                            // through to the failure toast below.
                            if(code.equals("0")) {
                                JSONObject obj = (JSONObject) data.get("obj");
                                if(obj != null) {
                                    String resultUrl = obj.getAsString("resultUrl");
                                    if(!TextUtils.isEmpty(resultUrl)) {
                                        if(activity != null && !activity.isFinishing()) {
                                            Intent subIntent = new Intent();
                                            // The same id goes to PbUICommand and into the
                                            // intent's "pageId" extra, next to the URL.
                                            int pageId = 900004;
                                            subIntent.putExtra("pageId", pageId);
                                            subIntent.putExtra("url", resultUrl);
                                            PbUIManager.getInstance().execUICommand(new PbUICommand(pageId, activity, subIntent, false));
                                            // This return is the only path in onSuccess that skips
                                            // the toast.
                                            return;
                                        }
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        // Parse errors and failed casts are printed and then fall through to the
                        // toast.
                        e.printStackTrace();

                    }
                }

                // The toast shows the raw reply, or nothing after the message when the content is
                // null.
                PbToastUtils.showToast("解析大智慧直播地址失败。 " + (content == null ? "" : content));
            }

            @Override
            public void onFailure(Throwable throwable) {
                PbToastUtils.showToast("获取大智慧直播地址失败。 " + throwable.getMessage());
            }
        });
    }

}
