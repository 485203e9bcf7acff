package com.galrero.pbmobile.sdk.functionnavi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * S19: an embedding host's FunctionNavigator link opens the native page its pageId names, and
 * the user-agreement link opens the web page on the agreement's address.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionNavigatorTest {

    @Test
    public void linksOpenTheirPages() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FunctionNavigator navigator = new FunctionNavigator(host);

        navigator.jumpTo("pobo:hq/search.html?pageId=801003");
        assertEquals(PbStockSearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        navigator.jumpTo("pobo:agreement.html?pageId=805022");
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl"), web.getStringExtra("url"));
    }
}
