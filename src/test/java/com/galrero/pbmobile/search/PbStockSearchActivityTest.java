package com.galrero.pbmobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockSearchDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PbStockSearchActivityTest {

    private static void type(PbStockSearchActivity activity, String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.edit_public_head_middle)).setText(text);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean hasCode(PbStockSearchActivity activity, String code) {
        for (PbStockSearchDataItem item : activity.fastSearchItems) {
            if (code.equals(item.code)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void searchByCodeAndInitialsOpensAResultAndShowsNothingForNoMatch() throws Exception {
        PbStartCommand.startApp();
        Application app = RuntimeEnvironment.getApplication();

        ActivityController<PbStockSearchActivity> controller = Robolectric.buildActivity(PbStockSearchActivity.class, new Intent()).setup();
        PbStockSearchActivity activity = controller.get();
        type(activity, "rb");
        assertTrue(hasCode(activity, "rb2605"));
        type(activity, "gzmt");
        assertTrue(hasCode(activity, "600519"));

        activity.fastSearchListView.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("600519", PbSearchHistoryTool.initHistorySearchResultFromFile().get(0).code);

        type(activity, "zzzqqq");
        assertEquals(0, activity.fastSearchItems.size());
        controller.pause().stop().destroy();
    }
}
