/*
 * Signs stock account 30001001 in on the login form, opens the personal-information page and
 * checks the loaded record. It then goes through the identity check that unlocks editing and saves
 * a new mobile number, checking both the record stored by PbStubBroker and the page. Button states
 * mark each stage: modifyButton is enabled once the record has loaded, saveButton once the
 * identity dialog is confirmed, and modifyButton again once the save completes. tearDown destroys
 * the page before the login form and drops the connections.
 */
package com.galrero.pbmobile.trade.personalinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * The personal record of the stock account signed in on the login form shows; after the
 * name and id number are confirmed, an edited mobile number is saved (20009) and shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class PbPersonalInfoActivityTest {

    private ActivityController<PbTradeLoginActivity> login;
    private ActivityController<PbPersonalInfoActivity> controller;

    /**
     * Bounded poll: up to 1000 rounds of a 20 ms sleep plus a main-looper idle, returning quietly
     * on timeout so the next assertion reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        login.pause().stop().destroy();
        PbTradeLoginSteps.startWithoutConnections();
    }

    @Test
    public void theRecordShowsAndAnEditedNumberIsSaved() throws Exception {
        PbTradeLoginSteps.startWithoutConnections();
        // Login type "0" is used with this account and its password.
        login = PbTradeLoginSteps.open("0");
        PbTradeLoginSteps.submit(login.get(), "30001001", "222222");
        waitFor(() -> {
            PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
            return data != null && data.mTradeLoginFlag;
        });

        controller = Robolectric.buildActivity(PbPersonalInfoActivity.class).setup();
        PbPersonalInfoActivity page = controller.get();
        // modifyButton becoming enabled marks that the record has loaded into the fields checked
        // next.
        waitFor(() -> page.modifyButton.isEnabled());
        assertEquals("30001001", page.customerIdEdit.getText().toString());
        assertEquals("13800000001", page.cellphoneEdit.getText().toString());

        // Opens the presenter's identity dialog; the name and id number are filled in before its
        // confirm button unlocks saving.
        page.modifyButton.performClick();
        ((EditText) page.presenter.dialog.findViewById(R.id.et_idcard_name)).setText("证券测试");
        ((EditText) page.presenter.dialog.findViewById(R.id.et_idcard_num)).setText("110101199001011234");
        page.presenter.dialog.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> page.saveButton.isEnabled());

        page.cellphoneEdit.setText("13900000009");
        page.saveButton.performClick();
        // Waits until the broker's 281 field holds the new number and modifyButton is enabled
        // again, so the page has finished its save.
        waitFor(() -> page.modifyButton.isEnabled() && "13900000009".equals(
                PbStubBroker.get().accounts.get("30001001").info.getAsString("281")));
        assertEquals("13900000009", PbStubBroker.get().accounts.get("30001001").info.getAsString("281"));
        // The page keeps showing the saved number afterwards.
        assertEquals("13900000009", page.cellphoneEdit.getText().toString());
    }
}
