package com.galrero.pbkit.trade;

/**
 * 交易数据监听者，经 PbTradeController.addTradeListener/removeTradeListener 登记。
 */
public interface PbTradeListener {
}
