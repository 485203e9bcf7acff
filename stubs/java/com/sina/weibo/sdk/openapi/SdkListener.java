package com.sina.weibo.sdk.openapi;

/*
 * Stand-in for the Weibo SDK's init listener, which no registry here serves: only the members the app calls.
 */
public interface SdkListener {
    void onInitSuccess();

    void onInitFailure(Exception e);
}
