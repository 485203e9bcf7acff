/*
 * Exercises the single-video flow end to end. The page's SYS bridge starts the video activity,
 * which records with the front camera, uploads to a local HTTP stub and returns a file code. The
 * page then receives that code through a JavaScript callback. Robolectric is given two cameras, a
 * 720p camcorder profile and a preview holder with a fixed frame, and the test writes the clip
 * file itself at the path the activity chose. A second test checks that the bridge reports a
 * denied camera permission as 0.
 */
package com.galrero.pbmobile.home.singlevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galrero.h5browser.engine.impl.PbSYSImpl;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.stubs.http.PbStubHttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * An H5 page asks for a single video through the SYS bridge; the video page records with the
 * front camera, uploads the clip to the stand-in server and hands the file code back, which the
 * page that asked gets through the bridge's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PbSingleVideoActivityTest {

    /**
     * Polls up to 400 times with 50 ms sleeps, about 20 s, idling the main looper each round so
     * posted work runs. On timeout it returns quietly and leaves the failure to the next
     * assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void h5AsksRecordsAndUploads() throws Exception {
        PbActivityStack.getInstance().finishAllActivity();
        PbStartCommand.startApp();
        // the device: a back and a front camera, 720p recording
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 faces back and id 1 faces front, so the later check on id 1 shows the front
        // camera was opened.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // Registers a 720P profile for camera 0 at 1280 by 720, 30 frames per second, 2000000
        // bit/s video and 44100 Hz single-channel audio.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_720P, 2, 2, 2000000, 30, 1280, 720, 3, 96000, 44100, 1));

        Intent h5 = new Intent();
        h5.putExtra("url", "web1/modules/info/index.html");
        PbWebViewNoNativeTitleActivity page = Robolectric.buildActivity(PbWebViewNoNativeTitleActivity.class, h5).setup().get();
        PbSYSImpl sys = (PbSYSImpl) shadowOf(page.mPbWebView).getJavascriptInterface("pbESYS");
        // start() returns the stub server's port, which goes into the upload URL; maxTime is 30000
        // ms.
        sys.startSingleVideo("{\"url\":\"http://127.0.0.1:" + PbStubHttpServer.start()
                + "/video/upload\",\"desc\":\"本人自愿开立期货账户\",\"maxTime\":30000}");
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge starts the video activity for a result; the same intent builds that activity
        // here and later routes its result back to the page.
        Intent asked = shadowOf(page).getNextStartedActivityForResult().intent;
        PbSingleVideoActivity video = Robolectric.buildActivity(PbSingleVideoActivity.class, asked).setup().get();
        assertEquals("本人自愿开立期货账户", video.contentDescText.getText().toString());
        // the preview surface as the screen lays it out (Robolectric's holder has no frame)
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                // Every call returns a 720 by 960 frame.
                return new Rect(0, 0, 720, 960);
            }
        };
        // Swaps the activity's preview view after setup, so code that reads the holder gets the
        // frame above.
        video.previewSurface = new SurfaceView(video) {
            @Override
            public SurfaceHolder getHolder() {
                return holder;
            }
        };

        video.recordButton.performClick();
        assertEquals(PbSingleVideoActivity.STATE_RECORDING, video.currentState);
        // Id 1 is the front camera registered above.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // what the recorder writes
        File clip = new File(video.mMediaPath);
        // Parent folders are created first because the chosen path may not exist yet, and the
        // written bytes give the upload a non-empty file.
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        Thread.sleep(700);
        video.recordButton.performClick();
        // After the second click stops recording, the test waits until the state reaches
        // STATE_UPLOAD.
        waitFor(() -> video.currentState == PbSingleVideoActivity.STATE_UPLOAD);

        video.uploadButton.performClick();
        waitFor(() -> video.uploadSuccessLayout.getVisibility() == View.VISIBLE);
        video.uploadSuccessButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
        String fileCode = shadowOf(video).getResultIntent().getStringExtra("fileCode");
        assertFalse(fileCode.isEmpty());
        // The result is handed to the page under the intent it started with, so the page's result
        // handler matches its own request.
        shadowOf(page).receiveResult(asked, Activity.RESULT_OK, shadowOf(video).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        String js = shadowOf(page.mPbWebView).getLastEvaluatedJavascript();
        // The callback script must contain the file code returned by the upload.
        assertTrue(js.startsWith("javascript:callback(") && js.contains(fileCode));
    }

    @Test
    public void h5AskingForADeniedCameraIsNotToldItIsGranted() {
        PbActivityStack.getInstance().finishAllActivity();
        PbStartCommand.startApp();
        Intent h5 = new Intent();
        h5.putExtra("url", "web1/modules/info/index.html");
        PbWebViewNoNativeTitleActivity page = Robolectric.buildActivity(PbWebViewNoNativeTitleActivity.class, h5).setup().get();
        PbSYSImpl sys = (PbSYSImpl) shadowOf(page.mPbWebView).getJavascriptInterface("pbESYS");
        // Denying CAMERA on the application shadow makes the bridge's permission check see it as
        // not granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        // The JSON asks about permission "0" under the key permisson; with the camera denied the
        // answer must be 0.
        assertEquals(0, sys.getPermissionInfo("{\"permisson\":\"0\"}"));
    }
}
