/*
 * Dialog for a second verification step: it shows the phone number masked, lets the user request a
 * code by SMS and submits the typed code. The caller constructs it with session, module and trade
 * ids plus the phone, and may call setSmsVerifyType. It must then call builder before
 * setCancelable, setCanceledOnTouchOutside or show, since those use the Dialog that builder
 * creates. builder inflates the layout, applies theme colours and wires this object as the click
 * listener. onClick sends the code button to sendVerifyCode, the verify button to checkVerifyCode
 * and the back arrow to dismiss. Both requests go to PbJYDataManager on new threads, and input
 * errors appear as PbAlertDialog prompts.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

/*
 * 二次验证弹窗
 * */
public class PbEditDialog implements View.OnClickListener{
    /**
     * Values for verifyType: TYPE_SMS shows the get-code button, any other value hides it.
     */
    public static int TYPE_SMS = 1;
    public static int TYPE_OTHER = 2;
    public Context context = null;
    public Dialog dialog = null;
    public TextView titleView = null;
    public TextView phoneTypeView = null;
    public TextView noticeView = null;
    public EditText phoneEdit = null;
    public EditText codeEdit = null;
    public PbTimeButton codeButton = null;
    public Button verifyButton = null;
    public ImageView backButton = null;

    public int tradeId;
    public int moduleId;
    public int sessionType;
    public String phoneNumber = null; // 当前验证的手机号码
    public int verifyType = TYPE_SMS;
    /**
     * Last code read from codeEdit by checkVerifyCode; empty until then.
     */
    public String verifyCode = "";

    public PbEditDialog(Context context, int sessionType, int moduleId, int tradeId, String phone) {
        this.sessionType = sessionType;
        this.moduleId = moduleId;
        this.tradeId = tradeId;
        this.context = context;
        this.phoneNumber = phone;
    }

    /**
     * A null or empty phone gives an alert instead of a request. The request runs on a new thread,
     * so the click handler returns at once.
     */
    private void sendVerifyCode() {
        if (!TextUtils.isEmpty(phoneNumber)) {
            codeButton.setWorkFlag(true);
            new Thread(() -> {
                PbJYDataManager.getInstance().Request_GetVerifyCode(sessionType,
                        moduleId, tradeId, phoneNumber);
            }).start();
        } else {
            codeButton.setWorkFlag(false);
            showAlert("手机号码不能为空！");
        }
    }

    /**
     * The get-code button's visibility is set only here, during builder, so setSmsVerifyType must
     * be called before builder to have any effect.
     */
    private void initVerifyViews(View view){
        View verifyView = view.findViewById(R.id.ll_smsverify_down_type);
        verifyView.setVisibility(View.VISIBLE);
        phoneEdit = view.findViewById(R.id.edit_register_phonenum);
        // The field only displays a masked number; requests use the unmasked phoneNumber field.
        phoneEdit.setEnabled(false);

        // Numbers that are null or shorter than 8 characters leave the field blank. Otherwise the
        // four characters before the last four are replaced. For example, 12345678901 has length
        // 11, so substring(0, 3) = 123, then ****, then substring(7, 11) = 8901, giving
        // 123****8901.
        if (phoneNumber != null && phoneNumber.length() >= 8) {
            int phoneLen = phoneNumber.length();
            String maskedPhone = phoneNumber.substring(0, phoneLen - 8) + "****" + phoneNumber.substring(phoneLen - 4, phoneLen);
            phoneEdit.setText(maskedPhone);
        }
        codeEdit = view.findViewById(R.id.edit_register_yzm);
        codeButton = view.findViewById(R.id.btn_register_hqyzm);
        // Configures PbTimeButton's before and after labels and a length of 2 * 60 * 1000 =
        // 120000.
        codeButton.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码").setLenght(2 * 60 * 1000L);
        codeButton.setOnClickListener(this);
        if (verifyType == TYPE_SMS) {
            codeButton.setVisibility(View.VISIBLE);
        } else {
            codeButton.setVisibility(View.GONE);
        }
        verifyButton = view.findViewById(R.id.btn_sms_verify_down);
        verifyButton.setOnClickListener(this);
    }

