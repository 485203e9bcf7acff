/*
 * Holds one position's stop-loss and take-profit settings, converts them to and from a flat JSON
 * object, and turns the stored order price type and offset into display text. The constructor and
 * the two init methods fill the same defaults: 最新价 as check price with 1 check, and 对手价 with
 * offset 0 as order price, so a reset group matches a new object. The setters and
 * checkOrderPriceType store the combined type 对手价超一 as 对手价 plus offset 1, and the WithOffset
 * getters join the two back. The two strategy codes are not serialized, so callers rebuild them
 * from the loaded prices with initPresetStrategy or initNormalStrategy before using the
 * strategy-based text and value getters.
 */
package com.galrero.uimanager.data.cloudtrade.model;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;

import java.io.Serializable;

import net.minidev.json.JSONObject;

public class PbPositionStop implements Serializable {
    public String StopLossCheckPriceType; //止损触发价格类型
    public String StopLossOrderPriceType;   //止损下单价格类型
    public int StopLossCheckPriceCount; //止损触发价格次数
    public int StopLossOrderPriceOffset; //下单价格偏移
    public float StopLossOrderCustomPrice; //下单价格自定义价
    public boolean AbsoluteStopLoss; //绝对止损总开关
    public float StopLossPrice; //固定止损价

    public float FlowInitPrice; // 浮动初始价
    public float FlowPrice = 0; //  浮动触发价
    public float StopLossSpread; // 止损点差、反弹/回撤点差值

    public String StopProfitCheckPriceType; //止盈触发价格类型
    public String StopProfitOrderPriceType;   //止盈下单价格类型
    public int StopProfitCheckPriceCount; //止盈触发价格次数
    public int StopProfitOrderPriceOffset; //下单价格偏移
    public float StopProfitOrderCustomPrice; //下单价格自定义价
    public boolean AbsoluteStopProfit; //绝对止盈总开关
    public boolean AbsoluteBreakEven; //绝对止盈保本总开关
    public float StopProfitPrice; //固定止盈价

    public float Fallback; // 止盈保本价差
    public float FallbackPercent; // 止盈保本金额回撤比例
    public float FallbackRelativePercent; // 止盈保本利润回撤比例

    public float StopProfitSpread; // 止盈点差、回撤点差值

    public String OffsetFlag = "6"; // 开平标志

    // 0: 价差, 1: 定价, 2: 回撤/反弹
    public int stopLossPriceStrategy; // 止损策略
    /**
     * The methods here set only 0 or 1 for take profit, and its text and value getters handle just
     * those two codes.
     */
    public int takeProfitPriceStrategy; // 止盈策略

    /**
     * AbsoluteBreakEven and both strategy codes are not assigned here and keep Java's defaults,
     * false and 0, so a new object reads as the spread strategy until an init*Strategy method
     * runs.
     */
    public PbPositionStop(){
        StopLossCheckPriceType = "最新价";
        StopLossOrderPriceType = "对手价";
        StopLossCheckPriceCount = 1;
        StopLossOrderPriceOffset = 0;
        StopLossOrderCustomPrice = 0;
        AbsoluteStopLoss = false;
        StopLossPrice = 0;

        FlowInitPrice = 0;
        FlowPrice = 0;

        StopLossSpread = 0;

        StopProfitCheckPriceType = "最新价";
        StopProfitOrderPriceType = "对手价";
        StopProfitCheckPriceCount = 1;
        StopProfitOrderPriceOffset = 0;
        StopProfitOrderCustomPrice = 0;
        AbsoluteStopProfit = false;
        StopProfitPrice = 0;

        Fallback = 0;
        FallbackPercent = 0;
        FallbackRelativePercent = 0;

        StopProfitSpread = 0;
    }

