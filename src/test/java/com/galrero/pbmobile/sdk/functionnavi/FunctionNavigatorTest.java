package com.galrero.pbmobile.sdk.functionnavi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.stubs.http.PbStubHttpServer;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An embedding host's FunctionNavigator link opens the native page its pageId names, and
 * the user-agreement link opens the web page on the agreement's address; a contract link (300001)
 * opens its breed's main contract.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionNavigatorTest {

    @Test
    public void linksOpenTheirPages() throws Exception {
        PbStubHttpServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FunctionNavigator navigator = new FunctionNavigator(host);

        navigator.jumpTo("pobo:hq/search.html?pageId=801003");
        assertEquals(PbStockSearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        navigator.jumpTo("pobo:agreement.html?pageId=805022");
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl"), web.getStringExtra("url"));

        // after the start (it reads the quote settings and the name table)
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PrivacyPolicyVersion", "1");
        PbStartupActivity startup = Robolectric.buildActivity(PbStartupActivity.class).setup().get();
        for (int i = 0; i < 200 && shadowOf(startup).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        navigator.jumpTo("pobo:pageId=300001&code=rb2605");
        assertEquals("rb888", shadowOf(host).getNextStartedActivity().getStringExtra("code"));
    }
}
