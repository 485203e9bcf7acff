package com.galrero.pbmobile.stockdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.PbStrandHoggActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The related-varieties page (801901) lists the contracts of the detail page's breed in both
 * panes, and on its related tab the main contracts of the related breeds.
 */
@RunWith(RobolectricTestRunner.class)
public class PbRelatedVarietyActivityTest {

    @Before
    public void setUp() throws Exception {
        // pages of earlier tests stay registered for quote pushes; this one starts alone
        PbActivityStack.getInstance().finishAllActivity();
        Field listeners = PbHQController.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(PbHQController.getInstance())).clear();
    }

    @Test
    public void sameBreedContractsAreListed() throws Exception {
        PbStartCommand.startApp();
        PbGlobalData.getInstance().initQhHqSetting();
        // the main screen's startup queries bring the main contracts (the related tab lists those);
        // the app's start begins with no queries (the managers outlive each test's application)
        PbHQStartQueryManager.instance = null;
        PbStartupDataQuery.getInstance().startDataQuery(600001);
        for (int i = 0; i < 100 && !PbHQStartQueryManager.getInstance().isZLHYUpdated(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Activity source = Robolectric.buildActivity(PbStrandHoggActivity.class).setup().get();
        Intent intent = new Intent();
        intent.putExtra("pos", 0);
        intent.putExtra("breedCode", "rb");
        PbUIManager.getInstance().execUICommand(new PbUICommand(801901, source, intent, false));
        PbRelatedVarietyActivity page = (PbRelatedVarietyActivity) Robolectric.buildActivity(PbRelatedVarietyActivity.class,
                shadowOf(source).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(page.nameTableItems.isEmpty());
        for (PbNameTableItem item : page.nameTableItems) {
            assertTrue(item.ContractID, item.ContractID.toLowerCase().startsWith("rb"));
        }
        assertEquals(page.nameTableItems.size(), page.leftAdapter.getCount());
        assertEquals(page.nameTableItems.size(), page.rightAdapter.getCount());

        // the related tab: the main contracts of the breeds PbRelatedContract.json names for rb
        page.relatedVarietyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        java.util.ArrayList<String> codes = new java.util.ArrayList<>();
        for (PbNameTableItem item : page.nameTableItems) {
            codes.add(item.ContractID);
        }
        assertEquals(java.util.Arrays.asList("au2606", "m2605", "SR605"), codes);
        assertEquals(3, page.rightAdapter.getCount());
    }
}
