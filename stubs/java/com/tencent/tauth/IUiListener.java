package com.tencent.tauth;

/*
 * Stand-in for the QQ open SDK's result listener, which no registry here serves: only the members the app calls.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
