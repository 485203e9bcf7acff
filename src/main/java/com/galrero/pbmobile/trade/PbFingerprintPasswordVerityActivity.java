/*
 * Password variant of the fingerprint-login screen. It reuses the parent's layout, handler and
 * bind flow, shows a password field, and passes the typed text to bind as the credential stored
 * after a successful fingerprint scan.
 */
package com.galrero.pbmobile.trade;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 指纹绑定(802314)：输入当前账户的交易密码，再验证指纹，成功后以该密码作为指纹登录凭据。
 */
public class PbFingerprintPasswordVerityActivity extends PbFingerPrintOpenupActivity {

    public EditText pwdEdit;

    @Override
    public void onPreCreated() {
        // super builds the layout and fills the info text through the overridden updateView. That
        // override leaves the button label alone, so the label is set here.
        super.onPreCreated();
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FINGERPRING_BIND;
        pwdEdit = (EditText) findViewById(com.galrero.pbmobile.R.id.et_trade_form_1);
        pwdEdit.setHint("请输入交易密码");
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdEdit.setVisibility(View.VISIBLE);
        okButton.setText("验证并绑定指纹");
    }

    @Override
    public void updateView() {
        infoText.setText(user == null ? "请先登录交易账户" : "验证交易密码后绑定指纹");
        okButton.setEnabled(user != null);
    }

    @Override
    public void onConfirm() {
        String pwd = pwdEdit.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请输入交易密码", Toast.LENGTH_SHORT).show();
            return;
        }
        bind(pwd);
    }
}
