/*
 * Loads the bottom navigation from the app config and checks which tab is picked first. The stored
 * first-enter page is chosen when it is one of the tabs; otherwise the navigator's default item
 * is.
 */
package com.galrero.pbmobile.home;

import static org.junit.Assert.assertEquals;



import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bottom navigation comes from assets/PbAppNavConfig.cfg; the first tab shown is the stored
 * first-enter page when it is one of the tabs, else the navigator's default item.
 */
@RunWith(RobolectricTestRunner.class)
public class PbMainNavgatorManagerTest {

    @Test
    public void navigatorConfigAndFirstChoice() {
        PbGlobalData.getInstance().initNavigatorFromAppCfg(false);

        PbMainNavigator main = PbGlobalData.getInstance().getAppNavigatorByLevel(0);
        assertEquals(5, main.mNavigatorArray.size());
        assertEquals(801000, main.mNavigatorArray.get(2).mPageId);

        PbMainNavigatorModel model = new PbMainNavigatorModel();
        model.mLevel = 0;
        model.mDefaultItemIndex = main.mDefaultItem;
        model.setNavMenuList(main.mNavigatorArray);
        PbMainNavgatorManager manager = new PbMainNavgatorManager();
        manager.mNavigatorModelList.add(model);

        // No first-enter page is set yet, so the default item, page 900001, is returned.
        assertEquals(900001, manager.getFirstChoiceNavigatorItem().mPageId);
        manager.setFirstEnterPageId(801000);
        assertEquals(801000, manager.getFirstChoiceNavigatorItem().mPageId);
        // 123456 is not any tab's page id, so the choice falls back to 900001.
        manager.setFirstEnterPageId(123456);
        assertEquals(900001, manager.getFirstChoiceNavigatorItem().mPageId);
    }
}