    /**
     * Writes each setting under a key equal to its field name, with booleans, numbers and strings
     * kept as their JSON types. stopLossPriceStrategy and takeProfitPriceStrategy are not written,
     * so a reader must derive them again from the prices.
     */
    public JSONObject getJsonObject() {
        JSONObject adjParamJson = new JSONObject();
        adjParamJson.put("AbsoluteStopLoss", this.AbsoluteStopLoss);
        adjParamJson.put("StopLossPrice", this.StopLossPrice);
        adjParamJson.put("FlowInitPrice", this.FlowInitPrice);
        adjParamJson.put("FlowPrice", this.FlowPrice);
        adjParamJson.put("StopLossSpread", this.StopLossSpread);
        adjParamJson.put("StopLossCheckPriceType", this.StopLossCheckPriceType);
        adjParamJson.put("StopLossCheckPriceCount", this.StopLossCheckPriceCount);
        adjParamJson.put("StopLossOrderPriceType", this.StopLossOrderPriceType);
        adjParamJson.put("StopLossOrderPriceOffset", this.StopLossOrderPriceOffset);
        adjParamJson.put("StopLossOrderCustomPrice", this.StopLossOrderCustomPrice);

        adjParamJson.put("AbsoluteStopProfit", this.AbsoluteStopProfit);
        adjParamJson.put("AbsoluteBreakEven", this.AbsoluteBreakEven);
        adjParamJson.put("StopProfitPrice", this.StopProfitPrice);
        adjParamJson.put("Fallback",this.Fallback);
        adjParamJson.put("FallbackPercent",this.FallbackPercent);
        adjParamJson.put("FallbackRelativePercent",this.FallbackRelativePercent);
        adjParamJson.put("StopProfitSpread",this.StopProfitSpread);
        adjParamJson.put("StopProfitCheckPriceType", this.StopProfitCheckPriceType);
        adjParamJson.put("StopProfitCheckPriceCount", this.StopProfitCheckPriceCount);
        adjParamJson.put("StopProfitOrderPriceType", this.StopProfitOrderPriceType);
        adjParamJson.put("StopProfitOrderPriceOffset", this.StopProfitOrderPriceOffset);
        adjParamJson.put("StopProfitOrderCustomPrice", this.StopProfitOrderCustomPrice);

        adjParamJson.put("OffsetFlag", this.OffsetFlag);

        return adjParamJson;
    }

    /**
     * Reads the keys written by getJsonObject. The three switches keep their current value when
     * their key is absent, and a present switch must be a JSON boolean, because the cast unboxes a
     * Boolean and throws ClassCastException on a string such as "true". Every other key goes
     * through getAsString, which gives null for a missing key, so absent string settings become
     * null. A number stored as a JSON number or as a numeric string reaches PbSTD as the same
     * text. The strategy codes are left untouched.
     */
    public void getValueFromJson(JSONObject adjParamJson) {
        if (adjParamJson.get("AbsoluteStopLoss") != null) {
            this.AbsoluteStopLoss = (boolean) adjParamJson.get("AbsoluteStopLoss");
        }
        this.StopLossPrice = PbSTD.StringToValue(adjParamJson.getAsString("StopLossPrice"));
        this.FlowInitPrice = PbSTD.StringToValue(adjParamJson.getAsString("FlowInitPrice"));
        this.FlowPrice = PbSTD.StringToValue(adjParamJson.getAsString("FlowPrice"));
        this.StopLossSpread = PbSTD.StringToValue(adjParamJson.getAsString("StopLossSpread"));
        this.StopLossCheckPriceType = adjParamJson.getAsString("StopLossCheckPriceType");
        this.StopLossCheckPriceCount = PbSTD.StringToInt(adjParamJson.getAsString("StopLossCheckPriceCount"));
        this.StopLossOrderPriceType = adjParamJson.getAsString("StopLossOrderPriceType");
        this.StopLossOrderPriceOffset = PbSTD.StringToInt(adjParamJson.getAsString("StopLossOrderPriceOffset"));
        this.StopLossOrderCustomPrice = PbSTD.StringToValue(adjParamJson.getAsString("StopLossOrderCustomPrice"));

        if (adjParamJson.get("AbsoluteStopProfit") != null) {
            this.AbsoluteStopProfit = (boolean) adjParamJson.get("AbsoluteStopProfit");
        }
        if (adjParamJson.get("AbsoluteBreakEven") != null) {
            this.AbsoluteBreakEven = (boolean) adjParamJson.get("AbsoluteBreakEven");
        }
        this.StopProfitPrice = PbSTD.StringToValue(adjParamJson.getAsString("StopProfitPrice"));
        this.Fallback = PbSTD.StringToValue(adjParamJson.getAsString("Fallback"));
        this.FallbackPercent = PbSTD.StringToValue(adjParamJson.getAsString("FallbackPercent"));
        this.FallbackRelativePercent = PbSTD.StringToValue(adjParamJson.getAsString("FallbackRelativePercent"));
        this.StopProfitSpread = PbSTD.StringToValue(adjParamJson.getAsString("StopProfitSpread"));
        this.StopProfitCheckPriceType = adjParamJson.getAsString("StopProfitCheckPriceType");
        this.StopProfitCheckPriceCount = PbSTD.StringToInt(adjParamJson.getAsString("StopProfitCheckPriceCount"));
        this.StopProfitOrderPriceType = adjParamJson.getAsString("StopProfitOrderPriceType");
        this.StopProfitOrderPriceOffset = PbSTD.StringToInt(adjParamJson.getAsString("StopProfitOrderPriceOffset"));
        this.StopProfitOrderCustomPrice = PbSTD.StringToValue(adjParamJson.getAsString("StopProfitOrderCustomPrice"));

        // A missing OffsetFlag replaces the default "6" with null.
        this.OffsetFlag = adjParamJson.getAsString("OffsetFlag");
    }

