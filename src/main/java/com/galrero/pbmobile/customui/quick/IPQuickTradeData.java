/*
 * Gives the quick-trade panel the quote record, the trade contract, the page id and the listener
 * to run when the panel is dismissed.
 */
package com.galrero.pbmobile.customui.quick;

import android.content.DialogInterface;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;

/**
 * 闪电下单面板从所在详情页取得的数据：行情合约、交易合约、页面号和面板关闭回调
 */
public interface IPQuickTradeData {

    PbStockRecord getStockRecord();

    /**
     * 下单用的交易合约
     */
    PbCodeInfo getCodeInfoForTrade();

    int getPageId();

    DialogInterface.OnDismissListener getDismissListener();
}
