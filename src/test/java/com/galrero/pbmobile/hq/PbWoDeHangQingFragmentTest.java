/*
 * Opens the my-quotes page on a bare activity after the app starts. It checks that the page has at
 * least one market tab and that tapping the futures tab puts the futures page in as its child. The
 * tab list is read straight from the page's model list, and the looper is idled so the child
 * fragment transaction runs.
 */
package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PbWoDeHangQingFragmentTest {

    @Test
    public void myQuotesShowTheChosenMarketsAndOpenTheirPages() {
        Application app = RuntimeEnvironment.getApplication();
        PbStartCommand.startApp();

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        PbWoDeHangQingFragment page = new PbWoDeHangQingFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.mineHQModels.isEmpty());

        // the futures tab opens the futures market page
        int futures = -1;
        // The loop keeps the last tab whose type is 1 and that is not the footer, so with several
        // futures tabs the last one is tapped.
        for (int i = 0; i < page.mineHQModels.size(); i++) {
            PbMineHQModel model = page.mineHQModels.get(i);
            if (model.hqType == 1 && !model.footer) {
                futures = i;
            }
        }
        assertTrue(futures >= 0);
        // processTitleClick takes the tab's position in mineHQModels, the same index found above.
        page.processTitleClick(futures);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.mCurrentChildFragment instanceof PbQiHuoFragment);
        // leaving the page drops its quote listener
        host.pause().stop().destroy();
    }
}
