/*
 * Checks how pobo: links are turned into Bundle entries, and that saving Base64 image data that
 * has been cut off fails and shows a toast.
 */
package com.galrero.h5browser.engine.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.galrero.pbmobile.utils.PbSaveImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * pobo: links from H5 pages: pageId becomes an int, the other parameters decoded strings; an
 * album save of cut-off Base64 data fails with its toast.
 */
@RunWith(RobolectricTestRunner.class)
public class PbH5UtilsTest {

    @Test
    public void parsesPageIdAndDecodedParameters() {
        Bundle b = new Bundle();
        // The percent-encoded title is decoded to UTF-8 text. pageId alone is stored as an int;
        // every other parameter is stored as a string.
        PbH5Utils.putIntoBundle("pobo:hq/detail.html?pageId=801001&code=IF2409&closeBefore=1&title=%E8%A1%8C%E6%83%85", b);
        assertEquals(801001, b.getInt("pageId"));
        assertEquals("IF2409", b.getString("code"));
        assertEquals("1", b.getString("closeBefore"));
        assertEquals("行情", b.getString("title"));

        Bundle bare = new Bundle();
        // With no '?', the parameters are read straight after the prefix, and pageId does not have
        // to come first.
        PbH5Utils.putIntoBundle("pobo:uncheck=1&pageId=805007", bare);
        assertEquals(805007, bare.getInt("pageId"));
        assertEquals("1", bare.getString("uncheck"));
    }

    @Test
    public void badOrMissingPageId() {
        Bundle bad = new Bundle();
        // A pageId that is not a number is stored as -1 rather than left out.
        PbH5Utils.putIntoBundle("pobo:x?pageId=abc", bad);
        assertEquals(-1, bad.getInt("pageId"));

        Bundle none = new Bundle();
        // With no query at all, no pageId key is written.
        PbH5Utils.putIntoBundle("pobo:user/nav.html", none);
        assertFalse(none.containsKey("pageId"));
    }

    @Test
    public void anAlbumSaveOfCutOffBase64DataFails() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The data URL stops after a few Base64 characters, so no image can be decoded and the
        // call returns false.
        assertFalse(PbSaveImageUtils.saveImageFromData(page, "data:image/png;base64,iVBORw0KG"));
        // The toast is posted to the main looper, so the looper must run it before its text can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }
}
