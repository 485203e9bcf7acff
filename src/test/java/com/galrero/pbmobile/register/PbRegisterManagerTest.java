package com.galrero.pbmobile.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.stubs.http.PbStubHttpServer;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * S7: the start's cloud certification, as the startup controller runs it: with no saved user
 * the shipped config goes to the visitor login; a saved user whose token has run out is certified again on the
 * cloud-certify server, and a wrong password comes back refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PbRegisterManagerTest {

    private final ArrayList<Message> replies = new ArrayList<>();

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Message certify(String name, String pwd) throws InterruptedException {
        PbGlobalData global = PbGlobalData.getInstance();
        global.clearCloudCertifyTokenInfo();
        global.mLoginName = name;
        global.mLoginPwd = pwd;
        replies.clear();
        PbRegisterManager.getInstance().doCloudCertify();
        waitFor(() -> replies.stream().anyMatch(m -> m.what == 200));
        return replies.stream().filter(m -> m.what == 200).findFirst().get();
    }

    @Test
    public void savedUserIsCertifiedAgainAndAWrongPasswordRefused() throws Exception {
        PbStubHttpServer.start();
        PbGlobalData global = PbGlobalData.getInstance();
        PbConfigCenterUtils.getInstance(RuntimeEnvironment.getApplication()).requestConfigCenter(null, null, global.getJGID());
        waitFor(() -> !TextUtils.isEmpty(global.readFromConfigCenter("reg", "serverUrl")));
        PbRegisterManager.getInstance().setUIHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        });

        assertEquals(-3, certify("", "").arg1); // the shipped config registers in the background: visitor login
        assertEquals(0, certify("13800000000", "123456").arg1);
        assertEquals(-1, certify("13800000000", "654321").arg1);
        // the app's data singleton outlives this test: leave no saved user behind
        global.clearCloudCertifyTokenInfo();
        global.mLoginName = "";
        global.mLoginPwd = "";
        PbRegisterManager.getInstance().setUIHandler(null);
    }
}