    /**
     * Sets the fixed title and notice texts, shows the back arrow, hides the checkbox and its
     * notice, then themes the tree before wiring the verification views.
     */
    private void initViews(View view) {
        titleView = view.findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("二次认证");

        ((TextView) view.findViewById(R.id.tv_down_notice)).setText("为了您的账号安全，请验证二次密码");

        ((TextView) view.findViewById(R.id.tv_smsverify_down_phonenumber)).setText("验证方式");

        backButton = view.findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        View checkBox = view.findViewById(R.id.checkbox_risk_book);
        checkBox.setVisibility(View.GONE);

        View noticeTextView = view.findViewById(R.id.tv_notice_risk_book);
        noticeTextView.setVisibility(View.GONE);

        applyTheme(view);

        initVerifyViews(view);
    }

    /**
     * Maps view ids in the inflated layout to theme colour ids through PbThemeManager; colours are
     * applied once, when builder runs.
     */
    private void applyTheme(View view) {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.ll_jy_sms, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.ind_jy_sms_verity_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_down_notice, "c_1_6");

        //sms verify
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.line_phonenumber_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.ll_smsverify_down_phonenumber, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_smsverify_down_phonenumber, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.edit_register_phonenum, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.line_phonenumber_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.ll_smsverify_checkcode_down_type, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_smsverify_down_checkcode, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.edit_register_yzm, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.btn_register_hqyzm, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.btn_register_hqyzm, "c_4_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.line_smsverity_checkcode_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.btn_sms_verify_down, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.btn_sms_verify_down, "c_6_3");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_smsverify_up_type_1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.yhmsg, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_smsverify_up_type_2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.yhphone, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_smsverify_up_type_3, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_smsverify_up_type_4, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.btn_sms_register_up, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.btn_sms_register_up, "c_6_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.btn_sms_verify_up, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.btn_sms_verify_up, "c_6_1");
    }

    /**
     * Back-press cancel and outside-touch cancel are both turned off, and the confirm handler does
     * nothing.
     */
    private void showAlert(String prompt){
        new PbAlertDialog(context)
                .builder()
                .setTitle("提示")
                .setMsg(prompt)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * Phone and code must both be non-empty. A negative sessionType gives an alert rather than a
     * request; otherwise the check runs on a new thread with the unmasked phone and the typed
     * code.
     */
    private void checkVerifyCode() {
        verifyCode = codeEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verifyCode)) {
            showAlert("手机号码或验证码不能为空，请重新输入！");
            return;
        }

        if (sessionType>=0) {
            new Thread(() -> PbJYDataManager.getInstance().Request_CheckVerifyCode(sessionType,
                    moduleId,tradeId, phoneNumber, verifyCode)).start();
        } else {
            showAlert("未获取验证码，请重新点击获取验证码！");
        }
    }

    /**
     * Must be called before show and before the setters that use dialog; each call inflates a
     * fresh layout and replaces dialog.
     */
    public PbEditDialog builder(){
        View view = LayoutInflater.from(context).inflate(R.layout.pb_jy_sms_verify_activity, null);
        initViews(view);

        dialog = new Dialog(context, R.style.EditDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public void dismiss(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Returns false before builder has run.
     */
    public boolean isShowing(){
        if (dialog == null){
            return false;
        }else{
            return dialog.isShowing();
        }
    }

    /**
     * Dispatches by view id; only the three views given this listener in initViews and
     * initVerifyViews arrive here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_register_hqyzm) {
            sendVerifyCode();
        } else if (id == R.id.btn_sms_verify_down) {
            checkVerifyCode();
        } else if (id == R.id.img_public_head_left_back) {
            dismiss();
        }
    }

    /**
     * Uses dialog directly, so calling this before builder throws a NullPointerException.
     */
    public PbEditDialog setCancelable(boolean isCancelable){
        dialog.setCancelable(isCancelable);
        return this;
    }

    public PbEditDialog setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside){
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        return this;
    }

    public PbEditDialog setSmsVerifyType(int type){
        verifyType = type;
        return this;
    }

    /**
     * Unlike setCancelable this tolerates a missing dialog, but the listener is then dropped, so
     * call it after builder.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener){
        if (dialog != null){
            dialog.setOnDismissListener(onDismissListener);
        }
    }

    /**
     * Requires builder to have run first.
     */
    public void show(){
        dialog.show();
    }
}
