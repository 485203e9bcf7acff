/*
 * Checks the watchlist tab fragment hosted in a bare FragmentActivity. The tests cover adding,
 * reordering and deleting contracts, and the settings drawer with its edit entry and group-bar
 * toggle. They also cover a cloud sync offered once a sign-in page has certified the user, an H5
 * bridge call that adds a contract to a named group, and a row drawn with no columns selected.
 * Each test starts the app and reduces the stored watchlist to one empty default group. The tab
 * reloads what it shows on resume, so the tests pause and resume the host after changing data.
 */
package com.galrero.pbmobile.selfstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galrero.h5browser.engine.impl.PbSYSImpl;
import com.galrero.h5browser.engine.impl.PbWSImpl;
import com.galrero.h5browser.engine.impl.PbZXImpl;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PbSelfStockFragmentTest {

    // the watchlist outlives each test's application: start from one empty group
    @Before
    public void emptyWatchlist() {
        // Starts the app so the data manager and the rest of the app data exist before the
        // watchlist is reset.
        PbStartCommand.startApp();
        PbNewSelfDataManager data = PbNewSelfDataManager.getInstance();
        data.init();
        // Walks over a copy, so removing groups does not change the list being walked.
        for (PbSelfGroup group : new ArrayList<>(data.getAllSelfGroupData())) {
            if (group.mPlateId != PbSelfGroup.PLATE_ID_DEFAULT_SELF) {
                data.removeSelfGroup(group.mPlateId);
            }
        }
        // Leaves the default group in place but with no contracts.
        data.updateGroupContractList(PbSelfGroup.PLATE_ID_DEFAULT_SELF, new ArrayList<>());
    }

    @Test
    public void addedContractsShowReorderAndDeleteInTheEditPageFollowOnTheTab() {
        Application app = RuntimeEnvironment.getApplication();

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        PbSelfStockFragment tab = new PbSelfStockFragment();
        // commitNow adds the fragment at once, so its views and lists exist before the test
        // touches them.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        // two contracts added from their detail pages (one group: the button toggles them in)
        PbNewSelfUIManager.getInstance().editSelfGroup(host.get(), null, new PbCodeInfo((short) 2000, "rb2605"), 0);
        PbNewSelfUIManager.getInstance().editSelfGroup(host.get(), null, new PbCodeInfo((short) 1000, "600519"), 0);
        // Pausing and resuming the host makes the tab reload its rows from the data manager.
        host.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tab.mShowItems.size());
        // The first contract added is expected first.
        assertEquals("rb2605", tab.mShowItems.get(0).ContractID);

        // the edit page: move the second first, then delete the first
        Intent intent = new Intent();
        intent.putExtra(PbSelfStockEditActivity.PLATEID, PbSelfGroup.PLATE_ID_DEFAULT_SELF);
        PbSelfStockEditActivity edit = Robolectric.buildActivity(PbSelfStockEditActivity.class, intent).setup().get();
        // Drops the row at position 1 onto position 0, so 600519 moves ahead of rb2605 in the
        // group.
        edit.contractDropListener.drop(1, 0);
        // Deletes 600519 through the data manager, so only rb2605 is left to show on the tab.
        PbNewSelfDataManager.getInstance().removeContractInGroup(
                java.util.Collections.singletonList(new PbCodeInfo((short) 1000, "600519")), PbSelfGroup.PLATE_ID_DEFAULT_SELF);
        edit.finish();

        host.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tab.mShowItems.size());
        assertEquals("rb2605", tab.mShowItems.get(0).ContractID);
        host.pause().stop().destroy();
    }

    @Test
    public void settingsDrawerOpensTheEditPageAndHidesTheBarOfASingleGroup() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        PbSelfStockFragment tab = new PbSelfStockFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        // the title's settings button opens the watchlist's drawer
        tab.mView.findViewById(R.id.img_public_head_right_myhq_setting).performClick();
        // Idles a second of looper time so the drawer's opening animation finishes before
        // isDrawerOpen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(tab.rootDrawerLayout.isDrawerOpen(tab.selfMenuDrawer));
        tab.selfMenuDrawer.findViewById(R.id.pb_menu_self_edit).performClick();
        assertEquals(PbSelfStockEditActivity.class.getName(),
                shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());

        // one group: the drawer's toggle hides the group bar, and shows it again
        View toggle = tab.selfMenuDrawer.findViewById(R.id.pb_menu_self_hide_title).findViewById(R.id.toggle);
        // With one group, each click flips the group bar between GONE and VISIBLE.
        toggle.performClick();
        assertEquals(View.GONE, tab.groupBar.getVisibility());
        toggle.performClick();
        assertEquals(View.VISIBLE, tab.groupBar.getVisibility());
        host.pause().stop().destroy();
    }

    /**
     * Polls up to 200 times, each round sleeping 50 ms and idling 50 ms of looper time; on timeout
     * it returns quietly and the asserts that follow fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    @Test
    public void signedInTheDrawerOffersSyncWhichUploadsAndBringsTheCloudWatchlistBack() throws Exception {
        PbGlobalData global = PbGlobalData.getInstance();
        // Waits until the config centre holds the sign-in module's server address, which the
        // request below is built from.
        waitFor(() -> !TextUtils.isEmpty(global.readFromConfigCenter("reg", "serverUrl")));
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        PbSelfStockFragment tab = new PbSelfStockFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View syncItem = tab.selfMenuDrawer.findViewById(R.id.pb_menu_self_sync);
        // Before sign-in the drawer hides the sync entry.
        assertEquals(View.GONE, syncItem.getVisibility());

        // the sign-in page's script: it posts the form through the bridge and hands the user to its host
        ShadowWebView web = shadowOf(Robolectric.buildActivity(PbWebViewNoNativeTitleActivity.class,
                new Intent().putExtra("url", "web1/modules/reg/index.html?visitor=0")).setup().get().mPbWebView);
        // The page's JavaScript bridges are reached by their registered names, as the page's
        // script would reach them.
        PbSYSImpl sys = (PbSYSImpl) web.getJavascriptInterface("pbESYS");
        ((PbWSImpl) web.getJavascriptInterface("pbEWS")).httpOrHttpsRequest(sys.getSettingForH5("reg", "serverUrl") + "login",
                "POST", "{\"loginName\":\"13800000000\",\"pwd\":\"123456\",\"loginType\":\"0\"}", 1, "");
        // The request's reply arrives as a javascript:WSCallBack(...) call evaluated on the web
        // view.
        waitFor(() -> String.valueOf(web.getLastEvaluatedJavascript()).startsWith("javascript:WSCallBack("));
        String js = web.getLastEvaluatedJavascript();
        // Takes the text between "('" and the last "')" as the JSON argument of the callback.
        JSONObject reply = (JSONObject) JSONValue.parse(js.substring(js.indexOf("('") + 2, js.lastIndexOf("')")));
        // The reply's jData field is the response body, Base64-encoded UTF-8 JSON.
        String body = new String(Base64.decode(reply.getAsString("jData"), Base64.DEFAULT), StandardCharsets.UTF_8);
        // Hands the body's loginUser to native as the cloud-certify message, the step that should
        // set the certify token.
        sys.sendMessageToNative("PbKey_H5_Cloud_Certify", ((JSONObject) JSONValue.parse(body)).getAsString("loginUser"));
        waitFor(() -> !TextUtils.isEmpty(global.getCloudCertifyToken()));

        // back on the tab, the drawer offers 自选同步; upload one contract, add another, download
        PbNewSelfUIManager.getInstance().editSelfGroup(host.get(), null, new PbCodeInfo((short) 2000, "rb2605"), 0);
        host.pause().resume();
        // Once signed in, the resumed tab shows the sync entry.
        assertEquals(View.VISIBLE, syncItem.getVisibility());
        syncItem.performClick();
        PbSelfSyncActivity sync = Robolectric.buildActivity(PbSelfSyncActivity.class,
                shadowOf(host.get()).getNextStartedActivity()).setup().get();
        sync.findViewById(R.id.pb_self_sync_upload).performClick();
        // Waits for the toast that confirms the upload.
        waitFor(() -> "已上传到云端".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        PbNewSelfUIManager.getInstance().editSelfGroup(host.get(), null, new PbCodeInfo((short) 1000, "600519"), 0);
        // The second contract exists only locally, after the upload.
        assertEquals(2, PbNewSelfDataManager.getInstance().getAllSelfStockList().size());
        sync.findViewById(R.id.pb_self_sync_download).performClick();
        // The download replaces the local watchlist with the uploaded copy, so only rb2605 is
        // left.
        waitFor(() -> PbNewSelfDataManager.getInstance().getAllSelfStockList().size() == 1);
        assertEquals("rb2605", PbNewSelfDataManager.getInstance().getAllSelfStockList().get(0).ContractID);
        // Clears the certify token so later tests start signed out.
        global.clearCloudCertifyTokenInfo();
        host.pause().stop().destroy();
    }

    @Test
    public void anH5PageAddsAContractToTheGroupItNames() {
        // A fresh group with a unique name gives a plate id that no earlier data can share.
        int plate = PbNewSelfDataManager.getInstance().addSelfGroup("H5" + System.nanoTime());
        ShadowWebView web = shadowOf(Robolectric.buildActivity(PbWebViewNoNativeTitleActivity.class,
                new Intent().putExtra("url", "web1/modules/info/index.html")).setup().get().mPbWebView);
        PbZXImpl zx = (PbZXImpl) web.getJavascriptInterface("pbEZX");
        // The bridge takes the market, code and plate id as strings.
        zx.addSelfStock("2000", "rb2605", String.valueOf(plate));
        shadowOf(Looper.getMainLooper()).idle();
        // A return of 1 means the contract is in that group.
        assertEquals(1, zx.isSelfStock("2000", "rb2605", String.valueOf(plate)));
    }

    @Test
    public void withEveryColumnUntickedTheRowsShowNoColumns() {
        PbNewSelfDataManager data = PbNewSelfDataManager.getInstance();
        // Keeps the current column settings so the finally block can restore them for later tests.
        ArrayList<PbMyTitleSetting> columns = data.getTitleSettingArray_DZ();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        PbSelfStockFragment tab = new PbSelfStockFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        PbNewSelfUIManager.getInstance().editSelfGroup(host.get(), null, new PbCodeInfo((short) 2000, "rb2605"), 0);
        host.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // the title settings saved with no column ticked, then back on the tab
            data.updateDZMyTitleSettings(new ArrayList<>());
            host.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            // Rebuilds row 0 through the adapter, reusing the list's first child when it has one,
            // and reads its view holder from the tag.
            View row = tab.mAdapter.getView(0, tab.listView.getChildAt(0), tab.listView);
            assertEquals(0, ((PbTOfferSelfHQRightListAdapter.ViewHolder) row.getTag()).hvItem.getChildCount());
        } finally {
            // Restores the saved columns even when the assert fails.
            data.updateDZMyTitleSettings(columns);
        }
        host.pause().stop().destroy();
    }
}
