/*
 * Holds shared constants: integer message codes for button clicks and list events, request and
 * result code pairs for two search screens, and string keys for the data those screens exchange.
 * The class has no behavior of its own.
 */
package com.galrero.pbmobile.utils;

/**
 * 本地消息处理
 */

public class PbLocalHandleMsg
{
    /**
     * A negative code kept apart from the positive click-message codes.
     */
    public static final int MSG_REQ_TIMEOUT_ERRORCODE = -2000;

    //各模块自定义消息
    //=控制页面点击按钮消息----e
    //持仓页面
    public static final int MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK = 100000;
    public static final int MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK = 100001;
    public static final int MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK = 100002;
    public static final int MSG_ADAPTER_FZ_CHOOSE_BUTTON_CLICK = 100003;
    public static final int MSG_ADAPTER_KR_CHOOSE_BUTTON_CLICK = 100004;
    public static final int MSG_ADAPTER_CC_HANGQING_BUTTON_CLICK = 100005;
    public static final int MSG_ADAPTER_CC_ZSZY_BUTTON_CLICK = 100006;
    public static final int MSG_ADAPTER_ZSZY_BUTTON_MODIFY_CLICK = 100007;
    public static final int MSG_ADAPTER_CC_CHANGE_POSITION = 100008;
    //委托行情四档点-股票委托
    public static final int MSG_TRADE_ORDER_SJCHOOSE = 100010;
    //持仓-平仓
    public static final int MSG_ADAPTER_KC_CD_BUTTON_CLICK = 100011;
    //===股票
    //底部栏目:当天委托
    public static final int MSG_ADAPTER_CD_BUTTON_CLICK = 100012;
    //闪电下单-买入
    public static final int MSG_KC_BUY_ALL_CD_BUTTON_CLICK = 100013;
    //闪电下单-卖出
    public static final int MSG_KC_SELL_ALL_CD_BUTTON_CLICK = 100014;
    //闪电下单-全部
    public static final int MSG_KC_ALL_CD_BUTTON_CLICK = 100015;
    //清算批量撤单
    public static final int MSG_ADAPTER_KC_CD_TOTAL_BUTTON_CLICK = 100016;
    //改价按钮
    public static final int MSG_ADAPTER_GAIJIA_BUTTON_CLICK = 100013;
    //改价--全部成交
    public static final int MSG_ADAPTER_GAIJIA_ENTRUST_BUTTON_CLICK = 100014;

    /**
     * Its string value matches its own name.
     */
    public static final String MSG_H5_QH_QQ_QUICK_SEARCH_KEY = "MSG_H5_QH_QQ_QUICK_SEARCH_KEY";

    /**
     * Unlike the neighboring codes, this value has seven digits.
     */
    public static final int MSG_ADAPTER_CDLIST_RED_SPOT = 1000040;
    public static final int MSG_ADAPTER_ACCINFO_BUTTON_CLICK = 100031;
    public static final int MSG_ADAPTER_LOGOUT_BUTTON_CLICK = 100030;
    //点击黄金Tab
    public static final int MSG_ADAPTER_GOLDHY_BUTTON_CLICK = 100032;

    //证券点击后先搜索是否只有一个股票
    public static final int MSG_SEARCH_STOCK_ONLY_ONE = 100003;

    // 期货详情的买入卖出
    public static final int MSG_ADAPTER_QH_TRADE_CJ_BUTTON_CLICK = 100021;
    public static final int MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK = 100020;

    // 展示自定义详情 右上角设置
    public static final int MSG_ADAPTER_ZDXQSZ_BUTTON_CLICK      = 100100;
    // 展示自定义详情 点击修改
    public static final int MSG_ADAPTER_ZDXQ_CHANGE_BUTTON_CLICK = 100101;
    // 展示自定义详情 点击x
    public static final int MSG_ADAPTER_ZDXQ_CANCLE_BUTTON_CLICK = 100102;
    ////期货趋势图搜索in/out
    public static final int MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE = 8889;
    /**
     * Pairs with the request code 8889 above. The second pair below uses 8887 and 8886, so the two
     * search flows do not share numbers.
     */
    public static final int MSG_H5_QH_QHQQ_SEARCH_RESULT_CODE = 8888;
    /**
     * Its value is identical to MSG_H5_QH_QQ_QUICK_SEARCH_KEY_CODEINFO_CANTRADE, so either
     * constant reads the same entry.
     */
    public static final String MSG_H5_QH_QHQQ_SEARCH_KEY_CODEINFO_CANTRADE = "canTradeKey";
    /**
     * The string value differs in spelling from the constant name, so any code that uses the
     * literal string must match the value, not the name.
     */
    public static final String MSG_HQ_QH_QHQQ_SEARCH_NEEDTRADE_KEY = "MSG_HQ_QH_QHQQ_SERARCH_NEEDTRADE_KEY";
    public static final String MSG_H5_QH_QHQQ_SEARCH_CODEINFO_KEY = "codeInfoKey";
    public static final String MSG_H5_QH_QHQQ_SEARCH_KEY = "MSG_H5_QH_QHQQ_SEARCH_KEY";
    //分时行情快速搜索
    public static final int MSG_H5_QH_QQ_QUICK_SEARCH_REQUEST_CODE = 8887;
    public static final int MSG_H5_QH_QQ_QUICK_SEARCH_RESULT_CODE = 8886;
    public static final String MSG_H5_QH_QQ_QUICK_SEARCH_KEY_CODEINFO_CANTRADE = "canTradeKey";
    /**
     * Its value is the same "codeInfoKey" as MSG_H5_QH_QHQQ_SEARCH_CODEINFO_KEY.
     */
    public static final String MSG_H5_QH_QQ_QUICK_SEARCH_CODEINFO_KEY = "codeInfoKey";
}
