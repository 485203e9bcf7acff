/*
 * Wraps one PbConditionTradeModel and turns its fields into the hints, strategy texts and price
 * strings that the entrust form shows. initNewConditionSetting replaces the model with an empty
 * one, and the IfNull methods create the retrace and position-stop parts on demand. Methods that
 * take a PbPositionStop return an empty string for null, and otherwise choose their text by the
 * stop-loss or take-profit price strategy number.
 */
package com.galrero.pbmobile.trade.conditionalorder.model;

import androidx.annotation.NonNull;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;
import com.galrero.uimanager.data.cloudtrade.model.PbPositionStop;
import com.galrero.uimanager.data.cloudtrade.model.Retrace;

public class PbEntrustSetting {
    public PbConditionTradeModel conditionModel = new PbConditionTradeModel();


    public PbEntrustSetting() {
    }

    public String getPriceShowName() {
        return conditionModel.getPriceTypeShowName();
    }

    public void initRetraceIfNull() {
        if (conditionModel.retrace == null) {
            conditionModel.retrace = new Retrace();
        }
    }

    /**
     * Chooses the hint from limitPriceType and the buy flag, so limitPriceType must not be null.
     * For the opponent-price type only offsets 0 and 1 have a hint, with mirrored texts for buys
     * and sells; any other offset, and any price type not listed, falls through to an empty
     * string.
     */
    public String getPriceHint() {
        if (conditionModel.limitPriceType.equals("对手价")) {
            if (conditionModel.limitPriceOffset == 0) {
                if (conditionModel.isBuy()) {
                    return "触发时卖一价";
                } else {
                    return "触发时买一价";
                }
            } else if (conditionModel.limitPriceOffset == 1) {
                if (conditionModel.isBuy()) {
                    return "触发时对手价+1个最小变动价位";
                } else {
                    return "触发时对手价-1个最小变动价位";
                }
            }
        } else if (conditionModel.limitPriceType.equals("最新价")) {
            return "触发时最新价";
        } else if (conditionModel.limitPriceType.equals("停板价")) {
            if (conditionModel.isBuy()) {
                return "触发时涨停价";
            } else {
                return "触发时跌停价";
            }
        }
        return "";
    }

    public boolean isAdvanced() {
        return PbConditionOrderUtils.isAdvanced(conditionModel.CustomFlag);
    }

    public boolean isPingCang() {
        return PbConditionOrderUtils.isPingCang(conditionModel.CustomFlag);
    }

    public boolean isKaiCang() {
        return PbConditionOrderUtils.isKaiCang(conditionModel.CustomFlag);
    }

    public boolean isBuy() {
        return conditionModel.isBuy();
    }

    /**
     * Builds a fresh model for the record and request type. When it is a closing order and a
     * position is given, the direction is set opposite to the position's MMBZ flag; other orders,
     * or a null future, keep the direction createEmptyConditionModel gave.
     */
    public void initNewConditionSetting(PbStockRecord record, PbFutureOption future, int requestType) {
        conditionModel = PbConditionOrderUtils.createEmptyConditionModel(record, requestType);
        if (isPingCang() && future != null) {
            conditionModel.setBuy(!future.getMMBZ());
        }
    }

    public void initPresetPositionStopIfNull(boolean newRecord) {
        // A default stop is created only when none exists, so existing stop values are kept.
        if (conditionModel.positionStop == null) {
            conditionModel.positionStop = new PbPositionStop();
        }
    }

    /**
     * The model's long-position flag is passed through to the stop's own hint method.
     */
    public String getStopLossCheckPriceHintFromStrategy(PbPositionStop positionStop) {
        if (positionStop != null) {
            return positionStop.getStopLossCheckPriceHintFromStrategy(conditionModel.islongPosition());
        }
        return "";
    }

    /**
     * Strategy 0 takes its tip from the preset base price type, strategy 1 has none, and strategy
     * 2 words its tip by the buy flag; any other strategy number gives an empty tip.
     */
    public CharSequence getStopLossBottomTip(PbPositionStop positionStop) {
        if (positionStop != null) {
            if (positionStop.stopLossPriceStrategy == 0) {
                return PbConditionOrderUtils.getZSBasePriceTip(conditionModel.presetBasePriceType);
            } else if (positionStop.stopLossPriceStrategy == 1) {//指定价格
                return "";
            } else if (positionStop.stopLossPriceStrategy == 2) {//最大反弹价差
                if (isBuy()) {
                    return "设置最大回撤价差，持仓浮盈回落到达设置的价差自动触发";
                } else {
                    return "设置最大反弹价差，持仓浮盈回落到达设置的价差自动触发";

                }
            }
        }
        return "";

    }

    public String getStopLossStrategyText(PbPositionStop positionStop) {
        if (positionStop != null) {
            return positionStop.getStopLossPriceStrategyText();
        } else {
            return "";
        }
    }

    /**
     * Strategy 1 shows the fixed stop price, while 0 and 2 both show the spread. Any other number
     * leaves price at zero, so the text is "0.0". A spread of 12.5f becomes "12.5" through
     * String.valueOf.
     */
    public String getStopLossPriceText(PbPositionStop positionStop) {
        if (positionStop != null) {
            float price = 0;
            if (positionStop.stopLossPriceStrategy == 1) {//指定价格
                price = positionStop.StopLossPrice;
            } else if (positionStop.stopLossPriceStrategy == 0) {//止损基准价格
                price = positionStop.StopLossSpread;
            } else if (positionStop.stopLossPriceStrategy == 2) {//最大反弹价差
                price = positionStop.StopLossSpread;


            }

            return String.valueOf(price);
        } else {
            return "";
        }
    }


    /**
     * Only strategy 0 has a tip, the same base price tip that the stop-loss side uses.
     */
    public CharSequence getTakeProfitBottomTip(PbPositionStop positionStop) {
        if (positionStop != null) {
            if (positionStop.takeProfitPriceStrategy == 0) {
                return PbConditionOrderUtils.getZSBasePriceTip(conditionModel.presetBasePriceType);
            }
        }
        return "";
    }

    /**
     * Like the stop-loss text, but only for two strategies: 1 gives StopProfitPrice, 0 gives
     * StopProfitSpread, and any other number gives "0.0".
     */
    public String getTakeProfitPriceText(PbPositionStop positionStop) {
        if (positionStop != null) {
            float price = 0;
            if (positionStop.takeProfitPriceStrategy == 1) {//指定价格
                price = positionStop.StopProfitPrice;
            } else if (positionStop.takeProfitPriceStrategy == 0) {//基准价格
                price = positionStop.StopProfitSpread;
            }

            return String.valueOf(price);
        } else {
            return "";
        }

    }

    public String getTakeProfitCheckPriceHintFromStrategy(PbPositionStop positionStop) {
        if (positionStop != null) {
            return positionStop.getTakeProfitCheckPriceHintFromStrategy();
        }
        return "";
    }

    public String getTakeProfitStrategyText(PbPositionStop positionStop) {
        if (positionStop != null) {
            return positionStop.getTakeProfitStrategyText();

        } else {
            return "";
        }
    }

    @NonNull
    @Override
    public String toString() {
        return conditionModel.toString();
    }
}
