package com.galrero.pbmobile.gesturelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * S12: the gesture lock unlocks with the saved pattern drawn on its pad; a wrong pattern keeps it
 * locked. Nothing in the app opens this page (page id 800009 only reaches an unhandled H5 message),
 * so the test opens it directly.
 */
@RunWith(RobolectricTestRunner.class)
public class PbLockActivityTest {

    @Before
    public void savedPattern() {
        PbActivityStack.getInstance().finishAllActivity();
        PbStartCommand.startApp();
        // the top row, then down the right column
        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "gesture_lock", "01258");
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

    @Test
    public void savedPatternUnlocksAndAnotherDoesNot() {
        PbLockActivity activity = Robolectric.buildActivity(PbLockActivity.class).setup().get();
        PbLockPatternView pad = activity.findViewById(R.id.lock_pattern);

        draw(pad, 0, 1, 2, 5);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.IDS_Lock_Error), ShadowToast.getTextOfLatestToast());

        draw(pad, 0, 1, 2, 5, 8);
        assertTrue(activity.isFinishing());
        assertEquals(PbLockActivity.RESULT_LOCK_RIGHT, shadowOf(activity).getResultCode());
    }
}
