/*
 * Two choice groups for line trades: group 0 is the default order price and group 1 the default
 * validity, both read from and saved to PbLineTradeUtil. Every method tests group == 0, so any
 * other index is treated as the validity group.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeUtil;

import java.util.ArrayList;

/**
 * 划线交易默认设置: default order price and validity of line trades.
 */
public class PbChoiceSettingActivity extends PbChoiceListSettingActivity {

    @Override
    public String getSettingTitle() {
        return "画线下单设置";
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public String getGroupTitle(int group) {
        return group == 0 ? "默认委托价格" : "默认有效期";
    }

    @Override
    public ArrayList<PbChoiceItem> getGroupItems(int group) {
        return group == 0 ? PbLineTradeUtil.getPriceItems() : PbLineTradeUtil.getValidItems();
    }

    @Override
    public String getSelectedId(int group) {
        return group == 0 ? PbLineTradeUtil.getDefaultWTPrice() : PbLineTradeUtil.getDefaultValidTime();
    }

    @Override
    public void saveChoice(int group, PbChoiceItem item) {
        // group is the same index the base used to build the block, so each save goes to the store
        // the block was read from.
        if (group == 0) {
            PbLineTradeUtil.setDefaultWTPrice(item.itemId);
        } else {
            PbLineTradeUtil.setDefaultValidTime(item.itemId);
        }
    }
}
