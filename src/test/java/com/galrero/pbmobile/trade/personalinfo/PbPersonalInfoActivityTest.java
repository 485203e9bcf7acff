package com.galrero.pbmobile.trade.personalinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.dataloop.PbModuleCallbackImpl;
import com.galrero.pbkit.dataloop.PbAPIManagerImpl;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.stubs.trade.ShadowNativePbTradeModule;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * T11: the personal record of the logged-in stock account shows; after the name and id number
 * are confirmed, an edited mobile number is saved (20009) and shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class PbPersonalInfoActivityTest {

    private final PbTradeRequestService service = PbTradeRequestService.getInstance();
    private int cid;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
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
    public void theRecordShowsAndAnEditedNumberIsSaved() throws Exception {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        PbStubBroker.reset();
        PbAPIManagerImpl.getInstance().RegModule("PbModuleTrade", 0, service);
        ActivityController<PbPersonalInfoActivity> controller = Robolectric.buildActivity(PbPersonalInfoActivity.class);
        PbPersonalInfoActivity page = controller.get();
        // the trade replies reach the page's handler as the UI manager hands them on
        ShadowNativePbTradeModule.callback = PbModuleCallbackImpl.getInstance();
        byte[] err = new byte[4096];
        cid = service.WTUserLogin(802002, 802002, "0".getBytes(), "0".getBytes(), "30001001".getBytes(),
                "222222".getBytes(), 1, "", err, err.length, null);
        PbTradeData data = new PbTradeData();
        data.mTradeLoginFlag = true;
        PbJYDataManager.getInstance().addUserAndTradeData(new PbUser("0", "0", "30001001"), data, cid);
        PbJYDataManager.getInstance().setCurrentCid(cid);

        controller.setup();
        waitFor(() -> page.modifyButton.isEnabled());
        assertEquals("30001001", page.customerIdEdit.getText().toString());
        assertEquals("13800000001", page.cellphoneEdit.getText().toString());

        page.modifyButton.performClick();
        ((EditText) page.presenter.dialog.findViewById(R.id.et_idcard_name)).setText("证券测试");
        ((EditText) page.presenter.dialog.findViewById(R.id.et_idcard_num)).setText("110101199001011234");
        page.presenter.dialog.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> page.saveButton.isEnabled());

        page.cellphoneEdit.setText("13900000009");
        page.saveButton.performClick();
        waitFor(() -> page.modifyButton.isEnabled() && "13900000009".equals(
                PbStubBroker.get().accounts.get("30001001").info.getAsString("281")));
        assertEquals("13900000009", PbStubBroker.get().accounts.get("30001001").info.getAsString("281"));
    }
}
