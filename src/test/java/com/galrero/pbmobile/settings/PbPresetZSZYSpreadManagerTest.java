/*
 * Checks the spread rules of the preset stop-loss/take-profit manager with plain string numbers
 * and no UI: a spread has to be a whole multiple of the tick. For example, 12 with tick 5 is
 * rejected, 15 is accepted, and a local spread of 7 against tick 2 fails while 8 passes.
 */
package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PbPresetZSZYSpreadManagerTest {

    @Test
    public void presetSpreadMustBeAMultipleOfTheTick() {
        PbPresetZSZYSpreadManager manager = PbPresetZSZYSpreadManager.getInstance();
        assertFalse(manager.isJCMatchMiniStep("12", "", "5"));
        assertTrue(manager.isJCMatchMiniStep("15", "", "5"));
        assertFalse(manager.isJCMatchMiniStep("10", "0.3", "0.2"));
        assertTrue(manager.isJCMatchMiniStep("1.0", "0.4", "0.2"));

        // ZSZYSpread is an inner class, so it is created through the manager instance.
        PbPresetZSZYSpreadManager.ZSZYSpread spread = manager.new ZSZYSpread();
        spread.zsSpread = "0";
        spread.zySpread = "0";
        // Spreads of zero are rejected even though zero divides by any tick.
        assertFalse(manager.isProperLocalSpread(spread, "1"));
        spread.zsSpread = "7";
        assertFalse(manager.isProperLocalSpread(spread, "2"));
        spread.zsSpread = "8";
        // zySpread is still "0" here, yet 8 with tick 2 passes, so a zero second spread alone does
        // not fail the check.
        assertTrue(manager.isProperLocalSpread(spread, "2"));
    }
}
