/*
 * Lets callers set a trade home page's page ID and login type.
 */
package com.galrero.pbmobile.trade.home;

/**
 * 交易首页（原生首页或H5引导页）
 */
public interface IPbTradeHomePage {
    void setPagerID(int pagerId);

    void setLoginType(String loginType);
}
