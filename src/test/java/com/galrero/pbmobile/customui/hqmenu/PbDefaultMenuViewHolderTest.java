/*
 * A single Robolectric test builds PbMenuViewHolderWP inside a set-up activity for contract rb2605
 * on market 2000. It flips two switches and reads each one's value back from the preference file
 * and key it writes to. It also checks that the zone-time switch reports to its listener. It then
 * clicks two menu items and takes the started-for-result intents from the activity's shadow in the
 * order they were started.
 */
package com.galrero.pbmobile.customui.hqmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.settings.PbIndicatorSettingActivity;
import com.galrero.pbmobile.settings.PbQhCycleSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * The detail page's settings drawer keeps its switches in the preferences the charts read and
 * opens the settings pages for a result the page acts on.
 */
@RunWith(RobolectricTestRunner.class)
public class PbDefaultMenuViewHolderTest {

    @Test
    public void drawerSwitchesSaveAndItemsOpenTheirSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The preference engine is initialised with the application before the holder is built,
        // because the switches write through it.
        PbPreferenceEngine.getInstance().init(activity.getApplication());
        PbStockRecord record = new PbStockRecord();
        record.MarketID = 2000;
        record.ContractID = "rb2605";

        PbMenuViewHolderWP holder = new PbMenuViewHolderWP(activity, record);
        assertEquals(holder.mRootView, holder.getRootView());

        holder.menu_crossline_attach_kline.setCheck(true);
        // The read's default is false, so this can only pass if the switch actually stored true.
        assertTrue(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false));
        ArrayList<Boolean> zone = new ArrayList<>();
        holder.setZoneTimeToggleChangedListener(zone::add);
        // The read below defaults to true, so only a stored false passes it. The listener added
        // just before is called exactly once for this change.
        holder.zoneTimeToggle.setCheck(false);
        assertFalse(PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.uimanager", "PbKey_WaiPan_Time_Zone", true));
        assertEquals(1, zone.size());

        ShadowActivity shadow = shadowOf(activity);
        holder.menu_indicator_setting.performClick();
        // getNextStartedActivityForResult hands out the started intents in order, so each click is
        // checked right after it happens.
        ShadowActivity.IntentForResult indicator = shadow.getNextStartedActivityForResult();
        assertEquals(PbIndicatorSettingActivity.class.getName(), indicator.intent.getComponent().getClassName());
        assertEquals(PbBaseMenuViewHolder.REQUEST_CODE_INDICATOR, indicator.requestCode);

        holder.menu_figure_tab_setting.performClick();
        ShadowActivity.IntentForResult cycle = shadow.getNextStartedActivityForResult();
        assertEquals("WP", cycle.intent.getStringExtra(PbQhCycleSettingActivity.INTENT_KEY_TYPE));
        // The cycle settings page is opened with type "WP" and is started for result with request
        // code 1221.
        assertEquals(1221, cycle.requestCode);
    }
}
