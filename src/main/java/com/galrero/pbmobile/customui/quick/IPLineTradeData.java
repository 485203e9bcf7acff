/*
 * Links the line-order window to the detail page that holds it. The page supplies the contract,
 * the page id and the quote, and it gets callbacks for data changes, the end of the query and
 * showing or hiding the window.
 */
package com.galrero.pbmobile.customui.quick;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;

/**
 * 画线下单窗口与所在详情页之间的数据和回调
 */
public interface IPLineTradeData {

    /**
     * 下单用的交易合约
     */
    PbCodeInfo getCodeInfoForTrade();

    int getPageId();

    PbStockRecord getStockRecord();

    /**
     * 画线单数据改变，详情页重画
     */
    void onDataChange();

    /**
     * 画线单查询结束
     */
    void onQueryLineTradeOver();

    /**
     * 显示或隐藏画线下单窗口
     */
    void showTradeLineWindow(boolean show);
}
