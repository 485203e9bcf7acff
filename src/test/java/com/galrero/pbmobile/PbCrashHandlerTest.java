package com.galrero.pbmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.stubs.http.PbStubHttpServer;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

/**
 * The shipped app catches uncaught exceptions; one is written to the crash folder, the next
 * main page offers to upload it and accepting posts it, zipped, to the crash-log server the config
 * center names.
 */
@RunWith(RobolectricTestRunner.class)
public class PbCrashHandlerTest {

    @Before
    public void started() {
        PbStubHttpServer.start();
        PbActivityStack.getInstance().finishAllActivity();
        PbStartCommand.startApp();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round moves the paused main looper 100 ms ahead and sleeps 50 ms so background
        // threads can run, for at most 400 rounds. If the condition never holds, it returns
        // quietly and the assertions that follow report the failure.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void crashIsSavedAndUploadedWhenTheUserAccepts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PbGlobalData global = PbGlobalData.getInstance();
        // Crash uploads follow the config center's crash-log setting, so the test fetches the
        // config and waits for that setting to turn on before it crashes anything.
        PbConfigCenterUtils.getInstance(app).requestConfigCenter(null, null, global.getJGID());
        waitFor(global::isCrashLogSettingOn);

        // the application's start installed it
        PbCrashHandler handler = PbCrashHandler.getInstance();
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        // uncaughtException writes the report and then ends the process: run its write step only
        Method save = PbCrashHandler.class.getDeclaredMethod("saveCrashReport", Throwable.class, Thread.class);
        // The reflective call reaches saveCrashReport whatever its access modifier is.
        save.setAccessible(true);
        save.invoke(handler, new IllegalStateException("crash-on-purpose"), Thread.currentThread());
        File[] days = new File(PbCrashHandler.CRASH_LOG_DIR).listFiles(File::isDirectory);
        // Exactly one dated folder must exist, so the crash folder has to hold no other day when
        // the test starts.
        assertEquals(1, days.length);

        // The server's list can already hold uploads from earlier tests, so its current size marks
        // where this upload will land.
        int uploads = PbStubHttpServer.crashLogs.size();
        Robolectric.buildActivity(PbFirstMainActivity.class).setup();
        for (Dialog d : ShadowDialog.getShownDialogs()) { // the main page may offer a theme too
            TextView msg = d.findViewById(R.id.txt_msg);
            // Only the dialog whose message mentions uploading logs gets its positive button
            // pressed; other dialogs are left alone.
            if (msg != null && msg.getText().toString().contains("上传日志")) {
                d.findViewById(R.id.btn_pos).performClick();
            }
        }
        // Waits for both the upload and the folder's removal, because deletion can finish after
        // the post.
        waitFor(() -> PbStubHttpServer.crashLogs.size() > uploads && !days[0].exists());
        Map<String, Object> upload = PbStubHttpServer.crashLogs.get(uploads);
        assertEquals(global.getJGID_Pub(), upload.get("brokerId"));
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream((byte[]) upload.get("file")));
        assertTrue(zip.getNextEntry().getName().endsWith(".txt"));
        assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("IllegalStateException: crash-on-purpose"));
        assertFalse(days[0].exists()); // the uploaded day's folder is removed
    }
}
