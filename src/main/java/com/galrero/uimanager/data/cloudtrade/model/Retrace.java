/*
 * Holds one retrace setting and converts it to and from JSON, where each key is the field name
 * with its first letter capitalized, such as checkCounter under CheckCounter. The constructor
 * gives a one-check 最新价 setting with every number 0.
 */
package com.galrero.uimanager.data.cloudtrade.model;

import com.galrero.commutils.strbuf.PbSTD;

import java.io.Serializable;

import net.minidev.json.JSONObject;

public class Retrace implements Serializable {
    public String priceType;
    public int checkCounter;

    public int priceTrend;
    public float crossPrice;

    public float fallback;
    public float stopPrice;

    public float lockSpread;

    public Retrace() {
        // 默认值
        priceType = "最新价";
        checkCounter = 1;
        priceTrend = 0;
        crossPrice = 0.0f;
        fallback = 0.0f;
        stopPrice = 0.0f;
        lockSpread = 0.0f;
    }

    /**
     * Numbers are stored as JSON numbers; getValueFromJson reads them back through their text form
     * with PbSTD.
     */
    public JSONObject getJsonObject() {
        JSONObject retraceJson = new JSONObject();
        retraceJson.put("PriceType", priceType);
        retraceJson.put("CheckCounter", checkCounter);
        retraceJson.put("PriceTrend", priceTrend);
        retraceJson.put("CrossPrice", crossPrice);
        retraceJson.put("Fallback", fallback);
        retraceJson.put("StopPrice", stopPrice);
        retraceJson.put("LockSpread", lockSpread);
        return retraceJson;
    }

    /**
     * Expects the capitalized keys written by getJsonObject. A missing PriceType sets priceType to
     * null instead of keeping 最新价, and every other field comes from PbSTD parsing the result of
     * getAsString, which passes null for an absent key.
     */
    public void getValueFromJson(JSONObject retraceJson) {
        priceType = retraceJson.getAsString("PriceType");
        checkCounter = PbSTD.StringToInt(retraceJson.getAsString("CheckCounter"));
        priceTrend = PbSTD.StringToInt(retraceJson.getAsString("PriceTrend"));
        crossPrice = PbSTD.StringToValue(retraceJson.getAsString("CrossPrice"));
        fallback = PbSTD.StringToValue(retraceJson.getAsString("Fallback"));
        stopPrice = PbSTD.StringToValue(retraceJson.getAsString("StopPrice"));
        lockSpread = PbSTD.StringToValue(retraceJson.getAsString("LockSpread"));
    }

    @Override
    public String toString() {
        return "Retrace{" +
                "priceType='" + priceType + '\'' +
                ", checkCounter=" + checkCounter +
                ", priceTrend=" + priceTrend +
                ", crossPrice=" + crossPrice +
                ", fallback=" + fallback +
                ", stopPrice=" + stopPrice +
                ", lockSpread=" + lockSpread +
                '}';
    }
}
