package com.galrero.pbmobile.ytz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.stubs.http.PbStubHttpServer;
import com.galrero.stubs.modules.ShadowPbYunTZRequestService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/**
 * The main page shows the cloud server's unread must-read notices once (several in the list
 * dialog, a picture notice in the picture dialog); a push notice tapped
 * in the system tray (pobopush://) reaches the launcher, which hands it to the main page, and the
 * main page opens the notice's page.
 */
@RunWith(RobolectricTestRunner.class)
public class PbYTZNotificationManagerTest {

    /**
     * Walks every dialog Robolectric recorded as shown and returns the first one still showing
     * whose view tree contains this notice title, or null if none does. The isShowing check keeps
     * dialogs dismissed earlier in the test from matching, so the null check after the second main
     * page can pass.
     */
    private static Dialog mustRead() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && hasText(d.getWindow().getDecorView(), "螺纹钢主力合约异动")) {
                return d;
            }
        }
        return null;
    }

    /**
     * Polls up to 100 rounds, idling the main looper and then sleeping 50 ms each time, which
     * gives work done off the main looper about 5 seconds to show a dialog that holds the picture
     * view. If none appears it returns null, and the cast on the next use then throws.
     */
    private static Dialog picture() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.iv_must_read_pic) != null) {
                    return d;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Depth-first search that matches substrings: a TextView whose text contains the string, or
     * any descendant of a ViewGroup that does. It stops at the first hit.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void mustReadNoticesShowOnceAndATappedNoticeOpensItsPage() throws Exception {
        // Starts the stub server, finishes activities left over from earlier tests and starts the
        // app, so this main page begins from an empty activity stack.
        PbStubHttpServer.start();
        PbActivityStack.getInstance().finishAllActivity();
        PbStartCommand.startApp();
        ShadowPbYunTZRequestService.read.clear(); // a fresh user on the notice server
        ActivityController<PbFirstMainActivity> first = Robolectric.buildActivity(PbFirstMainActivity.class).setup();
        assertNotNull(mustRead());
        assertTrue(hasText(mustRead().getWindow().getDecorView(), "系统维护公告")); // both in the list
        // the picture notice shows its picture from the notice server
        Dialog pic = picture();
        assertNotNull(((ImageView) pic.findViewById(R.id.iv_must_read_pic)).getDrawable());
        // Both dialogs are dismissed and the first page is destroyed before a second main page is
        // built, whose setup must show no must-read dialog.
        pic.dismiss();
        mustRead().dismiss();
        first.pause().stop().destroy();
        ActivityController<PbFirstMainActivity> main = Robolectric.buildActivity(PbFirstMainActivity.class).setup();
        assertNull(mustRead()); // read now

        Application app = RuntimeEnvironment.getApplication();
        // Stores a privacy policy version before the startup activity is built, and the test then
        // expects startup to have started another activity once the looper is idle.
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PrivacyPolicyVersion", "1");
        // The inner link is URL-encoded so its '=', '&' and ':' stay inside the url parameter.
        // Unencoded, "&market=2000" would become a second parameter of the pobopush link.
        Intent tapped = new Intent(Intent.ACTION_VIEW, Uri.parse("pobopush://msg?k=9002,10&url="
                + URLEncoder.encode("pobo:pageId=801001&market=2000&code=rb2605", "UTF-8")));
        // Resolving with flags 0 checks that the manifest sends this scheme to the startup
        // activity and not to some other entry.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(tapped, 0);
        assertEquals(PbStartupActivity.class.getName(), launcher.activityInfo.name);
        PbStartupActivity startup = Robolectric.buildActivity(PbStartupActivity.class, tapped).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toMain = shadowOf(startup).getNextStartedActivity();
        // The intent startup produced goes to the main page that already exists, through
        // newIntent, rather than to a fresh one. That is the path a tap takes while the app is
        // running.
        main.newIntent(toMain);
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("rb2605", page.getStringExtra("code"));
        // The market must arrive as a short extra: getShortExtra with default 0 gives 0 if it was
        // put under another type.
        assertEquals(2000, page.getShortExtra("market", (short) 0));
    }
}
