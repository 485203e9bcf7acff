package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * T1: the trade tab of the main screen opens the trade login page while no account is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradeTabTest {

    @Test
    public void tradeTabOpensItsEntryPage() {
        PbActivityStack.getInstance().finishAllActivity();
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        Intent intent = new Intent().putExtra("pageId", 902000);
        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(902000, main.mCurrentPageID);
        assertTrue(main.mCurrentFragment instanceof PbTradeLoginFragment);
    }
}
