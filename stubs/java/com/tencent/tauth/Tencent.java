package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/*
 * Stand-in for the QQ open SDK (share to QQ and Qzone); QQ is not on this device, so a share reports an
 * error to its listener, which no registry here serves: only the members the app calls.
 */
public class Tencent {
    public static boolean permissionGranted;
    public final String appId;

    Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-6, "QQ未安装", ""));
        }
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        shareToQQ(activity, params, listener);
    }
}
