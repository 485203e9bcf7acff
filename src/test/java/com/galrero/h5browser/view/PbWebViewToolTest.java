/*
 * Checks that PbWebViewTool.jumpToNative turns a pobo: link into an Activity start for the page
 * that its pageId names.
 */
package com.galrero.h5browser.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A pobo: link from an H5 page opens the native page its pageId names, with its parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class PbWebViewToolTest {

    @Test
    public void poboLinkOpensContractDetail() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No Handler is needed on this path, so null is passed.
        new PbWebViewTool((Handler) null).jumpToNative(activity, "pobo:hq/detail.html?pageId=801001&code=IF2409&uncheck=1");
        // Runs what was posted to the main thread, so that the Activity start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // pageId 801001 maps to PbMarketDetailActivity, and code travels as a string extra.
        assertEquals(PbMarketDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("IF2409", started.getStringExtra("code"));
    }
}
