package com.galrero.pbmobile.customui.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.pbmobile.customui.render.IPDetail;
import com.galrero.pbmobile.customui.render.PbDataInjectorForTJD;
import com.galrero.pbmobile.customui.render.PbDetailChartsTest;
import com.galrero.pbmobile.customui.render.line.PbHQMenuManger;
import com.galrero.pbmobile.stockdetail.PbHQDetailComFragment;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.trade.conditionalorder.PbOrderInterface;
import com.galrero.pbmobile.trade.conditionalorder.PbOwnCloudServer;
import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;
import com.galrero.uimanager.data.cloudtrade.model.PbLineTradeModel;
import com.galrero.uimanager.data.cloudtrade.model.PbPositionStop;
import com.galrero.uimanager.data.cloudtrade.model.Retrace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The futures account, logged in and bound to the cloud, opens rb2605's chart: its cloud stop
 * line is given to the chart; from the bottom menu it draws a line order at the latest price, sets
 * it in the line-trade window and confirms: the cloud stand-in holds it and the chart is given its
 * line.
 */
@RunWith(RobolectricTestRunner.class)
public class PbLineTradeEditWindowTest {

    private PbOwnCloudServer server;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View menuButton(View v, String id) {
        if (v.getTag() instanceof PbHqBottomBtnData && id.equals(((PbHqBottomBtnData) v.getTag()).id)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = menuButton(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        server = new PbOwnCloudServer();
        PbBindAccountManager.getInstance().clearBindUserInfo();

        PbActivityStack.getInstance().finishAllActivity();
        PbTradeLoginSteps.startWithoutConnections();
        // the detail menus as the app's start unpacks them
        File conf = new File(RuntimeEnvironment.getApplication().getFilesDir(), PbGlobalData.getInstance().getPbresConfPathWithFileName(""));
        conf.mkdirs();
        Files.copy(new File("src/main/pbres/pbres/native/PbDetailMenus.json").toPath(), new File(conf, "PbDetailMenus.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
        PbHQMenuManger.instance = null;
    }

    @After
    public void tearDown() {
        server.stopAfterLogins();
    }

    @Test
    public void lineOrderSetOnTheChartGoesToTheCloudAndIsDrawn() throws Exception {
        // rb2605's detail page, opened as the quote list does
        PbNameTableItem rb = PbHQDataManager.getInstance().getNameTableItem((short) 2000, "rb2605");
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        PbGlobalData.getInstance().mCurrentStockArray.add(rb);
        Intent intent = new Intent().putExtra("market", rb.MarketID).putExtra("code", rb.ContractID)
                .putExtra("groupflag", rb.GroupFlag).putExtra("stockindex", 0);
        ActivityController<PbMarketDetailActivity> detail = Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup();
        // the futures login over it; the app asks on its bind dialog to bind the account
        PbOwnCloudServer.loginAndBindOver(detail);
        // a stop order of the account on rb2605: stop loss at 3400
        PbConditionTradeModel stop = new PbConditionTradeModel();
        stop.tjdType = "2";
        stop.conditionChoiced = 1;
        stop.exchangeCode = "SHFE";
        stop.contractCode = "rb2605";
        stop.direction = "1";
        stop.OffsetFlag = "1";
        stop.volume = 1;
        stop.bindId = PbBindAccountManager.getInstance().getCurrentBindId();
        stop.contracts = new ArrayList<>();
        stop.contracts.add(new PbCodeInfo((short) 2000, "rb2605", (short) 0, "螺纹钢2605"));
        stop.positionStop = new PbPositionStop();
        stop.positionStop.AbsoluteStopLoss = true;
        stop.positionStop.StopLossPrice = 3400;
        AtomicReference<Boolean> stored = new AtomicReference<>();
        PbOrderInterface.commitConditionRequest(stop, (ok, msg) -> stored.set(ok));
        waitFor(() -> stored.get() != null);
        assertTrue(stored.get());

        // the user leaves the detail page and opens it again from the list
        detail.stop().destroy();
        PbMarketDetailActivity activity = Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup().get();
        PbHQDetailComFragment page = (PbHQDetailComFragment) activity.mCurrentFragment;
        // the page opens on the chart last chosen in the app (K-lines, if another page left them):
        // the user taps 分时 on its cycle bar
        for (int i = 0; i < page.mTrendKLineRGLayout.radioGroup.getChildCount(); i++) {
            RadioButton tab = (RadioButton) page.mTrendKLineRGLayout.radioGroup.getChildAt(i);
            if ("分时".contentEquals(tab.getText()) && !tab.isChecked()) {
                tab.performClick();
            }
        }
        waitFor(() -> page.tjdDataInterface != null && page.tjdDataInterface.getUntriggerZSZY() != null);
        List<Object> stops = page.mTrendLineView.trendView.dataInjectorForTJD.getUntriggerZSZY();
        assertEquals(1, stops.size());
        assertEquals(3400f, ((PbConditionTradeModel) stops.get(0)).positionStop.StopLossPrice, 0.001f);

        // the bottom menu's line-order button opens the window with a new line, which takes the
        // latest price that the quotes push
        menuButton(page.getView(), "FUNC_HUAXXD").performClick();
        waitFor(() -> page.mLineTradeWindow != null && page.mLineTradeWindow.getLineTradeData() != null
                && !TextUtils.isEmpty(page.mLineTradeWindow.getLineTradeData().value));
        PbLineTradeEditWindow window = page.mLineTradeWindow;
        assertEquals(View.VISIBLE, window.getVisibility());
        String price = window.getLineTradeData().value;
        assertFalse(TextUtils.isEmpty(price));
        // the chart redraws with the new line: it stays at the price the window shows
        PbDetailChartsTest.draw(page.mTrendLineView);
        window.buyButton.performClick();
        window.countEditText.setText("2");
        window.confirmButton.performClick();
        waitFor(() -> window.progressDialog == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PbLineTradeEditWindow.QUERY_DELAY));

        // the window's list is the cloud's list of untriggered line orders, and the chart draws it
        waitFor(() -> !window.getLineTradeList().isEmpty());
        assertEquals(1, window.getLineTradeList().size());
        PbLineTradeModel saved = window.getLineTradeList().get(0);
        assertFalse(TextUtils.isEmpty(saved.id));
        assertEquals("rb2605", saved.contractCode);
        assertTrue(saved.isBuy() && saved.isOpen());
        assertEquals(2, saved.volume);
        assertEquals(Float.parseFloat(price), Float.parseFloat(saved.value), 0.001f);
        assertSame(window, page.mTrendLineView.trendView.lineTradeInjector);
    }

    @Test
    public void aFlowStopAndAFallbackOrderOfTheContractAreBothPolled() {
        PbDataInjectorForTJD injector = new PbDataInjectorForTJD(new IPDetail() {
            @Override
            public PbStockRecord getStockRecord() {
                return null;
            }

            @Override
            public String getDescription() {
                return "";
            }
        }, null);
        PbConditionTradeModel flow = new PbConditionTradeModel();
        flow.positionStop = new PbPositionStop();
        flow.positionStop.AbsoluteStopLoss = true;
        flow.positionStop.StopLossPrice = 3400;
        flow.positionStop.FlowPrice = 10;
        PbConditionTradeModel fallback = new PbConditionTradeModel();
        fallback.conditionChoiced = 6;
        fallback.OffsetFlag = "1";
        fallback.retrace = new Retrace();
        fallback.retrace.fallback = 5;
        // the stop orders' reply, then the conditional orders' reply
        injector.findZSZYFlowStopLoss(new ArrayList<>(List.of(flow)));
        ScheduledFuture flowPolling = injector.scheduledTask;
        injector.findFallbacks(new ArrayList<>(List.of(fallback)));
        assertFalse(flowPolling.isCancelled());
        injector.onDestroyView();
    }
}
