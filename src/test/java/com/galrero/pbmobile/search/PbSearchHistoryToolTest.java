/*
 * Checks that the search history keeps the newest choice first, holds no repeated contract, stays
 * within its cap and survives a fresh load from the preference store, and that clearing it leaves
 * only the placeholder. Each test first points the preference engine at the test application,
 * because the history tool loads and saves through it.
 */
package com.galrero.pbmobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.PbStockSearchDataItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PbSearchHistoryToolTest {

    @Before
    public void setUp() {
        // The history tool reads and writes through this singleton, so it must be bound to the
        // application before the first load or save.
        PbPreferenceEngine.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a search item whose name copies its code, so items differ only by market and code.
     */
    private static PbStockSearchDataItem item(int market, String code) {
        PbStockSearchDataItem item = new PbStockSearchDataItem();
        item.market = (short) market;
        item.code = code;
        item.name = code;
        return item;
    }

    @Test
    public void newestFirstWithoutRepeatsCappedAndKeptAcrossLoads() {
        ArrayList<PbStockSearchDataItem> history = PbSearchHistoryTool.initHistorySearchResultFromFile();
        // On an empty store the load gives one blank item, not an empty list; the test expects
        // this placeholder to stay at the end of every loaded list.
        assertEquals(1, history.size());
        assertTrue(PbSearchHistoryTool.isBlank(history.get(0)));

        // Adds MAX_HISTORY + 3 distinct codes, rb0 up to rb(MAX_HISTORY + 2), so three more than
        // the cap have been added.
        for (int i = 0; i < PbSearchHistoryTool.MAX_HISTORY + 3; i++) {
            history = PbSearchHistoryTool.addToHistory(history, item(2000, "rb" + i));
        }
        history = PbSearchHistoryTool.addToHistory(history, item(2000, "rb5"));

        ArrayList<PbStockSearchDataItem> loaded = PbSearchHistoryTool.initHistorySearchResultFromFile();
        // The size is the cap plus the trailing blank; for a cap of 10 the load holds 11 entries,
        // and the one before the repeat, rb12, is second.
        assertEquals(PbSearchHistoryTool.MAX_HISTORY + 1, loaded.size());
        assertEquals("rb5", loaded.get(0).code);
        assertEquals("rb" + (PbSearchHistoryTool.MAX_HISTORY + 2), loaded.get(1).code);
        int count = 0;
        for (PbStockSearchDataItem one : loaded) {
            count += "rb5".equals(one.code) ? 1 : 0;
        }
        assertEquals(1, count);
        assertTrue(PbSearchHistoryTool.isBlank(loaded.get(loaded.size() - 1)));

        // After clearing, a load again gives only the blank placeholder.
        PbSearchHistoryTool.clearHistorySearchResultFromFile();
        assertEquals(1, PbSearchHistoryTool.initHistorySearchResultFromFile().size());
    }
}
