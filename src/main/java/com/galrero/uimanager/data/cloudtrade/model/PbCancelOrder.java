/*
 * Holds the automatic-cancel timeout in milliseconds and maps it to and from the JSON key TimeOut.
 * setTimeOut takes whole seconds and multiplies them by 1000.
 */
package com.galrero.uimanager.data.cloudtrade.model;

import com.galrero.commutils.strbuf.PbSTD;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/**
 * 自动撤单model
 */
public class PbCancelOrder implements Serializable {
    public int timeOutMillis = 0;//超时（毫秒）

    public JSONObject getJsonObject(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("TimeOut",timeOutMillis);
        return jsonObject;
    }

    //秒数
    public int getSecond() {
        return timeOutMillis /1000;
    }

    public void getValueFromJson(JSONObject jsonObject){
        int timeOut = PbSTD.StringToInt(jsonObject.getAsString("TimeOut"));
        // A parsed value of 0 leaves the current value unchanged, so a missing key keeps the
        // default of 0.
        if (timeOut != 0){
            timeOutMillis = timeOut;
        }
    }

    public boolean isCancelOrderSet(){
        // Only whole seconds count, so a timeout under 1000 ms, such as 999, reads as not set.
        return getSecond() >0;
    }

    public void setTimeOut(int timeOut) {
        timeOutMillis = timeOut * 1000;
    }
}
