package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

/*
 * Stand-in for the Weibo SDK; Weibo is not on this device: init succeeds, shares and sign-ins
 * report an error, which no registry here serves: only the members the app calls.
 */
public class WBAPIFactory {
    public static IWBAPI createWBAPI(Activity activity) {
        return new IWBAPI() {
            WbShareCallback pending;

            @Override
            public void registerApp(Context context, AuthInfo authInfo, SdkListener listener) {
                if (listener != null) {
                    listener.onInitSuccess();
                }
            }

            @Override
            public boolean isWBAppInstalled() {
                return false;
            }

            @Override
            public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
                pending = null;
            }

            @Override
            public void doResultIntent(Intent intent, WbShareCallback callback) {
                if (callback != null) {
                    callback.onError(new UiError(-1, "微博未安装", ""));
                }
            }

            @Override
            public void authorize(Activity activity, WbAuthListener listener) {
                if (listener != null) {
                    listener.onError(new UiError(-1, "微博未安装", ""));
                }
            }

            @Override
            public void authorizeClient(Activity activity, WbAuthListener listener) {
                authorize(activity, listener);
            }

            @Override
            public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
            }
        };
    }
}
