/*
 * Turns fingerprint login on or off for the logged-in trade account. When a binding exists,
 * confirm removes it. Otherwise, with a password token on the user record confirm starts a
 * fingerprint scan, and without one it opens the password-bind screen and closes this one. The
 * token waits in pendingToken until the fingerprint manager's reply reaches onOriginalMsg through
 * the handler, which stores the token for the account on success and finishes.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.fingerprint.PbFingerPrintManager;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

/**
 * 指纹登录开启(802315)：当前账户已绑定时可关闭；未绑定时验证指纹，成功后把登录应答给的密码令牌存为该账户的
 * 指纹登录凭据。没有令牌时转到指纹绑定页(802314)先输入交易密码。
 */
public class PbFingerPrintOpenupActivity extends PbBaseActivity implements ReferenceHandlerInterface {

    /**
     * Read once in onPreCreated. It is null when no trade account is logged in, which keeps the
     * button disabled.
     */
    public PbUser user;
    /**
     * Set when bind starts a scan and cleared on success or when the scan cannot start.
     * onOriginalMsg ignores replies while it is null.
     */
    public String pendingToken;
    public TextView infoText;
    public Button okButton;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FINGER_OPEN;
        // The handler must exist before bind registers it with the fingerprint manager.
        mBaseHandler = new ReferencePbHandler(this);
        user = PbJYDataManager.getInstance().getCurrentUser();
        setContentView(R.layout.pb_trade_form_activity);
        processTitle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "指纹登录");
        infoText = (TextView) findViewById(R.id.tv_trade_form_info);
        infoText.setVisibility(View.VISIBLE);
        okButton = (Button) findViewById(R.id.btn_trade_form_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        updateView();
    }

    public void updateView() {
        boolean bound = PbUiFingerPrintController.getInstance().hasAlreadyBindFingerPrint();
        infoText.setText(user == null ? "请先登录交易账户" : (bound ? "已开启指纹登录" : "未开启指纹登录"));
        okButton.setText(bound ? "关闭指纹登录" : "开启指纹登录");
        okButton.setEnabled(user != null);
    }

    public void onConfirm() {
        // The bound state is read again at tap time, so the button acts on the current binding
        // rather than on the one the label shows.
        if (PbUiFingerPrintController.getInstance().hasAlreadyBindFingerPrint()) {
            PbUiFingerPrintController.getInstance().unBindCurrentAccountFingerPrint();
            updateView();
        } else if (TextUtils.isEmpty(user.passwordToken)) {
            startActivity(new Intent(this, PbFingerprintPasswordVerityActivity.class));
            finish();
        } else {
            bind(user.passwordToken);
        }
    }

    /**
     * 验证指纹，成功后(onOriginalMsg)把 token 存为当前账户的指纹登录凭据
     */
    public void bind(String token) {
        pendingToken = token;
        PbFingerPrintManager.getInstance().setUIHandler(mBaseHandler, this);
        int ret = PbFingerPrintManager.getInstance().startFingerprintAuthentication(getString(R.string.IDS_APP_NAME), "输入当前手机已有指纹");
        // Any result other than FINGERPRINT_SUPPORT means no scan was started, so the pending
        // token is dropped and no later reply is acted on.
        if (ret != PbFingerPrintManager.FINGERPRINT_SUPPORT) {
            pendingToken = null;
            Toast.makeText(this, "设备不支持指纹或未录入指纹", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onOriginalMsg(Message msg) {
        Bundle data = msg.getData();
        // Only message 1000 that carries the fingerprint function number counts, and only while a
        // token from bind is pending.
        if (msg.what != 1000 || data == null || data.getInt("functionNO") != PbFingerPrintManager.FINGERPRINT_FUNCTION_NO
                || pendingToken == null) {
            return;
        }
        // A failed scan leaves pendingToken set, so a later success reply can still complete the
        // binding.
        if (data.getInt("authReply") == PbFingerPrintManager.FINGERPRINT_AUTH_SUCCESS) {
            PbUiFingerPrintController.getInstance().savePasswordTokenToLocal(user.getAccountKey(), pendingToken);
            Toast.makeText(this, "指纹登录已开启", Toast.LENGTH_SHORT).show();
            pendingToken = null;
            finish();
        }
    }

    @Override
    public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
    }

    @Override
    public void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
    }
}
