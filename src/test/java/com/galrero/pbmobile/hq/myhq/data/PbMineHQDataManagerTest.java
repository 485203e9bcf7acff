package com.galrero.pbmobile.hq.myhq.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class PbMineHQDataManagerTest {

    /** The app unpacks its pbres.zip into its files directory at start; the test does the same. */
    private static void unpackPbres(Application app) throws Exception {
        try (InputStream in = app.getAssets().open("pbres.zip"); ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buf = new byte[8192];
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File out = new File(app.getFilesDir(), e.getName());
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (FileOutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = zip.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }

    @Test
    public void tabsDefaultToTheFirstMarketOfEachTypeAndFollowTheSavedChoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        unpackPbres(app);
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
