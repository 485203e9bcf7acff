/*
 * Checks two static preference helpers without opening any page. A negative default lot count
 * leaves the earlier count in place. Order price mode 3 is stored as mode 0 plus a separate
 * boolean flag, and getOrderPriceMode rebuilds 3 from that pair.
 */
package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PbTradeSettingRulesTest {

    @Test
    public void defaultLotsAndPriceModeAreKeptAndReadBack() {
        PbQHDefaultTradeCountActivity.saveCountPref("rb", 3);
        // -1 is refused, so the 3 saved on the line before stays.
        PbQHDefaultTradeCountActivity.saveCountPref("rb", -1);
        assertEquals(3, PbQHDefaultTradeCountActivity.loadBreedCount("rb"));

        PbQHTradeSettingFragment.saveOrderPriceMode(3);
        assertEquals(0, PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", -1));
        assertTrue(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false));
        assertEquals(3, PbQHTradeSettingFragment.getOrderPriceMode());
        // Saving any mode other than 3 clears the flag again.
        PbQHTradeSettingFragment.saveOrderPriceMode(1);
        assertEquals(1, PbQHTradeSettingFragment.getOrderPriceMode());
        assertFalse(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", true));
    }
}
