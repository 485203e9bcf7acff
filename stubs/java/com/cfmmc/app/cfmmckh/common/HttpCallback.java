package com.cfmmc.app.cfmmckh.common;

import java.util.Map;

/*
 * Stand-in for the futures account-opening SDK's answer callback, which no registry here serves
 * (the app implements it by a proxy): only the members the app handles.
 */
public interface HttpCallback {
    void success(Map<String, Object> info);

    void fail(String message);
}
