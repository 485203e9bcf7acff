package com.galrero.pbmobile.trade;

/**
 * 资金页面
 */
public interface IPbTradeMoney {
    /**
     * 查询资金
     */
    void requestMoney();

    /**
     * 刷新资金显示
     */
    void updateZJView(boolean refresh);
}
