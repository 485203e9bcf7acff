package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * T14: the new-share page (802150) opens on the subscription tab and its tabs switch to the bond
 * and placement lists.
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradeXgsgActivityTest {

    @Test
    public void tabsSwitchBetweenTheThreeLists() {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbTradeXgsgActivity page = Robolectric.buildActivity(PbTradeXgsgActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.mCurrentFragment instanceof PbXgsgFragment && page.sgFragment.isVisible());

        ((RadioButton) page.findViewById(R.id.rb_zq)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.mCurrentFragment instanceof PbXgsgZqFragment && page.zqFragment.isVisible());
        assertTrue(page.sgFragment.isHidden());

        ((RadioButton) page.findViewById(R.id.rb_ph)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.mCurrentFragment instanceof PbXgsgPhFragment && page.phFragment.isVisible());
    }
}
