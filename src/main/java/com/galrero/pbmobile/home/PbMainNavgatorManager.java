/*
 * Holds the main navigation models in a process-wide singleton and picks which navigation item the
 * app opens first. The first-enter page id is kept in preferences under MySettingConfig /
 * AppFirstEnterPage, with -1 meaning unset; getFirstChoiceNavigatorItem reads it and, when unset,
 * stores the default item's page id. Item clicks are forwarded to one OnNavItemClickListener.
 */
package com.galrero.pbmobile.home;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.sdk.OnNavItemClickListener;
import com.galrero.uimanager.data.PbMainNavigatorItem;

import java.util.ArrayList;

public class PbMainNavgatorManager {

    public static PbMainNavgatorManager instance = null;
    /**
     * Filled by callers; lookups pick a model by its mLevel.
     */
    public ArrayList<PbMainNavigatorModel> mNavigatorModelList;

    private int getFirstEnterPageId() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "AppFirstEnterPage", -1);
    }

    /**
     * Created lazily under the class lock; the constructor is public, so other instances can still
     * be made.
     */
    public synchronized static PbMainNavgatorManager getInstance() {
        if (instance == null) {
            instance = new PbMainNavgatorManager();
        }

        return instance;
    }

    public PbMainNavgatorManager() {
        mNavigatorModelList = new ArrayList<>();
    }

    /**
     * Example: items with page ids 10, 20 and 30, default index 0 and a stored id of 20 give idx 1
     * and return the item with id 20.
     */
    public PbMainNavigatorItem getFirstChoiceNavigatorItem() {

        PbMainNavigatorModel model = getNavigatorModelByLevel(0);
        if (model == null) {
            return null;
        }

        ArrayList<PbMainNavigatorItem> mainNavigatorItems = model.getNavMenuList();
        if (mainNavigatorItems == null) {
            return null;
        }

        int idx = model.mDefaultItemIndex;
        PbMainNavigatorItem item = model.getDefaultItem();

        int pageId = getFirstEnterPageId();
        // A stored id not found among the items leaves idx at the default index.
        if (pageId != -1) {
            for (int i = 0; i < mainNavigatorItems.size(); i++) {
                if (mainNavigatorItems.get(i).mPageId == pageId) {
                    idx = i;
                    break;
                }
            }
        } else {
            // Saves the default item's page id, so later calls take the stored-id path.
            setFirstEnterPageId(item.mPageId);
        }

        return mainNavigatorItems.get(idx);
    }


    public ArrayList<PbMainNavigatorItem> getNavigatorItemList() {
        PbMainNavigatorModel model = getNavigatorModelByLevel(0);
        if (model == null) {
            // A missing model yields a new empty list rather than null.
            return new ArrayList<PbMainNavigatorItem>();
        }

        return model.getNavMenuList();
    }

    /**
     * Returns the first model with that level, else the first model in the list, else null when
     * the list is empty.
     */
    public PbMainNavigatorModel getNavigatorModelByLevel(int level) {
        for (int i = 0; i < mNavigatorModelList.size(); i++) {
            if ( level == mNavigatorModelList.get(i).mLevel) {
                return mNavigatorModelList.get(i);
            }
        }

        if (mNavigatorModelList.size() > 0) {
            return mNavigatorModelList.get(0);
        }

        return null;
    }

    /**
     * Does nothing when no listener has been set.
     */
    public void setNavigatorPosition(int position) {
        if (mOnNavItemClickListener != null) {
            mOnNavItemClickListener.onNavItemClick(position);
        }
    }

    public OnNavItemClickListener mOnNavItemClickListener;

    public void setOnNavItemClickListener(OnNavItemClickListener listener) {
        mOnNavItemClickListener = listener;
    }

    public void setFirstEnterPageId(int pageId) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig","AppFirstEnterPage", pageId);
    }

}
