/*
 * Holds the string and integer codes used by the trade screens: intent keys, account types and
 * marks, order-reason codes, and product and trade-kind identifiers. FormatXDYY builds a
 * dash-separated order-reason string from an order type, a price mode and several saved settings
 * in the "MySettingConfig" preference group. priceModeToCode maps an integer price mode onto the
 * numeric reason codes defined here.
 */
package com.galrero.uimanager.data.tools;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.PbGlobalData;

public class PbTradeConstants {

    //token错误、超时，跳转到登录页
    public static final int MSG_TRADE_LOGIN_TIMEOUT = 504;

    //跳转到交易业务证券账户页
    public static final String PB_TRADE_INTENTKEY_PAGEID = "pbPageId";
    //登录账户
    public static final String PB_TRADE_INTENTKEY_ACCOUNT = "pbAccout";
    //账户类型（0：证券账户，a：客户号）
    public static final String PB_TRADE_INTENTKEY_LOGINTYPE = "pbLoginType";
    //证券账户
    public static final String PB_TRADE_ACCOUNT_TYPE_ZJZH = "0";
    //客户号账户
    public static final String PB_TRADE_ACCOUNT_TYPE_KHH = "a";

    //判断账户是否是自己的标记
    public static final String TRADE_MARK_SELF = "-1";
    //判断账户是正常标记
    public static final String TRADE_MARK_NORMAL = "-2";
    //他人登陆标记
    public static final String TRADE_MARK_LOGINOTHER = "-3";

    //下单原因
    public static final String TRADE_XDYY_ORDER_PAGE_WT = "1";
    /**
     * FormatXDYY compares its type argument only against TRADE_XDYY_FAST_ORDER. Whatever type is
     * passed is copied unchanged as the first field of its result.
     */
    public static final String TRADE_XDYY_QUANPING = "2";
    public static final String TRADE_XDYY_FANSHOU = "3";
    public static final String TRADE_XDYY_FAST_ORDER = "4";
    public static final String TRADE_XDYY_MODIFY_PRICE = "5";
    public static final String TRADE_XDYY_ZSKC = "6";
    public static final String TRADE_XDYY_KMKMFS = "7";

    /////////////////// 三、委托参数 ///////////////////
    //0输入下单
    public static final String POBO_TRADE_REASON_INPUT = "0";
    //1.双击下单
    public static final String POBO_TRADE_REASON_DSJ = "1";
    //1kb单下单
    public static final String POBO_TRADE_REASON_KBTWO = "1";
    //1订单确认
    public static final String POBO_TRADE_REASON_CONFIRM = "1";
    //1点单撤单
    public static final String POBO_TRADE_REASON_DDCF = "1";
    //1自动下单
    public static final String POBO_TRADE_REASON_AUTO = "1";

    // 2不自动下单
    public static final String POBO_TRADE_REASON_NO_AUTO = "2";
    // 2不在点单撤单
    public static final String POBO_TRADE_REASON_NO_DDCF = "2";
    // 2不弹订单确认
    public static final String POBO_TRADE_REASON_NO_CONFIRM = "2";
    // 2现在 立即交易
    public static final String POBO_TRADE_REASON_NOW = "2";
    // 2kb单下单
    public static final String POBO_TRADE_REASON_KBTHREE = "2";
    // 3挂单交易
    public static final String POBO_TRADE_REASON_GDJ = "3";
    // 4向上 上穿交易
    public static final String POBO_TRADE_REASON_UP = "4";
    // 5向下 下穿交易
    public static final String POBO_TRADE_REASON_DOWN = "5";
    // 6条件交易（条件单）
    public static final String POBO_TRADE_REASON_TBJ = "6";
    // 7市价下单
    public static final String POBO_TRADE_REASON_SJ = "7";
    // 8 市价fok
    public static final String POBO_TRADE_REASON_SJFOK = "8";
    // 9 市价fak
    public static final String POBO_TRADE_REASON_SJFAK = "9";
    // 10 市价止损市场 对手价-->最优5档成交剩余转限价
    public static final String POBO_TRADE_REASON_ZYYDSC_ZJS = "10";
    // 11 市价止损自行 成交-->未成决策
    public static final String POBO_TRADE_REASON_ZYYDSZX_ZJS = "11";
    // 12
    public static final String POBO_TRADE_REASON_ZYWDSC_ZJS = "12";
    // 13
    public static final String POBO_TRADE_REASON_ZYWDSZX_ZJS = "13";
    // 14 停损价成交触发市场开始
    public static final String POBO_TRADE_REASON_JSCJSC_ZJS = "14";
    // 15 停损价触发五档成交
    public static final String POBO_TRADE_REASON_JSCJSZX_ZJS = "15";
    // 16 单笔成交
    public static final String POBO_TRADE_REASON_DSJCJ = "16";
    // 17 立即成交
    public static final String POBO_TRADE_REASON_NOWCJ = "17";
    // 18 挂单成交
    public static final String POBO_TRADE_REASON_GDJCJ = "18";
    // 19套利委托成交
    public static final String POBO_TRADE_REASON_TAS = "19";
    // -1未定义
    public static final String POBO_TRADE_REASON_UNDEFIE = "-1";

    /**
     * Each short code is followed by the display label that goes with it.
     */
    public static final String ZXJ_ZHBZJCL = "ZXJ";
    public static final String ZXJ_CH_ZHBZJCL = "备兑转普通";
    public static final String ZBD_ZHBZJZBD = "ZBD";
    public static final String ZBD_CH_ZHBZJZBD = "普通转备兑";

    /**
     * Platform and product identifiers are strings and are not consecutive, so they must be
     * matched exactly as text.
     */
    public static final String PTK_PF_ANDROID = "3";//android app

