/*
 * The quick-trade panel as its caller sees it: entered price and quantity as strings, buy and sell
 * prices to fill in, and FOK or FAK shown with the price keyboard.
 */
package com.galrero.pbmobile.customui.quick;

import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;

/**
 * 闪电下单面板：委托价格与数量的读取，买卖价的填入，FOK/FAK 条件的显示
 */
public interface IQTView {

    String getTradePriceString();

    String getTradeCountString();

    void setBuyPrice(String price);

    void setSellPrice(String price);

    void showFOK(boolean isSelected, PbTradeOrderCodePriceKeyBoard keyBoard);

    void showFAK(boolean isSelected, PbTradeOrderCodePriceKeyBoard keyBoard);
}
