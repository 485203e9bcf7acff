/*
 * One untitled group listing the navigator items. Each item's id is its page id as text, so the
 * selection is read and saved through that page id.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbmobile.home.PbMainNavgatorManager;
import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.uimanager.data.PbMainNavigatorItem;

import java.util.ArrayList;

/**
 * 首选页设置: the bottom navigation page the app opens on start.
 */
public class PbFirstChoiceNavSettingActivity extends PbChoiceListSettingActivity {

    @Override
    public String getSettingTitle() {
        return "首选页设置";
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
        ArrayList<PbChoiceItem> items = new ArrayList<>();
        for (PbMainNavigatorItem navItem : PbMainNavgatorManager.getInstance().getNavigatorItemList()) {
            items.add(choiceItem(navItem.mItemName, String.valueOf(navItem.mPageId)));
        }
        return items;
    }

    @Override
    public String getSelectedId(int group) {
        PbMainNavigatorItem item = PbMainNavgatorManager.getInstance().getFirstChoiceNavigatorItem();
        // With no first-choice item, "" matches no page id, so no row starts selected.
        return item == null ? "" : String.valueOf(item.mPageId);
    }

    @Override
    public void saveChoice(int group, PbChoiceItem item) {
        // parseInt reverses the String.valueOf used in getGroupItems.
        PbMainNavgatorManager.getInstance().setFirstEnterPageId(Integer.parseInt(item.itemId));
    }
}
