package com.galrero.pbmobile.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.galrero.h5browser.engine.impl.PbSYSImpl;
import com.galrero.h5browser.engine.impl.PbWSImpl;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.stubs.http.PbStubHttpServer;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The start's cloud certification, as the startup controller runs it: with no saved user
 * the shipped config goes to the visitor login; a saved user whose token has run out is certified again on the
 * cloud-certify server, and a wrong password comes back refused. The sign-in page does what its
 * script does (a WebView here runs none): it posts the form through the bridge's WS module, reads
 * the reply in WSCallBack and hands a signed-in user to its host, which keeps the token; the user
 * can then open the DZH live room, whose address the server gives signed-in users only.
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

    /** The page's submit, and the reply its WSCallBack gets: the server's loginUser. */
    private static JSONObject submit(PbWSImpl ws, ShadowWebView web, String url, String pwd) throws Exception {
        String before = String.valueOf(web.getLastEvaluatedJavascript());
        ws.httpOrHttpsRequest(url, "POST", "{\"loginName\":\"13800000000\",\"pwd\":\"" + pwd + "\",\"loginType\":\"0\"}", 1, "");
        for (int i = 0; i < 100 && (before.equals(String.valueOf(web.getLastEvaluatedJavascript()))
                || !String.valueOf(web.getLastEvaluatedJavascript()).startsWith("javascript:WSCallBack(")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        String js = web.getLastEvaluatedJavascript();
        JSONObject reply = (JSONObject) JSONValue.parse(js.substring(js.indexOf("('") + 2, js.lastIndexOf("')")));
        String body = new String(Base64.decode(reply.getAsString("jData"), Base64.DEFAULT), StandardCharsets.UTF_8);
        return (JSONObject) ((JSONObject) JSONValue.parse(body)).get("loginUser");
    }

    @Test
    public void signInPageKeepsTheTokenAndRefusesAWrongPassword() throws Exception {
        PbStubHttpServer.start();
        PbStartCommand.startApp();
        PbGlobalData global = PbGlobalData.getInstance();
        global.clearCloudCertifyTokenInfo();
        PbConfigCenterUtils.getInstance(RuntimeEnvironment.getApplication()).requestConfigCenter(null, null, global.getJGID());
        waitFor(() -> String.valueOf(global.readFromConfigCenter("reg", "serverUrl")).startsWith(PbStubHttpServer.baseUrl()));
        Intent open = new Intent().putExtra("url", "web1/modules/reg/index.html?visitor=0");
        PbWebViewNoNativeTitleActivity page = Robolectric.buildActivity(PbWebViewNoNativeTitleActivity.class, open).setup().get();
        ShadowWebView web = shadowOf(page.mPbWebView);
        PbWSImpl ws = (PbWSImpl) web.getJavascriptInterface("pbEWS");
        PbSYSImpl sys = (PbSYSImpl) web.getJavascriptInterface("pbESYS");
        String url = sys.getSettingForH5("reg", "serverUrl") + "login";

        assertEquals(1, submit(ws, web, url, "654321").get("returnFlag"));
        JSONObject user = submit(ws, web, url, "123456");
        user.put("pwd", "123456");
        sys.sendMessageToNative("PbKey_H5_Cloud_Certify", user.toJSONString());
        waitFor(() -> !TextUtils.isEmpty(global.getCloudCertifyToken()));
        assertEquals(user.getAsString("token"), global.getCloudCertifyToken());

        PbWebViewNoNativeTitleActivity home = Robolectric.buildActivity(PbWebViewNoNativeTitleActivity.class,
                new Intent().putExtra("url", "web1/modules/home/index.html")).setup().get();
        home.mPbWebView.getPbWebViewClient().shouldOverrideUrlLoading(home.mPbWebView, "pobo:pageId=800022");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("url").contains("/dzh/live?uid=10001"));
        global.clearCloudCertifyTokenInfo();
        global.mLoginName = "";
        global.mLoginPwd = "";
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
