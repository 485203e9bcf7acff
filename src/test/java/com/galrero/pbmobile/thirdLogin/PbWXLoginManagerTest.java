/*
 * Stands a main-looper Handler in for the H5 page and keeps each message's Bundle in arrival
 * order. authorLogin must run first: with no WeChat app it posts the 203001 error. onResp then
 * plays WeChat's success callback, which posts 203002 with the code.
 */
package com.galrero.pbmobile.thirdLogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

/**
 * WeChat login as the H5 SYS bridge starts it: without WeChat the page hears 203001 with an
 * error; WeChat's auth reply reaches the page as 203002 with the login code.
 */
@RunWith(RobolectricTestRunner.class)
public class PbWXLoginManagerTest {

    @Test
    public void loginRepliesReachThePage() {
        final ArrayList<Bundle> replies = new ArrayList<>();
        Handler page = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.getData());
            }
        };
        PbWXLoginManager.getInstance().authorLogin(RuntimeEnvironment.getApplication(), page);
        // Replies are posted, not handed over at once, so the looper must be idled before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(203001, replies.get(0).getInt("functionNO"));
        assertEquals("-100001", replies.get(0).getString("errorCode"));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code-1";
        PbWXLoginManager.getInstance().onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1, because the 203001 error stays at index 0.
        Bundle login = replies.get(1);
        assertEquals(203002, login.getInt("functionNO"));
        assertEquals("wx-code-1", ((Map<?, ?>) login.getSerializable("data")).get("loginCode"));
    }
}
