/*
 * Callback interface that receives a response's raw bytes, its status and content type, or the
 * exception that ended it.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import androidx.annotation.Nullable;

public interface BytesHttpResponse {
    void onBytesReceived(byte[] bytes, int length, String type);

    void onResponse(int httpCode, String message, @Nullable String contentType);

    void onError(Exception e);
}
