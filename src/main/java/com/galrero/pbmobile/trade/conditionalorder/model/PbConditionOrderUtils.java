/*
 * Builds the text, menus, default models and checks behind condition orders. Static helpers take a
 * PbConditionTradeModel and a quote record and turn them into coloured summary strings, choosing
 * the wording by the model's CustomFlag, which also places the order in the open, close or
 * advanced group. Other helpers create a new model filled with defaults and test whether its
 * condition is already met by the current quote. Date helpers map a timestamp to a trade date,
 * where times from 19:00 roll over to the next day. They then step forward one day at a time
 * through the quote controller to the next trading day, using the static skippedDays counter to
 * bound the recursion.
 */
package com.galrero.pbmobile.trade.conditionalorder.model;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbPresetZSZYSettingActivity;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.trade.conditionalorder.PbConOrderConstant;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.model.PbCancelOrder;
import com.galrero.uimanager.data.cloudtrade.model.PbConReorder;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;
import com.galrero.uimanager.data.cloudtrade.model.PbOffsetFlagType;
import com.galrero.uimanager.data.cloudtrade.model.PbPositionStop;
import com.galrero.uimanager.data.cloudtrade.model.Retrace;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PbConditionOrderUtils {
    public final static String LOG_TAG = "PbConditionOrderUtils";
    /**
     * Counts the days findNextTradingDate has stepped past so far. It is static, so every call
     * shares it, and it is reset only when that method is called with first set to true.
     */
    public static int skippedDays;
    /**
     * The check runs before each step, so at most 31 dates are tried: the start date and the 30
     * days after it. If none is a trading day, an empty string comes back.
     */
    public static final int MAX_SKIP_DAYS = 30;


    /**
     * A null code info gives an empty string; otherwise the stored contract name is returned as it
     * is.
     */
    public static String getContractName(PbCodeInfo codeInfo) {
        if (codeInfo == null) {
            return "";
        }
        return codeInfo.ContractName;
    }

    /**
     * Passes the model's time field straight to the shared trading-time check, so the model must
     * not be null.
     */
    public static boolean isInTradeTime(PbConditionTradeModel pbConditionTradeModel, PbStockRecord stockRecord) {

        return PbKDateTools.isInTradeTime(pbConditionTradeModel.time, stockRecord);

    }

    /**
     * 比较所选时间与当前时间及交易日
     */
    public static boolean isTimeSelectionFallBehind(PbConditionTradeModel model) {

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();


        // A missing model or missing current trade data counts as behind, and this is decided
        // before any string is parsed.
        if (model == null || tradeData == null) {
            return true;
        }

        // The current date-time text must have the date in its first ten characters and the clock
        // time from index 11 on. A shorter string makes substring throw.
        String currentDateTime = PbViewTools.getCurrentDateTime();


        String currentDate = currentDateTime.substring(0, 10);

        String currentTimeStamp = currentDateTime.substring(11);
        currentTimeStamp = currentTimeStamp.replace(":", "");
        // Removing the colons and dividing by 100 drops the seconds, so times compare as HHMM
        // integers: "14:35:20" becomes 143520 and then 1435.
        int currentHHMM = PbSTD.StringToInt(currentTimeStamp) / 100;


        String selectedTrade_date = tradeData.trade_date;
        String selectedTimeStamp = model.time;

        // The selected time is reduced the same way, so "21:00:00" becomes 2100. Only the hours
        // and minutes take part in the comparisons below.
        int selectedHHMM = PbSTD.StringToInt(selectedTimeStamp.replace(":", "")) / 100;


        // The date strings must match exactly, apart from letter case. So trade_date has to use
        // the same shape as the first ten characters of the current time.
        if (currentDate.equalsIgnoreCase(selectedTrade_date)) {

            // On the current trade date, any time after 19:00 is behind, and a time before 19:00
            // is accepted only if it is still ahead of now. With now at 1435, a selection of 1500
            // gives false, while 1400 falls through to true.
            if (selectedHHMM > 1900) {
                return true;
            } else if (selectedHHMM < 1900 && selectedHHMM > currentHHMM) {
                return false;
            }
        } else {
            // On any other date, a time before 19:00 is always accepted, and one after 19:00 only
            // if it is later than now. With now at 2030, 2100 gives false and 2000 gives true.
            if (selectedHHMM > 1900 && selectedHHMM > currentHHMM) {
                return false;
            } else if (selectedHHMM < 1900) {
                return false;
            }
        }

        // Every case not accepted above ends here as behind, and that includes a selected time of
        // exactly 1900.
        return true;

    }

    public static String getBenchmarkString(PbStockRecord stockRecord) {

        // The per-record compare type maps 1 to previous settlement price, 0 to previous close and
        // 2 to open price. Any other value keeps the previous settlement label.
        int zdPriceType = PbViewTools.getCustomZDComparePriceType(stockRecord);

        String benchmarkString = "昨结价";
        if (zdPriceType == 1) {
            benchmarkString = "昨结价";
        } else if (zdPriceType == 0) {
            benchmarkString = "昨收价";
        } else if (zdPriceType == 2) {
            benchmarkString = "开盘价";
        }

        return benchmarkString;
    }

    public static String getQHBenchmarkString() {
        // Uses the same mapping as getBenchmarkString, but reads the global setting stored under
        // "QH" instead of a record. createEmptyConditionModel uses this label as the benchmark for
        // change-rate orders.
        int zdPriceType = PbGlobalData.getInstance().getZDPriceType("QH");

        String benchmarkString = "昨结价";
        if (zdPriceType == 1) {
            benchmarkString = "昨结价";
        } else if (zdPriceType == 0) {
            benchmarkString = "昨收价";
        } else if (zdPriceType == 2) {
            benchmarkString = "开盘价";
        }

        return benchmarkString;
    }


    public static String getDefaultVersion() {
        return PbGlobalData.getInstance().getDefaultConditionVersion();
    }

    public static ArrayList<PbValueMenuItem> getPriceOperatorMenuItems() {
        // Two operator choices, "greater or equal" with value 1 and "less or equal" with value 2.
        ArrayList<PbValueMenuItem> items = new ArrayList<PbValueMenuItem>();
        items.add(new PbValueMenuItem("大于等于", 1));
        items.add(new PbValueMenuItem("小于等于", 2));
        return items;
    }

    public static ArrayList<PbPriceMenuItem> getDefaultPriceMenuItems() {
        // Four price choices in display order: counterparty price, latest price, counterparty
        // price plus one, and limit price. The leading numbers and trailing indexes are passed to
        // PbPriceMenuItem as given.
        ArrayList<PbPriceMenuItem> items = new ArrayList<PbPriceMenuItem>();
        items.add(new PbPriceMenuItem(0, "对手价", "对手价", 1));
        items.add(new PbPriceMenuItem(1, "最新价", "最新价", 0));
        items.add(new PbPriceMenuItem(8, "对手价超一", "对手价超一", 2));
        items.add(new PbPriceMenuItem(30, "停板价", "停板价", 3));
        return items;
    }

    public static ArrayList<PbPriceMenuItem> getEntrustPriceMenuItems() {
        // Same choices as the default menu with latest price moved first. A custom-price entry is
        // added whose key is "CustomPrice", the exact string getEntrustStr checks to show the
        // user's own limit price.
        ArrayList<PbPriceMenuItem> items = new ArrayList<PbPriceMenuItem>();
        items.add(new PbPriceMenuItem(1, "最新价", "最新价", 0));
        items.add(new PbPriceMenuItem(0, "对手价", "对手价", 1));
        items.add(new PbPriceMenuItem(8, "对手价超一", "对手价超一", 2));
        items.add(new PbPriceMenuItem(30, "停板价", "停板价", 3));
        items.add(new PbPriceMenuItem(11, "自定义", "CustomPrice", -1, "自行设置价格委托"));
        return items;
    }

    public static ArrayList<PbPriceMenuItem> getLineWTPriceMenuItems() {
        // Starts with the drawn-line price, labelled as the trigger price, and then the
        // counterparty, plus-one and limit price choices.
        ArrayList<PbPriceMenuItem> items = new ArrayList<PbPriceMenuItem>();
        items.add(new PbPriceMenuItem(10, "画线价(触发价)", "触发价", 0));
        items.add(new PbPriceMenuItem(0, "对手价", "对手价", 1));
        items.add(new PbPriceMenuItem(8, "对手价超一", "对手价超一", 2));
        items.add(new PbPriceMenuItem(30, "停板价", "停板价", 3));
        return items;
    }

    public static ArrayList<PbPriceMenuItem> getReorderPriceMenuItems() {
        // The entrust menu without its custom-price entry, so a re-posted order always uses a
        // price type and never a typed price.
        ArrayList<PbPriceMenuItem> items = new ArrayList<PbPriceMenuItem>();
        items.add(new PbPriceMenuItem(1, "最新价", "最新价", 0));
        items.add(new PbPriceMenuItem(0, "对手价", "对手价", 1));
        items.add(new PbPriceMenuItem(8, "对手价超一", "对手价超一", 2));
        items.add(new PbPriceMenuItem(30, "停板价", "停板价", 3));
        return items;
    }

    public static String getDefaultWTPriceType() {
        // Matches the label of the first item in the default price menu. createEmptyConditionModel
        // sets it as the limit price type of each new model.
        return "对手价";
    }

    public static ArrayList<PbPriceMenuItem> getStopLossPriceTypeMenuItems() {
        // Each call builds a new list through getDefaultPriceMenuItems, so a caller can edit the
        // returned list without touching the take-profit one.
        ArrayList<PbPriceMenuItem> items = PbConditionOrderUtils.getDefaultPriceMenuItems();

        return items;
    }


    public static ArrayList<PbPriceMenuItem> getTakeProfitPriceTypeMenuItems() {
        // Also builds its own new list, separate from the stop-loss list, even though the items
        // are the same.
        ArrayList<PbPriceMenuItem> items = PbConditionOrderUtils.getDefaultPriceMenuItems();

        return items;
    }

    public static String getDefaultValue() {
        // An empty trigger value; getTriggerStr leaves out the price part of time conditions while
        // the value is empty.
        return "";
    }

    public static String getInitOperator() {
        // Uses the ASCII form, which getShowStringFromOperator turns into "≥" for display.
        return ">=";
    }


    public static float getMaxInputValue() {
        // Upper and lower bounds handed to input fields, symmetric around zero.
        return 1000000000000.0f;
    }

    public static float getMinInputValue() {
        return -1000000000000.0f;
    }

    public static int getDefaultVolume() {
        // New models start with zero lots, so the summary reads "0手" until a volume is entered.
        return 0;
    }

    public static int getDefaultCounter() {
        // A count of 1 makes getDelayConfirm print nothing, because it shows the
        // consecutive-confirm text only for counts above 1.
        return 1;
    }

    public static int getDefaultTimeCondition() {
        // Value 1 is "valid today" in getValidTimeMenuItems. createEmptyConditionModel changes it
        // to 2, "valid permanently", for close-group orders.
        return 1;
    }


    public static String getOperatorFromShowString(String showString) {
        // Accepts either the display symbol or the ASCII operator and always returns the ASCII
        // form. Anything else gives an empty string, and a null argument throws
        // NullPointerException.
        String operator = "";
        if (showString.equals("≥") || showString.equals(">=")) {
            operator = ">=";
        } else if (showString.equals("≤") || showString.equals("<=")) {
            operator = "<=";
        }
        return operator;
    }

    public static String getShowStringFromOperator(String operator) {
        // The reverse of getOperatorFromShowString; an unknown operator gives an empty string, and
        // null throws.
        String showString = "";
        if (operator.equals(">=")) {
            showString = "≥";
        } else if (operator.equals("<=")) {
            showString = "≤";
        }
        return showString;
    }

    /**
     * These colour keys are used by name only. Red marks rises and buy text, green marks falls and
     * sell text, blue marks entered values, grey marks hints and black marks neutral text.
     * getYKPriceTip and getZSBasePriceTip pass the same key strings literally.
     */
    public static String black = "c_21_1";

    public static String blue = "c_21_6";

    public static String green = "c_21_5";

    public static String grey = "c_21_2";

    public static String red = "c_21_4";

    /**
     * The plain space and the full-width comma separate parts of every summary built below.
     */
    public static String space = " ", split = "，";

    public static String priceFormatter(float price, PbStockRecord stockRecord) {
        // Without a record, the float is printed by String.valueOf, so 3.5f gives "3.5". With a
        // record, the record's PriceDecimal decides the number of decimals.
        String priceStr = String.valueOf(price);

        if (stockRecord != null) {
            priceStr = PbViewTools.getStringByFloatPrice(price, stockRecord.PriceDecimal);
        }
        return priceStr;
    }

    public static String priceFormatter(String price, PbStockRecord stockRecord) {
        float priceFloat = PbSTD.StringToValue(price);
        // Without a record, the input string comes back unchanged. With one, it is parsed and
        // reformatted to the record's PriceDecimal.
        String priceStr = price;

        if (stockRecord != null) {
            priceStr = PbViewTools.getStringByFloatPrice(priceFloat, stockRecord.PriceDecimal);
        }
        return priceStr;
    }

    public static SpannableStringBuilder getPriceOrZDF(PbConditionTradeModel model, PbStockRecord stock) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // A null quote gives an empty builder. The model itself must be non-null because its flag
        // is read next.
        if (stock == null) {
            return ssb;
        }

        // Flags 103 and 203 show the change rate instead of a price, with a "tracking target"
        // prefix when another contract is tracked.
        if (model.CustomFlag == 103 || model.CustomFlag == 203) {
            if (model.hasTargetStock()) {
                ssb.append("跟踪目标");
            }
            ssb.append("涨跌幅：");
            String changeRate = PbViewTools.getStringByFieldID(stock, 23);
            ssb.append(changeRate);
            // The leading sign of the change text picks the colour: "-" gives green, "+" gives
            // red, and anything else gives black.
            if(changeRate.startsWith("-"))
            {
                PbViewTools.addColorSpan(ssb, changeRate, green);
            }else if(changeRate.startsWith("+"))
            {
                PbViewTools.addColorSpan(ssb, changeRate, red);
            }else
            {
                PbViewTools.addColorSpan(ssb, changeRate, black);
            }


        } else {
            // Other flags show the quote's latest price, labelled as the tracked price when the
            // model follows a target contract.
            if (model.hasTargetStock()) {
                ssb.append("当前跟踪价：");
            } else {
                ssb.append("当前价：");
            }

            String latestPrice = PbViewTools.getStringByFieldID(stock, 5);
            ssb.append(latestPrice);
            PbViewTools.addColorSpan(ssb, latestPrice, black);
        }


        return ssb;
    }

    public static String getLimitRange(PbConditionTradeModel pbConditionTradeModel) {
        StringBuilder sb = new StringBuilder();

        // The text is built only for a positive limit range. It takes the form prefix resource,
        // range, "%", separator, then suffix resource; otherwise the result is an empty string.
        if (pbConditionTradeModel.limitRange > 0) {

            String pres = PbGlobalData.getInstance().getContext().getString(R.string.IDS_con_adv_bioa_pre);
            String afters = PbGlobalData.getInstance().getContext().getString(R.string.IDS_con_adv_bioa_after);


            sb.append(pres).append(pbConditionTradeModel.limitRange).append("%").append(split);


            sb.append(afters);
        }

        return sb.toString();
    }


    public static SpannableStringBuilder getEntrustStr(PbConditionTradeModel model) {

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // The model's own quote record is needed for the stop-loss and stop-profit lines added at
        // the end.
        PbStockRecord stock = model.getSelfStock();

        ssb.append(getEntrustDirection(model));

        /**
         * 止损止盈委托有单独的止损或止盈委托价格的设置
         */
        if (model.CustomFlag == 903 || model.CustomFlag == 904) {
            // Flags 903 and 904 state the price type of each side only when that side's Absolute
            // flag is set. The profit side is also skipped when its type name is empty.
            if (model.positionStop != null && model.positionStop.AbsoluteStopLoss == true) {
                ssb.append(split).append("止损委托价为").append(model.positionStop.getStopLossPriceTypeShowName());
            }

            if (model.positionStop != null && model.positionStop.AbsoluteStopProfit == true) {
                String stopProfitPrice = model.positionStop.getStopProfitPriceTypeShowName();
                if (!TextUtils.isEmpty(stopProfitPrice)) {
                    ssb.append(split).append("止盈委托价为").append(stopProfitPrice);
                }
            }

        } else if (model.CustomFlag == 902) {
            // Flag 902 reads positionStop without a null check, so such models must carry one.
            PbPositionStop ps = model.positionStop;
            ssb.append(split).append(ps.getStopProfitPriceTypeWithOffset());
        } else {

            String priceType = model.getLimitPriceTypeWithOffset();

            // "CustomPrice" is the key of the custom item in getEntrustPriceMenuItems. In that
            // case the user's limitPrice text follows the "custom price" label as it is; any other
            // type shows its name with offset.
            if ("CustomPrice".equals(priceType)) {
                String spanString1 = "自定义价格";
                String spanString2 = model.limitPrice;

                ssb.append(split).append(spanString1).append(spanString2);

            } else {

                ssb.append(split).append(priceType);
            }

        }

        // Volume is printed in lots, so a volume of 3 adds "，3手".
        ssb.append(split).append(String.valueOf(model.volume)).append("手");


        ssb.append(split).append(model.getValidTimeShowStr());


        /**
         * 这些类型附带止损止盈委托信息
         */
        if (model.CustomFlag == 100
                || model.CustomFlag == 101
                || model.CustomFlag == 102
                || model.CustomFlag == 103
                || model.CustomFlag == 901) {
            // Only these open-group flags and flag 901 append the attached stop-loss and
            // stop-profit lines, and only when a positionStop exists.
            if (model.positionStop != null) {


                SpannableStringBuilder stopLossSpan = getStopLossSettingForListPage(model, stock);

                // A line break is added only when both the text so far and the new part are
                // non-empty, so an unset side leaves no blank line.
                if (!TextUtils.isEmpty(ssb) && !TextUtils.isEmpty(stopLossSpan)) {
                    ssb.append("\n");
                }
                ssb.append(stopLossSpan);

                SpannableStringBuilder stopProfitSpan = getStopProfitSettingForListPage(model, stock);

                if (!TextUtils.isEmpty(ssb) && !TextUtils.isEmpty(stopProfitSpan)) {
                    ssb.append("\n");
                }

                ssb.append(stopProfitSpan);

            }

        }


        return ssb;
    }

    public static String getAdvanceStr(PbConditionTradeModel pbConditionTradeModel) {

        StringBuilder sb = new StringBuilder();

        // Only the flags listed in hasAdvanceSetting get advanced text; all others return an empty
        // string.
        if (hasAdvanceSetting(pbConditionTradeModel.CustomFlag)) {

            if (pbConditionTradeModel.limitRange > 0) {
                String str = "偏差控制在±%s";
                str = String.format(Locale.CHINA, str, String.valueOf(pbConditionTradeModel.limitRange));
                sb.append(str);
                sb.append("%");
            }


            // Parts are joined with the full-width comma and no leading separator. With limitRange
            // 0, a counter of 3 and a 5-second cancel enabled, the result is "连续确认3次，5秒未成交自动撤单".
            String confirms = getDelayConfirm(pbConditionTradeModel);

            if (!TextUtils.isEmpty(confirms)) {
                if (sb.length() > 0) {
                    sb.append(split).append(confirms);
                } else {
                    sb.append(confirms);
                }
            }

            if (pbConditionTradeModel.cancelOrderEnable) {
                if (sb.length() > 0) {
                    sb.append(split);
                }

                PbCancelOrder cancelOrder = pbConditionTradeModel.cancelOrder;

                if (cancelOrder != null) {
                    sb.append(String.valueOf(cancelOrder.getSecond()));
                    sb.append("秒未成交自动撤单");
                }
            }

            if (pbConditionTradeModel.reorderEnable) {
                if (sb.length() > 0) {
                    sb.append(split);
                }

                PbConReorder reOrder = pbConditionTradeModel.reorder;

                if (reOrder != null) {


                    String second = String.valueOf(reOrder.getSecond());

                    sb.append("自动追单撤单后以");
                    sb.append(pbConditionTradeModel.reorder.getPriceTypeShowName());
                    // The limit of three re-posts is fixed text here and is not read from the
                    // reorder object.
                    sb.append("重新挂单且最多重挂3次");
                }

            }
        }

        String str = "";

        // Both branches return the whole built text, and an empty builder gives an empty string.
        if (!TextUtils.isEmpty(sb)) {
            str = sb.substring(0, sb.length());
        } else {
            str = sb.toString();
        }

        return str;
    }

    public static String getDelayConfirm(PbConditionTradeModel pbConditionTradeModel) {


        StringBuilder sb = new StringBuilder();

        // Condition 6 is the one createEmptyConditionModel gives retrace orders, so the count
        // comes from retrace.checkCounter and retrace must be non-null. Other conditions use the
        // model's counter.
        if (pbConditionTradeModel.conditionChoiced == 6) {
            int countInt = pbConditionTradeModel.retrace.checkCounter;

            // Counts of 1 or less print nothing, so the default counter of 1 gives an empty
            // string. A count of 3 gives "连续确认3次".
            if (countInt > 1) {
                String str = "连续确认%s次";
                str = String.format(str, String.valueOf(countInt));
                sb.append(str);
            }
        } else {
            int countInt = pbConditionTradeModel.counter;

            if (countInt > 1) {
                String str = "连续确认%s次";
                str = String.format(str, String.valueOf(countInt));
                sb.append(str);
            }
        }


        return sb.toString();
    }

    public static String getReorder(PbConditionTradeModel pbConditionTradeModel) {
        StringBuilder sb = new StringBuilder();

        // Gives an empty string unless re-ordering is enabled and a reorder object exists; the
        // price type is shown by its display name.
        if (pbConditionTradeModel.reorderEnable) {

            PbConReorder reOrder = pbConditionTradeModel.reorder;

            if (reOrder != null) {


                String second = String.valueOf(reOrder.getPriceTypeShowName());


                sb.append("自动撤单后以");
                sb.append(second);
                sb.append("重新挂单，最多重挂3次");
            }

        }

        return sb.toString();
    }

    public static String getCancelOrder(PbConditionTradeModel pbConditionTradeModel) {
        StringBuilder sb = new StringBuilder();

        // Builds the full cancel sentence, for example "若触发委托后5秒内未成交，系统将自动帮您撤回。" for 5 seconds. It
        // gives an empty string when the feature is off or the object is missing.
        if (pbConditionTradeModel.cancelOrderEnable) {

            PbCancelOrder cancelOrder = pbConditionTradeModel.cancelOrder;

            if (cancelOrder != null) {


                String second = String.valueOf(cancelOrder.getSecond());


                sb.append("若触发委托后");
                sb.append(second);
                sb.append("秒内未成交，系统将自动帮您撤回。");
            }

        }

        return sb.toString();
    }


    public static SpannableStringBuilder getEntrustDirection(PbConditionTradeModel model) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        String directStr = getDirectStr(model);
        ssb.append(directStr);

        ssb.append(getOffsetFlagStr(model));


        // The whole direction-and-offset text is coloured green only for sell. Buy text, and text
        // with no direction, is coloured red.
        if ("卖出".equals(directStr)) {
            PbViewTools.addColorSpan(ssb, ssb.toString(), green);
        } else {
            PbViewTools.addColorSpan(ssb, ssb.toString(), red);
        }

        return ssb;
    }

    public static String getOffsetFlagStr(PbConditionTradeModel model) {
        // Open is checked first, so a model reporting both gives "开仓". A model that is neither
        // gives an empty offset part.
        if (model.isOpen()) {
            return "开仓";
        } else if (model.isOffset()) {
            return "平仓";
        } else {
            return "";
        }
    }


    public static String getDirectStr(PbConditionTradeModel model) {
        String directStr = "";
        // Buy is tested before sell; a model that is neither leaves the direction empty.
        if (model.isBuy()) {
            directStr = "买入";
        } else if (model.isSell()) {
            directStr = "卖出";
        }

        return directStr;
    }


    public static SpannableStringBuilder getTriggerStr(PbConditionTradeModel model, PbStockRecord stock) {


        SpannableStringBuilder ssb = new SpannableStringBuilder();


        // Price-cross triggers read the tracked contract's name from stock whenever a target
        // exists, so stock must be non-null in that case. For example, with operator ">=" and
        // value "3500", the text reads "价格上穿（≥） 3500 时", with the price formatted by the record.
        if (model.CustomFlag == 100 || model.CustomFlag == 200
                || model.CustomFlag == 901) {
            if (model.hasTargetStock()) {
                ssb.append("跟踪品种").append(space).append(stock.ContractName).append(space);
            }

            if (">=".equals(model.operator)) {
                ssb.append("价格上穿").append("（").append(getShowStringFromOperator(model.operator)).append("）");
            } else if ("<=".equals(model.operator)) {
                ssb.append("价格下穿").append("（").append(getShowStringFromOperator(model.operator)).append("）");
            }

            String price = priceFormatter(model.value, stock);

            ssb.append(space).append(price).append(space).append("时");

            PbViewTools.addColorSpan(ssb, price, blue);


        } else if (model.CustomFlag == 101 || model.CustomFlag == 201) {
            // Time conditions start with either "at the open" or "time reaches" followed by the
            // model's time text.
            if (model.isKaiPan()) {
                ssb.append("开盘");
            } else {
                ssb.append("时间到达").append(space).append(model.time).append(space);
            }

            // The price part is added only when a trigger value is set, so a plain time condition
            // reads just the time followed by "时".
            if (!TextUtils.isEmpty(model.value)) {
                ssb.append("且行情");

                if (">=".equals(model.operator)) {
                    ssb.append("价格上穿").append("（").append(getShowStringFromOperator(model.operator)).append("）");
                } else if ("<=".equals(model.operator)) {
                    ssb.append("价格下穿").append("（").append(getShowStringFromOperator(model.operator)).append("）");
                }


                String price = priceFormatter(model.value, stock);


                ssb.append(space).append(price).append(space);

                PbViewTools.addColorSpan(ssb, price, blue);
            }

            ssb.append("时");


        } else if (model.CustomFlag == 103 || model.CustomFlag == 203) {
            // The change-rate wording follows the operator: ">=" speaks of the daily rise and "<="
            // of the daily fall. The grey hint names the benchmark label set when the model was
            // created.
            if (model.hasTargetStock()) {
                ssb.append("跟踪品种").append(space).append(stock.ContractName).append(space);
            }

            if (">=".equals(model.operator)) {
                ssb.append("日涨幅达到").append(space);
            } else if ("<=".equals(model.operator)) {
                ssb.append("日跌幅达到").append(space);
            }

            String value = model.getTriggerZDFString();

            ssb.append(value).append("%").append(space);
            PbViewTools.addColorSpan(ssb, value, blue);
            PbViewTools.addColorSpan(ssb, "%", blue);

            ssb.append("时");

            String hint = "(根据" + model.benchmark + "计算)";

            ssb.append(hint);
            PbViewTools.addColorSpan(ssb, hint, grey);

        } else if (model.CustomFlag == 102 || model.CustomFlag == 202) {

            // Retrace triggers need retrace data; without it the builder comes back empty.
            Retrace retrace = model.retrace;

            if (retrace == null) {
                return ssb;
            }
            if (model.CustomFlag == 102 || model.CustomFlag == 202) {
                // A sell order waits for an upward cross and any other order for a downward cross.
                // The cross price is printed by String.valueOf without record formatting.
                if (model.isSell()) {
                    ssb.append("价格上穿").append("（").append(getShowStringFromOperator(">=")).append("）");
                } else {
                    ssb.append("价格下穿").append("（").append(getShowStringFromOperator("<=")).append("）");
                }

                String price = String.valueOf(retrace.crossPrice);

                ssb.append(space).append(price).append(space).append(split);
                PbViewTools.addColorSpan(ssb, price, blue);
            }

            // Sell orders speak of a cumulative pullback spread and buy orders of a cumulative
            // rebound spread. A model with neither direction gets no label, but the value is still
            // printed.
            if (model.isSell()) {
                ssb.append("累计回撤价差").append(space);
            } else if (model.isBuy()) {
                ssb.append("累计反弹价差").append(space);
            }

            String fallbackValue = String.valueOf(retrace.fallback);
            ssb.append(fallbackValue).append(space);
            PbViewTools.addColorSpan(ssb, fallbackValue, blue);

            ssb.append("时");


        } else if (model.CustomFlag == 902) {
            // The spread is computed against the position's open price. A sell with open 100 and
            // stop-profit 110 shows "10.0", and a buy with open 100 and stop-profit 90 also shows
            // "10.0".
            ssb.append("盈利价差").append(space);

            if (model.positionStop != null && model.attachObject != null) {
                String spreadStr = "";

                if (model.isSell()) {
                    float spread = model.positionStop.StopProfitPrice - model.attachObject.OpenPrice;

                    spreadStr = String.valueOf(spread);
                } else if (model.isBuy()) {
                    float spread = model.attachObject.OpenPrice - model.positionStop.StopProfitPrice;

                    spreadStr = String.valueOf(spread);
                }

                ssb.append(spreadStr);

                PbViewTools.addColorSpan(ssb, spreadStr, blue);
            }

        } else if (model.CustomFlag == 903 || model.CustomFlag == 904) {
            // Flags 903 and 904 reuse the older stop-loss and stop-profit phrases, using the
            // model's own quote record for formatting. A separator is added only when both phrases
            // are non-empty.
            PbPositionStop ps = model.positionStop;
            PbStockRecord record = model.getSelfStock();

            if (ps != null) {
                SpannableStringBuilder stopLossSpan = getStopLossSettingForOld(model, record);
                SpannableStringBuilder stopProfitSpan = getStopProfitSettingForOld(model, record);

                ssb.append(stopLossSpan);
                if (!TextUtils.isEmpty(ssb) && !TextUtils.isEmpty(stopProfitSpan)) {
                    ssb.append(split);
                }
                ssb.append(stopProfitSpan);
            }

        } else if (model.CustomFlag == 204) {
            Retrace retrace = model.retrace;

            if (retrace == null) {
                return ssb;
            }

            ssb.append("基准价").append(space);

            // The base price comes from getSpreadBasePrice, using buy as the long flag. With
            // crossPrice 100 and lockSpread 5, a buy shows 105.0 and any other order shows 95.0.
            String basePriceStr = String.valueOf(getSpreadBasePrice(model.isBuy(), retrace.crossPrice, retrace.lockSpread));

            ssb.append(basePriceStr).append(space);
            PbViewTools.addColorSpan(ssb, basePriceStr, blue);


            ssb.append(split).append("锁定价差").append(space);
            ssb.append(String.valueOf(retrace.lockSpread)).append(space).append("时");
            PbViewTools.addColorSpan(ssb, String.valueOf(retrace.lockSpread), blue);


        }


        return ssb;

    }


    public static SpannableStringBuilder getStopLossSettingForOld(PbConditionTradeModel model, PbStockRecord stock) {
        // Empty unless a positionStop exists with the stop-loss side enabled. The hint depends on
        // whether the position is long, and the value depends on the stop-loss strategy.
        PbPositionStop ps = model.positionStop;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (ps != null && ps.AbsoluteStopLoss == true) {

            ssb.append("止损").append(ps.getStopLossCheckPriceHintFromStrategy(model.islongPosition()));

            String price = priceFormatter(ps.getStopLossPriceOrSpreadFromStrategy(), stock);

            ssb.append("为").append(space).append(price).append(space);

            PbViewTools.addColorSpan(ssb, price, blue);
        }

        return ssb;
    }

    public static SpannableStringBuilder getStopLossSettingForListPage(PbConditionTradeModel model, PbStockRecord stock) {
        // The list-page form shows the strategy value and the entrust price type without colour
        // spans. It is placed on its own line by getEntrustStr.
        PbPositionStop ps = model.positionStop;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (ps != null && ps.AbsoluteStopLoss == true) {

            ssb.append("附加止损").append(split).append(ps.getStopLossCheckPriceHintFromStrategy(model.islongPosition()));

            String price = priceFormatter(ps.getStopLossPriceOrSpreadFromStrategy(), stock);

            ssb.append(price).append(split).append(ps.getStopLossPriceTypeShowName());

        }

        return ssb;
    }


    public static SpannableStringBuilder getStopProfitSettingForOld(PbConditionTradeModel model, PbStockRecord stock) {
        // Mirrors the stop-loss phrase for the profit side. Its hint does not depend on position
        // direction.
        PbPositionStop ps = model.positionStop;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (ps != null && ps.AbsoluteStopProfit == true) {


            ssb.append("止盈").append(ps.getTakeProfitCheckPriceHintFromStrategy());

            String priceStr = priceFormatter(ps.getStopProfitPriceOrSpreadFromStrategy(), stock);

            ssb.append("为").append(space).append(priceStr).append(space);

            PbViewTools.addColorSpan(ssb, priceStr, blue);

        }

        return ssb;
    }

    public static SpannableStringBuilder getStopProfitSettingForListPage(PbConditionTradeModel model, PbStockRecord stock) {
        // List-page form of the profit side, built like the stop-loss list line.
        PbPositionStop ps = model.positionStop;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (ps != null && ps.AbsoluteStopProfit == true) {


            ssb.append("附加止盈").append(split).append(ps.getTakeProfitCheckPriceHintFromStrategy());

            String priceStr = priceFormatter(ps.getStopProfitPriceOrSpreadFromStrategy(), stock);

            ssb.append(priceStr).append(split).append(ps.getStopProfitPriceTypeShowName());

        }

        return ssb;
    }


    public static SpannableStringBuilder getStopLossSettingForConfirmPage(PbConditionTradeModel model, PbStockRecord stock) {
        PbPositionStop ps = model.positionStop;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (ps != null && ps.AbsoluteStopLoss == true) {

            // Strategy 0 is labelled as a spread and strategy 1 as a fixed price threshold, below
            // for long and above for short. Strategy 2 is a cumulative pullback for long and a
            // rebound for short. Any other value prints no label before the number.
            int strategy = ps.stopLossPriceStrategy;

            if (strategy == 0) {
                ssb.append("价差");
            } else if (strategy == 1) {
                if (model.islongPosition()) {
                    ssb.append("价格低于");
                } else {
                    ssb.append("价格高于");
                }

            } else if (strategy == 2) {
                if (model.islongPosition()) {
                    ssb.append("累计回撤价差");
                } else {
                    ssb.append("累计反弹价差");
                }
            }


            String priceStr = priceFormatter(ps.getStopLossPriceOrSpreadFromStrategy(), stock);

            ssb.append(space).append(priceStr).append(space);

            // Ends with the entrust price type, so strategy 1 for a long position reads "价格低于 95
            // 时触发对手价委托" when the value is 95 and the type is the counterparty price.
            ssb.append("时触发").append(ps.getStopLossPriceTypeShowName()).append("委托");

        }

        return ssb;
    }

    public static SpannableStringBuilder getStopProfitSettingForConfirmPage(PbConditionTradeModel model, PbStockRecord stock) {
        PbPositionStop ps = model.positionStop;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (ps != null && ps.AbsoluteStopProfit == true) {

            // The profit side knows only strategies 0 and 1, and the direction is reversed from
            // stop-loss: long positions trigger above the price.
            int strategy = ps.takeProfitPriceStrategy;

            if (strategy == 0) {
                ssb.append("价差");
            } else if (strategy == 1) {
                if (model.islongPosition()) {
                    ssb.append("价格高于");
                } else {
                    ssb.append("价格低于");
                }

            }


            String priceStr = priceFormatter(ps.getStopProfitPriceOrSpreadFromStrategy(), stock);

            ssb.append(space).append(priceStr).append(space);

            ssb.append("时触发").append(ps.getStopProfitPriceTypeShowName()).append("委托");

        }

        return ssb;
    }

    public static boolean isKaiCang(int customFlag) {
        // The open group covers flags 100 to 103. Flag 901 is in neither this group nor the close
        // group.
        return customFlag == 100 || customFlag == 101
                || customFlag == 102 || customFlag == 103;
    }

    public static boolean isAdvanced(int customFlag) {
        // Only flag 300 counts as advanced.
        return customFlag == 300;
    }

    public static boolean isPingCang(int customFlag) {
        // The close group covers flags 200 to 204 and 902 to 904.
        return customFlag == 200
                || customFlag == 201
                || customFlag == 202
                || customFlag == 203
                || customFlag == 204
                || customFlag == 902
                || customFlag == 903
                || customFlag == 904;
    }

    public static boolean hasAdvanceSetting(int customFlag) {
        // Flags 101 and 201 (time conditions) and flags 901 to 904 are left out, so getAdvanceStr
        // gives them no advanced text.
        return customFlag == 100
                || customFlag == 102
                || customFlag == 103
                || customFlag == 200
                || customFlag == 202
                || customFlag == 203
                || customFlag == 204;
    }

    static public String getTagStr(PbConditionTradeModel model) {
        StringBuilder sb = new StringBuilder();

        // The YSD check comes first, so a model that is both gets only the "preset order" tag.
        // Neither gives an empty string.
        if (model.isYSD()) {
            sb.append("预设单");
        } else if (model.isFJYS()) {
            sb.append("附加损盈");
        }

        return sb.toString();
    }

    public static void createContracts(PbConditionTradeModel cTrade) {
        if (cTrade != null) {

            // The existing list is reused and emptied, so earlier entries never survive a call.
            if (cTrade.contracts == null) {
                cTrade.contracts = new ArrayList<PbCodeInfo>();
            }

            cTrade.contracts.clear();

            // Each target with a non-empty contract ID and a non-zero market is copied as a new
            // code built from market and ID. With targets (market 0, "A") and (market 5, "B"),
            // only B is kept. Without targets, the model's own code is used if present.
            if (cTrade.targets != null && cTrade.targets.size() > 0) {
                for (PbCodeInfo code : cTrade.targets) {
                    if (!TextUtils.isEmpty(code.ContractID)) {
                        short marketId = code.MarketID;

                        if (marketId == 0) {
                            continue;
                        }
                        PbCodeInfo codeInfo = new PbCodeInfo(marketId, code.ContractID);
                        cTrade.contracts.add(codeInfo);
                    }
                }
            } else {
                PbCodeInfo selfCodeInfo = cTrade.getSelfCodeInfo();
                if (selfCodeInfo != null) {
                    cTrade.contracts.add(selfCodeInfo);
                }
            }
        }
    }

    public static ArrayList<PbStockRecord> getStockRecordFromCodeInfo(ArrayList<PbCodeInfo> codeInfos) {
        ArrayList<PbStockRecord> records = new ArrayList<PbStockRecord>();

        // One new record per code, filled in order by the quote data manager, so the result lines
        // up index for index with the input. An empty input gives an empty list.
        for (int i = 0; i < codeInfos.size(); i++) {
            PbCodeInfo codeInfo = codeInfos.get(i);
            PbStockRecord record = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(record, codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag);
            records.add(record);
        }

        return records;
    }

    public static PbConditionTradeModel createEmptyConditionModel(PbStockRecord stock, int customType) {
        PbConditionTradeModel cTrade = new PbConditionTradeModel();
        // New models are bound to the current account binding and use the default time condition,
        // volume, value, operator and limit price type defined above. The trigger type is latest
        // price.
        cTrade.bindId = PbBindAccountManager.getInstance().getCurrentBindId();
        cTrade.tjdType = "1";
        cTrade.CustomFlag = customType;
        cTrade.timeCondition = getDefaultTimeCondition();
        cTrade.volume = getDefaultVolume();

        cTrade.value = getDefaultValue();
        cTrade.operator = getInitOperator();

        cTrade.miniPriceTick = PbTradeUtils.getMinPriceStep(stock);
        cTrade.triggerType = "最新价";
        cTrade.setLimitPriceTypeWithOffset(getDefaultWTPriceType());
        cTrade.limitPrice = "";

        cTrade.presetBasePriceType = PbPresetZSZYSettingActivity.getBasePriceTypeFormPref();

        // Contract fields are filled only from a record with a contract ID. Otherwise exchangeCode
        // keeps its default for the pingjin check below.
        if (stock != null && !TextUtils.isEmpty(stock.ContractID)) {
            cTrade.contractName = stock.ContractName;

            // The display name joins the contract name with the type name registered for this
            // flag.
            cTrade.name = cTrade.contractName + PbConTypeManager.getInstance().getPbConTypeNameByTypeId(customType);
            cTrade.exchangeCode = PbTradeUtils.getTradeMarketCode(stock);
            cTrade.contractCode = PbTradeUtils.getTradeStockCode(stock);
            cTrade.hqMarket = stock.MarketID;
            cTrade.hqCode = stock.ContractID;
            cTrade.groupFlag = String.valueOf(stock.GroupFlag);
        }

        // Price flags get condition 1 and time flags get condition 2. Retrace and lock-spread
        // flags get condition 6 with a fresh Retrace, which getTriggerStr and getDelayConfirm
        // read. Change-rate flags get condition 1, a change-rate trigger type and the global
        // benchmark label.
        if (customType == 100 || customType == 200) {
            cTrade.conditionChoiced = 1;
        } else if (customType == 101 || customType == 201) {
            cTrade.conditionChoiced = 2;
        } else if (customType == 102 || customType == 202) {
            cTrade.conditionChoiced = 6;
            cTrade.retrace = new Retrace();
        } else if (customType == 204) {
            cTrade.conditionChoiced = 6;
            cTrade.retrace = new Retrace();
        } else if (customType == 103 || customType == 203) {
            cTrade.conditionChoiced = 1;
            cTrade.triggerType = "涨跌幅";
            cTrade.benchmark = getQHBenchmarkString();
        }


        // Open-group orders start as buy-to-open. Close-group orders pick their offset by whether
        // the exchange supports it, and switch to time condition 2. Flags in neither group keep
        // the model's own defaults.
        if (PbConditionOrderUtils.isKaiCang(customType)) {
            cTrade.setBuy();
            cTrade.OffsetFlag = PbOffsetFlagType.OPEN;
        } else if (PbConditionOrderUtils.isPingCang(customType)) {
            if (PbTradeData.IsTradeMarketSupportPingJin(cTrade.exchangeCode)) {
                cTrade.OffsetFlag = PbOffsetFlagType.CLOSE_PRIOR_TODAY;
            } else {
                cTrade.OffsetFlag = PbOffsetFlagType.CLOSE_AUTO;
            }
            cTrade.timeCondition = 2;
        }


        // Every new model gets a positionStop, so the stop helpers above find one. Loss and profit
        // start with the same entrust price type taken from the preset preferences.
        PbPositionStop ps = new PbPositionStop();
        ps.stopLossPriceStrategy = PbPresetZSZYSettingActivity.getZSStrategyFormPref();

        String wtPriceType = PbPresetZSZYSettingActivity.getWTPriceFormPref();
        ps.setStopLossPriceTypeWithOffset(wtPriceType);
        ps.setStopProfitPriceTypeWithOffset(wtPriceType);

        cTrade.positionStop = ps;

        return cTrade;
    }

    public static boolean isTriggerRightNow(PbStockRecord stock, PbConditionTradeModel model) {
        boolean result = false;


        // Only price-type condition orders and normal stop orders are checked; any other model
        // returns false. triggerType, operator and value must be non-null for the comparisons.
        if (model.isTJD() && model.isPriceConditionType()) {

            if (model.triggerType.equals("最新价")) {
                float trigger = PbSTD.StringToValue(model.value);

                String latestPriceStr = PbViewTools.getStringByFieldID(stock, 5);

                float latestPrice = PbSTD.StringToValue(latestPriceStr);

                // With value "100" and a latest price of 101, ">=" gives true and "<=" gives
                // false.
                if (model.operator.equals(">=")) {
                    if (latestPrice >= trigger) {
                        result = true;
                    } else {
                        result = false;
                    }
                } else if (model.operator.equals("<=")) {
                    if (latestPrice <= trigger) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            }

            if (model.triggerType.equals("涨跌幅")) {

                float trigger = PbSTD.StringToValue(model.value);

                String changRatioStr = PbViewTools.getStringByFieldID(stock, 23);

                float changRatio = 0f;

                // Text up to the "%" sign is parsed, so "2.35%" is compared as 2.35 against the
                // trigger value.
                if (changRatioStr.contains("%")) {
                    changRatio = PbSTD.StringToValue(changRatioStr.substring(0, changRatioStr.indexOf("%")));
                } else {
                    changRatio = PbSTD.StringToValue(changRatioStr);
                }


                if (model.operator.equals(">=")) {
                    if (changRatio >= trigger) {
                        result = true;
                    }
                }

                if (model.operator.equals("<=")) {
                    if (changRatio <= trigger) {
                        result = true;
                        // Returns at once on a match, which gives the same true the fall-through
                        // would give.
                        return result;
                    }
                }

            }
        } else if (model.isNormalZSZY()) {

            // A stop price of zero or less counts as unset and is skipped. For a long position
            // with stop-loss 95, stop-profit 110 and latest 94, the loss check fires. A short
            // position reverses both comparisons.
            float latestPrice = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock, 5));

            if (model.islongPosition()) {
                float stopLossPrice = model.positionStop.StopLossPrice;
                if (stopLossPrice > 0f && latestPrice <= stopLossPrice) {
                    result = true;
                }

                float stopProfitPrice = model.positionStop.StopProfitPrice;
                if (stopProfitPrice > 0f && latestPrice >= stopProfitPrice) {
                    result = true;
                }

            } else {
                float stopLossPrice = model.positionStop.StopLossPrice;
                if (stopLossPrice > 0f && latestPrice >= stopLossPrice) {
                    result = true;
                }

                float stopProfitPrice = model.positionStop.StopProfitPrice;
                if (stopProfitPrice > 0f && latestPrice <= stopProfitPrice) {
                    result = true;
                }

            }
        }
        return result;
    }

    public static String findNextTradingDate(String date, int marketId, boolean first) throws ParseException {
        // Market 0 gives an empty string without querying. The date must be yyyy-MM-dd text,
        // because the dashes are removed to make a yyyyMMdd integer for the query.
        if (marketId == 0) {
            return "";
        }
        // Only the outer call passes first as true, so the counter covers one whole search.
        // Recursive calls pass false to keep counting.
        if(first)
        {
            skippedDays = 0;
        }

        int result = PbHQController.getInstance().isTradingDay(marketId, PbSTD.StringToInt(date.replace("-","")));

        if (result == 1) {// result==1, 是交易日
            return date;
        }

        if (skippedDays >= MAX_SKIP_DAYS) {
            return "";
        }
        // A badly formatted date makes parse throw ParseException, which reaches the caller.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        Date inputDate = df.parse(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(inputDate);

        // Moves one calendar day ahead and recurses. If the start date D and D+1 are not trading
        // days and D+2 is, D+2 is returned after two steps.
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        Date dateNextDay = calendar.getTime();

        skippedDays++;

        return findNextTradingDate(df.format(dateNextDay), marketId, false);
    }

    public static int getKaiPingCangType(PbConEntryEntity group) {

        if (group != null) {

            // The entry's id is read as a CustomFlag and checked against the open, close and
            // advanced groups in that order. A null entry, or an id in no group, gives 0.
            int customFlag = group.getId();

            if (PbConditionOrderUtils.isKaiCang(customFlag)) {
                return PbConOrderConstant.TYPE_KAICANG;
            }

            if (PbConditionOrderUtils.isPingCang(customFlag)) {
                return PbConOrderConstant.TYPE_PINGCANG;
            }

            if (PbConditionOrderUtils.isAdvanced(customFlag)) {
                return PbConOrderConstant.TYPE_ADV;
            }

        }
        return 0;
    }


    /**
     * 盈亏金额与百分比提示，按盈亏着色
     */
    public static CharSequence getYKPriceTip(String openPriceStr, String curPriceStr, final String latestPriceStr, boolean islongPosition, int lots, int miniChangeUnit) {
        // The result starts with openPriceStr as leading text. The floating gain from
        // PbTradeDetailUtils appears only in the debug log, and the shown amount is computed below
        // from the two prices.
        StringBuilder sb = new StringBuilder(openPriceStr);

        String calRs = PbTradeDetailUtils.calFloatingGain(!islongPosition, curPriceStr, latestPriceStr, String.valueOf(miniChangeUnit), String.valueOf(lots));
        PbSTD.StringToDouble(calRs);

        double curPrice = PbSTD.StringToDouble(curPriceStr);
        double latestPrice = PbSTD.StringToDouble(latestPriceStr);
        double disparity = curPrice - latestPrice;
        // The rate is the absolute gap as a percent of latestPrice, and 0 when latestPrice is 0.
        // With cur 105, latest 100, 2 lots and unit 10, the rate is 5 and the amount is 100.
        double rate = latestPrice == 0 ? 0 : Math.abs(disparity) * 100 / latestPrice;
        double profit1 = Math.abs(disparity) * lots * miniChangeUnit;


        // A short position with cur above latest, or a long one with cur below latest, is marked
        // as gain. In the example above, a long position is therefore labelled as a loss.
        boolean upper = false;
        if (islongPosition == false && curPrice > latestPrice) {
            upper = true;
        } else if (islongPosition == true && curPrice < latestPrice) {
            upper = true;
        }

        String prefix = "亏损";
        // Equal prices use the neutral "profit/loss" label and black colour, whatever upper says.
        if (latestPrice == curPrice) {
            prefix = "盈亏";
        } else if (upper == true) {
            prefix = "盈利";
        }


        // Two decimals with grouping commas, so 1234.5 prints as "1,234.50". The text then reads
        // amount, " 元 百分比 ", then the rate with "%".
        String profitString1 = String.format("%1$,.2f", profit1);
        sb.append(prefix).append(profitString1).append(" 元 百分比 ");


        String ratioString = String.format("%1$,.2f", rate);


        String profitString2 = ratioString + "%";
        sb.append(profitString2);

        // These are the same key strings as the red, green and black fields, so gains use the rise
        // colour.
        String color = upper ? "c_21_4" : "c_21_5";

        if (latestPrice == curPrice) {
            color = "c_21_1";
        }
        SpannableString spannableString = new SpannableString(sb);

        PbViewTools.addColorSpan(spannableString, profitString1, color);
        PbViewTools.addColorSpan(spannableString, profitString2, color);

        PbLog.d(LOG_TAG, "getYKPriceTip tip:" + spannableString.toString());
        PbLog.d(LOG_TAG, "getYKPriceTip. profitString1:" + profitString1 + " profitString2:" + calRs);
        return spannableString;
    }

    public static SpannableString getZSBasePriceTip(int basePriceStrategy) {
        String prefix = "开仓均价";
        String suffix = "以开仓均价为基准计算止损监控价";

        SpannableString spannableString = null;

        // Strategy 1 names the first fill price; any other value keeps the average open price. The
        // prefix is used only to colour its own words within the sentence.
        if (basePriceStrategy == 0) {
            suffix = "以开仓均价为基准计算止损监控价";
        } else if (basePriceStrategy == 1) {
            prefix = "第一笔成交价";
            suffix = "以第一笔成交价为基准计算止损监控价";
        }
        spannableString = new SpannableString("设置止损价差，" + suffix);

        PbViewTools.addColorSpan(spannableString, prefix, "c_21_6");
        return spannableString;
    }

    public static boolean isTodayTrade(long startTime, int marketId) throws ParseException {

        // Market 0 gives false without any date work.
        if (marketId == 0) {
            return false;
        }

        // The timestamp is mapped to a trade date, then moved to the next trading day within the
        // skip limit.
        String triggerDate = formatTradeDate(startTime);

        String validDate = findNextTradingDate(triggerDate,marketId,true);

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        String trade_date = null;

        if (tradeData != null) {
            trade_date = tradeData.trade_date;
        }

        // If there is no current trade date, or no trading day was found, the result is false.
        // Otherwise both dates lose their dashes and are compared as integers.
        if (!TextUtils.isEmpty(trade_date) && !TextUtils.isEmpty(validDate)) {
            int vlldDateInt = PbSTD.StringToInt(validDate.replace("-", ""));
            int tradeDate = PbSTD.StringToInt(trade_date.replace("-", ""));
            return vlldDateInt == tradeDate;
        }

        return false;
    }

    public static String formatTradeDate(long startTime) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        // Formatting and then parsing with a seconds pattern drops the milliseconds before the
        // hour is read.
        String triggerDate = df.format(startTime);

        Date triggerDate_t = df.parse(triggerDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(triggerDate_t);

        int hours = calendar.get(Calendar.HOUR_OF_DAY);

        // From 19:00 the trade date is the next calendar day, so 19:30 on a given day returns the
        // following day's date and 18:59 returns the same day.
        if (hours >= 19) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            Date tomorrow = calendar.getTime();
            String dateStr = df.format(tomorrow);
            return dateStr.substring(0, 10);
        }

        return triggerDate.substring(0, 10);
    }

    public static String changeOffsetFlag(String offsetFlag) {
        // Close-not-today becomes close-auto and close-today becomes close-prior-today; any other
        // flag comes back unchanged. A null flag throws.
        if (offsetFlag.equals(PbOffsetFlagType.CLOSE_NOT_TODAY)) {
            return PbOffsetFlagType.CLOSE_AUTO;
        }
        if (offsetFlag.equals(PbOffsetFlagType.CLOSE_TODAY)) {
            return PbOffsetFlagType.CLOSE_PRIOR_TODAY;
        }
        return offsetFlag;
    }

    public static float getStoProfitPrice(boolean longPos, float compareP, float profit) {
        // For a long position the result is compareP minus profit, so 100 and 5 give 95. For a
        // short position they give 105.
        if (longPos == true) {
            return compareP - profit;
        } else {
            return compareP + profit;
        }
    }

    public static float getCrossPriceOfSpread(boolean longPos, float crossPrice, float profit) {
        // Same arithmetic as getStoProfitPrice: long subtracts and short adds.
        float result = crossPrice;
        if (longPos) {
            result = crossPrice - profit;
        } else {
            result = crossPrice + profit;
        }
        return result;
    }


    public static float getStopLossPrice(boolean longPos, float compareP,
                                         float loss) {
        // Opposite sign to the profit side: a long position adds the loss to compareP, so 100 and
        // 5 give 105, and a short one gives 95.
        if (longPos == true) {
            return compareP + loss;
        } else {
            return compareP - loss;
        }
    }


    public static float getSpreadBasePrice(boolean longPos, float crossPrice
            , float spread) {
        // Same arithmetic as getStopLossPrice. getTriggerStr passes the buy direction here as the
        // long flag.
        if (longPos == true) {
            return crossPrice + spread;
        } else {
            return crossPrice - spread;
        }
    }

    public static ArrayList<PbValueMenuItem> getSpreadPriceMenuItems(String initPrice) {

        ArrayList<PbValueMenuItem> menuItems = new ArrayList<PbValueMenuItem>();

        String str = null;

        // Without an earlier price, the menu offers latest price (0) and average open price (1).
        // With one, an entry "上次设置:" plus that price, with value 2, is placed first.
        if (TextUtils.isEmpty(initPrice)) {
            str = "最新价";
            menuItems.add(new PbValueMenuItem(str, 0));

            str = "开仓均价";
            menuItems.add(new PbValueMenuItem(str, 1));
        } else {


            str = "上次设置" + ":" + initPrice;
            menuItems.add(new PbValueMenuItem(str, 2));

            str = "最新价";
            menuItems.add(new PbValueMenuItem(str, 0));

            str = "开仓均价";
            menuItems.add(new PbValueMenuItem(str, 1));
        }

        return menuItems;
    }

    static public ArrayList<PbValueMenuItem> getConditionChoiceMenuItems() {
        ArrayList<PbValueMenuItem> menuItems = new ArrayList<PbValueMenuItem>();

        String str = "自定义";
        // Value 2 is the custom time choice and value 3 the open. createEmptyConditionModel gives
        // time-condition orders condition 2.
        menuItems.add(new PbValueMenuItem(str, 2));

        str = "开盘";
        menuItems.add(new PbValueMenuItem(str, 3));

        return menuItems;
    }

    static public ArrayList<PbValueMenuItem> getPresetStopLossPriceMenus() {
        ArrayList<PbValueMenuItem> menuItems = new ArrayList<PbValueMenuItem>();

        // Values 0, 1 and 2 match the stop-loss strategies that getStopLossSettingForConfirmPage
        // reads: spread, fixed price and pullback/rebound close.
        String str = "价差止损";
        menuItems.add(new PbValueMenuItem(str, 0));

        str = "定价止损";
        menuItems.add(new PbValueMenuItem(str, 1));

        str = "回撤/反弹平仓";
        menuItems.add(new PbValueMenuItem(str, 2));
        return menuItems;
    }

    static public ArrayList<PbValueMenuItem> getPresetStopProfitPriceMenus() {
        ArrayList<PbValueMenuItem> menuItems = new ArrayList<PbValueMenuItem>();

        // Values 0 and 1 match the take-profit strategies read by
        // getStopProfitSettingForConfirmPage: spread and fixed price.
        String str = "价差止盈";
        menuItems.add(new PbValueMenuItem(str, 0));

        str = "定价止盈";
        menuItems.add(new PbValueMenuItem(str, 1));
        return menuItems;
    }

    static public ArrayList<PbValueMenuItem> getStopLossPriceMenus() {
        ArrayList<PbValueMenuItem> menuItems = new ArrayList<PbValueMenuItem>();

        // Offers fixed price (1) and pullback/rebound close (2) only, without the spread choice.
        String str = "定价止损";
        menuItems.add(new PbValueMenuItem(str, 1));

        str = "回撤/反弹平仓";
        menuItems.add(new PbValueMenuItem(str, 2));
        return menuItems;
    }

    static public ArrayList<PbValueMenuItem> getAdditionStopLossPriceMenus() {
        ArrayList<PbValueMenuItem> menuItems = new ArrayList<PbValueMenuItem>();

        // Holds the same three choices as the preset stop-loss menu, built as a separate list.
        String str = "价差止损";
        menuItems.add(new PbValueMenuItem(str, 0));

        str = "定价止损";
        menuItems.add(new PbValueMenuItem(str, 1));

        str = "回撤/反弹平仓";
        menuItems.add(new PbValueMenuItem(str, 2));
        return menuItems;
    }

    static public ArrayList<PbValueMenuItem> getAdditionTakeProfitMenus() {
        ArrayList<PbValueMenuItem> menuItems = new ArrayList<PbValueMenuItem>();

        // Same two choices as the preset take-profit menu, in a separate list.
        String str = "价差止盈";
        menuItems.add(new PbValueMenuItem(str, 0));

        str = "定价止盈";
        menuItems.add(new PbValueMenuItem(str, 1));
        return menuItems;
    }

    static public ArrayList<PbValueMenuItem> getStopProfitPriceMenus() {
        ArrayList<PbValueMenuItem> menuItems = new ArrayList<PbValueMenuItem>();

        // Fixed-price take-profit (1) is the only choice.
        String str = "定价止盈";
        menuItems.add(new PbValueMenuItem(str, 1));

        return menuItems;
    }

    static public ArrayList<PbValueMenuItem> getValidTimeMenuItems() {
        ArrayList<PbValueMenuItem> menuItems = new ArrayList<PbValueMenuItem>();

        // Value 1 is valid for the day and value 2 is valid permanently, matching the
        // timeCondition values set in createEmptyConditionModel.
        String str = "当日有效";
        menuItems.add(new PbValueMenuItem(str, 1));

        str = "永久有效";
        menuItems.add(new PbValueMenuItem(str, 2));
        return menuItems;
    }
}
