/*
 * Drives the fingerprint manager through Robolectric's shadows. The test turns on the fingerprint
 * feature, detected hardware and a secure keyguard, then starts authentication once with no
 * enrolled finger and once with one. After a simulated match, the manager's reply reaches the
 * page's handler as a message. That message's data bundle carries the function number and the auth
 * result.
 */
package com.galrero.pbmobile.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;

/**
 * The fingerprint check as the login page starts it: without an enrolled finger the device is
 * refused; with one, a matching finger reaches the page as 104001 with authReply success.
 */
@RunWith(RobolectricTestRunner.class)
public class PbFingerPrintManagerTest {

    @Test
    public void matchingFingerReachesThePage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final ArrayList<Bundle> replies = new ArrayList<>();
        // Collects each message's data bundle on the main looper, so replies appear only after
        // that looper is idled.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.getData());
            }
        };
        shadowOf(page.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager fm = (FingerprintManager) page.getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager sfm = Shadow.extract(fm);
        sfm.setIsHardwareDetected(true);
        shadowOf((KeyguardManager) page.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        PbFingerPrintManager manager = new PbFingerPrintManager();
        // The application context is set directly before the UI handler is attached.
        manager.appContext = page.getApplicationContext();
        manager.setUIHandler(handler, page);
        // Feature, hardware and secure keyguard are all on, so the only missing condition is an
        // enrolled finger.
        assertEquals(PbFingerPrintManager.FINGERPRINT_ERROR_NO_ENROLL, manager.startFingerprintAuthentication("t", "m"));

        sfm.setDefaultFingerprints(1);
        assertEquals(PbFingerPrintManager.FINGERPRINT_SUPPORT, manager.startFingerprintAuthentication("t", "m"));
        // Runs work posted by the start call before the match is simulated; the second idle then
        // delivers the reply to the handler.
        shadowOf(Looper.getMainLooper()).idle();
        sfm.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first reply is read; it must carry both the function number and the success
        // code.
        assertEquals(PbFingerPrintManager.FINGERPRINT_FUNCTION_NO, replies.get(0).getInt("functionNO"));
        assertEquals(PbFingerPrintManager.FINGERPRINT_AUTH_SUCCESS, replies.get(0).getInt("authReply"));
    }
}
