/*
 * Builds the signed authentication fields for cloud requests: buildAuthHeaders gathers the device
 * uuid, a millisecond timestamp, a random sequence and an MD5 signature over those plus the stored
 * auth code, and the two addCloudAuthHeader overloads copy that map into a JSON body or into HTTP
 * request properties. Each call produces a fresh timestamp and sequence, so every request gets a
 * new signature.
 */
package com.galrero.pbkit.cloud;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.utils.PbMD5Util;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.httputils.BaseHttpBuilder;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class PbCloudDataTool {

    public static final String alphabet = "ABCDEFG";

    /**
     * Returns the auth fields alone, serialized as a JSON string.
     */
    public static  String getCloudReqAuthInfo() {
        net.minidev.json.JSONObject jsonObject = new net.minidev.json.JSONObject();
        addCloudAuthHeader(jsonObject);
        return jsonObject.toJSONString();
    }

    /**
     * A null body is returned unchanged without building headers; keys already present with the
     * same names are overwritten.
     */
    public static net.minidev.json.JSONObject addCloudAuthHeader(net.minidev.json.JSONObject postBody) {
        if (postBody != null) {
            HashMap<String, String> headers = buildAuthHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    postBody.put(entry.getKey(), entry.getValue());
                }
            }
            PbLog.d("AuthSign", " add cloud auth to json params. ");
        }
        return postBody;
    }

    public static BaseHttpBuilder addCloudAuthHeader(BaseHttpBuilder builder) {
        if (builder != null) {
            HashMap<String, String> headers = buildAuthHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            PbLog.d("AuthSign", " add cloud auth header to http connection");
        }

        return builder;
    }

    public static HashMap<String, String> buildAuthHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        String uuid = getCloudReqAuthUUID();
        String time = getCurrentTimeStamp();
        String seq = getRandom(0);
        // Passing 0 to getRandom selects its default bound, so seq lies from 0 to 999999.
        String sign = getCloudReqAuthSign(getAuthCode(), uuid, time, seq);

        headers.put("auth-uid", uuid);
        headers.put("auth-time", time);
        headers.put("auth-seq", seq);
        headers.put("auth-sign", sign);
        headers.put("auth-ver", "101");
        PbLog.d("AuthSign", " add clout header."
                + " auth-uid:" + uuid
                + " \n auth-time:" + time
                + " \n auth-seq:" + seq
                + " \n auth-sign:" + sign
                + " \n auth-ver:" + "101");
        return headers;
    }

    /**
     * 获取请求云认证的签名，签名字段从 authcode,uuid,时间戳,随机数顺序拼接后，通过MD5
     */
    public static String getCloudReqAuthSign(String authCode, String authUid, String timestamp, String sequence) {
        // Joins the four parts with newlines in the order auth code, uid, timestamp, sequence,
        // e.g. A, B, 1, 7 are signed as "A\nB\n1\n7"; the MD5 hex is upper-cased, and an empty
        // hash is returned as is.
        String strSign = "";
        // 拼接的字符串之间通过换行符分隔
        String signStr = authCode + "\n" + authUid + "\n" + timestamp + "\n" + sequence;
        strSign = PbMD5Util.MD5(signStr);
        if (!TextUtils.isEmpty(strSign)) {
            strSign = strSign.toUpperCase();
        }
        return strSign;
    }

    public static String getCurrentTimeStamp() {
        String tsp = "";
        try {
            tsp = String.valueOf(System.currentTimeMillis());
        } catch (Exception e) {
        }
        return tsp;
    }
    /**
     * 生成[0, bound)之间的整数字符串
     */
    public static String getRandom(int bound) {
        // A non-positive bound falls back to 1000000, so getRandom(0) yields a value from 0 to
        // 999999.
        if (bound <= 0) {
            bound = 1000000;
        }

        String random = "";
        try {
            Random nonce = SecureRandom.getInstance("SHA1PRNG");
            int value = nonce.nextInt(bound);
            random = PbSTD.IntToString(value);
        } catch (Exception e) {
        }

        /* fail-safe */
        if (TextUtils.isEmpty(random)) {
            Random nonce = new Random();
            int value = nonce.nextInt(bound);
            random = PbSTD.IntToString(value);
        }
        return random;
    }

    /**
     * 获取登录的授权码
     *
     * @return 返回authcode
     */
    public static String getAuthCode() {
        return PbGlobalData.getInstance().getAuthCode();
    }

    /**
     * 获取IMEI，签名的第2个字段
     *
     * @return 返回具体字符流
     */
    public static String getCloudReqAuthUUID() {
        // Serves as the auth-uid field and the second part of the signature.
        return PbGlobalData.getInstance().getIMEI(true);
    }



}
