package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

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

/** E5: default lots of a futures breed and the quick open-close cancel time; E7: preset stop spreads. */
@RunWith(RobolectricTestRunner.class)
public class PbTradeDefaultsSettingTest {

    @Before
    public void setUp() throws Exception {
        File conf = new File(PbGlobalData.getInstance().getContext().getFilesDir(), PbGlobalData.getInstance().getPbresConfPathWithFileName(""));
        conf.mkdirs();
        Files.copy(new File("src/main/pbres/pbres/native/PbFuturesMarketV2.xml").toPath(), new File(conf, "PbFuturesMarketV2.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        PbFuturesConfigBean.getInstance().initSettings();
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbActivityStack.getInstance().finishAllActivity();
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0);
    }

    @Test
    public void defaultLotsOfABreedAndCancelTimeAreKept() {
        PbQHDefaultTradeCountActivity lots = Robolectric.buildActivity(PbQHDefaultTradeCountActivity.class).setup().get();
        ListView varieties = lots.findViewById(R.id.lv_jy_qh_variety);
        assertTrue(varieties.getAdapter().getCount() > 0);
        shadowOf(varieties).populateItems();
        EditText first = varieties.getChildAt(0).findViewById(R.id.pb_qh_trade_account_edit);
        first.setText("7");
        assertEquals(7, PbQHDefaultTradeCountActivity.getBreedCount((String) first.getTag()));

        PbQHKMKMCDTimeSetting cd = Robolectric.buildActivity(PbQHKMKMCDTimeSetting.class).setup().get();
        assertEquals(PbQHTradeSettingFragment.CDTimesKMKM.length - 1, cd.timeAdapter.getSelection());
        shadowOf(cd.timeListView).performItemClick(1);
        PbQHKMKMCDTimeSetting again = Robolectric.buildActivity(PbQHKMKMCDTimeSetting.class).setup().get();
        assertEquals(1, again.timeAdapter.getSelection());
        assertEquals(PbQHTradeSettingFragment.CDTimesKMKM[1], PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0));
    }

    @Test
    public void presetStopSpreadOffTheTickIsRefusedAndAMultipleIsKept() {
        PbTradeData data = new PbTradeData();
        data.SetTradeList((JSONObject) JSONValue.parse("{\"data\":[{\"54\":\"SHFE\",\"63\":\"rb2605\",\"1005\":\"2\"}]}"));
        PbJYDataManager.getInstance().addUserAndTradeData(new PbUser("8", "0", "80001002"), data, 5);
        PbJYDataManager.getInstance().setCurrentCid(5);

        PbAutoPresetSpreadSettingActivity page = Robolectric.buildActivity(PbAutoPresetSpreadSettingActivity.class).setup().get();
        LinearLayout rows = page.findViewById(R.id.lv_jy_qh_variety_container);
        EditText zs = rows.getChildAt(0).findViewById(R.id.pb_spread_zs);
        assertEquals("rb", zs.getTag());
        zs.setText("3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", zs.getText().toString());
        zs.setText("4");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("4", PbPresetZSZYSpreadManager.getInstance().getZSSpreadFromBreed("rb"));
    }
}
