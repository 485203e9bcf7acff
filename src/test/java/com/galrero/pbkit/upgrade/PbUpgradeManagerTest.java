package com.galrero.pbkit.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.stubs.http.PbStubHttpServer;
import com.galrero.stubs.modules.ShadowPbUpdateService;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * At start the config center is asked and kept in the app's files, the native resource batch
 * is downloaded into them, the H5 home page config is asked and kept, and the upgrade check lists
 * the app when the server has a newer version (the user is offered it, puts it off or accepts it,
 * and the start goes on), not when it has the same one.
 */
@RunWith(RobolectricTestRunner.class)
public class PbUpgradeManagerTest {

    @Before
    public void consented() {
        PbStubHttpServer.start();
        PbActivityStack.getInstance().finishAllActivity();
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PrivacyPolicyVersion", "1");
        // the data singleton outlives each test's files: start as a fresh install
        PbGlobalData.getInstance().setInitConfigCenterVersion(0);
        ShadowPbUpdateService.serverAppMethod = "1";
    }

    /**
     * Runs the start from the launcher until it opens the main page; an upgrade it offers is put
     * off by the user, or accepted: the download address opens and the user comes back. Returns
     * the offered version, or null.
     */
    private static String start(boolean accept) throws InterruptedException {
        ActivityController<PbStartupActivity> controller = Robolectric.buildActivity(PbStartupActivity.class).setup();
        PbStartupActivity activity = controller.get();
        Intent next = null;
        String offered = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog prompt = ShadowDialog.getLatestDialog();
            if (offered == null && prompt != null && prompt.isShowing() && prompt.findViewById(R.id.tv_version) != null) {
                offered = ((TextView) prompt.findViewById(R.id.tv_version)).getText().toString();
                View button = prompt.findViewById(accept ? R.id.tv_sure : R.id.iv_cancel);
                assertEquals(View.VISIBLE, button.getVisibility());
                button.performClick();
                if (accept) {
                    assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
                    controller.pause().stop().restart().resume();
                }
            }
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(100);
        }
        assertEquals(PbFirstMainActivity.class.getName(), next.getComponent().getClassName());
        return offered;
    }

    @Test
    public void startUpdatesConfigAndResourcesAndChecksTheAppVersion() throws Exception {
        ShadowPbUpdateService.serverAppVersion = "5.6.41";
        assertEquals("V5.6.41.0", start(false));
        // the app's files, as the start's context has them (the app's singletons keep the first one)
        File files = PbConfigCenterUtils.getInstance(null).context.getFilesDir();
        assertTrue(new String(Files.readAllBytes(new File(files, "PbSettingForH5.json").toPath()), "UTF-8")
                .contains("\"logSetting\""));
        assertEquals("{\"opVersion\":2}", new String(Files.readAllBytes(new File(files, "pbres/native/pbNativeVer.cfg").toPath()), "UTF-8"));
        assertTrue(new File(files, "pbres_batch/PbTradeConfig.json").exists());
        assertTrue(new String(Files.readAllBytes(new File(files, PbHomePageConfigUtils.h5ConfigDir + "main_new.json").toPath()), "UTF-8")
                .contains("\"opVersion\":\"3\""));
        PbUpgradeManager.PbUpdateInfo app = PbUpgradeManager.getInstance().getAppUpdateInfo();
        assertTrue(app.bNeedUpdate);
        assertEquals("5.6.41.0", app.RemoteAppVer);

        PbActivityStack.getInstance().finishAllActivity();
        assertEquals("V5.6.41.0", start(true));
        PbActivityStack.getInstance().finishAllActivity();
        ShadowPbUpdateService.serverAppVersion = PbUpgradeManager.getInstance().getCurrentVersion();
        assertNull(start(false));
        assertFalse(PbUpgradeManager.getInstance().getAppUpdateInfo().bNeedUpdate);
        ShadowPbUpdateService.serverAppVersion = null;
    }

    @Test
    public void aNormalUpgradeOfferCanBeClosedAForcedOneNot() throws Exception {
        ShadowPbUpdateService.serverAppVersion = "5.6.41";
        ShadowPbUpdateService.serverAppMethod = "0";
        assertEquals("V5.6.41.0", start(false));

        PbActivityStack.getInstance().finishAllActivity();
        ShadowPbUpdateService.serverAppMethod = "2";
        Robolectric.buildActivity(PbStartupActivity.class).setup();
        Dialog prompt = null;
        for (int i = 0; i < 200 && (prompt == null || !prompt.isShowing() || prompt.findViewById(R.id.iv_cancel) == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            prompt = ShadowDialog.getLatestDialog();
            Thread.sleep(100);
        }
        assertEquals("V5.6.41.0", ((TextView) prompt.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.GONE, prompt.findViewById(R.id.iv_cancel).getVisibility());
        ShadowPbUpdateService.serverAppVersion = null;
    }
}
