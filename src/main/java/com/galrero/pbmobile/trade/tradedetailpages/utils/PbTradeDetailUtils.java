/*
 * Static helpers for the trade detail screens. They format prices and percentages, and they work
 * out profit and loss from numbers held as strings, using BigDecimal. They turn order records,
 * which are JSONObject maps keyed by numeric strings, into direction, type and price labels with
 * theme colours, and they check a price against a tick size. Two caches, the per-scale
 * DecimalFormat table and the shared date formatter, are static fields built on first use. Quote
 * data comes from the PbHQDataManager singleton and account data from the current PbTradeData, so
 * results depend on what those hold at call time. detailCCDataAndRequest ties these together: it
 * scans held positions for option contracts and requests their quotes.
 */
package com.galrero.pbmobile.trade.tradedetailpages.utils;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.utils.PbSecurityUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Holds no instance state; every field and method is static.
 */
public final class PbTradeDetailUtils {

    public final static int PUSHED_DATA_PROCESSED_FIN = -555;
    public final static int STOCK_INFO_UPDATED = -666;

    /**
     * Filled lazily by getDecimalFormat, one entry per decimal count, and never cleared.
     */
    public static SparseArray<DecimalFormat> decimalFormats;

    /**
     * Returns a formatter with exactly index decimal places, built from the pattern "0." followed
     * by index zeros and cached for reuse. For index 3 the pattern is "0.000", so 2.5 formats as
     * "2.500". DecimalFormat rounds half-even by default. formatWithDigits never asks for index 0
     * because it sends zero digits to roundDecimal.
     */
    public static DecimalFormat getDecimalFormat(int index) {
        if (decimalFormats == null) {
            decimalFormats = new SparseArray<>();
        }
        DecimalFormat df4 = decimalFormats.get(index);
        if (null == df4) {
            String pattern = "0.";
            for (int i = 0; i < index; i++) {
                pattern += "0";
            }
            df4 = new DecimalFormat(pattern);
            decimalFormats.put(index, df4);
        }
        return df4;
    }

    /**
     * Parses through PbSTD.StringToDouble and groups thousands, keeping at most two decimals and
     * dropping trailing zeros, so 1234567.5 becomes "1,234,567.5". A new formatter is built on
     * each call instead of using the cache.
     */
    public static String formatCurrency(String str){
        String strTemp = null;
        double dValue = PbSTD.StringToDouble(str);
        DecimalFormat df = new DecimalFormat("#,###.##");
        strTemp = df.format(dValue);
        return strTemp;
    }


