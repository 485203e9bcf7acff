/*
 * Single-group choice page for the direction of the right-side trade detail list. Options come
 * from PbSettingDataManager.sRightCjDetail through indexedItems. The selected id is the stored
 * index as a string, and a pick is saved back by parsing the item id as that index.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.pbmobile.utils.PbSettingDataManager;

import java.util.ArrayList;

/**
 * 右侧成交明细排列方向.
 */
public class PbRightCJDetailSettingActivity extends PbChoiceListSettingActivity {

    @Override
    public String getSettingTitle() {
        return "成交明细排列";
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
        return indexedItems(PbSettingDataManager.sRightCjDetail);
    }

    @Override
    public String getSelectedId(int group) {
        return String.valueOf(PbSettingDataManager.getRightCjDetailIndex());
    }

    @Override
    public void saveChoice(int group, PbChoiceItem item) {
        // itemId must be a decimal integer string, since it is read back as the saved index;
        // anything else makes Integer.parseInt throw NumberFormatException.
        PbSettingDataManager.saveRightCjDetailIndex(Integer.parseInt(item.itemId));
    }
}
