package com.galrero.pbmobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.galrero.h5browser.engine.impl.PbHQImpl;
import com.galrero.h5browser.engine.impl.PbSYSImpl;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.hq.PbWoDeHangQingFragment;
import com.galrero.stubs.http.PbStubHttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The main tabs come from the navigator config and open on the H5 home page, which is
 * hosted with the pbE bridge; its modules answer as a page calls them. A tapped tab is the
 * highlighted one, back hints at the exit, and 600002 opens its quote tab too.
 */
@RunWith(RobolectricTestRunner.class)
public class PbFirstMainActivityTest {

    @Before
    public void started() {
        PbStubHttpServer.start();
        PbStartCommand.startApp();
    }

    @Test
    public void homeTabHostsTheH5PageWithTheBridge() {
        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the page loads 75 ms after the tab shows
        assertEquals(900001, main.mCurrentPageID);
        PbHomeFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PbHomeFragment) {
                home = (PbHomeFragment) f;
            }
        }
        assertNotNull(home);
        ShadowWebView web = shadowOf(home.mPbWebView);
        assertTrue(web.getLastLoadedUrl().endsWith("pbres/web1/modules/home/index.html"));
        PbSYSImpl sys = (PbSYSImpl) web.getJavascriptInterface("pbESYS");
        assertTrue(sys.getDeviceJsonInfo().length() > 2);
        PbHQImpl hq = (PbHQImpl) web.getJavascriptInterface("pbEHQ");
        assertTrue(hq.hqQueryQuotation("[{\"market\":\"2300\",\"code\":\"IF2409\"}]") >= 0);
    }

    @Test
    public void tappedTabIsHighlightedBackHintsTheExitAndSecondMainOpensQuotes() {
        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class).setup().get();
        main.mPbBottomMenuPanel.mButtons.get(2).performClick(); // 行情
        assertEquals(801000, main.mCurrentPageID);
        assertEquals(2, main.mPbBottomMenuPanel.mCheckedIndex);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

        PbSecondMainActivity second = Robolectric.buildActivity(PbSecondMainActivity.class).setup().get();
        second.mPbBottomMenuPanel.mButtons.get(2).performClick();
        assertEquals(801000, second.mCurrentPageID);
        assertNotNull(second.mHQFragment);
    }

    /** My quotes (801600) by its page id opens on the quote tab. */
    @Test
    public void myQuotesPageIdOpensMyQuotes() {
        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class, new Intent().putExtra("pageId", 801600)).setup().get();
        assertEquals(801000, main.mCurrentPageID);
        assertTrue(main.mHQFragment instanceof PbWoDeHangQingFragment);
    }
}
