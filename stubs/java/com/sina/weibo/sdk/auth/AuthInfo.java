package com.sina.weibo.sdk.auth;

import android.content.Context;

/*
 * Stand-in for the Weibo SDK's app registration, which no registry here serves: only the members the app calls.
 */
public class AuthInfo {
    public final String appKey;
    public final String redirectUrl;
    public final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
