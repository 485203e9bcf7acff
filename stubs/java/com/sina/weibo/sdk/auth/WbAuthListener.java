package com.sina.weibo.sdk.auth;

import com.sina.weibo.sdk.common.UiError;

/*
 * Stand-in for the Weibo SDK's sign-in result, which no registry here serves: only the members the app calls.
 */
public interface WbAuthListener {
    void onComplete(Oauth2AccessToken token);

    void onError(UiError error);

    void onCancel();
}