    /**
     * Checks run in order. Empty input gives "", and a negative digit count or a non-numeric
     * string is returned untouched. A value that parses to zero becomes "0.00" whatever digits
     * asks for. Zero digits truncates through roundDecimal, so "12.9" gives "12". Otherwise the
     * cached formatter pads or rounds, so "12.3" with 3 digits gives "12.300".
     */
    public static String formatWithDigits(String originVule, int digits) {
        if (TextUtils.isEmpty(originVule)) {
            return "";
        }
        if (digits < 0) {
            return originVule;
        }
        if (PbTradeDetailUtils.isNumeric(originVule) == false) {
            return originVule;
        }
        if (originVule.equalsIgnoreCase("null")) {
            return originVule;
        }
        float floatVal = PbSTD.StringToValue(originVule);
        if (floatVal == 0) {
            return "0.00";
        }

        try {

            if (0 == digits) {
                return roundDecimal(originVule);
            }
            DecimalFormat df = getDecimalFormat(digits);
            String strNowTradePrice = df.format(PbSTD.StringToDouble(originVule));
            return strNowTradePrice;
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Reached only when formatting throws; the input is then returned as given.
        return originVule;
    }

    /**
     * Created once by initDateFormat and reused by both getDaysFromDates overloads.
     */
    public static SimpleDateFormat dateFormat = null;

    /**
     * Must run before dateFormat is touched; each caller in this class invokes it first.
     */
    public static void initDateFormat(){
        if(dateFormat ==null){
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        }
    }
    /**
     * Returns start minus end in whole days, the reverse of the usual sign. A start seven days
     * after the end gives 7, and a start before the end gives a negative count. The millisecond
     * gap is truncated toward zero by integer division. Unparsable input lands in the catch and
     * returns -1, so the initial 99999999 is replaced on every path.
     */
    public static int getDaysFromDates(String strStartData, String strEndData) {
        int iDays = 99999999;
        try {
            initDateFormat();
            Date dBegin = dateFormat
                    .parse(strStartData);
            Date dEnd = dateFormat.parse(strEndData);
            long iDifference = dEnd.getTime() - dBegin.getTime();
            iDays = (int) (iDifference / 1000 / 60 / 60 / 24);
            iDays = -iDays;
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
        return iDays;
    }

    /**
     * Counts against today's date, which is formatted and then reparsed so that both sides sit at
     * midnight. A start date in the past therefore gives a negative count.
     */
    public static int getDaysFromDates(String strStartData) {
        initDateFormat();
        return getDaysFromDates(strStartData, dateFormat.format(new Date()));
    }

    public static String calFYBL(String singleJynum, String totalJynum) {
        String sFybl = "--";
        try {
            BigDecimal b1 = new BigDecimal(singleJynum);
            BigDecimal b2 = new BigDecimal(totalJynum);
            // The quotient is computed to 16 significant digits, so "1" over "4" gives 0.25,
            // shown as "25.00%". The divisor's
            // absolute value is used, so the sign always follows singleJynum. A zero, null or
            // non-numeric input returns "--".
            BigDecimal fybl = b1.divide(b2.abs(), MathContext.DECIMAL64);
            // String.format uses the device's default locale, so the decimal mark can vary. "1"
            // over "8" gives 0.125 and then "12.50%".
            sFybl = String.format("%.2f%s", fybl.doubleValue()*100, "%");
            return sFybl;
        } catch (Exception ex) {
            return "--";
        }
    }

    /**
     * Reads the code from key "63" and the market from key "54". When both are present,
     * PbTradeData maps them to a quote market ID and writes the quote market and code into the two
     * buffers. The result is 0 when either buffer is null or either field is empty, and the
     * buffers are then left unchanged.
     */
    public static int getMarketInfoFromTradeInfo(JSONObject jsonObject, StringBuffer stockMarket, StringBuffer stockCode){
        int stockMarketID = 0;
        if(stockMarket!=null && stockCode!=null){
            // 找出对应的市场和代码
            String code = jsonObject.getAsString("63");
            String market = jsonObject.getAsString("54");
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(market)) {
                stockMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, stockMarket,
                        stockCode);
            }
        }
        return stockMarketID;
    }

