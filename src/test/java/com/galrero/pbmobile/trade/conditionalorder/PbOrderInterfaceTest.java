package com.galrero.pbmobile.trade.conditionalorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.PbActivityStack;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import android.os.Looper;
import android.text.TextUtils;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.OnQueryInterface;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * C1-C3 on the cloud stand-in: a bound futures account submits a price order, sees it in "my
 * orders", pauses, modifies and deletes it; an order without a logged-in account is refused. The
 * "my orders" page does the same through its rows, its detail page and its modify page.
 */
@RunWith(RobolectricTestRunner.class)
public class PbOrderInterfaceTest {

    private static final String TOKEN = "condset-test-token";
    private static final String USER = "condset-order-test";

    private PbOwnCloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new PbOwnCloudServer(TOKEN, USER);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String commit(PbConditionTradeModel model) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        PbOrderInterface.commitConditionRequest(model, (success, msg) -> result.set(success + ":" + msg));
        idleUntil(() -> result.get() != null);
        return result.get();
    }

    private static List<Object> queryAll() throws InterruptedException {
        AtomicReference<List<Object>> result = new AtomicReference<>();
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

    private void loginAndBind() throws Exception {
        PbUser user = new PbUser("8", "0", "80001001");
        user.setXwlb("1");
        PbTradeData data = new PbTradeData();
        data.mTradeLoginFlag = true;
        PbJYDataManager.getInstance().addUserAndTradeData(user, data, 3);
        PbJYDataManager.getInstance().setCurrentCid(3);
        server.bind("80001001", "111111");
        PbBindAccountManager.getInstance().startBindingAccount();
        idleUntil(() -> !TextUtils.isEmpty(PbBindAccountManager.getInstance().getCurrentBindId()));
        assertFalse(TextUtils.isEmpty(PbBindAccountManager.getInstance().getCurrentBindId()));
    }

    private static PbConditionTradeModel priceOrder() {
        PbConditionTradeModel model = new PbConditionTradeModel();
        model.tjdType = "1";
        model.CustomFlag = 100;
        model.conditionChoiced = 1;
        model.triggerType = "最新价";
        model.operator = ">=";
        model.value = "9000";
        model.volume = 1;
        model.exchangeCode = "SHFE";
        model.contractCode = "rb2605";
        model.contractName = "螺纹钢2605";
        model.name = "价格条件开仓";
        model.limitPriceType = "对手价";
        model.contracts = new ArrayList<>();
        model.contracts.add(new PbCodeInfo((short) 2000, "rb2605", (short) 0, "螺纹钢2605"));
        model.bindId = PbBindAccountManager.getInstance().getCurrentBindId();
        return model;
    }

    @Test
    public void boundAccountCreatesPausesModifiesAndDeletesAPriceOrder() throws Exception {
        // no trade connection is current: the order is refused before it reaches the cloud
        PbJYDataManager.getInstance().setCurrentCid(-99);
        assertTrue(commit(priceOrder()).startsWith("false:"));

        loginAndBind();

        assertTrue(commit(priceOrder()).startsWith("true:"));
        List<Object> orders = queryAll();
        assertEquals(1, orders.size());
        PbConditionTradeModel saved = (PbConditionTradeModel) orders.get(0);
        assertTrue(saved.isRunning());
        assertEquals(100, saved.CustomFlag);

        assertTrue(status(PbOrderInterface.STOP, saved).startsWith("true:"));
        assertTrue(((PbConditionTradeModel) queryAll().get(0)).isPaused());

        saved.value = "9100";
        assertTrue(commit(saved).startsWith("true:"));
        PbConditionTradeModel modified = (PbConditionTradeModel) queryAll().get(0);
        assertEquals(saved.id, modified.id);
        assertEquals(9100f, Float.parseFloat(modified.value), 0.001f);

        assertTrue(status(PbOrderInterface.DELETE, modified).startsWith("true:"));
        assertEquals(0, queryAll().size());
    }

    @Test
    public void myOrdersPageListsPausesShowsModifiesAndDeletesTheOrder() throws Exception {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbActivityStack.getInstance().finishAllActivity();
        loginAndBind();
        for (Object old : queryAll()) {
            status(PbOrderInterface.DELETE, (PbConditionTradeModel) old);
        }
        assertTrue(commit(priceOrder()).startsWith("true:"));

        Intent intent = new Intent();
        intent.putExtra("pagetype", PbConditionalOrderActivity.LIST_VIEW);
        PbConditionalOrderActivity activity = Robolectric.buildActivity(PbConditionalOrderActivity.class, intent).setup().get();
        PbMyOrdersFragment page = PbConditionalOrderActivity.getMyOrdersFragment(activity);
        idleUntil(() -> page.orders != null && page.orders.size() == 1);
        assertEquals(1, page.orders.size());
        assertEquals("1", page.watchingNumView.getText().toString());

        RecyclerView list = page.rootView.findViewById(R.id.pb_my_orders_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(0);
        row.findViewById(R.id.pb_order_stop).performClick();
        idleUntil(() -> page.orders.get(0).mConditionTradeModel.isPaused());
        assertTrue(((PbConditionTradeModel) queryAll().get(0)).isPaused());

        // the row's detail button opens the order's page with its events from the cloud
        row.findViewById(R.id.pb_order_detail).performClick();
        PbMyOrdersDetailActivity detail = Robolectric.buildActivity(PbMyOrdersDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        PbMyOrdersDetailFragment detailPage = (PbMyOrdersDetailFragment) detail.mCurrentFragment;
        idleUntil(() -> detailPage.updateList != null && detailPage.updateList.size() == 2);
        assertEquals("螺纹钢2605", detailPage.contractNameText.getText().toString());
        assertEquals(2, detailPage.updateList.size()); // created, paused

        // its modify button opens the editor: one more lot, confirmed, reaches the cloud
        row.findViewById(R.id.pb_order_modify).performClick();
        PbOrderEditActivity edit = Robolectric.buildActivity(PbOrderEditActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        PbPriceFixFragment editPage = (PbPriceFixFragment) edit.mCurrentFragment;
        editPage.entrustView.pb_con_entrust_count.plusBt.performClick();
        editPage.getView().findViewById(R.id.pb_con_setting_commit_tv).performClick();
        PbOrderConfirmActivity confirm = Robolectric.buildActivity(PbOrderConfirmActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        confirm.findViewById(R.id.pb_confirm_submit).performClick();
        Dialog sending = ShadowDialog.getLatestDialog();
        idleUntil(() -> ShadowDialog.getLatestDialog() != sending && ShadowDialog.getLatestDialog().isShowing());
        PbConditionTradeModel modified = (PbConditionTradeModel) queryAll().get(0);
        assertEquals(page.orders.get(0).mConditionTradeModel.id, modified.id);
        assertEquals(2, modified.volume);

        row.findViewById(R.id.pb_order_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        idleUntil(() -> page.orders.isEmpty());
        assertEquals(0, queryAll().size());
    }
}
