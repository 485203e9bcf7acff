/*
 * Collects the old password and the new one twice, checks them locally, then sends one change
 * request. Its reply either shows the server message or closes the activity with a success toast.
 * The account id comes from the intent extra and is -1 when absent. onPreCreated must run before
 * submit, since submit reads the three fields it assigns.
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

/**
 * 修改交易密码(802004)：旧密码、新密码、确认新密码，校验后发修改密码请求(功能号 FUNC_XGMM，字段 58 旧密码、
 * 59 新密码)。登录要求改密时由登录页带 "com.boyitest.pbmobile.TRADE_LOGIN_CID" 打开，否则改当前账户。
 */
public class PbTradePwdChangeActivity extends PbBaseActivity implements ReferenceHandlerInterface {

    public static final int FUNC_XGMM = 6010;

    public EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;
    public int cid;
    /**
     * Holds the number returned by the last send; a negative value means the request could not go
     * out.
     */
    public int requestNo = -1;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CHANGE_PWD;
        mOwner = mPagerId;
        mReceiver = mPagerId;
        mBaseHandler = new ReferencePbHandler(this);
        // -1 when the opener passed no account id, and the request then carries -1 unchanged.
        cid = getIntent().getIntExtra("com.boyitest.pbmobile.TRADE_LOGIN_CID", -1);
        setContentView(R.layout.pb_trade_form_activity);
        processTitle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "修改密码");
        // The three fields share one helper so they all get the hidden-password input type and
        // become visible.
        oldPwdEdit = initPwdEdit(R.id.et_trade_form_1, "请输入原交易密码");
        newPwdEdit = initPwdEdit(R.id.et_trade_form_2, "请输入新交易密码");
        confirmPwdEdit = initPwdEdit(R.id.et_trade_form_3, "请再次输入新交易密码");
        Button okButton = (Button) findViewById(R.id.btn_trade_form_ok);
        okButton.setText("确认修改");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private EditText initPwdEdit(int id, String hint) {
        EditText edit = (EditText) findViewById(id);
        edit.setHint(hint);
        // The password variation only takes effect when combined with TYPE_CLASS_TEXT.
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edit.setVisibility(View.VISIBLE);
        return edit;
    }

    private void submit() {
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        String msg = null;
        // Checks run in order and the first failure wins: empty fields, then a confirmation
        // mismatch, then reuse of the old password. For example, old "a1", new "b2", confirm "b3"
        // reports the mismatch.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            msg = "密码不能为空";
        } else if (!newPwd.equals(confirmPwdEdit.getText().toString())) {
            msg = "两次输入的新密码不一致";
        } else if (newPwd.equals(oldPwd)) {
            msg = "新密码不能与原密码相同";
        }
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject obj = new JSONObject();
        obj.put("58", oldPwd);
        obj.put("59", newPwd);
        // Both passwords go as fields 58 and 59 of one JSON string on the list-query channel under
        // FUNC_XGMM.
        requestNo = PbJYDataManager.getInstance().Request_ListQuery(FUNC_XGMM, mOwner, mReceiver, cid, obj.toJSONString());
        if (requestNo < 0) {
            Toast.makeText(this, "交易连接已断开", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        // Replies for other functions reach this callback too and are ignored.
        if (functionNo != FUNC_XGMM || jData == null) {
            return;
        }
        // A negative error code or a negative field "1" counts as failure: the server text in
        // field "2" is shown and the page stays open for another try.
        if (errorCode < 0 || PbSTD.StringToInt(jData.getAsString("1")) < 0) {
            Toast.makeText(this, jData.getAsString("2"), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
    }
}
