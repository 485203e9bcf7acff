/*
 * Tests PbOrderInterface's cloud calls and the my-orders screens against a PbOwnCloudServer
 * created for each test. The helper methods turn callback calls into blocking ones: each stores
 * its callback result in an AtomicReference and runs the main looper until it is set. priceOrder
 * builds a full rb2605 price-condition model whose bindId is read from the current binding at
 * build time, so orders built after loginAndBindOver carry the bound account. The tests then cover
 * refusal without a current trade connection, a triggered order reaching the app's orders, a kept
 * session type, and the list, pause, detail, modify and delete flows.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.PbActivityStack;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import android.os.Looper;
import android.text.TextUtils;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.cloudtrade.OnQueryInterface;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * On the cloud stand-in, the futures account logged in and bound on the app's bind dialog: the
 * "my orders" page lists an order, pauses, shows, modifies and deletes it through its rows, its
 * detail page and its modify page; a price condition the stand-in market meets is ordered through
 * the broker and reaches the app's orders; an order without a logged-in account is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PbOrderInterfaceTest {

    private PbOwnCloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new PbOwnCloudServer();
        PbBindAccountManager.getInstance().clearBindUserInfo();
        PbActivityStack.getInstance().finishAllActivity();
        PbTradeLoginSteps.startWithoutConnections();
    }

    @After
    public void tearDown() {
        server.stopAfterLogins();
    }

    /**
     * Same polling as in the activity test, at most 400 rounds of 50 ms, with one more idle
     * afterwards, so callbacks posted by the last round also run before the caller asserts.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the callback's result as "success:msg", so tests check for a "true:" or "false:"
     * prefix; it is null if the wait runs out.
     */
    private static String commit(PbConditionTradeModel model) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        PbOrderInterface.commitConditionRequest(model, (success, msg) -> result.set(success + ":" + msg));
        idleUntil(() -> result.get() != null);
        return result.get();
    }

    private static List<Object> queryAll() throws InterruptedException {
        AtomicReference<List<Object>> result = new AtomicReference<>();
        // On error an empty list is stored so the wait ends; callers that take get(0) then fail
        // with an index error instead of hanging.
        PbOrderInterface.queryAllConditions(new OnQueryInterface() {
            @Override
            public void onQueryOver(List<Object> objects) {
                result.set(objects);
            }

            @Override
            public void onQueryError(Throwable e) {
                result.set(new ArrayList<>());
            }
        }, "");
        idleUntil(() -> result.get() != null);
        return result.get();
    }

    private static String status(String command, PbConditionTradeModel model) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        PbOrderInterface.changeTJDStatus(command, model.tjdType, model.id, (success, msg) -> result.set(success + ":" + msg));
        idleUntil(() -> result.get() != null);
        return result.get();
    }

    /** The "my orders" page, opened as the app's entries do. */
    private static ActivityController<PbConditionalOrderActivity> myOrdersPage() {
        Intent intent = new Intent();
        // LIST_VIEW makes the activity open on its orders list rather than on the creation page.
        intent.putExtra("pagetype", PbConditionalOrderActivity.LIST_VIEW);
        return Robolectric.buildActivity(PbConditionalOrderActivity.class, intent).setup();
    }

    private static PbConditionTradeModel priceOrder() {
        PbConditionTradeModel model = new PbConditionTradeModel();
        model.tjdType = "1";
        // CustomFlag 100 is the same condition type that the creation page's first opening entry
        // passes as conditiontype.
        model.CustomFlag = 100;
        model.conditionChoiced = 1;
        model.triggerType = "最新价";
        model.operator = ">=";
        model.value = "9000";
        model.volume = 1;
        model.exchangeCode = "SHFE";
        model.contractCode = "rb2605";
        model.hqMarket = 2000;
        model.hqCode = "rb2605";
        model.direction = "0";
        model.OffsetFlag = "0";
        model.contractName = "螺纹钢2605";
        model.name = "价格条件开仓";
        model.limitPriceType = "对手价";
        model.contracts = new ArrayList<>();
        model.contracts.add(new PbCodeInfo((short) 2000, "rb2605", (short) 0, "螺纹钢2605"));
        // The bind id is read when the model is built, so it reflects whatever binding is current
        // at that moment.
        model.bindId = PbBindAccountManager.getInstance().getCurrentBindId();
        return model;
    }

    /** The orders of the logged-in account that the app holds (the trade lists' data), as text. */
    private static String appOrders() {
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        // Empty text stands for no data, so callers' contains checks are false rather than
        // throwing on a null.
        return data == null || data.GetDRWT() == null ? "" : data.GetDRWT().toJSONString();
    }

    @Test
    public void aPriceConditionTheMarketMeetsOrdersThroughTheBroker() throws Exception {
        // no trade connection is current: the order is refused before it reaches the cloud
        PbJYDataManager.getInstance().clearCurrentCid();
        // The order is refused locally, so the callback reports false before any login.
        assertTrue(commit(priceOrder()).startsWith("false:"));

        ActivityController<PbConditionalOrderActivity> page = myOrdersPage();
        PbOwnCloudServer.loginAndBindOver(page);
        PbConditionTradeModel order = priceOrder();
        // Any last price at or below 99999 meets <= 99999, so the condition is met at once, unlike
        // priceOrder's own >= 9000.
        order.operator = "<=";
        order.value = "99999";
        assertTrue(commit(order).startsWith("true:"));
        page.resume();
        PbConditionTradeModel triggered = (PbConditionTradeModel) queryAll().get(0);
        // Re-queries at most 100 times with 100 ms sleeps, about 10 seconds, until the order's
        // status is the string "25" that the test waits for.
        for (int i = 0; i < 100 && !"25".equals(triggered.status); i++) {
            Thread.sleep(100);
            triggered = (PbConditionTradeModel) queryAll().get(0);
        }
        assertEquals("25", triggered.status);
        assertFalse(TextUtils.isEmpty(triggered.orderId));
        String orderId = triggered.orderId;
        // The order id that the cloud records must show up in the app's own orders text, which
        // also has to name the contract.
        idleUntil(() -> appOrders().contains(orderId));
        assertTrue(appOrders().contains("rb2605"));
    }

    @Test
    public void anOpeningOrderKeepsItsSessionType() throws Exception {
        PbOwnCloudServer.loginAndBindOver(myOrdersPage());
        PbConditionTradeModel order = priceOrder();
        // conditionChoiced 3 with sectionType 1 is committed, and the saved order must come back
        // with the same sectionType.
        order.conditionChoiced = 3;
        order.sectionType = 1;
        assertTrue(commit(order).startsWith("true:"));
        assertEquals(1, ((PbConditionTradeModel) queryAll().get(0)).sectionType);
    }

    @Test
    public void myOrdersPageListsPausesShowsModifiesAndDeletesTheOrder() throws Exception {
        ActivityController<PbConditionalOrderActivity> controller = myOrdersPage();
        PbOwnCloudServer.loginAndBindOver(controller);
        assertTrue(commit(priceOrder()).startsWith("true:"));
        PbConditionalOrderActivity activity = controller.resume().get();
        // The list fragment is reached through the activity's static accessor rather than the
        // fragment manager.
        PbMyOrdersFragment page = PbConditionalOrderActivity.getMyOrdersFragment(activity);
        // The list is loaded after resume, so the test waits for the single committed order to
        // appear.
        idleUntil(() -> page.orders != null && page.orders.size() == 1);
        assertEquals(1, page.orders.size());
        assertEquals("1", page.watchingNumView.getText().toString());

        RecyclerView list = page.rootView.findViewById(R.id.pb_my_orders_recycler_view);
        // The list is measured and laid out by hand so findViewByPosition(0) returns a row view;
        // the same row is then used for its pause, detail, modify and delete buttons.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(0);
        row.findViewById(R.id.pb_order_stop).performClick();
        // The row's button changes the local model first, and the query after it shows the same
        // paused state in the cloud.
        idleUntil(() -> page.orders.get(0).mConditionTradeModel.isPaused());
        assertTrue(((PbConditionTradeModel) queryAll().get(0)).isPaused());

        // the row's detail button opens the order's page with its events from the cloud
        row.findViewById(R.id.pb_order_detail).performClick();
        PbMyOrdersDetailActivity detail = Robolectric.buildActivity(PbMyOrdersDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        PbMyOrdersDetailFragment detailPage = (PbMyOrdersDetailFragment) detail.mCurrentFragment;
        // The two events are the order's creation and its pause, loaded from the cloud after the
        // detail page starts.
        idleUntil(() -> detailPage.updateList != null && detailPage.updateList.size() == 2);
        assertEquals("螺纹钢2605", detailPage.contractNameText.getText().toString());
        assertEquals(2, detailPage.updateList.size()); // created, paused

        // its modify button opens the editor: one more lot, confirmed, reaches the cloud
        row.findViewById(R.id.pb_order_modify).performClick();
        PbOrderEditActivity edit = Robolectric.buildActivity(PbOrderEditActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        PbPriceFixFragment editPage = (PbPriceFixFragment) edit.mCurrentFragment;
        // The ＋ raises the volume from priceOrder's 1 to the 2 asserted below.
        editPage.entrustView.pb_con_entrust_count.plusBt.performClick();
        editPage.getView().findViewById(R.id.pb_con_setting_commit_tv).performClick();
        PbOrderConfirmActivity confirm = Robolectric.buildActivity(PbOrderConfirmActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        confirm.findViewById(R.id.pb_confirm_submit).performClick();
        // As on the creation flow, the wait ends when a dialog other than the sending one is
        // showing.
        Dialog sending = ShadowDialog.getLatestDialog();
        idleUntil(() -> ShadowDialog.getLatestDialog() != sending && ShadowDialog.getLatestDialog().isShowing());
        PbConditionTradeModel modified = (PbConditionTradeModel) queryAll().get(0);
        // The id is unchanged, so the edit modified the existing order rather than adding one.
        assertEquals(page.orders.get(0).mConditionTradeModel.id, modified.id);
        assertEquals(2, modified.volume);

        row.findViewById(R.id.pb_order_delete).performClick();
        // The delete button asks for confirmation first; its positive button sends the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // The page's orders list empties when the deletion completes, and the cloud query must
        // then return no orders.
        idleUntil(() -> page.orders.isEmpty());
        assertEquals(0, queryAll().size());
    }
}
