/*
 * Drives the price-alert settings from the settings list to the ring and vibration page, then to
 * the ring selection page, feeding each page's intent into the next Robolectric activity build.
 * The selection page's outcome is handed back by calling onActivityResult directly, and fresh page
 * builds show what was saved. setUp clears the activity stack, installs a stub media store under
 * the "media" authority, and makes the shadow media player report every sound as 1000 ms long with
 * no preparation delay. Every assertion on a rebuilt page depends on the clicks before it having
 * been stored.
 */
package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.stubs.device.PbStubMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The price-alert ring chosen among the device's sounds, its vibration switch and the ring mode. */
@RunWith(RobolectricTestRunner.class)
public class PbAlertSettingTest {

    @Before
    public void setUp() {
        PbStartCommand.startApp();
        PbActivityStack.getInstance().finishAllActivity();
        // the device: its system sounds and a media player that plays them
        Robolectric.buildContentProvider(PbStubMediaStore.class).create("media");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Sleeps 50 ms twenty times, about one second, so work on other threads can post to the main
     * looper, then runs whatever was posted after each sleep.
     */
    private static void waitForLists() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void priceAlertRingIsChosenAndKeptWithVibrationAndRingMode() throws Exception {
        // The setting rows are children of one LinearLayout, and child index 3 is the row whose
        // page carries the 价格预警 title.
        PbAlertSettingActivity list = Robolectric.buildActivity(PbAlertSettingActivity.class).setup().get();
        LinearLayout rows = list.findViewById(R.id.ll_setting_list);
        rows.getChildAt(3).performClick();
        Intent toVib = shadowOf(list).getNextStartedActivity();
        PbAlertRingVibSettingActivity vib = Robolectric.buildActivity(PbAlertRingVibSettingActivity.class, toVib).setup().get();
        assertEquals("价格预警", vib.titleText.getText().toString());
        // The defaults are vibration on and the ring off; both are changed below and checked again
        // on fresh builds.
        assertTrue(vib.vibToggle.mToggle.isChecked());
        assertEquals(vib.getText(R.string.IDS_Alert_ring_off), vib.ringNameText.getText());
        // This turns vibration off; the rebuilt page at the end of the ring steps must show it
        // unchecked.
        vib.vibToggle.mToggle.performClick();

        vib.vibRingLayout.performClick();
        // The ring row starts the selection page for a result, so the intent is taken from the
        // for-result queue and not from the plain started-activity queue.
        Intent toRings = shadowOf(vib).getNextStartedActivityForResult().intent;
        PbAlertRingSelectionActivity rings = Robolectric.buildActivity(PbAlertRingSelectionActivity.class, toRings).setup().get();
        waitForLists();
        // turning the ring on picks the device's first sound, then the user picks another one
        rings.alertModeLayout.mToggle.performClick();
        RecyclerView system = rings.findViewById(R.id.alert_system_ring_recycleview);
        // A RecyclerView creates no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition would return null without these two calls.
        system.measure(0, 0);
        system.layout(0, 0, 720, 1000);
        // The stub media store provides three system sounds, so the adapter has three items.
        assertEquals(3, system.getAdapter().getItemCount());
        assertEquals("清脆", rings.selectedRing);
        system.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("叮咚", rings.selectedRing);
        rings.finish();
        // Result code 0 with null data still updates the label, so the page reads the chosen ring
        // from what the selection page stored and not from a result intent.
        vib.onActivityResult(PbAlertRingVibSettingActivity.RING_SELECTION, 0, null);
        assertEquals("叮咚", vib.ringNameText.getText().toString());
        // A second page built from the same intent shows that the vibration switch was persisted,
        // not just toggled in the first instance.
        PbAlertRingVibSettingActivity again = Robolectric.buildActivity(PbAlertRingVibSettingActivity.class, toVib).setup().get();
        assertFalse(again.vibToggle.mToggle.isChecked());

        PbAlertRingModeSettingActivity mode = Robolectric.buildActivity(PbAlertRingModeSettingActivity.class).setup().get();
        assertTrue(mode.continuousRadio.isChecked());
        mode.intervalRadio.performClick();
        // Moving the seek bar to its maximum shows 30秒 as the longest interval.
        mode.intervalSeekBar.setProgress(mode.intervalSeekBar.getMax());
        assertEquals("30秒", mode.progressText.getText().toString());
        // The rebuilt mode page keeps the interval choice, which shows that the radio click was
        // stored.
        PbAlertRingModeSettingActivity modeAgain = Robolectric.buildActivity(PbAlertRingModeSettingActivity.class).setup().get();
        assertTrue(modeAgain.intervalRadio.isChecked());
    }
}
