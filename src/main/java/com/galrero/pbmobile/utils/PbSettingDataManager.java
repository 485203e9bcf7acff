/*
 * Stores and reads user display and trading preferences in the "MySettingConfig" preference group
 * through the PbPreferenceEngine singleton. Each setting has a static getter and saver pair. The
 * two order-price settings translate between a list index shown to the user and a stored mode
 * value plus a separate flag. For each market, the label array and the mode array line up by
 * position, so index i in one matches index i in the other.
 */
package com.galrero.pbmobile.utils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

/*
 * 类名：PbSettingDataManager
 * 功能：PbSettingDataManager
 */

public class PbSettingDataManager {

    /**
     * Returns false until a value has been saved under this key.
     */
    public static boolean isQhTradeTabAuto() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_Trade_TAB_AUTO_QH", false);
    }

    public static void setQhTradeTabAuto(boolean isTradeTabAuto) {
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_Trade_TAB_AUTO_QH", isTradeTabAuto);
    }

    /**
     * The labels and modes are parallel, with label i pairing with mode i, so both arrays must
     * keep the same length and order.
     */
    public static final String[] sKmkmPriceTypesQH = new String[]{"对手价", "最新价", "挂单价", "对手价超一"};
    public static final int[] sKmkmPriceModeQH = new int[]{0, 1, 2, 8};

    public static final String[] sKmkmPriceTypesGPQQ = new String[]{"对手价", "最新价", "挂单价", "对手价超一"};
    public static final int[] sKmkmPriceModeGPQQ = new int[]{0, 1, 2, 8};

    public static final String[] sRightCjDetail = new String[]{"由上至下", "由下至上"};

    /**
     * Index 3 yields mode 8, which is saved as mode 0 with the flag set to true. Indexes 0 to 2
     * save their own mode with the flag false. An index outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException before anything is written.
     */
    public static void saveQhKmkmPrice(int index) {
        int price = sKmkmPriceModeQH[index];
        boolean chaoyi = false;
        if (price == 8) {
            chaoyi = true;
            price = 0;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKMKMMode_QH", price);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", chaoyi);
    }

    /**
     * Reverses saveQhKmkmPrice. Mode 0 with the flag set gives index 3, and mode 0 without it
     * gives 0. Modes 1 and 2 give their own index, and any other stored mode falls back to 0.
     */
    public static int getQhKmkmPriceIndex() {
        int kmkmPrice = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QH", 0);
        boolean chaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", false);

        int result = 0;
        switch (kmkmPrice) {
            case 0:
                if (chaoyi) {
                    result = 3;
                }
                break;
            case 1:
                result = 1;
                break;
            case 2:
                result = 2;
                break;
        }
        return result;
    }

    /**
     * Uses the same index-to-mode scheme as saveQhKmkmPrice, but writes to separate keys so this
     * market keeps its own choice.
     */
    public static void saveGPQQKmkmPrice(int index) {
        int price = sKmkmPriceModeGPQQ[index];
        boolean chaoyi = false;
        if (price == 8) {
            chaoyi = true;
            price = 0;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKMKMMode_QQ", price);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QQ", chaoyi);
    }

    /**
     * Mirrors getQhKmkmPriceIndex for the keys written by saveGPQQKmkmPrice, so index 3
     * round-trips through mode 0 plus the flag.
     */
    public static int getGPQQKmkmPriceIndex() {
        int kmkmPrice = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QQ", 0);
        boolean chaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QQ", false);

        int result = 0;
        switch (kmkmPrice) {
            case 0:
                if (chaoyi) {
                    result = 3;
                }
                break;
            case 1:
                result = 1;
                break;
            case 2:
                result = 2;
                break;
        }
        return result;
    }

    /**
     * The default of 0 selects the first entry of sRightCjDetail.
     */
    public static int getRightCjDetailIndex() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "PREF_KEY_RIGHT_CJ_DETIAL_INDEX", 0);
    }

    public static void saveRightCjDetailIndex(int index) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "PREF_KEY_RIGHT_CJ_DETIAL_INDEX", index);
    }

    /**
     * 获取K线类型
     *
     * @return
     */
    public static String getKlineFormType() {
        // Falls back to KlineFormId.KCANDLE when nothing has been saved.
        return PbPreferenceEngine.getInstance().getString("MySettingConfig", "PREF_KEY_KLINE_TYPE", KlineFormId.KCANDLE);
    }

    /**
     * 保存K线类型
     *
     * @param formId
     */
    public static void saveKlineFormType(String formId) {
        // The value is stored as given, and this method does not check that it is one of the
        // KlineFormId constants.
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PREF_KEY_KLINE_TYPE", formId);
    }

    //K线样式ID
    public interface KlineFormId {
        String KCANDLE = "CANDLE"; //蜡烛图
        String KBAR = "BAR";    //美国线
        String KCLOSE = "CLOSE";  //收盘线
        String KTOWER = "TOWER";  //宝塔线
    }

}
