package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/*
 * Stand-in for the QQ open SDK (share to QQ and Qzone), which no registry here serves: only the members
 * the app calls. A share is handed to QQ (kept in lastShare) and completes when QQ is on the device;
 * without QQ it reports an error to its listener.
 */
public class Tencent {
    public static boolean permissionGranted;
    public final String appId;
    /** the params of the last share handed to QQ */
    public static Bundle lastShare;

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
        boolean installed;
        try {
            installed = activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        if (installed) {
            lastShare = params;
        }
        if (listener != null) {
            if (installed) {
                listener.onComplete(new org.json.JSONObject());
            } else {
                listener.onError(new UiError(-6, "QQ未安装", ""));
            }
        }
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        shareToQQ(activity, params, listener);
    }
}
