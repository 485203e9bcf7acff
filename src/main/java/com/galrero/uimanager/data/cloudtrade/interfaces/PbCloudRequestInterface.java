/*
 * Callback contract for a cloud request: onReturn receives the JSON reply, and by default both a
 * disconnect and a timeout fall back to onStop.
 */
package com.galrero.uimanager.data.cloudtrade.interfaces;

import net.minidev.json.JSONObject;

public interface PbCloudRequestInterface {

    void onReturn(JSONObject jsonObject);

    void onStop();

    default void onDisconnect() {
        onStop();
    }

    default void onTimeOut() {
        onStop();
    }

    default boolean isProcessServerError() {
        return true;
    }

    default boolean isServerErrorKeepSilent(){
        return false;
    }
}
