package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.conditionalorder.PbOwnCloudServer;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.pbmobile.trade.yun.PbCloudBindDialogActivity;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.uimanager.data.cloudtrade.BindUserInfo;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * On the account page (805011) the user logs the futures account in; the app asks on its bind
 * dialog to bind it to the cloud, and a password the broker no longer takes is refused; back on the
 * page the user binds the logged-in account, sees it listed and unbinds it.
 */
@RunWith(RobolectricTestRunner.class)
public class PbAccountManagementActivityTest {

    private PbOwnCloudServer server;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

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

    @Test
    public void theLoginAsksToBindAndTheAccountPageBindsListsAndUnbinds() throws Exception {
        ActivityController<PbAccountManagementActivity> controller = Robolectric.buildActivity(PbAccountManagementActivity.class).setup();
        PbAccountManagementActivity page = controller.get();
        ListView accounts = page.findViewById(R.id.account_list);
        waitFor(() -> accounts.getAdapter() != null);
        assertEquals(0, accounts.getAdapter().getCount());
        // not logged in: binding the current account opens the trade login
        page.findViewById(R.id.account_bind_account).performClick();
        Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(PbTradeLoginActivity.class.getName(), login.getComponent().getClassName());
        controller.pause();
        PbTradeLoginSteps.submit(Robolectric.buildActivity(PbTradeLoginActivity.class, login).setup().get(), "80001001", "111111");

        // the app asks on its bind dialog; the password was changed at the broker since this
        // login, so the cloud refuses the bind and the dialog page tells its message
        PbCloudBindDialogActivity ask = PbOwnCloudServer.openedBindDialog("current_user_info");
        PbStubBroker.get().accounts.get("80001001").password = "999999";
        PbOwnCloudServer.dialogOn(ask).findViewById(R.id.btn_pos).performClick();
        PbCloudBindDialogActivity error = PbOwnCloudServer.openedBindDialog("errMsg");
        TextView refusal = PbOwnCloudServer.dialogOn(error).findViewById(R.id.txt_msg);
        assertTrue(refusal.getText().toString().startsWith("交易密码错误"));
        assertTrue(TextUtils.isEmpty(PbBindAccountManager.getInstance().getCurrentBindId()));
        PbStubBroker.get().accounts.get("80001001").password = "111111";

        // back on the account page the logged-in account binds, is listed and unbinds
        controller.resume();
        page.findViewById(R.id.account_bind_account).performClick();
        PbOwnCloudServer.dialogOn(page).findViewById(R.id.btn_1).performClick();
        PbOwnCloudServer.bindOnDialog();
        // the list the cloud answers once the bind is done
        waitFor(() -> accounts.getAdapter().getCount() == 1 && ((BindUserInfo) ((PbAccountManagementActivity.AccountAdapter)
                accounts.getAdapter()).getAccountList().get(0)).isBinded());
        accounts.measure(0, 0);
        accounts.layout(0, 0, 1080, 1920);
        assertEquals("解绑", ((TextView) accounts.getChildAt(0).findViewById(R.id.account_bind_state)).getText().toString());

        accounts.getChildAt(0).findViewById(R.id.account_clik_area).performClick();
        PbOwnCloudServer.dialogOn(page).findViewById(R.id.btn_pos).performClick();
        waitFor(() -> accounts.getAdapter().getCount() == 0);
        assertEquals(0, accounts.getAdapter().getCount());
    }
}
