package com.galrero.pbmobile.trade.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.h5browser.engine.impl.PbSYSImpl;
import com.galrero.h5browser.engine.impl.PbWSImpl;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.trade.PbTradeAccountSwitchActivity;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.stubs.http.PbStubHttpServer;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import java.util.function.BooleanSupplier;

/**
 * A futures account logs in on the trade login page against the stand-in broker: a wrong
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

    @After
    public void tearDown() {
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data != null) {
            PbJYDataManager.getInstance().logoutAccount(data.cid);
        }
        PbStubBroker.reset();
        PbGlobalData global = PbGlobalData.getInstance();
        global.clearCloudCertifyTokenInfo();
        global.mLoginName = "";
        global.mLoginPwd = "";
    }

    /** The text of the dialog in front, after which the user taps its 确认. */
    private static String confirmDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.txt_msg);
            if (dialog.isShowing() && message != null) {
                String text = message.getText().toString();
                dialog.findViewById(R.id.btn_pos).performClick();
                return text;
            }
        }
        return null;
    }

    @Test
    public void anEmptyOrWrongPasswordIsRefusedAndTheRightOneOpensTheOrderPage() throws Exception {
        PbTradeLoginActivity page = open();
        PbTradeLoginSteps.submit(page, "80001001", "");
        assertEquals("密码不能为空!", confirmDialog());

        PbTradeLoginSteps.submit(page, "80001001", "000000");
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.txt_msg) != null));
        assertEquals("交易密码错误", confirmDialog());
        assertFalse(loggedIn());

        PbTradeLoginSteps.submit(page, "80001001", "111111");
        waitFor(PbTradeLoginActivityTest::loggedIn);
        assertTrue(loggedIn());
        assertEquals("80001001", PbJYDataManager.getInstance().getCurrentUser().getAccount());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PbTradeDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    /** One wrong password of the stock-option type shows one 交易密码错误 dialog, as the stock type does. */
    @Test
    public void aWrongOptionPasswordShowsOneDialog() throws Exception {
        PbTradeLoginSteps.startWithoutConnections();
        PbTradeLoginSteps.submit(PbTradeLoginSteps.open("6").get(), "60001001", "000000");
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.txt_msg) != null));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.txt_msg) != null).count());
        assertEquals("交易密码错误", confirmDialog());
    }

    /**
     * A remembered login is saved: the login page that 账户's 添加账户 opens fills the account in,
     * and its 已登录账户 tab lists the logged-in account.
     */
    @Test
    public void aRememberedLoginIsSavedAndListedAsLoggedIn() throws Exception {
        PbTradeLoginActivity page = open();
        page.findViewById(R.id.cb_save_zhanghu).performClick();
        PbTradeLoginSteps.submit(page, "80001001", "111111");
        waitFor(PbTradeLoginActivityTest::loggedIn);

        PbTradeAccountSwitchActivity accounts = Robolectric.buildActivity(PbTradeAccountSwitchActivity.class).setup().get();
        accounts.findViewById(R.id.tv_public_head_right_name).performClick();
        PbTradeLoginActivity again = Robolectric.buildActivity(PbTradeLoginActivity.class,
                shadowOf(accounts).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("80001001", ((EditText) again.findViewById(R.id.edit_zhanghu)).getText().toString());
        again.findViewById(R.id.rb_already_login).performClick();
        ListView loggedIn = again.findViewById(R.id.lv_already_login_accounts);
        assertTrue(loggedIn.isShown());
        assertEquals(1, loggedIn.getAdapter().getCount());
    }

    /**
     * The cloud sign-in page (800001, as the mine tab's 未登录 opens it) does what its script does
     * (a WebView here runs none): it posts the form through the bridge's WS module and hands the
     * signed-in user from its WSCallBack to the app, which keeps the token.
     */
    private static void signInToTheCloud(String phone, String pwd) throws Exception {
        PbStubHttpServer.start();
        PbGlobalData global = PbGlobalData.getInstance();
        PbConfigCenterUtils.getInstance(RuntimeEnvironment.getApplication()).requestConfigCenter(null, null, global.getJGID());
        waitFor(() -> !TextUtils.isEmpty(global.readFromConfigCenter("reg", "serverUrl")));
        ActivityController<PbWebViewNoNativeTitleActivity> page = Robolectric.buildActivity(PbWebViewNoNativeTitleActivity.class,
                new Intent().putExtra("url", "web1/modules/reg/index.html?visitor=0")).setup();
        ShadowWebView web = shadowOf(page.get().mPbWebView);
        PbSYSImpl sys = (PbSYSImpl) web.getJavascriptInterface("pbESYS");
        ((PbWSImpl) web.getJavascriptInterface("pbEWS")).httpOrHttpsRequest(sys.getSettingForH5("reg", "serverUrl") + "login",
                "POST", "{\"loginName\":\"" + phone + "\",\"pwd\":\"" + pwd + "\",\"loginType\":\"0\"}", 1, "");
        // the bridge answers the page on the main looper's clock
        for (int i = 0; i < 200 && !String.valueOf(web.getLastEvaluatedJavascript()).startsWith("javascript:WSCallBack("); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        String js = web.getLastEvaluatedJavascript();
        JSONObject reply = (JSONObject) JSONValue.parse(js.substring(js.indexOf("('") + 2, js.lastIndexOf("')")));
        JSONObject body = (JSONObject) JSONValue.parse(new String(Base64.decode(reply.getAsString("jData"), Base64.DEFAULT), StandardCharsets.UTF_8));
        JSONObject user = (JSONObject) body.get("loginUser");
        user.put("pwd", pwd);
        sys.sendMessageToNative("PbKey_H5_Cloud_Certify", user.toJSONString());
        waitFor(() -> !TextUtils.isEmpty(global.getCloudCertifyToken()));
        page.pause().stop().destroy();
    }

    /**
     * Signed in to the cloud, the user asks a simulated account with the futures login page's
     * sign-up link (the node's MNJY "1" shows it); the stand-in opens it under the sign-in's phone,
     * the page fills the account in, and it logs in with the node's initial password.
     */
    @Test
    public void aSimulatedAccountIsOpenedAndLogsIn() throws Exception {
        signInToTheCloud("13800000000", "123456");
        PbTradeLoginActivity page = open();
        TextView signUp = page.findViewById(R.id.tv_sign_up);
        assertTrue(signUp.isShown());
        signUp.performClick();
        EditText account = page.findViewById(R.id.edit_zhanghu);
        waitFor(() -> "13800000000".equals(account.getText().toString()));
        assertTrue(confirmDialog().startsWith("开通成功！账号：13800000000，密码：888888"));

        PbTradeLoginSteps.submit(page, "13800000000", "888888");
        waitFor(PbTradeLoginActivityTest::loggedIn);
        assertEquals("13800000000", PbJYDataManager.getInstance().getCurrentUser().getAccount());
    }

    /**
     * A remembered login is saved as the login page saves it (AddToMyTradeAccount) even
     * when the broker's node name and server address are long, and it is read back at the next start.
     */
    @Test
    public void aRememberedLoginWithALongNodeNameIsSavedAndReadBack() {
        PbJYAccountDataManager saved = PbJYAccountDataManager.getInstance();
        saved.initHistoryAccountData(RuntimeEnvironment.getApplication());
        String node = "中国国际期货股份有限公司上海分公司电信主站";
        PbUser user = new PbUser("8", "0", "80001001", node, "jy-sh-telecom-master01.example-futures.com.cn:41205", "1", "HS");
        assertEquals(0, saved.AddToMyTradeAccount(user, 0));

        saved.initHistoryAccountData(RuntimeEnvironment.getApplication());
        assertEquals(1, saved.getTradeAccountList().size());
        assertEquals(node, saved.getTradeAccountList().get(0).getTradeServerName());
    }

    private static PbTradeLoginActivity open() {
        PbTradeLoginSteps.startWithoutConnections();
        return PbTradeLoginSteps.open("8").get();
    }
}
