package com.galrero.pbmobile.trade.login;

/**
 * 交易登录成功后主界面的跳转回调
 */
public interface PbTradeLoginListener {
    /**
     * 跳转交易首页（引导页）
     */
    void gotoTradeGuideFragment(String loginType);

    /**
     * 跳转下单页
     */
    void gotoTradeOrderPager(String loginType);

    /**
     * 显示交易登录页
     *
     * @param isOperator 是否由用户操作触发
     */
    void gotoLoginFragment(boolean isOperator);
}
