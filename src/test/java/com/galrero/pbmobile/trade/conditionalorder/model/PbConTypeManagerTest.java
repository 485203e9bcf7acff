/*
 * Checks that the conditional-order type manager and the two help managers serve entries taken
 * from the JSON files shipped in src/main/pbres. Before each test, setUp copies three of those
 * files into the conf path under the app's files directory. It then clears each manager's static
 * instance, so the managers are built again in the test. The test reads counts, names by type id
 * and lookups by id.
 */
package com.galrero.pbmobile.trade.conditionalorder.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.PbGlobalData;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PbConTypeManagerTest {

    @Before
    public void setUp() throws Exception {
        Context context = PbGlobalData.getInstance().getContext();
        // the app unzips pbres into its files dir on start; copy the shipped conf files the same way
        File conf = new File(context.getFilesDir(), PbGlobalData.getInstance().getPbresConfPathWithFileName(""));
        // mkdirs returns false when the directory already exists; the result is ignored, so this
        // is fine across runs.
        conf.mkdirs();
        for (String name : new String[]{"conditionEntry.json", "PbConditionInstructions.json", "PbZSZYSettingInstructions.json"}) {
            // REPLACE_EXISTING lets a copy left by an earlier test in the same files directory be
            // overwritten instead of failing.
            Files.copy(new File("src/main/pbres/pbres/native", name).toPath(), new File(conf, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The instances are cleared only after the copy, so any manager built next finds the files
        // already in place.
        PbConTypeManager.instance = null;
        PbConHelpManager.instance = null;
        PbZSZYSettingHelpManager.instance = null;
    }

    @Test
    public void orderTypesAndHelpComeFromTheShippedConfig() {
        PbConTypeManager types = PbConTypeManager.getInstance();
        ArrayList<Integer> open = new ArrayList<>();
        for (PbConEntryEntity entity : types.getKaicangList()) {
            open.add(entity.getId());
        }
        // These counts and names follow the shipped conf files; editing those files means updating
        // these expectations.
        assertEquals(4, open.size());
        assertEquals(5, types.getPingcangList().size());
        assertEquals("价格条件开仓", types.getPbConTypeNameByTypeId(100));
        assertEquals("止损止盈", types.getPbConTypeNameByTypeId(903));

        PbConHelpManager help = PbConHelpManager.getInstance();
        // The first entry in the linear help list has id 100, the id that the type manager names
        // 价格条件开仓.
        assertEquals(100, help.getLinearList().get(0).id);
        assertTrue(help.getEntityById(help.getLinearList(), 1007) != null);
        assertTrue(help.getConditionConfirmIns().length() > 0);
        PbZSZYSettingHelpManager zszy = PbZSZYSettingHelpManager.getInstance();
        assertTrue(zszy.getEntityById(zszy.getLinearList(), 2003) != null);
    }
}
