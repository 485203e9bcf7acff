/*
 * Checks that the system settings page keeps its switches and theme after the page is torn down
 * and rebuilt, and that its update-name-table row ends with a toast once the quote engine has all
 * tables. setUp starts the app and then copies the theme config from the source tree into the
 * app's config folder, so the theme radios have a config to read.
 */
package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class PbSystemSettingActivityTest {

    @Before
    public void setUp() throws Exception {
        PbStartCommand.startApp();
        File conf = new File(PbGlobalData.getInstance().getContext().getFilesDir(), PbGlobalData.getInstance().getPbresConfPathWithFileName(""));
        conf.mkdirs();
        // The path is relative to the working directory, and REPLACE_EXISTING lets repeated runs
        // overwrite the earlier copy.
        Files.copy(new File("src/main/pbres/pbres/native/PbThemeConfig.json").toPath(), new File(conf, "PbThemeConfig.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void togglesAndThemeHoldAfterLeavingAndComingBack() {
        // The controller is kept so that the first page can be driven through pause, stop and
        // destroy.
        ActivityController<PbSystemSettingActivity> first = Robolectric.buildActivity(PbSystemSettingActivity.class).setup();
        ToggleButton yuJing = first.get().findViewById(R.id.tb_yujing_msg_setting);
        ToggleButton crossline = first.get().findViewById(R.id.tb_crossline_follow_setting);
        // The starting states are recorded so the check is that each switch flipped, whatever its
        // default was.
        boolean yuJingBefore = yuJing.isChecked();
        boolean crosslineBefore = crossline.isChecked();
        yuJing.performClick();
        crossline.performClick();
        RadioButton black = first.get().findViewById(R.id.rb_black_theme);
        black.performClick();
        // Running the whole teardown lets anything the page saves when it is left happen before
        // the second page reads the settings.
        first.pause().stop().destroy();

        PbSystemSettingActivity again = Robolectric.buildActivity(PbSystemSettingActivity.class).setup().get();
        // Each switch on the new page must differ from its state before the click, which shows the
        // flip was stored.
        assertTrue(yuJingBefore != ((ToggleButton) again.findViewById(R.id.tb_yujing_msg_setting)).isChecked());
        assertTrue(crosslineBefore != ((ToggleButton) again.findViewById(R.id.tb_crossline_follow_setting)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.rb_black_theme)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.rb_white_theme)).isChecked());
    }

    /** 更新码表 asks the quote engine for the name tables again and tells when they are all back. */
    @Test
    public void updatingTheNameTableEndsWhenTheServerHasSentIt() throws Exception {
        PbSystemSettingActivity page = Robolectric.buildActivity(PbSystemSettingActivity.class).setup().get();
        page.findViewById(R.id.rlayout_update_nametable_setting).performClick();
        // Polls up to 50 times at 100 ms, about five seconds, until any toast appears, and runs
        // main-looper work each round.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first toast shown must be the one saying the server returned all tables; a different
        // first toast fails the test.
        assertEquals("服务器所有码表已返回", ShadowToast.getTextOfLatestToast());
    }
}
