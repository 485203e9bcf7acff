/*
 * Reads and writes lot-count preferences. getQihuoDefaultOrderCount takes the breed from the trade
 * code's leading letters and tries two preference files in turn. saveDefaultQuickTradeAmount
 * updates the last-used count that serves as the fallback.
 */
package com.galrero.pbmobile.trade;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

/**
 * 期货默认下单手数：优先按品种设置的默认手数，其次用上次快捷下单的手数，最后为1手
 */
public class PbTradeOrderDefaultCountUtil {

    public static final String KEY_QUICK_TRADE_AMOUNT = "DefaultQuickTradeAmount_QH";
    /**
     * 品种默认手数的存储（期货默认手数设置页写入，键为品种代码）
     */
    public static final String KSETTING_TRADE_COUNT = "MyTradeAccountSettingConfig";

    /**
     * @param tradeCode 交易代码，如 rb2505，品种为其字母前缀
     * @param isQiQuan  期货期权
     */
    public static int getQihuoDefaultOrderCount(String tradeCode, boolean isQiQuan) {
        String breed = getBreedCode(tradeCode);
        // Options skip the breed lookup, and so does a code with no leading letters.
        if (!isQiQuan && breed.length() > 0) {
            int lots = PbPreferenceEngine.getInstance().getInt(KSETTING_TRADE_COUNT, breed, 0);
            if (lots <= 0) {
                // The lower-case key is tried first, then upper case, e.g. rb2505 checks rb and
                // then RB.
                lots = PbPreferenceEngine.getInstance().getInt(KSETTING_TRADE_COUNT, breed.toUpperCase(), 0);
            }
            if (lots > 0) {
                return lots;
            }
        }
        int last = PbPreferenceEngine.getInstance().getInt("MySettingConfig", KEY_QUICK_TRADE_AMOUNT, 1);
        // A missing value gives 1, and a stored value of 0 or less also gives 1.
        return last > 0 ? last : 1;
    }

    /**
     * 记住最近一次下单的手数
     */
    public static void saveDefaultQuickTradeAmount(int amount) {
        // Zero or negative amounts are ignored, so the stored fallback stays positive.
        if (amount > 0) {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", KEY_QUICK_TRADE_AMOUNT, amount);
        }
    }

    private static String getBreedCode(String tradeCode) {
        if (tradeCode == null) {
            return "";
        }
        int i = 0;
        // Stops at the first non-letter: rb2505 gives rb, 2505 gives an empty string, and null
        // also gives an empty string.
        while (i < tradeCode.length() && Character.isLetter(tradeCode.charAt(i))) {
            i++;
        }
        return tradeCode.substring(0, i);
    }
}
