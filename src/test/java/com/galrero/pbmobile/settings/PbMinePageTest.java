/*
 * Copies the mine page's config file into the app's config folder, starts the stub HTTP server,
 * starts the app, and then asks the UI manager to open page 805001 from the main activity. If that
 * command starts another main activity, the test rebuilds the main activity from that intent, runs
 * 100 ms of main-looper time, and finds the PbNewUserFragment among its fragments to check that it
 * built entries from the config.
 */
package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.stubs.http.PbStubHttpServer;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** The mine page (805001) opens in the main activity with the entries of its config. */
@RunWith(RobolectricTestRunner.class)
public class PbMinePageTest {

    @Before
    public void setUp() throws Exception {
        // getPbresConfPathWithFileName("") gives the config folder, placed here under the app's
        // files directory.
        File conf = new File(RuntimeEnvironment.getApplication().getFilesDir(), PbGlobalData.getInstance().getPbresConfPathWithFileName(""));
        conf.mkdirs();
        // The source path is relative to the working directory, so the test has to run from the
        // module folder; REPLACE_EXISTING lets a repeated run overwrite the copy.
        Files.copy(new File("src/main/pbres/pbres/native/PbMine.json").toPath(), new File(conf, "PbMine.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The stub server is started before the app so that requests made at startup reach it.
        PbStubHttpServer.start();
        PbStartCommand.startApp();
        PbActivityStack.getInstance().finishAllActivity();
    }

    @Test
    public void minePageOpensWithItsEntries() {
        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent toMine = new Intent();
        toMine.putExtra("pageId", 805001);
        // The command carries the page id both as its own argument and as the pageId extra.
        PbUIManager.getInstance().execUICommand(new PbUICommand(805001, main, toMine, false));
        Intent next = shadowOf(main).getNextStartedActivity();
        // If the command did not start a new activity, the first main activity is kept and
        // searched.
        if (next != null) {
            main = Robolectric.buildActivity(PbFirstMainActivity.class, next).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PbNewUserFragment mine = null;
        // Scans every fragment and keeps the last PbNewUserFragment found; none leaves mine null
        // and fails the next assertion.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PbNewUserFragment) {
                mine = (PbNewUserFragment) f;
            }
        }
        assertNotNull(mine);
        assertTrue(mine.menuItems.size() > 0);
        // More than one child means the content holds more than a single view.
        assertTrue(mine.contentLayout.getChildCount() > 1);
    }
}

