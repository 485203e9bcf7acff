/*
 * A single callback handing the host one JSON string.
 */
package com.galrero.pbmobile.sdk;

/**
 * 宿主应用接收一段JSON数据的回调
 */
public interface PbIDataCallback {
    void onGetData(String json);
}
