/*
 * Checks how the my-quotes data manager builds its tab list from the futures, stock and bank
 * configs. Each config's settings are initialised first. saveUserModels then changes what
 * getMineHQUserSettingInfos returns afterwards, so later reads in the same run see the saved
 * choice.
 */
package com.galrero.pbmobile.hq.myhq.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrero.pbkit.config.system.PbBankConfigBean;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbStockConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PbMineHQDataManagerTest {

    @Test
    public void tabsDefaultToTheFirstMarketOfEachTypeAndFollowTheSavedChoice() throws Exception {
        PbFuturesConfigBean.getInstance().initSettings();
        PbStockConfigBean.getInstance().initSettings();

        PbMineHQDataManager manager = PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> futures = manager.getDefaultMarketQH();
        assertTrue(futures.size() > 1);
        ArrayList<PbMineHQModel> tabs = manager.getMineHQUserSettingInfos();
        // By default only the first futures market becomes a tab, and the list ends with a footer
        // entry.
        assertTrue(tabs.contains(futures.get(0)));
        assertTrue(!tabs.contains(futures.get(1)));
        assertTrue(tabs.get(tabs.size() - 1).footer);

        ArrayList<PbMineHQModel> chosen = new ArrayList<>();
        chosen.add(futures.get(1));
        // Saving one chosen market replaces the default set, leaving that market plus one more
        // entry.
        manager.saveUserModels(chosen);
        tabs = manager.getMineHQUserSettingInfos();
        assertEquals(2, tabs.size());
        // Compared by short name and type, since the rebuilt tab may be a different object from
        // the saved one.
        assertEquals(futures.get(1).shortName, tabs.get(0).shortName);
        assertEquals(1, tabs.get(0).hqType);
    }

    /** All quotes (全部行情) repeats the stock and futures markets; each is offered once. */
    @Test
    public void eachMarketIsOfferedOnce() {
        PbFuturesConfigBean.getInstance().initSettings();
        PbStockConfigBean.getInstance().initSettings();
        PbBankConfigBean.getInstance().initSettings();
        HashSet<String> names = new HashSet<>();
        for (PbMineHQModel model : PbMineHQDataManager.getInstance().getAllModels()) {
            // HashSet.add returns false for a name already seen, and the assertion message then
            // names the repeated market.
            assertTrue(model.shortName, names.add(model.shortName));
        }
        assertTrue(names.contains("全球指数"));
    }
}
