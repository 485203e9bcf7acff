/*
 * Holds the preset-order link and base price for a stop setting and copies these three fields to
 * and from a JSON object keyed by the field names.
 */
package com.galrero.uimanager.data.cloudtrade.model;

import com.galrero.commutils.strbuf.PbSTD;

import java.io.Serializable;

import net.minidev.json.JSONObject;

public class PbPresetStop implements Serializable {
    public String AttachPresetOrderID;
    public int PresetBasePriceType;
    public float PresetBasePrice;

    public PbPresetStop(){
        AttachPresetOrderID = "";
        PresetBasePriceType = 0;
        PresetBasePrice = 0.0f;
    }

    public JSONObject getJsonObject() {
        JSONObject adjParamJson = new JSONObject();

        adjParamJson.put("AttachPresetOrderID", this.AttachPresetOrderID);

        adjParamJson.put("PresetBasePriceType", this.PresetBasePriceType);
        adjParamJson.put("PresetBasePrice", this.PresetBasePrice);

        return adjParamJson;
    }

    /**
     * A missing AttachPresetOrderID becomes null rather than the empty default, since getAsString
     * gives null for absent keys; the two numbers are parsed by PbSTD from the text form of
     * whatever value is stored.
     */
    public void getValueFromJson(JSONObject adjParamJson) {
        this.AttachPresetOrderID = adjParamJson.getAsString("AttachPresetOrderID");

        this.PresetBasePriceType = PbSTD.StringToInt(adjParamJson.getAsString("PresetBasePriceType"));
        this.PresetBasePrice = PbSTD.StringToValue( adjParamJson.getAsString("PresetBasePrice"));
    }

    @Override
    public String toString() {
        return "PbPresetStop{" +
                "AttachPresetOrderID='" + AttachPresetOrderID + '\'' +
                ", PresetBasePriceType=" + PresetBasePriceType +
                ", PresetBasePrice=" + PresetBasePrice +
                '}';
    }
}
