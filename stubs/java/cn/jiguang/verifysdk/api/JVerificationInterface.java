package cn.jiguang.verifysdk.api;

import android.content.Context;

/*
 * Stand-in for the JVerify one-key phone login SDK. The carrier service can't be reached here:
 * init fails (code 8004), so the app takes its own verify page, which no registry here serves: only the members the app calls.
 */
public class JVerificationInterface {
    public static final int INIT_UNAVAILABLE = 8004;
    public static boolean debugMode;
    public static JVerifyUIConfig uiConfig;

    public static boolean isInitSuccess() {
        return false;
    }

    public static void init(Context context, int timeout, RequestCallback<String> callback) {
        if (callback != null) {
            callback.onResult(INIT_UNAVAILABLE, "one-key login service unavailable");
        }
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener, AuthPageEventListener events) {
        if (listener != null) {
            listener.onResult(6001, "one-key login service unavailable", "");
        }
    }

    public static void dismissLoginAuthActivity() {
    }
}
