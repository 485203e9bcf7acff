package com.galrero.pbmobile.trade.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbEditDialog;
import com.galrero.pbmobile.customui.PbWpQuestionDialog;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.fingerprint.PbFingerPrintManager;
import com.galrero.pbmobile.trade.PbTradeSmsVerificationActivity;
import com.galrero.pbmobile.trade.PbUiFingerPrintController;
import com.galrero.pbmobile.ytz.pbytzui.PbLinkAccountsDialogs;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbCheckCode;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeLoginFragment extends PbBaseFragment
        implements PbOnThemeChangedListener, PbStartupDataQuery.AllHQQueryReturnInterface, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    private static final int CHUANTOU_PERMISSION_LOCATION = 1000;
    private static final int CHUANTOU_PERMISSION_PHONE = 1001;
    /**
     * Static, so the flag is shared by every instance of this fragment.
     */
    public static boolean isSessionActive = false;
    public String accountCode;
    public String serverAddress;
    public String nodeId;
    public String accountType;
    public String account;
    public String accountPassword;
    public String ppfType;
    public String accountGroup;
    public String pinCode;
    public ImageView clearAccountIconView;
    public TextView messagePasswordText;
    public String linkAccountContent;
    public PopupWindow checkCodePopup;
    public String[] locationPermissions;
    public Dialog onlineTimeDialog;
    public ImageView checkCodeImage;
    public RelativeLayout messagePasswordLayout;
    public RelativeLayout codeLayout;
    public RelativeLayout vipLoginLayout;
    public ListView checkCodeListView;
    public ListView nodeListView;
    public int loginTimeout;
    public PbOnTradeFragmentListener tradeListener;
    public View rootView;
    public JSONObject nodeInfoJson;
    public RadioButton alreadyLoginRadio;
    public PbModuleObject moduleObject;
    public JSONObject clientInfoJson;
    public RadioButton loginRadio;
    public ShapeDrawable loginRadioDrawable;
    public JSONArray accountArray;
    public ShapeDrawable alreadyLoginDrawable;
    public PbAlertDialog alertDialog;
    public boolean isSpeedAsync;
    public EditText passwordEdit;
    public CheckBox agreeCheckBox;
    public RelativeLayout accountLayout;
    public EditText pinEdit;
    public boolean loginStarted;
    public EditText checkCodeEdit;
    public EditText accountNameInput;
    public String loginType;
    public int scrollDistance;
    public EditText accountEdit;
    public boolean dismissHandled = false;
    public String loadMNConfig = "";
    public int nodeIndex = 0;
    public int accountIndex = 0;
    public int linkAccountStatus = 0;
    public boolean isRiskAccepted = false;
    public boolean isQueryingAccount = false;
    public boolean isInSecurityMode = false;
    public boolean autoLoginPending = false;
    public int certType = 0;
    public boolean isRiskBookRead = false;
    public int maxLoginRetry = 4;
    /**
     * -1 means no request is waiting for a risk book confirmation.
     */
    public int pendingRequestId = -1;
    public boolean accountListShown = false;
    public boolean fingerprintRequested = false;
    public PbEditDialog editDialog = null;
    public PbWpQuestionDialog questionDialog = null;
    public String phoneAlertMode = "1";
    public String locationAlertMode = "1";
    /**
     * The login-ready check runs on dismiss only if no other path has already handled the dismiss.
     */
    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (!PbTradeLoginFragment.isDismissHandled(PbTradeLoginFragment.this)) {
                PbTradeLoginFragment.isLoginReady(PbTradeLoginFragment.this);
            }
        }
    };
    public boolean inTradeRequest = false;
    public boolean isAutoLogin = true;
    public final int phoneStateRequestCode;
    public final int locationRequestCode;
    public boolean isLocationRequested;//是否请求了位置权限
    public boolean isPhoneStateRequested;//是否请求了电话权限
    public final Runnable scrollUpTask;
    public final Runnable scrollBackTask;

    public interface PbChuanTouPermissionCallback {
        void onPermissionResult(int requestCode, int type);
    }

    /**
     * Callback type values: -1 means the check was skipped or declined while still going on, 0
     * means the user chose to leave login, 1 means every permission was already granted. Hong Kong
     * overseas builds never ask and always report -1.
     */
    private void requestLocationPermission() {
        if (PbGlobalData.getInstance().isHKWaiPan()) {
            if (permissionCallback != null) {
                permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_LOCATION, -1);
            }
            return;
        }
        locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        boolean isAllGranted = true;
        // One missing permission is enough to treat the whole set as not granted, so the loop
        // stops at the first miss.
        for (int i = 0; i < locationPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(mActivity,
                    locationPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        if (!isAllGranted) {
            // Mode "1" lets the user decline and keep logging in; mode "2" offers only allow or
            // quit; any other value goes straight to the system prompt with no explanation dialog.
            if ("1".equalsIgnoreCase(locationAlertMode)) {
                PbTradeConfigJson json = PbTradeConfigJson.getInstance();
                String locationMsg = json.getLocationAlertMsg();
                new PbAlertDialog(mActivity).builder()
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("去允许", btn -> {
                            // Set before the system prompt so the permission result handler can
                            // tell that this fragment asked.
                            isLocationRequested = true;
                            requestPermissions(locationPermissions, CHUANTOU_PERMISSION_LOCATION);
                        }).setNegativeButton("继续登录", btn -> {
                            if (permissionCallback != null) {
                                permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_LOCATION, -1);
                            }
                        }).setMsg(locationMsg).setTitle("提示").show();
            } else if ("2".equalsIgnoreCase(locationAlertMode)) {
                PbTradeConfigJson json = PbTradeConfigJson.getInstance();
                String locationMsg = json.getLocationAlertMsg();
                new PbAlertDialog(mActivity).builder()
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("去允许", btn -> {
                            isLocationRequested = true;
                            requestPermissions(locationPermissions, CHUANTOU_PERMISSION_LOCATION);
                        }).setNegativeButton("退出登录", btn -> {
                            if (permissionCallback != null) {
                                permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_LOCATION, 0);
                            }
                        }).setMsg(locationMsg).setTitle("提示").show();
            } else {
                requestPermissions(locationPermissions, CHUANTOU_PERMISSION_LOCATION);
            }
        } else {
            if (permissionCallback != null) {
                permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_LOCATION, 1);
            }
        }
    }

    public static void callProcessLoginResult(PbTradeLoginFragment fragment, int cid) {
        fragment.processLoginResult(cid);
    }

    public static void callUpdateLoginView(PbTradeLoginFragment fragment) {
        fragment.updateLoginView();
    }

    /**
     * 开启设备电话权限检查
     */
    private void startPhonePermissionCheck() {
        requestPhoneStatePermission();
    }

    /**
     * 敲定为国密交易登录，开始进行证书认证
     */
    private void goToGuomiCertification(int cid, int type) {
        // A negative cid means no trade connection exists yet, so account type, account and node
        // are read from the form here. With a cid of zero or more, the values already held in the
        // fields are used as they stand.
        if (cid < 0) {
            // With no account type list the type becomes an empty string rather than null.
            if (accountArray != null) {
                accountType = (String) accountArray.get(accountIndex);
            } else {
                accountType = "";
            }
            account = accountEdit.getText().toString();

            // The node passed on is one-based: nodeIndex 0 selects node 1.
            if (isSpeedAsync) {
                ((PbTradeSpeedService) moduleObject.mModuleObj).TSP_SetCurrentNode(loginType, nodeIndex + 1, true);
            } else {
                ((PbTradeSpeedService) moduleObject.mModuleObj).TSP_SetCurrentNode(loginType, nodeIndex + 1);
            }
        }
        // An empty account only shows a notice; the certificate page is not opened.
        if (TextUtils.isEmpty(account)) {
            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(
                    "请输入账号！").setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        } else {
            Intent mIntent = new Intent(mActivity, PbTradeGuoMiActivity.class);
            PbTradeGuomiBean guomiBean = new PbTradeGuomiBean();
            guomiBean.setmAccountGroup(accountGroup);
            guomiBean.setmAccType(accountType);
            guomiBean.setmCertType(certType);
            guomiBean.setCertPageType(type);
            guomiBean.setmLoginAccount(account);
            guomiBean.setmTradeCID(cid);
            guomiBean.setmLoginType(loginType);
            guomiBean.setmNodeId(nodeId);
            guomiBean.setmServName(accountCode);
            guomiBean.setmPushflag(1);
            mIntent.putExtra("guomibean", guomiBean);
            startActivity(mIntent);
        }
    }

    /**
     * Same flow and callback values as the location request, but for READ_PHONE_STATE and driven
     * by phoneAlertMode.
     */
    private void requestPhoneStatePermission() {
        if (PbGlobalData.getInstance().isHKWaiPan()) {
            if (permissionCallback != null) {
                permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_PHONE, -1);
            }
            return;
        }
        String[] phonesPermission = {Manifest.permission.READ_PHONE_STATE};
        boolean isAllGranted = true;
        for (int i = 0; i < phonesPermission.length; i++) {
            if (ContextCompat.checkSelfPermission(mActivity,
                    phonesPermission[i]) != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        if (!isAllGranted) {
            if ("1".equalsIgnoreCase(phoneAlertMode)) {
                PbTradeConfigJson json = PbTradeConfigJson.getInstance();
                String phoneMsg = json.getPhoneStateAlertMsg();
                new PbAlertDialog(mActivity).builder()
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("去允许", btn -> {
                            isPhoneStateRequested = true;
                            requestPermissions(phonesPermission, CHUANTOU_PERMISSION_PHONE);
                        }).setNegativeButton("继续登录", btn -> {
                            if (permissionCallback != null) {
                                permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_PHONE, -1);
                            }
                        }).setMsg(phoneMsg).setTitle("提示").show();
            } else if ("2".equalsIgnoreCase(phoneAlertMode)) {
                PbTradeConfigJson json = PbTradeConfigJson.getInstance();
                String phoneMsg = json.getPhoneStateAlertMsg();
                new PbAlertDialog(mActivity).builder()
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("去允许", btn -> {
                            isPhoneStateRequested = true;
                            requestPermissions(phonesPermission, CHUANTOU_PERMISSION_PHONE);
                        }).setNegativeButton("退出登录", btn -> {
                            if (permissionCallback != null) {
                                permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_PHONE, 0);
                            }
                        }).setMsg(phoneMsg).setTitle("提示").show();
            } else {
                requestPermissions(phonesPermission, CHUANTOU_PERMISSION_PHONE);
            }
        } else {
            if (permissionCallback != null) {
                permissionCallback.onPermissionResult(CHUANTOU_PERMISSION_PHONE, 1);
            }
        }
    }

    public static void callProcessCertResult(PbTradeLoginFragment fragment, int cid) {
        fragment.processCertResult(cid);
    }

    public static ImageView getClearAccountIconView(PbTradeLoginFragment fragment) {
        return fragment.clearAccountIconView;
    }

    /**
     * Returns true only when field "86" is 2. Then a dialog is shown and the caller should stop
     * its normal login handling. Any other status returns false with the fields still stored.
     */
    private boolean handleLinkAccountResponse(int varietyIndex, JSONObject response) {
        linkAccountStatus = PbSTD.StringToInt(response.getAsString("86"));
        linkAccountContent = response.getAsString("87");

        // Normalise a missing "87" to an empty string so the dialog content is never null.
        if (TextUtils.isEmpty(linkAccountContent)) {
            linkAccountContent = "";
        }

        if (2 == linkAccountStatus) {
            PbLinkAccountsDialogs linkAccountsDialogs = new PbLinkAccountsDialogs(getActivity());
            linkAccountsDialogs.setLeftButtonAppearance("取消", false);
            linkAccountsDialogs.setRightButtonAppearance("去修改", false);
            linkAccountsDialogs.setContent(linkAccountContent);
            linkAccountsDialogs.setOnButtonClickedListener(new PbLinkAccountsDialogs.OnButtonClickedListener() {
                @Override
                public void onLeftButtonClicked(View v, PbLinkAccountsDialogs dialog) {
                    // Cancelling abandons this login: the progress and timer stop, and the account
                    // for this variety index is logged out.
                    closeProgress();
                    stopLoginTimer();
                    PbJYDataManager.getInstance().logoutAccount(varietyIndex);
                    linkAccountsDialogs.dismiss();
                }

                @Override
                public void onRightButtonClicked(View v, PbLinkAccountsDialogs dialog) {
                    PbTradeLoginFragment.applyLoginMode(PbTradeLoginFragment.this, varietyIndex);
                    linkAccountsDialogs.dismiss();
                }
            });
            linkAccountsDialogs.show();
            return true;
        }
        return false;
    }

    private void openUrlPage(String url) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("scale", "1");
        PbUICommand cmd = new PbUICommand(900004, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }

    private void requestFxtzStatus(int cid) {
        PbJYDataManager.getInstance().Request_FXTZ(cid, mPagerId, -1);
    }

    public static void callProcessLoginError(PbTradeLoginFragment fragment, int cid) {
        fragment.processLoginError(cid);
    }

    /**
     * Static bridges return the value they store so they can be used inside an expression.
     */
    public static boolean setDismissHandled(PbTradeLoginFragment fragment, boolean handled) {
        fragment.dismissHandled = handled;
        return handled;
    }

    /**
     * Unlike clearAccountFields, this also resets the selected account type and empties the
     * account box.
     */
    private void clearLoginFields() {
        accountIndex = 0;
        accountEdit.setText("");
        passwordEdit.setText("");
        accountPassword = "";
        pinEdit.setText("");
        pinCode = "";
        checkCodeEdit.setText("");
        // A fresh check code image is drawn so the code typed earlier no longer matches.
        if (checkCodeImage != null) {
            checkCodeImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        }
        accountNameInput.setText("");
    }

    private void checkTradeRiskBook() {
        String url = PbTradeConfigJson.getInstance().getTradeRiskBookUrl();
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("scale", "1");
        PbUICommand cmd = new PbUICommand(900004, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }

    /**
     * Keeps the text in the account box and the selected account type; only the stored account and
     * the secrets are wiped.
     */
    private void clearAccountFields() {
        account = "";
        accountPassword = "";
        pinCode = "";
        pinEdit.setText("");
        passwordEdit.setText("");
        checkCodeEdit.setText("");
        if (checkCodeImage != null) {
            checkCodeImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        }
        accountNameInput.setText("");
    }

    public static void callProcessRiskResult(PbTradeLoginFragment fragment, int cid) {
        fragment.processRiskResult(cid);
    }

    public static EditText getPasswordEdit(PbTradeLoginFragment fragment) {
        return fragment.passwordEdit;
    }

    /**
     * Cleared after dismissing so a second call does nothing, and the title is refreshed only when
     * a dialog was really showing.
     */
    private void dismissProgressDialog() {
        if (onlineTimeDialog != null && onlineTimeDialog.isShowing()) {
            onlineTimeDialog.cancel();
            onlineTimeDialog.dismiss();
            onlineTimeDialog = null;
            refreshTitleText();
        }
    }

    private void scheduleKeyboardScroll(boolean isShowing, EditText editText, PopupWindow keyboard) {
        // Any pending scroll back is cancelled before scrolling up. Otherwise a hide followed by a
        // quick show, such as moving between fields, would snap the view back down.
        if (isShowing) {
            scrollDistance = calculateScrollDis(keyboard, editText);
            handler.removeCallbacks(scrollBackTask);
            handler.post(scrollUpTask);
        } else {
            // The scroll back is delayed by 100 ms, which gives a show that follows at once the
            // chance to cancel it.
            handler.postDelayed(scrollBackTask, 100);
        }
    }

    private void clearAccountInput() {
        pinCode = "";
        pinEdit.setText("");
    }

    public static PbWpQuestionDialog getQuestionDialog(PbTradeLoginFragment fragment) {
        return fragment.questionDialog;
    }

    public static boolean getQueryingAccount(PbTradeLoginFragment fragment) {
        return fragment.isQueryingAccount;
    }

    private void dismissAlertDialog() {
        // Dismiss only while the host activity is alive and not finishing, so that no dialog is
        // dismissed after its window is gone.
        if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()
                && alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * The saved-account preference mirrors the action: true when the user is added, false when the
     * user is removed.
     */
    private void saveTradeAccount(boolean isRemove) {
        PbUser mAddUser = new PbUser(loginType, accountType, account, accountCode,
                serverAddress, nodeId, ppfType);
        mAddUser.setLoadMNConfig(loadMNConfig);
        if (!isRemove) {
            //加入账户
            PbJYAccountDataManager.getInstance().AddToMyTradeAccount(mAddUser, 0);
            PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsSaveAccount", true);
        } else {
            //移除账户
            PbJYAccountDataManager.getInstance().RemoveFromMyTradeAccount(mAddUser);
            PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsSaveAccount", false);
        }
    }

    public static PbWpQuestionDialog setQuestionDialog(PbTradeLoginFragment fragment, PbWpQuestionDialog dialog) {
        fragment.questionDialog = dialog;
        return dialog;
    }

    public static boolean setQueryingAccount(PbTradeLoginFragment fragment, boolean querying) {
        fragment.isQueryingAccount = querying;
        return querying;
    }

    private void dismissEditDialog() {
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.dismiss();
            editDialog = null;
        }
    }

    private void confirmRiskBookRead() {
        // pendingRequestId starts at -1, and only a positive id sends a confirmation.
        if (pendingRequestId > 0) {
            PbJYDataManager.getInstance().Request_ComfirmRiskBookReadStatus(pendingRequestId, mPagerId, mPagerId, "");
        }
    }

    public static Activity getHostActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static CheckBox getAgreeCheckBox(PbTradeLoginFragment fragment) {
        return fragment.agreeCheckBox;
    }

    private boolean canUseFingerprint() {
        // Only status 1 counts as usable; every other value disables fingerprint login.
        int fingerStatus = PbFingerPrintManager.getInstance().canFingerprintAuthentication();
        return 1 == fingerStatus;
    }

    private void updateRadioTheme() {
        alreadyLoginRadio.setBackground(alreadyLoginDrawable);
        loginRadio.setBackground(loginRadioDrawable);
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_already_login, "c_3_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_login, "c_1_4");
    }

    public static int getPagerId(PbTradeLoginFragment fragment) {
        return fragment.mPagerId;
    }

    public static Activity getAttachedActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    private void checkFingerprintLogin() {
        // No fingerprint prompt while a session is already active.
        if (isSessionActive) {
            return;
        }
        // Marked as requested even when the account box is empty and no prompt appears.
        fingerprintRequested = true;
        account = accountEdit.getText().toString();
        if (!TextUtils.isEmpty(account)) {
            accountType = (String) accountArray.get(accountIndex);
            PbUser fpUser = new PbUser(loginType, accountType, account);
            fpUser.mAccountGroup = accountGroup;
            // The prompt appears only if this account key already has a bound fingerprint and
            // biometric login is enabled.
            if (PbUiFingerPrintController.getInstance().hasBind(fpUser.getAccountKey()) && isBiomAuthLogin()) {
                String id = getString(R.string.IDS_APP_NAME);
                PbFingerPrintManager.getInstance().startFingerprintAuthentication(String.format("“%s”的触控ID", id), "输入当前手机已有指纹");
            }
        }
    }

    private void bindLinkText(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        // Empty text leaves the current label in place but still makes the view clickable.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(String.format("《%s》", text));
        }
        textView.setOnClickListener(v -> onRiskBookLinkClicked());
    }

    public static int getRequestPagerId(PbTradeLoginFragment fragment) {
        return fragment.mPagerId;
    }

    public static String getAccountPassword(PbTradeLoginFragment fragment) {
        return fragment.accountPassword;
    }

    /**
     * Hides the loading view and the account list before ending the attempt.
     */
    private void resetLoginState() {
        setLoadingVisible(false);
        accountListShown = false;
        finishLoginAttempt();
    }

    private void bindClickableText(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        textView.setText(text);
        textView.setOnClickListener(v -> onRiskBookLinkClicked());
    }

    public static Activity getOwnerActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static String setAccountPassword(PbTradeLoginFragment fragment, String password) {
        fragment.accountPassword = password;
        return password;
    }

    private void goToSmsVerification() {
        if (isSpeedAsync) {
            ((PbTradeSpeedService) moduleObject.mModuleObj).TSP_SetCurrentNode(loginType, nodeIndex + 1, true);
        } else {
            ((PbTradeSpeedService) moduleObject.mModuleObj).TSP_SetCurrentNode(loginType, nodeIndex + 1);
        }
        // Without client info both the test verification switch and the risk book page default to
        // off.
        boolean disableTestVerify;
        boolean showRiskBook;
        if (clientInfoJson != null) {
            disableTestVerify = "true".equalsIgnoreCase(clientInfoJson.getAsString("disabletestverify"));
            showRiskBook = "1".equalsIgnoreCase(clientInfoJson.getAsString("showRiskDisclosure"));
        } else {
            disableTestVerify = false;
            showRiskBook = false;
        }
        Intent intent = new Intent(mActivity, PbTradeSmsVerificationActivity.class);
        intent.putExtra("LoginType", loginType);
        intent.putExtra("IsUploadType", false);
        intent.putExtra("disabletestverify", disableTestVerify);
        intent.putExtra("showriskbook", showRiskBook);
        // IsUploadType stays false unless smsverify is "2", and the SMS number is sent only in
        // that case.
        if (clientInfoJson != null) {
            // 短信校验方式为"2"时由用户上行发送短信
            if ("2".equalsIgnoreCase(clientInfoJson.getAsString("smsverify"))) {
                intent.putExtra("IsUploadType", true);
                intent.putExtra("smsnumber", clientInfoJson.getAsString("smsnumber"));
            }
        }
        startActivity(intent);
    }

    private void bindSecurityKeyboard(PopupWindow keyboard) {
        // Only PbSecurityKeyboard reports show and hide, and the scroll tasks need the handler, so
        // without either no listener is attached.
        if (keyboard != null && handler != null && keyboard instanceof PbSecurityKeyboard) {
            final PbSecurityKeyboard customKeyboard = (PbSecurityKeyboard) keyboard;
            customKeyboard.setOnStateChangedListener(new PbSecurityKeyboard.StateChangedListener() {
                @Override
                public void onStateChanged(boolean isShowing, EditText editText) {
                    PbTradeLoginFragment.onKeyboardStateChanged(PbTradeLoginFragment.this, isShowing, editText, customKeyboard);
                }
            });
        }
    }
}
