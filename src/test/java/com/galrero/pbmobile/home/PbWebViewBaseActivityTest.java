/*
 * Opens the H5 home page in a web view activity and feeds pobo: links straight to its WebView
 * client. For each link it checks what the host does: start an activity, show the share popup,
 * finish with a result, or restart. It also drives the page's file chooser through its photo item
 * and hands a capture result back. All links run in order on one activity, so the link that
 * finishes the page comes last but one.
 */
package com.galrero.pbmobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebViewClient;

import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.customui.PbFileChooseWindow;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.stubs.http.PbStubHttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A hosted page's pobo: links handed on by its host: a contract link opens the detail with
 * the market as the detail reads it, a share link offers the share targets, the page's file input
 * offers file, photo and video and hands the photo taken back to the page, a simulated-trade
 * result goes back to the page that opened this one (result 52) and a restart link restarts the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PbWebViewBaseActivityTest {

    /**
     * Polls the page for a started intent up to 50 times, idling the main looper and sleeping 100
     * ms between tries (about 5 s). If none appears, it returns the application's next started
     * intent, which can be null.
     */
    private static Intent next(PbWebViewNoNativeTitleActivity page) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(page).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(100);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pageLinksAreHandedOnByTheHost() throws Exception {
        PbStubHttpServer.start();
        PbStartCommand.startApp();
        Intent open = new Intent().putExtra("url", "web1/modules/home/index.html");
        PbWebViewNoNativeTitleActivity page = Robolectric.buildActivity(PbWebViewNoNativeTitleActivity.class, open).setup().get();
        WebViewClient client = page.mPbWebView.getPbWebViewClient();

        client.shouldOverrideUrlLoading(page.mPbWebView, "pobo:hq/detail.html?pageId=801001&market=2000&code=rb2605");
        // The market must arrive as a short extra, so 2000 is read back with a short default.
        assertEquals(2000, next(page).getShortExtra("market", (short) 0));

        // The share link carries its target URL percent-encoded, along with a title.
        client.shouldOverrideUrlLoading(page.mPbWebView, "pobo:pageId=800012&url=http%3A%2F%2F127.0.0.1%2Fa&title=t");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, page.mShareManager.mShareModules.size());
        assertTrue(page.mShareManager.popupWindow.isShowing());

        List<Uri[]> chosen = new ArrayList<>();
        // The chooser callback adds each Uri array it receives to chosen, so the photo handed back
        // can be checked.
        shadowOf(page.mPbWebView).getWebChromeClient().onShowFileChooser(page.mPbWebView, chosen::add, null);
        PbFileChooseWindow chooser = (PbFileChooseWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(3, chooser.menuTextViews.size());
        // Item 1 of the three menu items must start the camera intent checked below.
        chooser.menuTextViews.get(1).performClick();
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Null data is passed, so the page must hand back the output Uri it put into the camera
        // intent.
        page.onActivityResult(PbWebViewBaseActivity.REQUEST_CODE_CAPTURE, Activity.RESULT_OK, null);
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), chosen.get(0)[0]);

        client.shouldOverrideUrlLoading(page.mPbWebView, "pobo:pageId=902212&success=1");
        shadowOf(Looper.getMainLooper()).idle();
        // Result code 52 comes with the success flag "1" under PbKey_H5_Moni_Trade, and the page
        // then finishes.
        assertEquals(52, shadowOf(page).getResultCode());
        assertEquals("1", shadowOf(page).getResultIntent().getStringExtra("PbKey_H5_Moni_Trade"));
        assertTrue(page.isFinishing());

        client.shouldOverrideUrlLoading(page.mPbWebView, "pobo:pageId=800011");
        assertEquals(PbStartupActivity.class.getName(), next(page).getComponent().getClassName());
    }
}