    /**
     * Display label for the stop-loss order price: 对手价 with offset 1 becomes 对手价超一 and is then
     * shortened to 对手超一, CustomPrice in any letter case becomes 自定义, null or empty becomes an
     * empty string, and any other type is returned unchanged.
     */
    public String getStopLossPriceTypeShowName() {
        String priceType = getStopLossPriceTypeWithOffset();

        if ( priceType != null && priceType.equalsIgnoreCase("CustomPrice"))
        {
            priceType = "自定义";
        } else if (priceType != null && priceType.equals("对手价超一")) {
            priceType = "对手超一";
        }

        if (TextUtils.isEmpty(priceType))
        {
            priceType = "";
        }
        return priceType;
    }

    /**
     * Applies the same mapping as getStopLossPriceTypeShowName to the take-profit order price type
     * and offset.
     */
    public String getStopProfitPriceTypeShowName() {
        String priceType = getStopProfitPriceTypeWithOffset();

        if ( priceType != null && priceType.equalsIgnoreCase("CustomPrice"))
        {
            priceType = "自定义";
        } else if (priceType != null && priceType.equals("对手价超一")) {
            priceType = "对手超一";
        }

        if (TextUtils.isEmpty(priceType))
        {
            priceType = "";
        }
        return priceType;
    }

    /**
     * Only 对手价 with offset exactly 1 yields 对手价超一; 对手价 with offset 2, or any other type, comes
     * back as stored, null included.
     */
    public String getStopLossPriceTypeWithOffset() {
        String priceType = StopLossOrderPriceType;
        if (StopLossOrderPriceType != null && StopLossOrderPriceType.equals("对手价") && StopLossOrderPriceOffset == 1) {
            priceType = "对手价超一";
        }
        return priceType;
    }

    /**
     * The offset is cleared first, so choosing plain 对手价 after 对手价超一 drops the old offset 1.
     * checkOrderPriceType then sets offset 1 again when the choice was 对手价超一. That check also
     * normalizes the take-profit type, and a null argument makes it throw NullPointerException.
     */
    public void setStopLossPriceTypeWithOffset(String priceTypeWithOffset) {
        this.StopLossOrderPriceType = priceTypeWithOffset;
        this.StopLossOrderPriceOffset = 0;
        checkOrderPriceType();
    }

    public String getStopProfitPriceTypeWithOffset() {
        String priceType = StopProfitOrderPriceType;
        if (StopProfitOrderPriceType != null && StopProfitOrderPriceType.equals("对手价") && StopProfitOrderPriceOffset == 1) {
            priceType = "对手价超一";
        }
        return priceType;
    }