    public static final String PTK_PRODUCT_MP = "8";//综合版本 仅ME需要判断

    public static final String PTK_PRODUCT_MPFUTURE = "4";//期货版本

    public static final String PTK_PRODUCT_MPSTOCK = "5";//证券版本 土豪金

    public static final String PTK_PRODUCT_MPOPTION = "7";//期权版本

    public static final String PTK_PRODUCT_ZSCF = "10";//道富版本

    public static final String PTK_PRODUCT_MPMARGIN = "15";//融资融券版本

    public static final String PTK_PRODUCT_MOBILE = "12";//手机行情版

    public final static String PTK_PRODUCT_QUANT = "16";//量化通

    public static final String PTK_PRODUCT_PBSDK = "25";//TradingAPP

    //支持的交易品种
    public static final String PTK_TRADE_STOCK = "0";//股票
    /**
     * Trade kinds are compared as strings, so "10" and "1" are different values.
     */
    public static final String PTK_TRADE_WODEHANGQING = "4";//我的行情
    public static final String PTK_TRADE_MARGIN = "5"; //融资融券
    public static final String PTK_TRADE_OPTION = "6"; //期权
    public static final String PTK_TRADE_GOLD = "7"; //黄金
    public static final String PTK_TRADE_FUTURE = "8"; //期货
    public static final String PTK_TRADE_OUTSIDE = "9"; //场外
    public static final String PTK_TRADE_SPOT = "10"; //现货

    //支持的账户类型
    public static final String PTK_SUPPORT_TYPE_BANK = "X";//银行账户


    public static String FormatXDYY(String type, int price) {
        // Read on every call, so changed settings apply to the next order. k1 is "1" when this
        // flag is true and "2" otherwise, and it becomes the third field.
        boolean isTwoClick = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_AUTO_STORAGE_SET_QH",
                false);
        String k1 = "1";
        if (isTwoClick) {
            k1 = "1";
        } else {
            k1 = "2";
        }

        String k4 = POBO_TRADE_REASON_NO_CONFIRM;
        boolean isDDDC = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DaDanZidongChaiFen", true);
        // k5 is "1" when automatic splitting is on, which is the default, and "2" when it is off.
        // It becomes the fifth field.
        String k5 = isDDDC ? "1" : "2";

        String k2 = "1";
        // The fast-order type reads its own style and confirm settings. Every other type,
        // including null or empty, reads the ordinary order-page settings. Both style reads
        // default to PbGlobalData's default futures trade mode.
        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase(TRADE_XDYY_FAST_ORDER)) {
            int k2tempMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "ISQHQuickTradeStyle", PbGlobalData.getInstance().getDefaultQhTradeMode());
            // In the fast branch, any nonzero style gives "2".
            k2 = 0 != k2tempMode ? "2" : "1";
            //期货快速交易界面时，是否弹出确认框
            boolean isConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHQuickTradeConfirm", true);
            // k4 uses the shared reason codes: "1" shows a confirmation dialog and "2" skips it.
            k4 = isConfirm ? POBO_TRADE_REASON_CONFIRM : POBO_TRADE_REASON_NO_CONFIRM;
        }
        else{
            int k2tempMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QHOrderUiStyle", PbGlobalData.getInstance().getDefaultQhTradeMode());
            // In the ordinary branch, only style 1 gives "2". Any other value, including 0 and 2,
            // gives "1".
            k2 = 1 == k2tempMode ? "2" : "1";
            //普通交易界面时，是否弹出确认框
            boolean isConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
            k4 = isConfirm ? POBO_TRADE_REASON_CONFIRM : POBO_TRADE_REASON_NO_CONFIRM;
        }

        String k6 = priceModeToCode(price);
        if(TextUtils.isEmpty(k6)){
            k6 = POBO_TRADE_REASON_UNDEFIE;
        }
        PbLog.d("FormatXDYY", " FormatXDYY. price mode:"+price+" price:"+k6);
        // Fields are joined with "-" in the order type, k2, k1, k4, k5, k6. Example: type "4" with
        // quick style 0, confirm on, Is_AUTO_STORAGE_SET_QH off, splitting on and price mode 0
        // gives "4-1-2-1-1-1". A null type appears as the text "null".
        return type + "-" + k2 + "-" + k1 + "-" + k4 + "-" + k5 + "-" + k6;
    }

    /**
     * Maps price modes onto the same "0" to "19" range as the POBO_TRADE_REASON_* codes. Several
     * modes share a code: 6 and 32 give "9", 7 and 31 give "8", and 9 and 5 give "7". Any mode not
     * listed gives "-1".
     */
    public static String priceModeToCode(int priceType) {
        // Mode -1 maps to "0", the same string as POBO_TRADE_REASON_INPUT. The fallback returns
        // POBO_TRADE_REASON_UNDEFIE, so an unknown mode stays distinct from mode -1.
        if (priceType == -1) return "0";
        else if (priceType == 0) return "1";
        else if (priceType == 1) return "2";
        else if (priceType == 2) return "3";
        else if (priceType == 3) return "4";
        else if (priceType == 4) return "5";
        else if (priceType == 30) return "6";
        else if (priceType == 6 || priceType == 32) return "9";
        else if (priceType == 7 || priceType == 31) return "8";
        else if (priceType == 9 || priceType == 5) return "7";
        else if (priceType == 8) return "16";
        else if (priceType == 35) return "17";
        else if (priceType == 36) return "18";
        else if (priceType == 28) return "10";
        else if (priceType == 29) return "11";
        else if (priceType == 20) return "12";
        else if (priceType == 21) return "13";
        else if (priceType == 22) return "14";
        else if (priceType == 26) return "15";
        else if (priceType == 33) return "19";
        else return POBO_TRADE_REASON_UNDEFIE;
    }
}
