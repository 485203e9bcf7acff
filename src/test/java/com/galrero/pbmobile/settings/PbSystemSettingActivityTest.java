package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.PbGlobalData;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PbSystemSettingActivityTest {

    @Before
    public void setUp() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbGlobalData.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        PbPreferenceEngine.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void togglesAndThemeHoldAfterLeavingAndComingBack() {
        ActivityController<PbSystemSettingActivity> first = Robolectric.buildActivity(PbSystemSettingActivity.class).setup();
        ToggleButton yuJing = first.get().findViewById(R.id.tb_yujing_msg_setting);
        ToggleButton crossline = first.get().findViewById(R.id.tb_crossline_follow_setting);
        boolean yuJingBefore = yuJing.isChecked();
        boolean crosslineBefore = crossline.isChecked();
        yuJing.performClick();
        crossline.performClick();
        RadioButton black = first.get().findViewById(R.id.rb_black_theme);
        black.performClick();
        first.pause().stop().destroy();

        PbSystemSettingActivity again = Robolectric.buildActivity(PbSystemSettingActivity.class).setup().get();
        assertTrue(yuJingBefore != ((ToggleButton) again.findViewById(R.id.tb_yujing_msg_setting)).isChecked());
        assertTrue(crosslineBefore != ((ToggleButton) again.findViewById(R.id.tb_crossline_follow_setting)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.rb_black_theme)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.rb_white_theme)).isChecked());
    }
}
