/*
 * Holds the shared keys and function ids of the minihq SDK: the subscription parameter key, the
 * ids for history responses and quote subscription, and the string keys for trade-login
 * parameters.
 */
package com.galrero.pbmobile.sdk.minihq;

/**
 * Interface fields are implicitly public static final, so the explicit modifiers on
 * FUNCTION_ID_HQSubscibe change nothing.
 */
public interface Const {

    /**
     * 主推行情数据的订阅参数 KEY
     */
    String KEY_FUNC_ID = "functionId";

    /**
     * 历史数据应答的Function Id
     */
    int FUNCTION_ID_HISTORY_RESPOND = 500002;

    /**
     * 订阅主推行情的Function Id
     */
    public static final int FUNCTION_ID_HQSubscibe = 500001;

    // JYLogin参数

    /**
     * 交易服务器名称key
     */
    String KEY_SERVER_NAME = "TradeKey_Server_Name";

    /**
     * 交易服务器XWLB KEY
     */
    String KEY_SERVER_XWLB = "TradeKey_Server_XWLB";

    /**
     * 交易服务器地址KEY
     */
    String KEY_SERVER_IP = "TradeKey_Server_IP";

    /**
     * 客户账号
     */
    String KEY_LOGIN_ACCOUNT = "TradeKey_Login_Account";

    /**
     * cid
     */
    String KEY_LOGIN_CID = "TradeKey_Login_CID";

    /**
     * 客户类型
     */
    String KEY_LOGIN_ACCOUNT_TYPE = "TradeKey_login_Account_Type";

    /**
     * 登录类型
     */
    String KEY_LOGINTYPE = "TradeKey_Login_Type";

}
