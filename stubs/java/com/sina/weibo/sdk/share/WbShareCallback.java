package com.sina.weibo.sdk.share;

import com.sina.weibo.sdk.common.UiError;

/*
 * Stand-in for the Weibo SDK's share result, which no registry here serves: only the members the app calls.
 */
public interface WbShareCallback {
    void onComplete();

    void onError(UiError error);

    void onCancel();
}
