package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbMobileApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** E3: the sub-view count chosen on the chart settings is kept and read back. */
@RunWith(RobolectricTestRunner.class)
public class PbChartSettingTest {

    @Before
    public void setUp() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbActivityStack.getInstance().finishAllActivity();
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "portrait_sub_view_num", "0");
    }

    @Test
    public void subViewCountIsKeptAndReadBack() {
        PbSubViewSettingActivity page = Robolectric.buildActivity(PbSubViewSettingActivity.class).setup().get();
        assertTrue(page.subViewOptions.size() > 2);
        assertEquals(0, page.optionAdapter.getSelection());
        shadowOf(page.listView).performItemClick(2);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(2, shadowOf(page).getResultIntent().getIntExtra(PbSubViewSettingActivity.SUB_VIEW_NUM_SELECTION, -1));
        assertTrue(page.isFinishing());

        PbSubViewSettingActivity again = Robolectric.buildActivity(PbSubViewSettingActivity.class).setup().get();
        assertEquals("2", PbSubViewSettingActivity.getSubViewNum());
        assertEquals(2, again.optionAdapter.getSelection());
    }
}
