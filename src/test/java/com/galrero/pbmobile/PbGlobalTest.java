package com.galrero.pbmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Every page id that PbGlobal registers opens its class through the app's router.
 */
@RunWith(RobolectricTestRunner.class)
public class PbGlobalTest {

    @Test
    public void everyRegisteredPageOpensItsClass() {
        // The router's table maps each page id to the class it opens.
        HashMap<Integer, Class<?>> table = PbUIManager.getInstance().uiController.uiLoopThread.pageClassMap;
        // A lower bound stops an empty or half-filled table from passing the loop without checking
        // anything.
        assertTrue(table.size() > 150);
        Activity source = Robolectric.buildActivity(PbStrandHoggActivity.class).setup().get();
        for (Map.Entry<Integer, Class<?>> page : table.entrySet()) {
            // Entries whose class is not an Activity start no activity, so the check below cannot
            // apply to them.
            if (!Activity.class.isAssignableFrom(page.getValue())) {
                continue;
            }
            // Each command starts from the same source activity with an empty intent.
            // getNextStartedActivity then takes the intent it launched off the queue, so every
            // page is checked against its own launch, and a failure names the page id.
            PbUIManager.getInstance().execUICommand(new PbUICommand(page.getKey(), source, new Intent(), false));
            Intent started = shadowOf(source).getNextStartedActivity();
            assertEquals("page " + page.getKey(), page.getValue().getName(), started.getComponent().getClassName());
        }
    }
}
