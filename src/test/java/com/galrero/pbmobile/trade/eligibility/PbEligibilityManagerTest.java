package com.galrero.pbmobile.trade.eligibility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.uimanager.data.PbJYDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.Supplier;

/**
 * A stock account whose risk level (1) is under the lowest the stock market asks for logs in
 * on the login form; the suitability check that follows the login asks the user to confirm, and
 * once confirmed runs to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class PbEligibilityManagerTest {

    private static <T> T waitFor(Supplier<T> found) throws InterruptedException {
        T value = found.get();
        for (int i = 0; i < 1000 && (value == null || Boolean.FALSE.equals(value)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            value = found.get();
        }
        return value;
    }

    /** The low-level prompt: the dialog offering 确认 and 拒绝. */
    private static Dialog riskPrompt() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView refuse = dialog.findViewById(R.id.btn_neg);
            if (dialog.isShowing() && refuse != null && refuse.isShown() && "拒绝".contentEquals(refuse.getText())) {
                return dialog;
            }
        }
        return null;
    }

    private ActivityController<PbTradeDetailActivity> orderPage;

    @After
    public void tearDown() {
        // the order page's timers would otherwise ask in a later test
        if (orderPage != null) {
            orderPage.pause().stop().destroy();
        }
        for (Integer cid : new ArrayList<>(PbJYDataManager.getInstance().mTradeDataMap.keySet())) {
            PbJYDataManager.getInstance().logoutAccount(cid);
        }
        PbStubBroker.reset();
    }

    @Test
    public void aStockLoginUnderTheLowestRiskLevelIsAskedToConfirm() throws Exception {
        PbTradeLoginSteps.startWithoutConnections();
        PbTradeLoginSteps.submit(PbTradeLoginSteps.open("0").get(), "30001002", "222222");
        // the login opens the stock order page, which the check's replies go to
        Intent next = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        orderPage = Robolectric.buildActivity(PbTradeDetailActivity.class, next).setup();

        Dialog prompt = waitFor(PbEligibilityManagerTest::riskPrompt);
        assertNotNull(prompt);
        prompt.findViewById(R.id.btn_pos).performClick();
        PbEligibilityManager manager = PbEligibilityManager.getInstance();
        waitFor(() -> !manager.active);
        assertFalse(manager.active);
    }
}
