package com.galrero.pbmobile.trade.qhinnertransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbkit.dataloop.PbModuleCallbackImpl;
import com.galrero.pbkit.dataloop.PbAPIManagerImpl;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.trade.PbTradeMoneyActivity;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.stubs.trade.ShadowNativePbTradeModule;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * T9: the funds page shows the stand-in's money figures; on the futures account's inner-transfer
 * page, a transfer to the linked option account above what the futures account can transfer is
 * refused, one within it moves the money.
 */
@RunWith(RobolectricTestRunner.class)
public class PbQHZJNZTransferActivityTest {

    private final PbTradeRequestService service = PbTradeRequestService.getInstance();
    private int cid;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static double available(String account) {
        PbStubBroker broker = PbStubBroker.get();
        return Double.parseDouble(broker.money(broker.accounts.get(account)).getAsString("94"));
    }

    private static double balance(String account) {
        return PbStubBroker.get().accounts.get(account).balance;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Before
    public void setUp() throws Exception {
        // pages of earlier tests in this JVM stay registered for quote pushes; this one starts alone
        PbActivityStack.getInstance().finishAllActivity();
        Field listeners = PbHQController.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(PbHQController.getInstance())).clear();
        // the app unzips its config (src/main/pbres) once a JVM, into its first application's files
        String list = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeMoneyList.json").replaceFirst("^/", "");
        File to = new File(RuntimeEnvironment.getApplication().getFilesDir(), list);
        File from = new File("src/main/pbres", list);
        if (!to.exists()) {
            to.getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath());
        }
    }

    @After
    public void tearDown() {
        PbJYDataManager.getInstance().logoutAccount(cid);
        ShadowNativePbTradeModule.callback = null;
        PbAPIManagerImpl.getInstance().UnRegModule("PbModuleTrade", 0, service);
        PbStubBroker.reset();
    }

    @Test
    public void aTransferAboveTheTransferableIsRefusedAndOneWithinItMovesTheMoney() throws Exception {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbStubBroker.reset();
        PbAPIManagerImpl.getInstance().RegModule("PbModuleTrade", 0, service);
        ActivityController<PbQHZJNZTransferActivity> controller = Robolectric.buildActivity(PbQHZJNZTransferActivity.class);
        PbQHZJNZTransferActivity page = controller.get();
        ActivityController<PbTradeMoneyActivity> funds = Robolectric.buildActivity(PbTradeMoneyActivity.class);
        PbTradeMoneyActivity fundsPage = funds.get();
        // the trade replies reach the transfer fragment's handler as the UI manager hands them on
        ShadowNativePbTradeModule.callback = PbModuleCallbackImpl.getInstance();
        byte[] err = new byte[4096];
        cid = service.WTUserLogin(802002, 802002, "8".getBytes(), "0".getBytes(), "80001001".getBytes(),
                "111111".getBytes(), 1, "", err, err.length, null);
        PbTradeData data = new PbTradeData();
        data.mTradeLoginFlag = true;
        data.mCurrentConnectState = PbTradeReconnectManager.JY_CONNECTED;
        PbJYDataManager.getInstance().addUserAndTradeData(new PbUser("8", "0", "80001001"), data, cid);
        PbJYDataManager.getInstance().setCurrentCid(cid);

        // the funds page lists the margin in use as the broker keeps it
        funds.setup();
        PbStubBroker broker = PbStubBroker.get();
        String margin = String.format("%.2f", Double.parseDouble(broker.money(broker.accounts.get("80001001")).getAsString("98")));
        waitFor(() -> shows(fundsPage.getWindow().getDecorView(), margin));
        assertTrue(shows(fundsPage.getWindow().getDecorView(), margin));
        funds.pause().stop().destroy();

        // the first tab moves money from the futures account to the option account
        controller.setup();
        PbGPQQToQHFragment transfer = page.gpqqFragment;
        waitFor(() -> !"----".equals(transfer.mPbTv_KZZJ.getText().toString()));
        double futures = balance("80001001");
        double option = balance("60001001");

        transfer.mPbEdit_ZhuanZhangJinE.setText(String.valueOf((long) available("80001001") + 1000));
        transfer.mPbBtn_Confirm.performClick();
        waitFor(() -> transfer.alertDialog != null && transfer.alertDialog.isShowing());
        assertEquals("可转资金不足", transfer.alertDialog.msgText.getText().toString());
        assertEquals(futures, balance("80001001"), 0.001);
        transfer.alertDialog.dialog.dismiss();

        transfer.mPbEdit_ZhuanZhangJinE.setText("1000");
        transfer.mPbBtn_Confirm.performClick();
        waitFor(() -> transfer.alertDialog.isShowing());
        assertTrue(transfer.alertDialog.msgText.getText().toString().startsWith("请求已提交"));
        assertEquals(futures - 1000, balance("80001001"), 0.001);
        assertEquals(option + 1000, balance("60001001"), 0.001);
    }
}
