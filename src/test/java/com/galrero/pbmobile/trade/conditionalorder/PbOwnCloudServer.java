package com.galrero.pbmobile.trade.conditionalorder;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.pbmobile.trade.yun.PbCloudBindDialogActivity;
import com.galrero.stubs.http.PbStubHttpServer;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The stand-in servers (cloud conditional orders, cloud-certify) that the app's settings name,
 * with no conditions left from another test.
 */
public class PbOwnCloudServer {
    public PbOwnCloudServer() throws Exception {
        PbStubHttpServer.start();
        stop();
    }

    /**
     * The app's bind dialog page (802340) opened with the given extra ("current_user_info" when the
     * app asks whether to bind the account, "errMsg" when it tells a bind's error).
     */
    public static PbCloudBindDialogActivity openedBindDialog(String extra) throws InterruptedException {
        Intent ask = null;
        for (int i = 0; i < 400 && ask == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            } else if (PbCloudBindDialogActivity.class.getName().equals(next.getComponent().getClassName()) && next.hasExtra(extra)) {
                ask = next;
            }
        }
        return Robolectric.buildActivity(PbCloudBindDialogActivity.class, ask).setup().get();
    }

    /** The dialog that a page shows now. */
    public static Dialog dialogOn(Activity page) {
        Dialog shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c != page && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (c == page && d.isShowing()) {
                shown = d;
            }
        }
        return shown;
    }

    /** After a futures login the app asks on its bind dialog whether to bind: the user taps 绑定. */
    public static void bindOnDialog() throws InterruptedException {
        dialogOn(openedBindDialog("current_user_info")).findViewById(R.id.btn_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user on a page logs the futures account in on the login form opened over it, and binds
     * it on the bind dialog the app then asks on; the page stays behind, paused.
     */
    public static void loginAndBindOver(ActivityController<?> page) throws InterruptedException {
        page.pause();
        PbTradeLoginSteps.submit(PbTradeLoginSteps.open("8").get(), "80001001", "111111");
        bindOnDialog();
        for (int i = 0; i < 400 && TextUtils.isEmpty(PbBindAccountManager.getInstance().getCurrentBindId()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(TextUtils.isEmpty(PbBindAccountManager.getInstance().getCurrentBindId()));
    }

    /** The cloud stand-in forgets its conditions. */
    public void stop() {
        try {
            Method clear = Class.forName("com.galrero.stubs.http.PbCloudConditionStub").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** After a test that logged in and bound: the accounts log out, the bind is forgotten, the broker is as in its file, the server stops. */
    public void stopAfterLogins() {
        for (Integer cid : new ArrayList<>(PbJYDataManager.getInstance().mTradeDataMap.keySet())) {
            PbJYDataManager.getInstance().logoutAccount(cid);
        }
        PbBindAccountManager.getInstance().clearBindUserInfo();
        PbStubBroker.reset();
        stop();
    }
}
