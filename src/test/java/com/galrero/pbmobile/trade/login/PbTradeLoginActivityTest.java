package com.galrero.pbmobile.trade.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbTradeAccountSwitchActivity;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * T2: a futures account logs in on the trade login page against the stand-in broker: a wrong
 * password is refused, the right one registers the connection and opens the futures order page.
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradeLoginActivityTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean loggedIn() {
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        return data != null && data.mTradeLoginFlag;
    }

    @After
    public void tearDown() {
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data != null) {
            PbJYDataManager.getInstance().logoutAccount(data.cid);
        }
        PbStubBroker.reset();
    }

    /** The text of the dialog in front, after which the user taps its 确认. */
    private static String confirmDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.txt_msg);
            if (dialog.isShowing() && message != null) {
                String text = message.getText().toString();
                dialog.findViewById(R.id.btn_pos).performClick();
                return text;
            }
        }
        return null;
    }

    @Test
    public void anEmptyOrWrongPasswordIsRefusedAndTheRightOneOpensTheOrderPage() throws Exception {
        PbTradeLoginActivity page = open();
        PbTradeLoginSteps.submit(page, "80001001", "");
        assertEquals("密码不能为空!", confirmDialog());

        PbTradeLoginSteps.submit(page, "80001001", "000000");
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.txt_msg) != null));
        assertEquals("交易密码错误", confirmDialog());
        assertFalse(loggedIn());

        PbTradeLoginSteps.submit(page, "80001001", "111111");
        waitFor(PbTradeLoginActivityTest::loggedIn);
        assertTrue(loggedIn());
        assertEquals("80001001", PbJYDataManager.getInstance().getCurrentUser().getAccount());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PbTradeDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * A remembered login is saved: the login page that 账户's 添加账户 opens fills the account in,
     * and its 已登录账户 tab lists the logged-in account.
     */
    @Test
    public void aRememberedLoginIsSavedAndListedAsLoggedIn() throws Exception {
        PbTradeLoginActivity page = open();
        page.findViewById(R.id.cb_save_zhanghu).performClick();
        PbTradeLoginSteps.submit(page, "80001001", "111111");
        waitFor(PbTradeLoginActivityTest::loggedIn);

        PbTradeAccountSwitchActivity accounts = Robolectric.buildActivity(PbTradeAccountSwitchActivity.class).setup().get();
        accounts.findViewById(R.id.tv_public_head_right_name).performClick();
        PbTradeLoginActivity again = Robolectric.buildActivity(PbTradeLoginActivity.class,
                shadowOf(accounts).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("80001001", ((EditText) again.findViewById(R.id.edit_zhanghu)).getText().toString());
        again.findViewById(R.id.rb_already_login).performClick();
        ListView loggedIn = again.findViewById(R.id.lv_already_login_accounts);
        assertTrue(loggedIn.isShown());
        assertEquals(1, loggedIn.getAdapter().getCount());
    }

    /**
     * T14: a cloud-certified user asks a simulated account on the futures login page (the node's
     * MNJY "1" shows the link); the stand-in opens it under the user's phone, the page fills the
     * account in, and it logs in with the node's initial password.
     */
    @Test
    public void aSimulatedAccountIsOpenedAndLogsIn() throws Exception {
        PbGlobalData global = PbGlobalData.getInstance();
        global.mLoginName = "13900000001";
        global.mCloudCertifyToken = "certified";
        PbTradeLoginActivity page = open();
        TextView signUp = page.findViewById(R.id.tv_sign_up);
        assertEquals(View.VISIBLE, signUp.getVisibility());
        signUp.performClick();
        EditText account = page.findViewById(R.id.edit_zhanghu);
        waitFor(() -> "13900000001".equals(account.getText().toString()));
        global.mLoginName = "";
        global.clearCloudCertifyTokenInfo();
        assertEquals("13900000001", account.getText().toString());

        PbTradeLoginSteps.submit(page, "13900000001", "888888");
        waitFor(PbTradeLoginActivityTest::loggedIn);
        assertEquals("13900000001", PbJYDataManager.getInstance().getCurrentUser().getAccount());
    }

    private static PbTradeLoginActivity open() {
        PbTradeLoginSteps.startWithoutConnections();
        return PbTradeLoginSteps.open("8").get();
    }
}
