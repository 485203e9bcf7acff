package com.galrero.pbmobile.gesturelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.home.PbHomeFragment;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A hosted page's 800008 link lets the user draw a gesture pattern twice and saves it; its
 * 800009 link (here from the home tab's page) opens the gesture lock, which refuses another pattern
 * and lets the saved one through.
 */
@RunWith(RobolectricTestRunner.class)
public class PbLockActivityTest {

    @Before
    public void started() {
        PbActivityStack.getInstance().finishAllActivity();
        PbStartCommand.startApp();
    }

    /** Draws the cells (by index) on the pad with one touch, as a finger does. */
    private static void draw(PbLockPatternView pad, int... cells) {
        pad.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * 100, y = (cells[i] / 3 + 0.5f) * 100;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The page hands the link to its WebView client as a tap does; its host starts the page cls. */
    private static <T extends Activity> T link(Activity host, PbWebView web, String url, Class<T> cls) {
        web.getPbWebViewClient().shouldOverrideUrlLoading(web, url);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    @Test
    public void patternSetFromThePageUnlocksTheLockAndAnotherDoesNot() {
        Intent open = new Intent().putExtra("url", "web1/modules/home/index.html");
        PbWebViewNoNativeTitleActivity page = Robolectric.buildActivity(PbWebViewNoNativeTitleActivity.class, open).setup().get();
        PbLockSetupActivity setup = link(page, page.mPbWebView, "pobo:pageId=800008", PbLockSetupActivity.class);
        // the top row, then down the right column, drawn twice
        draw(setup.lockPatternView, 0, 1, 2, 5, 8);
        draw(setup.lockPatternView, 0, 1, 2, 5, 8);
        assertTrue(setup.isFinishing());

        // the home tab's page hosts the link too
        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class).setup().get();
        PbHomeFragment home = (PbHomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PbHomeFragment).findFirst().get();
        PbLockActivity activity = link(main, home.mPbWebView, "pobo:pageId=800009", PbLockActivity.class);
        PbLockPatternView pad = activity.findViewById(R.id.lock_pattern);

        draw(pad, 0, 1, 2, 5);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.IDS_Lock_Error), ShadowToast.getTextOfLatestToast());

        draw(pad, 0, 1, 2, 5, 8);
        assertTrue(activity.isFinishing());
        assertEquals(PbLockActivity.RESULT_LOCK_RIGHT, shadowOf(activity).getResultCode());
    }
}
