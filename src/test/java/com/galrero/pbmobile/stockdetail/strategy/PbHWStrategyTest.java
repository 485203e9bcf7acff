package com.galrero.pbmobile.stockdetail.strategy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.stubs.http.PbStubHttpServer;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Opening a contract's detail page asks the indicator server for the cloud user's rights: the
 * paid "LieYing" sub-indicator is offered once to a user who holds it, and taken away from one who
 * doesn't.
 */
@RunWith(RobolectricTestRunner.class)
public class PbHWStrategyTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static long lieYingCount() {
        return PbIndexManager.getInstance().getSelectedSubIndex().stream()
                .filter(bean -> "LieYing".equals(bean.getIndexId())).count();
    }

    /** The cloud user logs in, then opens rb2605's detail page once the rights are asked anew. */
    private static void openDetailAs(String user, Intent intent) throws InterruptedException {
        PbGlobalData global = PbGlobalData.getInstance();
        global.clearCloudCertifyTokenInfo();
        global.mLoginName = user;
        global.mLoginPwd = "123456";
        PbRegisterManager.getInstance().doCloudCertify();
        waitFor(() -> !TextUtils.isEmpty(global.getCloudCertifyToken()));
        PbHWStrategy.getInstance().clearStrategy(); // the token changed
        Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup().pause().stop().destroy();
        waitFor(() -> !PbHWStrategy.getInstance().indexValues.isEmpty());
    }

    @Test
    public void detailPageOffersLieYingOnlyWithTheRight() throws Exception {
        PbStubHttpServer.start();
        PbStartCommand.startApp();
        Application app = RuntimeEnvironment.getApplication();
        PbGlobalData global = PbGlobalData.getInstance();
        PbConfigCenterUtils.getInstance(app).requestConfigCenter(null, null, global.getJGID());
        waitFor(() -> !TextUtils.isEmpty(global.readFromConfigCenter("reg", "serverUrl")));
        PbIndexManager.getInstance().initIndexFromFile(app);
        PbIndexManager.getInstance().readUserIndicatorsFromLocal(app);
        PbNameTableItem rb = PbHQDataManager.getInstance().getNameTableItem((short) 2000, "rb2605");
        global.mCurrentStockArray.clear();
        global.mCurrentStockArray.add(rb);
        Intent intent = new Intent();
        intent.putExtra("market", rb.MarketID);
        intent.putExtra("code", rb.ContractID);
        intent.putExtra("stockindex", 0);
        PbHWStrategy.sInstance = null; // the address is read when the holder is made

        openDetailAs("13800000000", intent);
        assertEquals(1, lieYingCount());
        openDetailAs("13800000000", intent); // asked again: still offered once
        assertEquals(1, lieYingCount());
        openDetailAs("13900000000", intent);
        assertEquals(0, lieYingCount());

        // the app's data singletons outlive this test: leave no saved user behind
        global.clearCloudCertifyTokenInfo();
        global.mLoginName = "";
        global.mLoginPwd = "";
        PbHWStrategy.getInstance().clearStrategy();
    }
}
