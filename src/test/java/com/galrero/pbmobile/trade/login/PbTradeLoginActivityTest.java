package com.galrero.pbmobile.trade.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbkit.dataloop.PbAPIManagerImpl;
import com.galrero.pbkit.dataloop.PbModuleCallbackImpl;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.stubs.trade.ShadowNativePbTradeModule;
import com.galrero.tradeModule.PbTradeRequestService;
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

    private static void login(PbTradeLoginActivity page, String account, String password) {
        ((EditText) page.findViewById(R.id.edit_zhanghu)).setText(account);
        ((EditText) page.findViewById(R.id.edit_yanzhengma)).setText("1234");
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof PbTradeLoginFragment) {
                PbTradeLoginFragment.setAccountPassword((PbTradeLoginFragment) f, password);
            }
        }
        page.findViewById(R.id.btn_trade_login).performClick();
    }

    @After
    public void tearDown() {
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data != null) {
            PbJYDataManager.getInstance().logoutAccount(data.cid);
        }
        PbStubBroker.reset();
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneOpensTheOrderPage() throws Exception {
        PbTradeLoginActivity page = open();
        Dialog before = ShadowDialog.getLatestDialog();
        login(page, "80001001", "000000");
        // the refusal's dialog, not the loading one the login shows while it waits
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.loading_text) == null);
        assertFalse(loggedIn());

        login(page, "80001001", "111111");
        waitFor(PbTradeLoginActivityTest::loggedIn);
        assertTrue(loggedIn());
        assertEquals("80001001", PbJYDataManager.getInstance().getCurrentUser().getAccount());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PbTradeDetailActivity.class.getName(), next.getComponent().getClassName());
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

        login(page, "13900000001", "888888");
        waitFor(PbTradeLoginActivityTest::loggedIn);
        assertEquals("13900000001", PbJYDataManager.getInstance().getCurrentUser().getAccount());
    }

    private static PbTradeLoginActivity open() {
        // earlier tests may leave connections behind; the login page starts from none
        for (Integer cid : new java.util.ArrayList<>(PbJYDataManager.getInstance().mTradeDataMap.keySet())) {
            PbJYDataManager.getInstance().logoutAccount(cid);
        }
        PbJYDataManager.getInstance().clearCurrentCid();
        PbStubBroker.reset();
        // the app loads its engines once a process; tests before this one may have unhooked the trade engine
        ShadowNativePbTradeModule.callback = PbModuleCallbackImpl.getInstance();
        PbAPIManagerImpl.getInstance().RegModule("PbModuleTrade", 0, PbTradeRequestService.getInstance());
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PbTradeLoginActivity page = Robolectric.buildActivity(PbTradeLoginActivity.class,
                new Intent().putExtra("LOGINTYPE", "8").putExtra("WITHBACK", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }
}
