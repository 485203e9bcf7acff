/*
 * Drives the conditional-order screens under Robolectric: the creation page for rb2605 once
 * PbOwnCloudServer.loginAndBindOver has run, then the edit page with its own price keyboard and
 * the confirm page, and finally a cloud query that reads back the saved order. Two smaller tests
 * cover PbMyOrdersAdapter's footer count and blank row as rows are removed, and check that
 * rebinding a PbMyOrdersProgressAdapter row does not stack layout-change listeners. setUp resets
 * binding, the activity stack and login, stages conditionEntry.json and clears
 * PbConTypeManager.instance; tearDown stops each test's server.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConTypeManager;
import com.galrero.pbmobile.trade.conditionalorder.model.PbOrdersEntity;
import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.OnQueryInterface;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;
import com.galrero.uimanager.data.cloudtrade.model.PbUpdateInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * On the creation page of rb2605 the logged-in, bound futures account picks a price condition;
 * on the edit page an empty price is refused with its message, a price typed on the page's own
 * keyboard and stepped on its ＋, and one lot are confirmed and the order reaches the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class PbConditionalOrderActivityTest {

    /**
     * Created fresh in setUp and stopped in tearDown, so each test gets its own server.
     */
    private PbOwnCloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new PbOwnCloudServer();
        // Clearing the binding and finishing activities keeps state left by an earlier test from
        // carrying into this one.
        PbBindAccountManager.getInstance().clearBindUserInfo();
        PbActivityStack.getInstance().finishAllActivity();
        PbTradeLoginSteps.startWithoutConnections();
        File conf = new File(PbGlobalData.getInstance().getContext().getFilesDir(), PbGlobalData.getInstance().getPbresConfPathWithFileName(""));
        conf.mkdirs();
        Files.copy(new File("src/main/pbres/pbres/native/conditionEntry.json").toPath(), new File(conf, "conditionEntry.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Resetting the instance makes the next PbConTypeManager lookup come from a new manager
        // rather than one built by an earlier test.
        PbConTypeManager.instance = null;
    }

    @After
    public void tearDown() {
        server.stopAfterLogins();
    }

    /**
     * Polls at most 400 times with a 50 ms sleep, about 20 seconds. Each round runs the tasks
     * queued on the main looper and gives background threads time to post more. On timeout it
     * returns quietly, leaving the failure to the caller's next assertion.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first search of the keyboard's view tree that returns the first TextView, in child
     * order, whose text equals the label; Button subclasses TextView, so button keys match too.
     * Returns null if no view matches, which makes the caller's performClick throw.
     */
    private static TextView key(View keyboard, String text) {
        if (keyboard instanceof TextView && text.equals(((TextView) keyboard).getText().toString())) {
            return (TextView) keyboard;
        }
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a ViewGroup.
        for (int i = 0; keyboard instanceof ViewGroup && i < ((ViewGroup) keyboard).getChildCount(); i++) {
            TextView found = key(((ViewGroup) keyboard).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aPriceConditionIsSetOnTheEditPageConfirmedAndSentToTheCloud() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("hq_market", 2000);
        intent.putExtra("hq_code", "rb2605");
        // pagetype 0 opens the creation page, unlike LIST_VIEW in the other test class; market
        // 2000 and code rb2605 pick the contract.
        intent.putExtra("pagetype", 0);
        ActivityController<PbConditionalOrderActivity> creation = Robolectric.buildActivity(PbConditionalOrderActivity.class, intent).setup();
        // The account is logged in and bound between setup and resume, so the page is resumed only
        // with a bound account.
        PbOwnCloudServer.loginAndBindOver(creation);
        PbConditionalOrderActivity activity = creation.resume().get();

        LinearLayout kaicang = activity.findViewById(R.id.kaicang_lv);
        // The entry counts, four for opening and five for closing, come from the
        // conditionEntry.json staged in setUp.
        assertEquals(4, kaicang.getChildCount());
        assertEquals(5, ((LinearLayout) activity.findViewById(R.id.pingcang_lv)).getChildCount());
        kaicang.getChildAt(0).performClick();
        // The entry starts a new activity, so the test takes the started intent and builds the
        // edit page from it by hand; its conditiontype 100 is the CustomFlag checked on the saved
        // order.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(100, next.getIntExtra("conditiontype", 0));
        PbOrderEditActivity edit = Robolectric.buildActivity(PbOrderEditActivity.class, next).setup().get();
        PbPriceFixFragment page = (PbPriceFixFragment) edit.mCurrentFragment;
        // The contract's data arrives after setup, so clicks wait until getOptionStock is set.
        idleUntil(() -> page.getOptionStock() != null);

        // one lot, no price: refused with its message
        page.entrustView.pb_con_entrust_count.plusBt.performClick();
        View commit = page.getView().findViewById(R.id.pb_con_setting_commit_tv);
        // With a volume but no trigger price, commit must show a message and start nothing.
        commit.performClick();
        assertEquals("请输入监控价格!", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(shadowOf(edit).getNextStartedActivity() == null);

        // the trigger price typed on the page's own price keyboard
        View price = page.getView().findViewById(R.id.pb_con_trigger_self_price).findViewById(R.id.tv_selector_edit);
        // The price field opens its keyboard on touch rather than on click, so a down and an up
        // event at the same point and time are dispatched.
        long t = SystemClock.uptimeMillis();
        price.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        price.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        // The price keyboard is the most recent popup window shown in the application.
        PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (String k : new String[]{"3", "6", "0", "0", "完成"}) {
            key(keyboard.getContentView(), k).performClick();
        }
        // and one tick up on its ＋
        page.triggerView.selfPriceSelector.plusBt.performClick();
        commit.performClick();
        PbOrderConfirmActivity confirm = Robolectric.buildActivity(PbOrderConfirmActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        confirm.findViewById(R.id.pb_confirm_submit).performClick();
        // At submit the latest dialog is the sending one, so the wait below ends only when a
        // different dialog is showing, and that dialog's message is compared.
        Dialog sending = ShadowDialog.getLatestDialog();
        idleUntil(() -> ShadowDialog.getLatestDialog() != sending && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("创建成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString().trim());

        AtomicReference<List<Object>> orders = new AtomicReference<>();
        // On error an empty list is stored, so the wait still ends and the get(0) below fails with
        // an index error.
        PbOrderInterface.queryAllConditions(new OnQueryInterface() {
            @Override
            public void onQueryOver(List<Object> objects) {
                orders.set(objects);
            }

            @Override
            public void onQueryError(Throwable e) {
                orders.set(new ArrayList<>());
            }
        }, "");
        idleUntil(() -> orders.get() != null);
        // The order created above is the only one, so it is the first in the list.
        PbConditionTradeModel saved = (PbConditionTradeModel) orders.get().get(0);
        assertEquals(100, saved.CustomFlag);
        // The value is a string, so it is parsed and compared with a small tolerance instead of by
        // text.
        assertEquals(3601f, Float.parseFloat(saved.value), 0.001f);
        assertEquals(1, saved.volume);
    }

    @Test
    public void deletingOrdersRecountsTheFooterAndTheLastLeavesTheBlankRow() {
        // A plain Activity hosts the adapter, so only the adapter's own rows and footer are
        // tested.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<PbOrdersEntity> orders = new ArrayList<>();
        for (String id : new String[]{"1", "2"}) {
            PbOrdersEntity order = new PbOrdersEntity();
            order.mConditionTradeModel = new PbConditionTradeModel();
            order.mConditionTradeModel.id = id;
            orders.add(order);
        }
        RecyclerView rows = new RecyclerView(host);
        // With no item animator, removed rows leave the layout at once and are not kept on screen
        // by a running animation.
        rows.setItemAnimator(null);
        rows.setLayoutManager(new LinearLayoutManager(host));
        PbMyOrdersAdapter adapter = new PbMyOrdersAdapter(host, orders);
        rows.setAdapter(adapter);
        host.setContentView(rows);
        shadowOf(Looper.getMainLooper()).idle();
        // The footer shows the current order count, 2 here, then 1 after one removal.
        assertEquals("共有 2 条记录", ((TextView) rows.findViewById(R.id.pb_order_foot)).getText().toString());

        adapter.removeItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("共有 1 条记录", ((TextView) rows.findViewById(R.id.pb_order_foot)).getText().toString());
        adapter.removeItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the last order is removed, the blank row with its button replaces the list rows.
        assertNotNull(rows.findViewById(R.id.pb_blank_btn));
    }

    @Test
    public void aRowOfTheTimelineReboundKeepsOneLayoutListener() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PbUpdateInfo created = new PbUpdateInfo();
        created.event = "create";
        PbMyOrdersProgressAdapter adapter = new PbMyOrdersProgressAdapter(host, Collections.singletonList(created));
        // One holder is created and bound three times at the same position, as when the
        // RecyclerView rebinds a recycled row.
        PbMyOrdersProgressAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        for (int i = 0; i < 3; i++) {
            adapter.onBindViewHolder(row, 0);
        }
        // Reads View's private listener list through reflection; a size of one shows that repeated
        // binds leave a single layout-change listener.
        Object listeners = ReflectionHelpers.getField(row.itemView, "mListenerInfo");
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(listeners, "mOnLayoutChangeListeners")).size());
    }
}
