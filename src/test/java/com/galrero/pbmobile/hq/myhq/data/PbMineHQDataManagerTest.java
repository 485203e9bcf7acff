package com.galrero.pbmobile.hq.myhq.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbmobile.PbAppFiles;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PbMineHQDataManagerTest {

    @Test
    public void tabsDefaultToTheFirstMarketOfEachTypeAndFollowTheSavedChoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PbAppFiles.unpack(app);
        PbPreferenceEngine.getInstance().init(app);
        PbGlobalData.getInstance().setAppContext(app);
        PbFuturesConfigBean.getInstance().initSettings();
        PbStockConfigBean.getInstance().initSettings();

        PbMineHQDataManager manager = PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> futures = manager.getDefaultMarketQH();
        assertTrue(futures.size() > 1);
        ArrayList<PbMineHQModel> tabs = manager.getMineHQUserSettingInfos();
        assertTrue(tabs.contains(futures.get(0)));
        assertTrue(!tabs.contains(futures.get(1)));
        assertTrue(tabs.get(tabs.size() - 1).footer);

        ArrayList<PbMineHQModel> chosen = new ArrayList<>();
        chosen.add(futures.get(1));
        manager.saveUserModels(chosen);
        tabs = manager.getMineHQUserSettingInfos();
        assertEquals(2, tabs.size());
        assertEquals(futures.get(1).shortName, tabs.get(0).shortName);
        assertEquals(1, tabs.get(0).hqType);
    }
}
