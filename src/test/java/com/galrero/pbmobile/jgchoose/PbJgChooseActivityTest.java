/*
 * Runs the company chooser against the stub HTTP server. The company list is downloaded first;
 * then the chooser is opened, a company is tapped and the confirm dialog accepted. The page must
 * then finish with RESULT_OK after saving that company's id. Before each test, noChoice starts the
 * server and app, closes earlier pages and deletes any saved choice.
 */
package com.galrero.pbmobile.jgchoose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.stubs.http.PbStubHttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * With no company chosen, the chooser lists the supported companies of the downloaded list;
 * picking one and confirming downloads its config center and saves the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class PbJgChooseActivityTest {

    @Before
    public void noChoice() {
        PbStubHttpServer.start();
        PbActivityStack.getInstance().finishAllActivity();
        PbStartCommand.startApp();
        PbJgManager.getInstance().deleteOldChosenJGID();
    }

    /**
     * idleFor advances the main looper's clock by 100 ms as well as running due work, so delayed
     * callbacks fire. Up to 400 passes are tried, and it returns without failing on timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void choosingACompanySavesIt() throws Exception {
        // A one-element array holds the result because the callback lambda can only write through
        // an effectively final reference; the value 1 means no reply yet.
        final int[] listResult = {1};
        PbJgManager.getInstance().requestJGList((errno, msg) -> listResult[0] = errno);
        waitFor(() -> listResult[0] != 1);
        // An errno of 0 is taken as a successful download.
        assertEquals(0, listResult[0]);

        PbJgChooseActivity activity = Robolectric.buildActivity(PbJgChooseActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_jg_choose);
        assertEquals(2, list.getAdapter().getCount());
        // Tapping the first row's name only opens a confirm dialog; the choice is saved after its
        // positive button is pressed.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_jg_name).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The saved id must be that of the first listed entity, the row that was tapped.
        assertEquals(activity.entities.get(0).getJgid(), PbJgManager.getInstance().getChosenJGID());
    }
}
