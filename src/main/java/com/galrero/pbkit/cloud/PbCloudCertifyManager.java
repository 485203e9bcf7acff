/*
 * Talks to a cloud certification server over HTTP: it resolves the login and token sign-in
 * endpoints from the "reg" section of the config center, posts credentials taken from
 * PbGlobalData, and reports the parsed reply to an ICloudCertifyLogin callback. Endpoint strings
 * and the version type are read lazily and cached in public fields of the shared instance, so once
 * cached, later config changes are not seen unless a field is reset. startLoginCloudCertify
 * performs the password login and stores the returned token; signInCloudCertify replays a stored
 * token and only logs the outcome.
 */
package com.galrero.pbkit.cloud;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.encryption.PbEncryptionForAuth;

public class PbCloudCertifyManager {
    public static PbCloudCertifyManager instance;

    /**
     * -1 marks the type as not yet read; getCloudVerType caches any non-negative parsed value
     * here.
     */
    public int verType = -1;
    public String rootUrl;
    public String signInUrl;
    public String cloudCertifyUrl;

    public interface ICloudCertifyLogin {
        void loginSuccess();
        void loginFail(String loginName);
        void requestFail(String msg);
        void serverDataErr();
    }

    public static synchronized PbCloudCertifyManager getInstance() {
        if (instance == null) {
            instance = new PbCloudCertifyManager();
        }
        return instance;
    }

    public PbCloudCertifyManager() {
    }

    /**
     * Returns the cached type when it is non-negative; otherwise it re-reads the config on each
     * call, so a negative parse result is never cached.
     */
    private int getCloudVerType() {
        if (verType >= 0) {
            return verType;
        }

        String value = PbGlobalData.getInstance().readFromConfigCenter("reg", "cloudVerType");
        verType = PbSTD.StringToInt(value);
        return verType;
    }
    /**
     * Caches the raw server URL; a missing or empty entry is stored as "", which is non-null and
     * so is returned on every later call without re-reading.
     */
    public String getCloudCertifyRootUrl() {
        if (rootUrl != null) {
            return rootUrl;
        }
        rootUrl = PbGlobalData.getInstance().readFromConfigCenter("reg", "serverUrl");
        if (TextUtils.isEmpty(rootUrl)) {
            rootUrl = "";
        }

        return rootUrl;
    }
    /**
     * Appends the login path with exactly one slash, e.g. "abc" and "abc/" both become
     * "abc/login"; an empty config entry is cached as "", so the login post then goes to an empty
     * URL.
     */
    public String getCloudCertifyURL() {
        if (cloudCertifyUrl != null) {
            return cloudCertifyUrl;
        }

        String strUrl = PbGlobalData.getInstance().readFromConfigCenter("reg", "serverUrl");
        if (TextUtils.isEmpty(strUrl)) {
            cloudCertifyUrl = "";
            return cloudCertifyUrl;
        }

        if (strUrl.endsWith("/")) {
            cloudCertifyUrl = strUrl + "login";
        } else {
            cloudCertifyUrl = strUrl + "/login";
        }
        return cloudCertifyUrl;
    }

    /**
     * Unlike the other getters this checks for empty rather than null, so an empty cache is
     * re-read; with no configured server it caches a built-in default endpoint instead, and
     * otherwise appends tokenSignIn the same way the login URL appends login.
     */
    public String getCloudSignInUrl() {
        if (!TextUtils.isEmpty(signInUrl)) {
            return signInUrl;
        }

        String strUrl = PbGlobalData.getInstance().readFromConfigCenter("reg", "serverUrl");
        if (TextUtils.isEmpty(strUrl)) {
            signInUrl = "https://203.0.113.6:10229/certification_rest/sso/tokenSignIn";
            return signInUrl;
        }

        if (strUrl.endsWith("/")) {
            signInUrl = strUrl + "tokenSignIn";
        } else {
            signInUrl = strUrl + "/tokenSignIn";
        }
        return signInUrl;
    }

    /**
     * Only type 1 means id/password login; every other value, including a negative one from an
     * unreadable config, selects token mode.
     */
    public boolean isServerUseToken() {
        if (getCloudVerType() == 1) {
            // id/密码
            return false;
        }
        // token
        return true;

    }