    /**
     * Take-profit counterpart of setStopLossPriceTypeWithOffset, with the same clear-then-split
     * order.
     */
    public void setStopProfitPriceTypeWithOffset(String priceTypeWithOffset) {
        this.StopProfitOrderPriceType = priceTypeWithOffset;
        this.StopProfitOrderPriceOffset = 0;
        checkOrderPriceType();
    }

    // "对手价超一" 拆成 "对手价" 加偏移 1
    public void checkOrderPriceType() {
        // Both order price types must be non-null, because equals is called on them directly.
        // Example: 对手价超一 becomes 对手价 with offset 1; any other value, including 对手价 that already
        // has offset 1, is left as is.
        if (StopLossOrderPriceType.equals("对手价超一")) {
            StopLossOrderPriceType = "对手价";
            StopLossOrderPriceOffset = 1;
        }
        if (StopProfitOrderPriceType.equals("对手价超一")) {
            StopProfitOrderPriceType = "对手价";
            StopProfitOrderPriceOffset = 1;
        }
    }

    /**
     * 未开启的绝对止损/绝对止盈恢复默认值
     */
    public void resetIfNotOpen() {
        // Each side whose switch is off is restored to its defaults, so a disabled side carries no
        // leftover prices; OffsetFlag and the strategy codes are not touched.
        if (!AbsoluteStopLoss) initStopLoss();
        if (!AbsoluteStopProfit) initStopProfit();
    }


    /**
     * Turns the stop-loss switch off and restores every stop-loss field to the constructor's
     * values; the take-profit fields are untouched.
     */
    public void initStopLoss() {
        AbsoluteStopLoss = false;
        StopLossPrice = 0;
        StopLossSpread = 0;
        FlowInitPrice = 0;
        FlowPrice = 0;
        StopLossCheckPriceType = "最新价";
        StopLossCheckPriceCount = 1;
        StopLossOrderPriceType = "对手价";
        StopLossOrderPriceOffset = 0;
        StopLossOrderCustomPrice = 0;
    }

    /**
     * Also turns off the break-even switch and zeroes Fallback and both retrace ratios, which
     * initStopProfitStrategy leaves as they are.
     */
    public void initStopProfit() {
        AbsoluteStopProfit = false;
        AbsoluteBreakEven = false;
        StopProfitPrice = 0;
        StopProfitSpread = 0;
        Fallback = 0;
        FallbackPercent = 0;
        FallbackRelativePercent = 0;
        StopProfitCheckPriceType = "最新价";
        StopProfitOrderPriceType = "对手价";
        StopProfitCheckPriceCount = 1;
        StopProfitOrderPriceOffset = 0;
        StopProfitOrderCustomPrice = 0;
    }

    /**
     * Example: strategy 2 keeps FlowInitPrice and FlowPrice, while 0 or 1 zero them; price and
     * spread are zeroed in every case. This method does not set stopLossPriceStrategy.
     */
    public void initStopLossStrategy(int strategy) {
        // 非回撤/反弹策略时同时清空浮动价
        StopLossPrice = 0;
        StopLossSpread = 0;

        if (strategy != 2) {
            FlowPrice = 0;
            FlowInitPrice = 0;
        }
    }

    /**
     * The strategy argument is not read: any choice zeroes the fixed take-profit price and spread
     * and leaves the fallback settings as they are.
     */
    public void initStopProfitStrategy(int strategy) {
        StopProfitPrice = 0;
        StopProfitSpread = 0;
    }


    /**
     * Derives the codes from loaded prices with spread checked before price: for stop loss a
     * positive FlowPrice gives 2, else a positive StopLossSpread gives 0, else 1; for take profit
     * a positive spread gives 0, else 1. A side whose switch is off keeps its current code.
     * Example: switch on, FlowPrice 0 and StopLossSpread 0 gives 1.
     */
    public void initPresetStrategy() {
        if(this.AbsoluteStopLoss) {
            if(this.FlowPrice > 0) {
                stopLossPriceStrategy = 2;
            } else if(this.StopLossSpread > 0){
                stopLossPriceStrategy = 0;
            } else {
                stopLossPriceStrategy = 1;
            }
        }

        if(this.AbsoluteStopProfit) {
            if(this.StopProfitSpread > 0){
                takeProfitPriceStrategy = 0;
            } else {
                takeProfitPriceStrategy = 1;
            }
        }
    }