    /**
     * Reads the price decimal count from the quote name table, narrowing the market to short for
     * the lookup. -1 covers a negative market, an empty code or an unknown contract, so callers
     * can tell "not found" from a real count of zero.
     */
    public static int getMarketReservedDecimal(int market, String code) {
        if (market >= 0 && !TextUtils.isEmpty(code)) {
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) market, code);
            if (nameTableItem != null) {
                return nameTableItem.PriceDecimal;
            }
        }
        return -1;
    }

    /**
     * Truncates rather than rounds: everything after the first dot is dropped, so "-3.7" gives
     * "-3" and "5." gives "5". Empty or non-numeric input gives "----". isNumeric requires a digit
     * first, so the dot can never be at index 0 here.
     */
    public static String roundDecimal(String price) {

        if (TextUtils.isEmpty(price) || !PbTradeDetailUtils.isNumeric(price)) {
            return "----";
        }
        int iPointIndex = price.indexOf(".");
        if(iPointIndex>0){
            return price.split("\\.")[0];
        }
        return price;
    }

    public static String secrityAccount(String account) {
        return PbSecurityUtils.secrityAccount(account);
    }

    /**
     * Sorts the records in place through sortJsonArrayByKey on key "116", passing "66" as the
     * digit type.
     */
    public static void sortDealListByTime(JSONArray dataArray) {
        PbTradeDetailUtils.sortJsonArrayByKey(dataArray, "116", "66");
    }
    /**
     * The fixed false is passed as the last argument to PbDataTools.sortListByKey, whose ordering
     * rules apply; the array is reordered in place.
     */
    public static void sortJsonArrayByKey(JSONArray dataArray, String key, String digitType) {
        PbDataTools.sortListByKey(dataArray, key, digitType,
                false);
    }
    /**
     * Collections.sort is stable, so records the comparator treats as equal keep their relative
     * order.
     */
    public static void sortJsonArray(JSONArray dataArray, Comparator<Object> comparator) {
        Collections.sort(dataArray, comparator);
    }

    /**
     * Computes (last − cost) × number × contractSize for a holding and (cost − last) × number ×
     * contractSize otherwise, exactly in BigDecimal. For last 10.5, cost 10, 3 lots and size 100,
     * a holding gives "150.0". Any null, empty or unparsable string yields "--", including the
     * empty prices the quote-based overload can pass.
     */
    public static String calFloatingGain(boolean isHold, String lastPrice, String costPrice, String number, String contractSize) {
        try {
            BigDecimal last = new BigDecimal(lastPrice);
            BigDecimal cost = new BigDecimal(costPrice);
            BigDecimal count = new BigDecimal(number);
            BigDecimal size = new BigDecimal(contractSize);
            BigDecimal diff = isHold ? last.subtract(cost) : cost.subtract(last);
            BigDecimal result = diff.multiply(count).multiply(size);
            return result.toPlainString();
        } catch (Exception e) {
            return "--";
        }
    }



    /**
     * Gives the change relative to cost as a percentage, rounded half-up to two places and with no
     * percent sign. Last 10.5 over cost 10 gives "5.00" for a holding and "-5.00" otherwise. A
     * zero cost returns "-". There is no catch, so a null or unparsable price throws to the
     * caller.
     */
    public static String calFloatingGainPercent(boolean isHold, String lastPrice, String costPrice){
        BigDecimal cost = new BigDecimal(costPrice);
        if(cost.compareTo(BigDecimal.ZERO) == 0){
            return "-";
        }
        BigDecimal last = new BigDecimal(lastPrice);
        BigDecimal diff = isHold ? last.subtract(cost) : cost.subtract(last);
        BigDecimal result = diff.multiply(new BigDecimal(100)).divide(cost, 2, BigDecimal.ROUND_HALF_UP);
        return result.toPlainString();
    }

    /**
     * Plain price difference with the same sign rule as calFloatingGain: "11" against "10.25"
     * gives "0.75" for a holding and "-0.75" otherwise.
     */
    public static String calYingLiJiaCha(boolean isHold, String lastPrice, String costPrice) {
        // The zero test goes through PbSTD.StringToDouble, while the subtraction uses exact decimals.
        if (PbSTD.StringToDouble(costPrice) == 0) {
            return "--";
        }
        try {
            BigDecimal last = new BigDecimal(lastPrice);
            BigDecimal cost = new BigDecimal(costPrice);
            BigDecimal diff = isHold ? last.subtract(cost) : cost.subtract(last);
            return diff.toPlainString();
        } catch (Exception e) {
            return "--";
        }
    }

    /**
     * Market value as a double, negated when isHold is false. Price 12.5, multiplier 10 and
     * quantity 4 give 500 for a holding and -500 otherwise. The quantity goes through
     * PbSTD.StringToInt.
     */
    public static double calShiZhi(boolean isHold, String fNewPrice, int lMagnifier, String iQuantity){

        int sign = isHold ? 1 : -1;
        double fShizhi = PbSTD.StringToDouble(fNewPrice) * lMagnifier * PbSTD.StringToInt(iQuantity) * sign;
        return fShizhi;
    }

    /**
     * Chooses which quote price values the position. When PbViewTools.isDateOneBigger returns true
     * for the account trade date against the quote record's date, field 31 of the record is used.
     * Otherwise the price from getStrNowPriceWithBasePrice is used. A null tradeData or record
     * leaves that date empty, and an exception from the comparison falls back to the latest price.
     * lmagnifier is passed through as the contract size.
     */
    public static String calFloatingGain(PbStockRecord stockRecord, PbTradeData tradeData, boolean isHold, String oldPrice, String iQuantity, String lmagnifier) {
        // Dashes are stripped so the account date lines up with the digits-only form of the
        // integer quote date.
        String trade_date = tradeData != null ? tradeData.trade_date.replaceAll("-", "") : "";
        String recordDate = stockRecord != null && stockRecord.HQRecord != null ? PbSTD.IntToString(stockRecord.HQRecord.nTradeDate) : "";
        boolean isTradeDateOne = false;
        try {
            isTradeDateOne = PbViewTools.isDateOneBigger(trade_date, recordDate);
        } catch (Exception e) {
            isTradeDateOne = false;
        }

        String strLatestprice = "";
        String strClosePrice = "";
        // If stockRecord is null or the quote is not available,
        // both prices stay empty and the result is "--".
        if (stockRecord != null && PbHQDataManager.getInstance().getHQData(stockRecord, stockRecord.MarketID, stockRecord.ContractID, 0)) {
            strLatestprice = PbViewTools.getStrNowPriceWithBasePrice(5, stockRecord);

            if(isTradeDateOne){
                strClosePrice = PbViewTools.getStringByFieldID(stockRecord, 31);
            }
        }

        return isTradeDateOne ? calFloatingGain(isHold, strClosePrice, oldPrice, iQuantity, lmagnifier) : calFloatingGain(isHold, strLatestprice, oldPrice, iQuantity, lmagnifier);
    }

    /**
     * Maps the one-character type code to a label: open for '0', close for '1', close-today for
     * '2' and forced close for '4'. Any other value, including null or '3', gives "", so the
     * direction text becomes the bare buy or sell word.
     */
    public static String getTransactionType(String type) {
        if (String.valueOf('0').equalsIgnoreCase(type)) {
            return "开";
        }
        if (String.valueOf('1').equalsIgnoreCase(type)) {
            return "平";
        }
        if (String.valueOf('2').equalsIgnoreCase(type)) {
            return "平今";
        }
        if (String.valueOf('4').equalsIgnoreCase(type)) {
            return "强平";
        }
        return "";
    }

    /**
     * Key "112" equal to '0' means buy and takes the theme up colour. Any other value, including a
     * missing one, means sell and takes the down colour. The type label from key "117" is
     * appended, but under a WP login the whole text is replaced by the fixed buy-in or sell-out
     * words. The colour span covers the full text.
     */
    public static CharSequence getTradeDirection(JSONObject struct, Context context) {
        String bst = struct.getAsString("112");
        String type = struct.getAsString("117");
        String direction = getTransactionType(type);
        int tempd = 0;
        if (String.valueOf('0').equalsIgnoreCase(bst)) {
            direction = "买" + direction;
            tempd = 1;
        } else {
            direction = "卖" + direction;
            tempd = 0;
        }

        PbThemeManager themeManager = PbThemeManager.getInstance();
        int color = tempd == 1 ? themeManager.getUpColor() : themeManager.getDownColor();
        if (PbGlobalData.getInstance().isWPLogin()) {
            direction = tempd == 1 ? "买入" : "卖出";
        }
        SpannableString spannableString = new SpannableString(direction);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Returns a label for price types 30, 0, 1 and 2, where bSuperPrice picks the over-one variant
     * for types 0 to 2. Any other type returns originStr unchanged.
     */
    public static String getTradePriceString(String originStr, int priceType, boolean bSuperPrice) {
        String priceStr = originStr;
        switch (priceType) {
            case 30:
                priceStr = "停板价";
                break;
            case 0:// 对手价
                priceStr = bSuperPrice ? "对手价超一" : "对手价";
                break;
            case 1:// 最新价
                priceStr = bSuperPrice ? "最新价超一" : "最新价";
                break;
            case 2:// 挂单价
                priceStr = bSuperPrice ? "挂单价超一" : "挂单价";

        }
        return priceStr;
    }

    /**
     * Plain-text form of the coloured overload. The buy or sell word comes from key "112",
     * followed by the in or out word under a WP login, or else by the getTransactionType label.
     */
    public static String getTradeDirection(JSONObject struct) {
        String bst = struct.getAsString("112");
        String type = struct.getAsString("117");
        String transactionType = getTransactionType(type);
        String direction;
        if (String.valueOf('0').equalsIgnoreCase(bst)) {
            direction = "买";
        } else {
            direction = "卖";
        }
        if (PbGlobalData.getInstance().isWPLogin()) {
            String transaction = String.valueOf('0').equalsIgnoreCase(bst)
                    ? "入"
                    : "出";
            direction = direction + transaction;
        } else {
            direction = direction + transactionType;
        }
        return direction;
    }

    /**
     * Appends the same text as the plain overload to sb, after any content it already holds, and
     * returns the theme colour for that text. A null sb returns -1 and changes nothing.
     */
    @ColorRes
    public static int getTradeDirection(JSONObject struct, StringBuilder sb) {
        if (sb == null) {
            return -1;
        }
        String bst = struct.getAsString("112");
        String type = struct.getAsString("117");
        String transactionType = getTransactionType(type);
        String direction;
        int tempd = 0;
        if (String.valueOf('0').equalsIgnoreCase(bst)) {
            direction = "买";
            tempd = 1;
        } else {
            direction = "卖";
            tempd = 0;
        }

        PbThemeManager themeManager = PbThemeManager.getInstance();
        int color = tempd == 1 ? themeManager.getUpColor() : themeManager.getDownColor();
        String transaction;
        if (PbGlobalData.getInstance().isWPLogin()) {
            transaction = tempd == 1
                    ? "入"
                    : "出";
        } else {
            transaction = transactionType;
        }

        sb.append(direction);
        sb.append(transaction);
        return color;
    }

    /**
     * The order price from key "129" passes through PbSTD.subZeroAndDot, or becomes "----" when
     * empty. With no price type in key "40", that text is returned as is. A type other than '2'
     * replaces it with the market-price label regardless of the price. For type '2', a suffix is
     * added only when isCurrencyTrade is true: FOK for order type IOC with time-in-force CV, FAK
     * for IOC with AV, and GIS for GFS with AV.
     */
    public static String getPrice(JSONObject dataJSON, int iPriceDecimal, boolean isCurrencyTrade) {
        if (dataJSON == null) {
            return "----";
        }
        String priceType = dataJSON.getAsString("40");
        String strOrderPrice = dataJSON.getAsString("129");
        strOrderPrice = PbSTD.subZeroAndDot(strOrderPrice);
        String displayPrice = TextUtils.isEmpty(strOrderPrice) ? "----" : strOrderPrice;
        if (TextUtils.isEmpty(priceType)) {
            return displayPrice;
        }

        String orderType = dataJSON.getAsString("41");
        String timeInForce = dataJSON.getAsString("42");
        //限价单
        if (priceType.equalsIgnoreCase(String.valueOf('2'))) {
            boolean isOrderFOK = String.valueOf(PbJYDefine.POBO_TRADE_TC_IOC).equalsIgnoreCase(orderType);
            boolean isTimeInForceFOK = String.valueOf(PbJYDefine.POBO_TRADE_VC_CV).equalsIgnoreCase(timeInForce);
            boolean isGFS = String.valueOf(PbJYDefine.POBO_TRADE_TC_GFS).equalsIgnoreCase(orderType);
            if (isOrderFOK && isTimeInForceFOK && isCurrencyTrade) {
                displayPrice += " FOK";
            } else {
                boolean isTimeInForceFAK = String.valueOf(PbJYDefine.POBO_TRADE_VC_AV).equalsIgnoreCase(timeInForce);
                if (isOrderFOK && isTimeInForceFAK && isCurrencyTrade) {
                    displayPrice += " FAK";
                } else if (isGFS && isTimeInForceFAK && isCurrencyTrade) {
                    displayPrice += " GIS";
                }
            }
        } else {
            displayPrice = "市价";
        }

        return displayPrice;
    }

    /**
     * Colour only: the up colour when "112" is '0', and the down colour for anything else,
     * including a missing key.
     */
    public static int getTradeDirectionColor(JSONObject struct) {
        String bst = struct.getAsString("112");
        int tempd = 0;
        if (String.valueOf('0').equalsIgnoreCase(bst)) {
            tempd = 1;
        }

        return tempd == 1 ? PbThemeManager.getInstance().getUpColor() : PbThemeManager.getInstance().getDownColor();
    }

    /**
     * A null list counts as empty, so callers need no separate null check.
     */
    public static boolean isListEmpty(List list) {
        return list == null || list.size() < 1;
    }

    public static boolean isListEmpty(Object[] objects) {
        return objects == null || objects.length == 0;
    }

    /**
     * Setting the input type to TYPE_NULL keeps the field from bringing the keyboard back when
     * tapped, and nothing here restores it. The hide request runs only when the input method
     * manager reports it is active.
     */
    public static void hideSoftInputMethod(EditText mEditText, Activity activity) {
        mEditText.setInputType(InputType.TYPE_NULL);
        //得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    /**
     * 判断是否是期权或者是期货
     */
    public static boolean isFutureOrOption(String hqMarket,String hqCode){
        // The market and code pass through GetHQMarketAndCodeFromTradeMarketAndCode with a null
        // market buffer, so only sBuffer is filled. The returned ID and that code then look up the
        // name table. An unknown contract gives false; otherwise its group flag is tested with
        // isStockQHQiQuan and isStockGZQiQuan.
        boolean isFutureOrOption =false;
        StringBuffer sBuffer = new StringBuffer();
        int stockMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(hqMarket, hqCode, sBuffer, null);
        String contractCode = sBuffer.toString();

        short groupFlag = 0;
        PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem((short)stockMarketID, contractCode);
        if(nameTableItem == null){
            return isFutureOrOption;
        }else {
            groupFlag = nameTableItem.GroupFlag;
        }
        isFutureOrOption = PbDataTools.isStockQHQiQuan(stockMarketID, groupFlag) || PbDataTools.isStockGZQiQuan(stockMarketID, groupFlag);
        return isFutureOrOption;
    }

    /**
     * Walks the current account's held positions and keeps those whose quote contract passes
     * either option check, building a PbFutureOption from each position's fields. If any are
     * found, one quote request covers all of them and the list is returned. Otherwise the money
     * record's "7129" value is copied into "1109", the money object is written back and null is
     * returned. Null is also returned when the trade data, hold map or data array is missing.
     */
    public static ArrayList<PbFutureOption> detailCCDataAndRequest(){
        PbLog.d("TradeMoney", "detailCCDataAndRequest start");
        ArrayList<PbFutureOption> futureOptions = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(tradeData == null){
            return null;
        }
        HashMap holdStockMap = tradeData.GetHoldStock();
        if(holdStockMap == null){
            return null;
        }
        JSONArray dataArray = (JSONArray)holdStockMap.get("data");
        if(dataArray == null){
            return null;
        }
        ArrayList<PbCodeInfo> codeInfos = new ArrayList<>();
        // The loop runs from last to first, so the returned list is in reverse order of the source
        // array.
        for (int j = dataArray.size() - 1; j >= 0; j--) {
            JSONObject itemObject = (JSONObject) dataArray.get(j);
            String code = itemObject.getAsString("63");
            String market = itemObject.getAsString("54");
            PbCodeInfo codeInfo = null;
            if(tradeData != null){
                codeInfo = tradeData.getHQCodeInfoFromTrade(market, code);
            }
            if (codeInfo != null) {
                short stockMarketID = codeInfo.MarketID;
                String contractCode = codeInfo.ContractID;

                short groupFlag = 0;
                PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(stockMarketID, contractCode);
                if(nameTableItem != null){
                    groupFlag = nameTableItem.GroupFlag;
                }
                boolean bIsQHQQ = PbDataTools.isStockQHQiQuan(stockMarketID,groupFlag);
                boolean bIsGZQQ = PbDataTools.isStockGZQiQuan(stockMarketID,groupFlag);
                if(bIsQHQQ || bIsGZQQ){
                    codeInfos.add(codeInfo);
                    int lInitQuantity = 0;
                    // The value from getHYCS is looked up by the trade-side market and code, not
                    // the quote form, and is stored through setMSSL.
                    lInitQuantity = tradeData.getHYCS(market, code);
                    PbFutureOption futureOption = new PbFutureOption();
                    futureOption.setHqMarket(stockMarketID);
                    futureOption.setHqCode(contractCode);
                    futureOption.setGroupFlag(groupFlag);
                    futureOption.setMSSL(lInitQuantity);
                    futureOption.setQHQQ(bIsQHQQ);
                    futureOption.setGZQQ(bIsGZQQ);
                    // The flag is true when "112" parses to zero, the same value the direction
                    // helpers treat as buy.
                    float fMMBZ = PbSTD.StringToValue(itemObject.getAsString("112"));
                    futureOption.setMMBZ(fMMBZ == 0);
                    // The parsed floats are cast to int, dropping any fraction, before being
                    // turned back into strings.
                    int lCcnum = (int) PbSTD.StringToValue(itemObject.getAsString("135"));
                    futureOption.setCcNum(PbSTD.IntToString(lCcnum));
                    int lKynum = (int) PbSTD.StringToValue(itemObject.getAsString("137"));
                    futureOption.setKyNum(PbSTD.IntToString(lKynum));
                    futureOptions.add(futureOption);
                }

            }
        }
        if(codeInfos.size()>0){
            PbLog.d("TradeMoney", "detailCCDataAndRequest requestQueryQuotation num="+codeInfos.size());
            PbHQDataManager.getInstance().requestQueryQuotation(codeInfos);
            return futureOptions;
        }else{
            // SetMoney runs even when GetMoney returned null, in which case null is written back.
            JSONObject moneyObject = tradeData.GetMoney();
            if (moneyObject != null){
                JSONArray moneyArray = (JSONArray)moneyObject.get("data");//资金查询数据
                if(moneyArray != null && moneyArray.size()>0) {
                    JSONObject itemObject = (JSONObject) moneyArray.get(0);
                    if (itemObject != null) {
                        String money = itemObject.getAsString("7129");
                        itemObject.put("1109", money);
                    }
                }
            }
            tradeData.SetMoney(moneyObject);
            return null;
        }
    }

    /**
     * Checks that price is a whole multiple of the tick. An empty price fails and an empty tick
     * passes. Both are trimmed by subZeroAndDot, and a price with more decimals than the tick
     * fails at once. Otherwise both are scaled to the tick's decimal count and rounded to longs.
     * Price 10.25 with tick 0.05 becomes 1025 and 5 and passes, while 10.23 gives 1023 and fails.
     */
    public static boolean isPriceMatchMinPriceStep(String price, String minPriceStep) {
        if (TextUtils.isEmpty(price)) {
            return false;
        }

        if (TextUtils.isEmpty(minPriceStep)) {
            return true;
        }

        price = PbSTD.subZeroAndDot(price);
        minPriceStep = PbSTD.subZeroAndDot(minPriceStep);
        int p1 = 0,p2 = 0;
        int index1 = price.indexOf(".");
        int index2 = minPriceStep.indexOf(".");
        if(index1 >= 0){
            p1 = price.length() - 1 - index1;
        }
        if(index2 >= 0){
            p2 = minPriceStep.length() - 1 - index2;
        }

        if(p1 > p2){
            return false;
        }

        // max always equals p2 here because p1 > p2 has been ruled out. The added 0.5 rounds away
        // float error from the parse before truncation.
        int max = Math.max(p1, p2);
        if (max > 0) {
            long p = (long) ((PbSTD.StringToValue(price) * Math.pow(10.0, max)) + 0.5);
            long s = (long) ((PbSTD.StringToValue(minPriceStep) * Math.pow(10.0, max)) + 0.5);
            if (s == 0) {
                return true;// 设置价格步长为0，不进行检查
            }
            return (p % s == 0);
        }

        // Neither string has decimals after trimming, so both are compared directly as longs.
        long p = PbSTD.StringToLong(price);
        long s = PbSTD.StringToLong(minPriceStep);
        if (s == 0) {
            return true;// 设置价格步长为0，不进行检查
        }
        return (p % s == 0);
    }

    /**
     *
     * @param resultCode 错误码
     * @param orderDir 买卖方向，'0' 买，'1' 卖
     */
    public static String getTradePriceErrorMsg(int resultCode,char orderDir) {
        // Names the price the order was missing. For the counterparty price, a buy cites the first
        // sell level and a sell the first buy level; for the queued price it is the reverse. An
        // orderDir other than '0' or '1' drops the side, and an unknown code gives a generic
        // wording.
        String directionText = "";
        switch(resultCode){
            case 0: //对手价
                if (orderDir == '0')
                {
                    directionText = "对手价(卖一)";
                }
                else if (orderDir == '1')
                {
                    directionText = "对手价(买一)";
                }
                else
                {
                    directionText = "对手价";
                }
                break;

            case 1: //最新价
                directionText = "最新价";
                break;

            case 2: //挂单价
                if (orderDir == '0')
                {
                    directionText = "挂单价(买一)";
                }
                else if (orderDir == '1')
                {
                    directionText = "挂单价(卖一)";
                }
                else
                {
                    directionText = "挂单价";
                }
                break;

            case 30: //停板价
                directionText = "停板价";
                break;

            default:
                directionText = "正确的价格";
                break;

        }

        return "委托提交失败:缺少" + directionText;
    }

    /**
     * Accepts an optional minus, at least one digit, an optional dot and any further digits. "12",
     * "-3.5" and "7." pass, while ".5", "+1", "1e3" and values with spaces fail. The pattern is
     * compiled on every call.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("-?[0-9]+\\.?[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 在给定的控件上显示带颜色的买卖方向文本。
     */
    public static void setTextViewDirection(TextView textView, JSONObject data) {
        // A null view or null data leaves the view untouched, including its visibility.
        if (textView != null && data != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(getTradeDirection(data, textView.getContext()));
        }
    }

}