    /**
     * Fire-and-forget sign-in: it returns without any request unless the caller is logged in and a
     * token is stored, and the response is only logged, never reported back.
     */
    public void signInCloudCertify(boolean islogin) {
        if (!islogin) {
            return;
        }
        String token = PbGlobalData.getInstance().getCloudCertifyToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        PbRequestParams requestParams = new PbRequestParams();
        requestParams.put("uid", PbGlobalData.getInstance().getCloudCertifyUserId());
        requestParams.put("token", token);
        requestParams.put("orgNumber", PbGlobalData.getInstance().getJGID());
        requestParams.put("version", PbGlobalData.getInstance().getAppResAndInnerVer());
        requestParams.put("OS", PbGlobalData.getInstance().getAndroidInfo());
        // deviceId carries the local IP address lookup rather than a hardware id, while uuid
        // carries the IMEI value.
        requestParams.put("deviceId",
                PbGlobalData.getInstance().getLocalIpAddress(true, false));
        requestParams.put("uuid", PbGlobalData.getInstance().getIMEI(true));

        String url = getCloudSignInUrl();
        PbAsyncHttpConnection asyncHttpConnection = new PbAsyncHttpConnection();
        asyncHttpConnection.post(url, requestParams, new PbAsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String responseBody) {
                super.onSuccess(responseBody);

                if (responseBody == null || responseBody.isEmpty()) {
                    // 服务器返回json为空
                    return;
                }
                try {
                    net.minidev.json.JSONObject top = (net.minidev.json.JSONObject) net.minidev.json.JSONValue.parse(responseBody);
                    if (top == null) {
                        parseError();
                        return;
                    }
                    // Only a negative code is logged as a server error; any other code is accepted
                    // silently.
                    int errorCode = PbSTD.StringToInt(top.getAsString("code"));
                    if (errorCode < 0) {
                        String errMsg = top.getAsString("msg");
                        serverError(TextUtils.isEmpty(errMsg) ? "" : errMsg);
                    }
                } catch (Exception e) {
                    parseError();
                }
            }

            private void parseError() {
                PbLog.e("SIGNIN", "json parse error");
            }

            private void serverError(String errMsg) {
                PbLog.e("SIGNIN", "server error:" + errMsg);
            }
        });
    }

    public void startLoginCloudCertify(ICloudCertifyLogin callback) {
        requestLogin(callback);
    }

    private void requestLogin(ICloudCertifyLogin callback) {
        PbAsyncHttpConnection asyncHttpConnection = new PbAsyncHttpConnection();

        PbRequestParams requestParams = new PbRequestParams();
        requestParams.put("poboNumber", "123");

        String strUserName = PbGlobalData.getInstance().getLoginName();
        String isAes = PbGlobalData.getInstance().getIsAes();
        // The login name is sent encrypted under loginNameAes only when the isAes flag is "1"
        // ignoring case; otherwise it goes in plain as loginName.
        if (!TextUtils.isEmpty(isAes) && "1".equalsIgnoreCase(isAes)) {
            String strAesNmae = PbEncryptionForAuth.encrypt(strUserName);
            requestParams.put("loginNameAes", strAesNmae);
        } else {
            requestParams.put("loginName", strUserName);
        }

        int loginType = PbGlobalData.getInstance().getLoginType();
        requestParams.put("loginType", PbSTD.IntToString(loginType));

        String strPwd = PbGlobalData.getInstance().getLoginPwd();
        boolean isRsaToken = PbGlobalData.getInstance().getLoginPwdRtoken();
        // An RSA-token password always goes as pwd; otherwise the secure flag picks securePwd or
        // pwd, so the server receives exactly one of the two keys.
        if (isRsaToken) {
            requestParams.put("pwd", strPwd);
        } else {
            boolean isEncryption = PbGlobalData.getInstance().getLoginPwdSecure();
            if (isEncryption) {
                requestParams.put("securePwd", strPwd);
            } else {
                requestParams.put("pwd", strPwd);
            }
        }

        requestParams.put("orgNumber", PbGlobalData.getInstance().getJGID());
        requestParams.put("deviceId", PbGlobalData.getInstance().getLocalIpAddress(true, false));
        requestParams.put("OS", PbGlobalData.getInstance().getAndroidInfo());
        requestParams.put("version", PbGlobalData.getInstance().getAppResAndInnerVer());

        // tsp is the current time in milliseconds, added only when non-empty.
        String tsp = "";
        try {
            tsp = String.valueOf(System.currentTimeMillis());
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(tsp)) {
            requestParams.put("tsp", tsp);
        }

        String url = getCloudCertifyURL();
        asyncHttpConnection.post(url, requestParams, new PbAsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String responseBody) {
                super.onSuccess(responseBody);

                // Every malformed reply, whether empty, unparsable or missing loginUser, ends in
                // serverDataErr, either through these checks or through the catch below.
                if (responseBody == null || responseBody.isEmpty()) {
                    // 服务器返回json为空
                    if (callback != null) {
                        callback.serverDataErr();
                    }
                    return;
                }
                try {
                    net.minidev.json.JSONObject top = (net.minidev.json.JSONObject) net.minidev.json.JSONValue.parse(responseBody);
                    if (top == null) {
                        if (callback != null) {
                            callback.serverDataErr();
                        }
                        return;
                    }
                     net.minidev.json.JSONObject loginUser = (net.minidev.json.JSONObject) top.get("loginUser");
                    if (loginUser == null) {
                        if (callback != null) {
                            callback.serverDataErr();
                        }
                        return;
                    }
                    // A missing returnFlag yields a null number, so intValue throws and the catch
                    // reports serverDataErr.
                    int returnFlag = loginUser.getAsNumber("returnFlag").intValue();
                    String token = loginUser.getAsString("token");

                    // Success needs returnFlag 0 and a non-empty token; the whole loginUser object
                    // is then stored as token info before loginSuccess fires.
                    if (returnFlag == 0 && token != null && !token.isEmpty()) {
                        PbGlobalData.getInstance().setCloudCertifyTokenInfo(loginUser, true);
                        if (callback != null) {
                            callback.loginSuccess();
                        }
                    } else {
                        // On failure the plain loginName is preferred, falling back to decrypting
                        // loginNameAes, so the callback gets the name the server echoed back.
                        String loginName = loginUser.getAsString("loginName");
                        if (TextUtils.isEmpty(loginName)) {
                            loginName = PbEncryptionForAuth.decrypted(loginUser.getAsString("loginNameAes"));
                        }
                        if (callback != null) {
                            callback.loginFail(loginName);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.serverDataErr();
                    }
                }
            }

            // Transport failures go to requestFail with the error message, or "" when no error
            // object is given.
            @Override
            public void onFailure(Throwable error) {
                if (callback != null) {
                    if (error != null) {
                        callback.requestFail("" + error.getMessage());
                    } else {
                        callback.requestFail("");
                    }
                }
            }
        });
    }
}
