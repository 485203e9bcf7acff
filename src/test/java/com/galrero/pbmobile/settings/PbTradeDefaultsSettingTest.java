/*
 * Tests of the futures trade settings pages, run under Robolectric: each test changes a value
 * through a page's views and then reads it back through a static getter, a stored preference or
 * another page that uses it. setUp copies the shipped futures market XML into the app's config
 * folder before the futures config loads, then starts the app and clears the activity stack so
 * each test opens its pages fresh. The cancel-time preference is reset to 0 before every test, so
 * the selection check starts from the page's default.
 */
package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Default lots of a futures breed and the quick open-close cancel time; preset stop spreads. */
@RunWith(RobolectricTestRunner.class)
public class PbTradeDefaultsSettingTest {

    @Before
    public void setUp() throws Exception {
        // The config folder sits under the app's files directory; mkdirs creates it when absent,
        // and REPLACE_EXISTING lets a second run overwrite the copy.
        File conf = new File(PbGlobalData.getInstance().getContext().getFilesDir(), PbGlobalData.getInstance().getPbresConfPathWithFileName(""));
        conf.mkdirs();
        Files.copy(new File("src/main/pbres/pbres/native/PbFuturesMarketV2.xml").toPath(), new File(conf, "PbFuturesMarketV2.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // initSettings runs after the copy so that it reads the copied file.
        PbFuturesConfigBean.getInstance().initSettings();
        PbStartCommand.startApp();
        PbActivityStack.getInstance().finishAllActivity();
        // With 0 stored, the cancel-time page is expected to select the last entry of CDTimesKMKM.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0);
    }

    @Test
    public void defaultLotsOfABreedAndCancelTimeAreKept() {
        PbQHDefaultTradeCountActivity lots = Robolectric.buildActivity(PbQHDefaultTradeCountActivity.class).setup().get();
        ListView varieties = lots.findViewById(R.id.lv_jy_qh_variety);
        assertTrue(varieties.getAdapter().getCount() > 0);
        // populateItems makes the list create its row views, so getChildAt(0) is not null.
        shadowOf(varieties).populateItems();
        EditText first = varieties.getChildAt(0).findViewById(R.id.pb_qh_trade_account_edit);
        first.setText("7");
        // The edit field's tag holds the breed key, and the typed "7" must already be stored
        // without any save button being pressed.
        assertEquals(7, PbQHDefaultTradeCountActivity.getBreedCount((String) first.getTag()));

        PbQHKMKMCDTimeSetting cd = Robolectric.buildActivity(PbQHKMKMCDTimeSetting.class).setup().get();
        assertEquals(PbQHTradeSettingFragment.CDTimesKMKM.length - 1, cd.timeAdapter.getSelection());
        // Clicking position 1 stores CDTimesKMKM[1]. A fresh page then selects index 1, while the
        // preference holds the value at that index, not the index itself.
        shadowOf(cd.timeListView).performItemClick(1);
        PbQHKMKMCDTimeSetting again = Robolectric.buildActivity(PbQHKMKMCDTimeSetting.class).setup().get();
        assertEquals(1, again.timeAdapter.getSelection());
        assertEquals(PbQHTradeSettingFragment.CDTimesKMKM[1], PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0));

        // the order style chosen here is the one the futures order page reads (传统: two keys, 三键: three)
        PbMyTradeSettingActivity settings = Robolectric.buildActivity(PbMyTradeSettingActivity.class).setup().get();
        // getTradeSettings is called again after each click, so getKeyMode reflects the radio
        // button just pressed: 0 for normal, 1 for advanced.
        TradeOrderManager order = new TradeOrderManager(0, 0, null);
        settings.findViewById(R.id.rb_qh_order_style_normal).performClick();
        order.getTradeSettings();
        assertEquals(0, order.getKeyMode());
        settings.findViewById(R.id.rb_qh_order_style_advanced).performClick();
        order.getTradeSettings();
        assertEquals(1, order.getKeyMode());
    }

    @Test
    public void bottomTagDraggedDownIsKeptForTheOrderPage() {
        PbQHBottomTagSettingActivity page = Robolectric.buildActivity(PbQHBottomTagSettingActivity.class).setup().get();
        ListView tags = page.dragListView;
        // Robolectric runs no layout pass by itself, so measuring at 720x1200 and laying out gives
        // the rows real positions for the touch coordinates below.
        tags.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        tags.layout(0, 0, 720, 1200);
        assertEquals("持仓", page.adapter.getItem(0));
        // the user holds the first row by its handle and drops it on the third row
        View handle = tags.getChildAt(0).findViewById(R.id.drag_handle);
        // The touch points are the handle's horizontal middle and the vertical middles of rows 0
        // and 2.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = tags.getChildAt(0).getTop() + tags.getChildAt(0).getHeight() / 2f;
        float y2 = tags.getChildAt(2).getTop() + tags.getChildAt(2).getHeight() / 2f;
        // Down, move and up at times 0, 100 and 200 ms make one whole gesture, so the list can
        // complete the drop.
        tags.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        tags.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, x, y2, 0));
        tags.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, x, y2, 0));
        // The back button is what makes the new order readable through PbTradeBottomTagUtils.
        page.backButton.performClick();

        // Moving "持仓" from position 0 to position 2 leaves the row that was at 1, "可撤", first.
        assertEquals("可撤", PbTradeBottomTagUtils.getTradeBottoms().get(0).name);
        assertEquals("持仓", PbTradeBottomTagUtils.getTradeBottoms().get(2).name);
        // Clearing the stored order keeps later tests on the default tag order.
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "trade_future_bottoms", "");
    }

    @Test
    public void presetStopSpreadOffTheTickIsRefusedAndAMultipleIsKept() throws Exception {
        // the tick of each breed comes with the futures account's contract list at its login
        PbTradeLoginSteps.startWithoutConnections();
        // Logs in on login entry "8", then waits up to 500 rounds of 20 ms (about 10 s) for rb's
        // tick to stop reading "0". Each round idles the main looper so the login callbacks can
        // run.
        PbTradeLoginSteps.submit(PbTradeLoginSteps.open("8").get(), "80001001", "111111");
        for (int i = 0; i < 500 && PbPresetZSZYSpreadManager.getInstance().getMinStepFromBreed("rb").equals("0"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        PbAutoPresetSpreadSettingActivity page = Robolectric.buildActivity(PbAutoPresetSpreadSettingActivity.class).setup().get();
        LinearLayout rows = page.findViewById(R.id.lv_jy_qh_variety_container);
        EditText zs = rows.getChildAt(0).findViewById(R.id.pb_spread_zs);
        assertEquals("rb", zs.getTag());
        // "2.5" is off rb's tick. The check runs only after a delay, so idling 1100 ms lets it
        // run: a dialog shows and the field is reset to "0".
        zs.setText("2.5");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", zs.getText().toString());
        // "4" and "6" are multiples of the tick, and both are stored after the single idle that
        // follows them.
        zs.setText("4");
        // the take-profit typed at once after: both fields are checked and kept
        ((EditText) rows.getChildAt(0).findViewById(R.id.pb_spread_zy)).setText("6");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("4", PbPresetZSZYSpreadManager.getInstance().getZSSpreadFromBreed("rb"));
        assertEquals("6", PbPresetZSZYSpreadManager.getInstance().getZYSpreadFromBreed("rb"));
        // Logging the account out keeps later tests from starting with a trade account already
        // logged in.
        PbJYDataManager.getInstance().logoutAccount(PbJYDataManager.getInstance().getCurrentTradeData().cid);
    }
}
