/*
 * Shows a futures quote list in a host activity, hides it and stops the host, then goes from the
 * system settings to the title settings and unticks the 涨幅 column on the futures tab. After the
 * host restarts and the list is shown again, the column is gone from the head, the adapter's title
 * list and a row's cells. tearDown keeps the titles flagged isChecked in the full futures title
 * list and saves them as the current title settings, because the unticked column persists.
 */
package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.PbQiHuoFragment;
import com.galrero.uimanager.data.PbMyTitleSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/** A column unticked on the futures tab of the title settings leaves the open futures list's head on return. */
@RunWith(RobolectricTestRunner.class)
public class PbTitleSettingTest {

    @Before
    public void setUp() {
        PbStartCommand.startApp();
        PbActivityStack.getInstance().finishAllActivity();
        // the app's start reads the markets and their title settings
    }

    @After
    public void tearDown() {
        ArrayList<PbMyTitleSetting> defaults = new ArrayList<>();
        for (PbMyTitleSetting title : PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ_ALL()) {
            if (title.isChecked) {
                defaults.add(title);
            }
        }
        PbFuturesConfigBean.getInstance().updateDZMyTitleSettings(defaults);
    }

    @Test
    public void untickedColumnLeavesTheFuturesList() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        PbQiHuoFragment list = new PbQiHuoFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // The list starts with three head columns.
        assertEquals(3, list.headTitlesLayout.getChildCount());
        // the user goes to another main tab (the list is hidden) and opens the settings from there
        host.get().getSupportFragmentManager().beginTransaction().hide(list).commitNow();
        // The list is hidden and the host stopped before the settings open, as when the user has
        // moved to another tab, so the list only picks up the change when it returns.
        host.pause().stop();

        PbSystemSettingActivity settings = Robolectric.buildActivity(PbSystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.rlayout_title_setting).performClick();
        PbTitleSettingActivity page = Robolectric.buildActivity(PbTitleSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The futures tab is clicked at its position among the visible tab types, which need not
        // match a fixed index.
        page.titleListView.performItemClick(null, page.visibleTypes.indexOf(PbTitleSettingActivity.TYPE_QH), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of the futures tab fragment's view holds the column check boxes, and
        // index 1 is 涨幅.
        ViewGroup boxes = (ViewGroup) ((ViewGroup) page.qhFragment.getView()).getChildAt(0);
        assertEquals("涨幅", ((TextView) boxes.getChildAt(1)).getText().toString());
        boxes.getChildAt(1).performClick();
        page.findViewById(R.id.img_public_head_left_back).performClick();
        // The back button finishes the title page.
        assertTrue(page.isFinishing());

        // Restarting and resuming the host and then showing the list is the path on which the list
        // rebuilds its head.
        host.restart().resume();
        host.get().getSupportFragmentManager().beginTransaction().show(list).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<String> shown = new ArrayList<>();
        for (int i = 0; i < list.headTitlesLayout.getChildCount(); i++) {
            shown.add(((TextView) list.headTitlesLayout.getChildAt(i)).getText().toString());
        }
        // With 涨幅 removed, the head keeps 最新 and 涨跌 in that order.
        assertEquals(Arrays.asList("最新", "涨跌"), shown);
        assertEquals(2, list.mAdapter.titleSettings.size());
        // The first row's hv_item container also drops to two cells, so the rows follow the head.
        assertEquals(2, ((ViewGroup) list.listView.getChildAt(0).findViewById(R.id.hv_item)).getChildCount());
    }
}
