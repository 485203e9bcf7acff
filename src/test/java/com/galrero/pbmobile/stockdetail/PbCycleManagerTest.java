/*
 * Checks that PbCycleManager keeps chart cycle choices per kind key: the common and more lists
 * saved for "QH" are read back by new instances, while "WP" keeps its five defaults. Cycles are
 * stored as integer types and their names are derived from them, so saved types 5 and 6 read back
 * as "周K" and "月K".
 */
package com.galrero.pbmobile.stockdetail;

import static org.junit.Assert.assertEquals;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PbCycleManagerTest {

    @Test
    public void savedCyclesOfOneKindReplaceItsDefaultsOnly() {
        // The engine is initialized with this test's application so the manager's reads and saves
        // go through it.
        PbPreferenceEngine.getInstance().init(RuntimeEnvironment.getApplication());
        PbCycleManager futures = new PbCycleManager("QH");
        assertEquals(Arrays.asList("分时", "日K", "5分", "15分", "60分"), futures.getCommonCycleStrings());

        futures.saveCycles(new ArrayList<>(Arrays.asList(1000, 3, 0)), new ArrayList<>(Arrays.asList(5, 6)));
        // New instances are built each time, so the checks read the stored lists rather than the
        // first instance's memory.
        assertEquals(Arrays.asList(1000, 3, 0), new PbCycleManager("QH").getCommonCycleTypes());
        assertEquals(Arrays.asList("周K", "月K"), new PbCycleManager("QH").getMoreCycleStrings());
        // an option's own trend view takes the trend button's place
        assertEquals(Arrays.asList(1001, 3, 0), new PbCycleManager("QH").getCommonCycleTypes(1001));
        // and its button keeps the trend's name
        assertEquals(Arrays.asList("分时", "60分", "日K"), new PbCycleManager("QH").getCommonCycleStrings(1001));
        // other kinds keep their defaults
        assertEquals(5, new PbCycleManager("WP").getCommonCycleTypes().size());
    }
}
