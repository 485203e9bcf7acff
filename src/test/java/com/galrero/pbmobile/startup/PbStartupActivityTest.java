/*
 * Tests the launcher's privacy consent step with the main looper paused, so posted work runs only
 * when the test idles it. Before each test a stub HTTP server starts, the activity stack is
 * cleared, the app status is marked killed and the stored privacy version is set to "0", so the
 * launcher acts as on a fresh start. waitForNext polls the activity for its next started intent.
 * The tests cover whether the consent panel shows, what agreeing starts and what refusing starts.
 */
package com.galrero.pbmobile.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.home.PbReadOnlyMainActivity;
import com.galrero.stubs.http.PbStubHttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The privacy version rule: the launcher asks for consent once per privacy version;
 * agreeing runs the start (reading the shipped settings) and opens the main tabs, refusing opens
 * the browse-only home.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PbStartupActivityTest {

    @Before
    public void servers() {
        PbStubHttpServer.start();
        // the app's singletons outlive each test's application: start as after an exit
        PbActivityStack.getInstance().finishAllActivity();
        // Marking the status killed makes the launcher run as a cold start even though static
        // state from earlier tests remains.
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_KILLED;
        // Under "0" the first test sees the privacy panel, and after "1" is stored it sees the
        // panel hidden.
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PrivacyPolicyVersion", "0");
    }

    private static Intent waitForNext(Activity activity) throws InterruptedException {
        // Up to 100 tries 100 ms apart, about 10 s, returning null when nothing has started by
        // then.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The sleep gives background threads, which idling the looper does not run, time to
            // post their results.
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void privacyAskedOncePerVersion() {
        PbStartupActivity first = Robolectric.buildActivity(PbStartupActivity.class).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.rlayout_privacy).getVisibility());

        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PrivacyPolicyVersion", "1");
        PbStartupActivity second = Robolectric.buildActivity(PbStartupActivity.class).setup().get();
        assertEquals(View.GONE, second.findViewById(R.id.rlayout_privacy).getVisibility());
    }

    @Test
    public void agreeingRunsTheStartToTheMainTabs() throws Exception {
        PbStartupActivity activity = Robolectric.buildActivity(PbStartupActivity.class).setup().get();
        View next = activity.findViewById(R.id.next_page);
        View agree = activity.findViewById(R.id.btn_agree);
        // The agree button starts disabled; next_page is clicked up to 20 times, idling after each
        // click, until the button enables.
        for (int i = 0; i < 20 && !agree.isEnabled(); i++) {
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        agree.performClick();
        Intent main = waitForNext(activity);
        assertNotNull(main);
        assertEquals(PbFirstMainActivity.class.getName(), main.getComponent().getClassName());
        // the shipped stock menu settings were read on the way
        assertFalse(PbStockConfigBean.getInstance().getStockMenus().isEmpty());
    }

    @Test
    public void refusingOpensBrowseOnlyHome() throws Exception {
        PbStartupActivity activity = Robolectric.buildActivity(PbStartupActivity.class).setup().get();
        // Refusing is expected to start the browse-only home instead of the main tabs.
        activity.findViewById(R.id.btn_refuse).performClick();
        Intent next = waitForNext(activity);
        assertEquals(PbReadOnlyMainActivity.class.getName(), next.getComponent().getClassName());
        // the browse-only home stays (it is not sent back to the start)
        PbReadOnlyMainActivity home = Robolectric.buildActivity(PbReadOnlyMainActivity.class, next).setup().get();
        assertFalse(home.isFinishing());
    }
}
