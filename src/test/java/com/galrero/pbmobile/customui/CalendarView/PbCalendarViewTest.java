/*
 * Checks that a calendar limited to June 2026 reports a chosen date only when a tap lands on an
 * enabled day. It lays the view out at 700 by 700 pixels, so each of the 7 columns is 100 pixels
 * wide. It then taps cells by day number and checks the selection listener and the month shown.
 */
package com.galrero.pbmobile.customui.CalendarView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PbCalendarViewTest {

    static void tap(PbCalendarView view, int day) {
        // June 2026 starts on a Monday: the 1st is in row 1, column 1 of the 7 x 7 grid
        int index = 1 + day - 1;
        // The cell's centre: for day 6 the index is 6, so x = 100*6+50 = 650 and y = 100*(0+1)+50
        // = 150. For day 2, x = 250 and y = 150.
        float x = 100 * (index % 7) + 50;
        float y = 100 * (index / 7 + 1) + 50;
        long t = SystemClock.uptimeMillis();
        // A press and a release at the same point and time make up the tap the view reacts to.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void onlyTradeDaysCanBeChosen() throws Exception {
        PbCalendarView view = new PbCalendarView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 700, 700);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        view.setDate(format.parse("2026-06-15"));
        view.setMinTime("2026-06-01");
        view.setMaxTime("2026-06-30");
        // Only 1 to 3 June are enabled, even though the min and max allow the whole month.
        view.setEnableDates(new ArrayList<>(Arrays.asList("2026-06-01", "2026-06-02", "2026-06-03")));
        final Date[] chosen = new Date[1];
        view.setOnItemSelectListener((v, date) -> chosen[0] = date);

        tap(view, 6);
        // The 6th is inside the month but not enabled, so the listener is never called.
        assertNull(chosen[0]);
        tap(view, 2);
        assertEquals("2026-06-02", format.format(chosen[0]));
        // Year and month are packed as 202606, which means getMonth counts June as 6.
        assertEquals(2026 * 100 + 6, view.getYear() * 100 + view.getMonth());
    }
}
