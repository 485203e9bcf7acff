/*
 * Data model for the first-level bottom navigation; getDefaultItemPagerId resolves the default
 * item through getDefaultItem and returns its page id, or -1 when there are no items.
 */
package com.galrero.pbmobile.home;

import com.galrero.uimanager.data.PbMainNavigatorItem;

import java.util.ArrayList;

/**
 * 一级底部导航的模型：导航层级、默认项序号和导航项列表
 */
public class PbMainNavigatorModel {
    public int mLevel;
    public int mDefaultItemIndex;
    /**
     * May be null until setNavMenuList is called; getDefaultItem treats null like an empty list.
     */
    public ArrayList<PbMainNavigatorItem> mNavMenuList;

    public void setNavMenuList(ArrayList<PbMainNavigatorItem> list) {
        mNavMenuList = list;
    }

    public ArrayList<PbMainNavigatorItem> getNavMenuList() {
        return mNavMenuList;
    }

    /**
     * 默认项，序号越界时为第一项，列表为空时为null
     */
    public PbMainNavigatorItem getDefaultItem() {
        if (mNavMenuList == null || mNavMenuList.isEmpty()) {
            return null;
        }
        // A negative index falls through to the first item as well: index -1 or 5 on a three-item
        // list both give item 0.
        if (mDefaultItemIndex >= 0 && mDefaultItemIndex < mNavMenuList.size()) {
            return mNavMenuList.get(mDefaultItemIndex);
        }
        return mNavMenuList.get(0);
    }

    public int getDefaultItemPagerId() {
        PbMainNavigatorItem item = getDefaultItem();
        return item == null ? -1 : item.mPageId;
    }
}
