package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbTradeSettingRulesTest {

    @Test
    public void presetSpreadMustBeAMultipleOfTheTick() {
        PbPresetZSZYSpreadManager manager = PbPresetZSZYSpreadManager.getInstance();
        assertFalse(manager.isJCMatchMiniStep("12", "", "5"));
        assertTrue(manager.isJCMatchMiniStep("15", "", "5"));
        assertFalse(manager.isJCMatchMiniStep("10", "0.3", "0.2"));
        assertTrue(manager.isJCMatchMiniStep("1.0", "0.4", "0.2"));

        PbPresetZSZYSpreadManager.ZSZYSpread spread = manager.new ZSZYSpread();
        spread.zsSpread = "0";
        spread.zySpread = "0";
        assertFalse(manager.isProperLocalSpread(spread, "1"));
    }

    @Test
    public void defaultLotsAndPriceModeAreKeptAndReadBack() {
        PbQHDefaultTradeCountActivity.saveCountPref("rb", 3);
        PbQHDefaultTradeCountActivity.saveCountPref("rb", -1);
        assertEquals(3, PbQHDefaultTradeCountActivity.loadBreedCount("rb"));

        PbQHTradeSettingFragment.saveOrderPriceMode(3);
        assertEquals(0, PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", -1));
        assertTrue(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false));
        assertEquals(3, PbQHTradeSettingFragment.getOrderPriceMode());
        PbQHTradeSettingFragment.saveOrderPriceMode(1);
        assertEquals(1, PbQHTradeSettingFragment.getOrderPriceMode());
        assertFalse(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", true));
    }
}
