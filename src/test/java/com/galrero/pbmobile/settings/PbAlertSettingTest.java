package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** E6: the vibration switch of an alert and the ring mode are kept across visits. */
@RunWith(RobolectricTestRunner.class)
public class PbAlertSettingTest {

    @Before
    public void setUp() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbActivityStack.getInstance().finishAllActivity();
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "alert_setting_ring_mode", true);
    }

    @Test
    public void vibrationToggleAndRingModeAreKept() {
        PbAlertSettingActivity list = Robolectric.buildActivity(PbAlertSettingActivity.class).setup().get();
        LinearLayout rows = list.findViewById(R.id.ll_setting_list);
        rows.getChildAt(0).performClick();
        Intent toVib = shadowOf(list).getNextStartedActivity();
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", toVib.getStringExtra(PbAlertSettingActivity.PB_ALERT_VIB_FROM), true);

        PbAlertRingVibSettingActivity vib = Robolectric.buildActivity(PbAlertRingVibSettingActivity.class, toVib).setup().get();
        assertTrue(vib.vibToggle.mToggle.isChecked());
        assertEquals(vib.getText(R.string.IDS_Alert_ring_off), vib.ringNameText.getText());
        vib.vibToggle.mToggle.performClick();
        PbAlertRingVibSettingActivity again = Robolectric.buildActivity(PbAlertRingVibSettingActivity.class, toVib).setup().get();
        assertFalse(again.vibToggle.mToggle.isChecked());

        PbAlertRingModeSettingActivity mode = Robolectric.buildActivity(PbAlertRingModeSettingActivity.class).setup().get();
        assertTrue(mode.continuousRadio.isChecked());
        mode.intervalRadio.performClick();
        PbAlertRingModeSettingActivity modeAgain = Robolectric.buildActivity(PbAlertRingModeSettingActivity.class).setup().get();
        assertTrue(modeAgain.intervalRadio.isChecked());
    }
}
