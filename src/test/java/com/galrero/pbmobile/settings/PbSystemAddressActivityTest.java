package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server-address page lists the quote servers the engine is connected to.
 */
@RunWith(RobolectricTestRunner.class)
public class PbSystemAddressActivityTest {

    @Test
    public void listsTheConnectedQuoteServer() {
        PbStartCommand.startApp();

        PbSystemAddressActivity page = Robolectric.buildActivity(PbSystemAddressActivity.class).setup().get();

        // Exactly one quote server is connected, so the list holds one address.
        assertEquals(1, page.hqListView.getAdapter().getCount());
        assertEquals("127.0.0.1", page.hqListView.getAdapter().getItem(0));
        assertEquals(1, page.hqConnectionType);
    }
}