    /**
     * Checks price before spread, unlike initPresetStrategy: with the stop-loss switch on, a
     * positive FlowPrice gives 2, else a positive StopLossPrice gives 1, else 0, and with the
     * switch off the code is set to 1. Example: switch on with all prices 0 gives 0 here but 1
     * from initPresetStrategy.
     */
    public void initNormalStrategy() {
        if (AbsoluteStopLoss) {
            if (FlowPrice > 0) {
                stopLossPriceStrategy = 2;
            } else if (StopLossPrice > 0) {
                stopLossPriceStrategy = 1;
            } else {
                stopLossPriceStrategy = 0;
            }
        } else {
            stopLossPriceStrategy = 1;
        }

        // Take profit follows the same rule: a positive StopProfitPrice gives 1, else 0, and a
        // switch that is off gives 1.
        if (AbsoluteStopProfit) {
            if (StopProfitPrice > 0) {
                takeProfitPriceStrategy = 1;
            } else {
                takeProfitPriceStrategy = 0;
            }
        } else {
            takeProfitPriceStrategy = 1;
        }
    }


    public boolean isStopLossSpread() {
        return this.stopLossPriceStrategy == 0;
    }

    public boolean isStopLossFlow() {
        return this.stopLossPriceStrategy == 2;
    }

    /**
     * Any code other than 0, 1 or 2 yields the English placeholder text.
     */
    public String getStopLossPriceStrategyText() {
        String tx = "unknown strategy type";
        if(this.stopLossPriceStrategy == 0) {
            tx = "价差止损";
        } else if(this.stopLossPriceStrategy == 1) {
            tx = "定价止损";
        } else if(this.stopLossPriceStrategy == 2) {
            tx = "回撤/反弹平仓";
        }
        return tx;
    }

    /**
     * Formats with String.valueOf, so a spread of 5 shows as 5.0. Codes 0 and 2 both show
     * StopLossSpread, which holds the retrace or rebound spread under strategy 2; an unknown code
     * gives an empty string.
     */
    public String getStopLossPriceOrSpreadFromStrategy() {
        String tx = "";
        if(this.stopLossPriceStrategy == 0) {
            tx = String.valueOf(this.StopLossSpread);
        } else if(this.stopLossPriceStrategy == 1) {
            tx = String.valueOf(this.StopLossPrice);
        } else if(this.stopLossPriceStrategy == 2) {
            tx = String.valueOf(this.StopLossSpread);
        }
        return tx;
    }

    /**
     * Like getStopLossPriceStrategyText, except strategy 2 names a direction: isOppositeDirection
     * true gives 回撤止损 and false gives 反弹止损.
     */
    public String getStopLossStrategyTextForConfirmPage(boolean isOppositeDirection) {
        String tx = "unknown strategy type";
        if(this.stopLossPriceStrategy == 0) {
            tx = "价差止损";
        } else if(this.stopLossPriceStrategy == 1) {
            tx = "定价止损";
        } else if(this.stopLossPriceStrategy == 2) {
            tx = isOppositeDirection ? "回撤止损" : "反弹止损";
        }
        return tx;
    }

    /**
     * Label for the value field under the current strategy; strategy 2 splits on
     * isOppositeDirection the same way as the confirm page text.
     */
    public String getStopLossCheckPriceHintFromStrategy(boolean isOppositeDirection) {
        String tx = "unknown strategy type";
        if(this.stopLossPriceStrategy == 0) {
            tx = "价差";
        } else if(this.stopLossPriceStrategy == 1) {
            tx = "监控价";
        } else if(this.stopLossPriceStrategy == 2) {
            tx = isOppositeDirection ? "回撤价差" : "反弹价差";
        }
        return tx;
    }


