/*
 * StockDataManager calls this with startIndex 0 after rebuilding its list from a quote push.
 */
package com.galrero.pbmobile.trade.tradedetailpages.interfaces;

/**
 * 持仓数据主推处理完成的回调
 */
public interface OnDataPushProcessedListener {
    void onDataPushProcessed(int startIndex);
}
