/*
 * Fills one untitled group with items from indexedItems over sKmkmPriceTypesQH. The stored price
 * index is compared and saved as the item id.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.pbmobile.utils.PbSettingDataManager;

import java.util.ArrayList;

/**
 * 快速开平默认价格 (期货).
 */
public class PbQhKmkmPriceSettingActivity extends PbChoiceListSettingActivity {

    @Override
    public String getSettingTitle() {
        return "快速开平价格";
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public String getGroupTitle(int group) {
        return null;
    }

    @Override
    public ArrayList<PbChoiceItem> getGroupItems(int group) {
        return indexedItems(PbSettingDataManager.sKmkmPriceTypesQH);
    }

    @Override
    public String getSelectedId(int group) {
        // The selection is matched as the decimal string of the stored index.
        return String.valueOf(PbSettingDataManager.getQhKmkmPriceIndex());
    }

    @Override
    public void saveChoice(int group, PbChoiceItem item) {
        // The id is parsed as an int, so the ids from indexedItems must be decimal integers equal
        // to the stored index.
        PbSettingDataManager.saveQhKmkmPrice(Integer.parseInt(item.itemId));
    }
}