    public boolean isTakeProfitSpread() {
        return this.takeProfitPriceStrategy == 0;
    }


    /**
     * Any code other than 0 or 1, including 2, gives the placeholder text.
     */
    public String getTakeProfitStrategyText() {
        String tx = "unknown strategy type";
        if(this.takeProfitPriceStrategy == 0) {
            tx = "价差止盈";
        } else if(this.takeProfitPriceStrategy == 1) {
            tx = "定价止盈";
        }
        return tx;
    }

    public String getTakeProfitCheckPriceHintFromStrategy() {
        String tx = "unknown strategy type";
        if(this.takeProfitPriceStrategy == 0) {
            tx = "价差";
        } else if(this.takeProfitPriceStrategy == 1) {
            tx = "监控价";
        }
        return tx;
    }

    /**
     * Uses String.valueOf, so a price of 12 shows as 12.0; any code other than 0 or 1 gives an
     * empty string.
     */
    public String getStopProfitPriceOrSpreadFromStrategy() {
        String tx = "";
        if(this.takeProfitPriceStrategy == 0) {
            tx = String.valueOf(this.StopProfitSpread);
        } else if(this.takeProfitPriceStrategy == 1) {
            tx = String.valueOf(this.StopProfitPrice);
        }
        return tx;
    }

    /**
     * Builds on isAbsoluteStopLoss, so a flow setup whose StopLossPrice is 0 returns false even
     * with a positive FlowPrice.
     */
    public boolean isAbsoluteStopLossFlow() {
        return isAbsoluteStopLoss() && FlowPrice > 0;
    }

    /**
     * Requires a positive fixed price as well as the switch, so a switch that is on with price 0
     * reports false.
     */
    public boolean isAbsoluteStopLoss() {
        return AbsoluteStopLoss && StopLossPrice > 0;
    }

    /**
     * Same rule for take profit: the switch must be on and StopProfitPrice must be above 0.
     */
    public boolean isAbsoluteStopProfit() {
        return AbsoluteStopProfit && StopProfitPrice > 0;
    }

    /**
     * Lists the two strategy codes first, then every field in declaration order, with string
     * fields quoted.
     */
    @Override
    public String toString() {
        return "PbPositionStop{" +
                "stopLossPriceStrategy=" + stopLossPriceStrategy +
                ", takeProfitPriceStrategy=" + takeProfitPriceStrategy +
                ", StopLossCheckPriceType='" + StopLossCheckPriceType + '\'' +
                ", StopLossOrderPriceType='" + StopLossOrderPriceType + '\'' +
                ", StopLossCheckPriceCount=" + StopLossCheckPriceCount +
                ", StopLossOrderPriceOffset=" + StopLossOrderPriceOffset +
                ", StopLossOrderCustomPrice=" + StopLossOrderCustomPrice +
                ", AbsoluteStopLoss=" + AbsoluteStopLoss +
                ", StopLossPrice=" + StopLossPrice +
                ", FlowInitPrice=" + FlowInitPrice +
                ", FlowPrice=" + FlowPrice +
                ", StopLossSpread=" + StopLossSpread +
                ", StopProfitCheckPriceType='" + StopProfitCheckPriceType + '\'' +
                ", StopProfitOrderPriceType='" + StopProfitOrderPriceType + '\'' +
                ", StopProfitCheckPriceCount=" + StopProfitCheckPriceCount +
                ", StopProfitOrderPriceOffset=" + StopProfitOrderPriceOffset +
                ", StopProfitOrderCustomPrice=" + StopProfitOrderCustomPrice +
                ", AbsoluteStopProfit=" + AbsoluteStopProfit +
                ", AbsoluteBreakEven=" + AbsoluteBreakEven +
                ", StopProfitPrice=" + StopProfitPrice +
                ", Fallback=" + Fallback +
                ", FallbackPercent=" + FallbackPercent +
                ", FallbackRelativePercent=" + FallbackRelativePercent +
                ", StopProfitSpread=" + StopProfitSpread +
                ", OffsetFlag='" + OffsetFlag + '\'' +
                '}';
    }
}
