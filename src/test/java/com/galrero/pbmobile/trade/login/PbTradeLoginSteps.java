package com.galrero.pbmobile.trade.login;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galrero.pbkit.dataloop.PbAPIManagerImpl;
import com.galrero.pbkit.dataloop.PbModuleCallbackImpl;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.stubs.trade.ShadowNativePbTradeModule;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** What the trade tests do before and at a trade login, as the user and the app's start do it. */
public final class PbTradeLoginSteps {

    private PbTradeLoginSteps() {
    }

    /**
     * No trade connection is left from earlier tests, the stand-in broker is as in its file and
     * the trade engine answers through the app's own callback (the app loads its engines once a
     * process; tests before may have unhooked it); the app is running and may read the phone.
     */
    public static void startWithoutConnections() {
        for (Integer cid : new ArrayList<>(PbJYDataManager.getInstance().mTradeDataMap.keySet())) {
            PbJYDataManager.getInstance().logoutAccount(cid);
        }
        PbJYDataManager.getInstance().clearCurrentCid();
        PbStubBroker.reset();
        ShadowNativePbTradeModule.callback = PbModuleCallbackImpl.getInstance();
        PbAPIManagerImpl.getInstance().RegModule("PbModuleTrade", 0, PbTradeRequestService.getInstance());
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Opens the trade login page of a login type ("8" futures, "0" stock), with its back button. */
    public static ActivityController<PbTradeLoginActivity> open(String loginType) {
        ActivityController<PbTradeLoginActivity> page = Robolectric.buildActivity(PbTradeLoginActivity.class,
                new Intent().putExtra("LOGINTYPE", loginType).putExtra("WITHBACK", true)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Types the account, the check code and the password on the page's login form and taps login. */
    public static void submit(FragmentActivity page, String account, String password) {
        ((EditText) page.findViewById(R.id.edit_zhanghu)).setText(account);
        ((EditText) page.findViewById(R.id.edit_yanzhengma)).setText("1234");
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof PbTradeLoginFragment) {
                PbTradeLoginFragment.setAccountPassword((PbTradeLoginFragment) f, password);
            }
        }
        page.findViewById(R.id.btn_trade_login).performClick();
    }
}
