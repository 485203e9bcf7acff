/*
 * Holds the settings for placing an order again after it is cancelled: the trigger price type, the
 * limit price type with its offset, the maximum number of re-placements and a timeout in
 * milliseconds. getJsonObject and getValueFromJson map these fields to and from JSON keys of the
 * same meaning. The show-name helpers fold a one-tick offset on 对手价 into the single label 对手价超一,
 * and setLimitPriceTypeWithOffset splits that label back into type and offset.
 */
package com.galrero.uimanager.data.cloudtrade.model;

import com.galrero.commutils.strbuf.PbSTD;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/**
 * 补单设置
 */
public class PbConReorder implements Serializable {
    //补单触发价格类型
    public String priceType = "2";
    public String limitPriceType = "对手价";//限价方式
    public int limitPriceOffset = 0;//限价偏移
    public int repeatTotal = 3;//最多重挂次数
    public int timeOutMillis = 0;//超时 （毫秒）


    public JSONObject getJsonObject(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("PriceType",priceType);
        jsonObject.put("LimitPriceType",limitPriceType);
        jsonObject.put("LimitPriceOffset",limitPriceOffset);
        jsonObject.put("RepeatTotal",repeatTotal);
        jsonObject.put("TimeOut",timeOutMillis);
        return jsonObject;
    }

    public String getPriceHint(){
        String hint = "自动撤单后以追单价重新挂单，最多重挂"+ repeatTotal +"次";
        return hint;
    }

    public String getPriceTypeShowName() {
        String showStr = getReorderLimitPriceTypeWithOffset();
        // The raw type CustomPrice is shown as 自定义, matched without regard to case; every other
        // label, including 对手价超一, passes through unchanged.
        if(showStr!=null && showStr.equalsIgnoreCase("CustomPrice")){
            return "自定义";
        }
        return showStr;
    }

    public String getReorderLimitPriceTypeWithOffset() {
        // Only an offset of exactly 1 gets the combined label; 对手价 with an offset of 2 is shown as
        // plain 对手价.
        if(limitPriceType.equalsIgnoreCase("对手价") && limitPriceOffset ==1){
            return "对手价超一";
        }
        return limitPriceType;
    }

    //秒数
    public int getSecond() {
        return timeOutMillis /1000;
    }

    /**
     * PriceType is taken exactly as read, and a missing LimitPriceType keeps the current value.
     * A zero RepeatTotal or TimeOut keeps the current value, so the default of 3 retries survives
     * a missing field.
     */
    public void getValueFromJson(JSONObject jsonObject){
        this.priceType = jsonObject.getAsString("PriceType");
        String limitPriceType = jsonObject.getAsString("LimitPriceType");
        if (limitPriceType != null){
            this.limitPriceType = limitPriceType;
        }
        // Unlike RepeatTotal and TimeOut, the offset is always overwritten, so a missing key
        // resets it to whatever the parser yields for a missing string.
        this.limitPriceOffset = PbSTD.StringToInt(jsonObject.getAsString("LimitPriceOffset"));
        int repeatTotal = PbSTD.StringToInt(jsonObject.getAsString("RepeatTotal"));
        if (repeatTotal != 0){
            this.repeatTotal = repeatTotal;
        }
        int timeOut = PbSTD.StringToInt(jsonObject.getAsString("TimeOut"));
        if (timeOut != 0){
            timeOutMillis = timeOut;
        }
    }

    public boolean isReOrderSet(){
        // Needs both a timeout of at least one whole second and a positive retry count: 5000 ms
        // with repeatTotal 3 counts as set, while 500 ms does not.
        return getSecond() >0 && repeatTotal>0;
    }

    public void setLimitPriceTypeWithOffset(String limitPriceType) {
        // Inverse of getReorderLimitPriceTypeWithOffset: the combined label becomes 对手价 with
        // offset 1, and any other label is stored as is with the offset cleared to 0. The argument
        // must be non-null.
        if(limitPriceType.equalsIgnoreCase("对手价超一")){
            this.limitPriceType = "对手价";
            this.limitPriceOffset = 1;
        }else {
            this.limitPriceType = limitPriceType;
            this.limitPriceOffset = 0;
        }
    }

    public void setTimeOut(int timeOut) {
        // Takes seconds, so 5 is stored as 5000 ms.
        timeOutMillis = timeOut * 1000;
    }

    @Override
    public String toString() {
        return "PbConReorder{" +
                "priceType='" + priceType + '\'' +
                ", limitPriceType='" + limitPriceType + '\'' +
                ", limitPriceOffset=" + limitPriceOffset +
                ", repeatTotal=" + repeatTotal +
                ", timeOut=" + timeOutMillis +
                '}';
    }
}
