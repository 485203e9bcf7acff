package com.galrero.pbmobile.trade.login;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.utils.PbPopNoRecordUtil;
import com.galrero.pbmobile.utils.PbStampUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import java.util.ArrayList;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener,
        PbStartupDataQuery.AllHQQueryReturnInterface, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener{

    /**
     * Order matters because index 3 (60) is the default read by loadTradeTimeout. Reordering the
     * array changes that default.
     */
    public static final int[] TRADE_ONLINE_TIME_ARRAY = {10, 15, 30, 60, 120, 240};
    /**
     * -1 means no login request is pending. Login and trade-list replies whose altFlag differs
     * from this value are dropped.
     */
    public int pendingRequestId = -1;
    public String jygtCode;
    public String loginType = "";
    public String xwlbType;
    public String ppfType;
    public String nodeId;
    public String accountGroup;
    public String accountInput;
    public String passwordInput;
    public String mnInitialPwd;
    public String mnInitialFunds;
    public int optionIndex = 0;
    public int loginTimeout;
    public int retryCount;
    public int linkAccountStatus = 0;
    public boolean needDynamicPassword;
    public String serverAddress;
    public JSONArray supportedLoginTypes;
    public ArrayList<PbUser> accountList = new ArrayList<>();
    public String secondPasswordInput;
    public String hallId;
    public boolean loginSucceeded;
    public boolean tradeListReady;
    public String mnOpenUrl;
    public String mnOpenH5Url;
    public String applyText;
    public String mnLeftUrl;
    public String mnRightTitle;
    public String mnRightUrl;
    public String bottomTitle;
    public String accountLoginTypeCode;
    public PbUser lastUser;
    public Map<String, Integer> typeIndexMap;

    public PbWebViewTool webViewTool;
    public PopupWindow accountTypePopup;
    public View rootView;
    public RadioGroup loginTypeGroup;

    public LinearLayout containerLayout;
    public RelativeLayout loginTypeLayout;

    public JSONObject loginConfig;
    public JSONObject clientInfoJson;
    public RelativeLayout accountLayout;
    public RelativeLayout serverLayout;

    public View applyLayout;
    public TextView applyTextView;
    public ImageView applyIconLeft;
    public ImageView applyIconRight;

    public ImageView clearPasswordIcon;
    public ImageView arrowIconView;
    public ImageView serverArrowIcon;
    public TextView emptyHintView;
    public TextView loginTypeText;
    public TextView accTypeText;
    public TextView serverText;
    public EditText accountEdit;
    public EditText passwordEdit;
    public EditText pinEdit;
    public PbThemeChangeReceiver themeChangeReceiver;

    public boolean advancedExpanded = false;
    public int confirmJsdFlag = 0;
    public boolean accountListShown = false;
    public boolean fingerprintRequested = false;
    public boolean dismissed = false;
    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // A dismiss only re-checks readiness while the fragment has not been flagged through
            // setDismissed.
            if (!dismissed) {
                isLoginReady(PbTradeLoginFragment.this);
            }
        }
    };
    public final int permissionRequestCode;

    public static void showConfirmDialog(PbTradeLoginFragment fragment, String message) {
        fragment.showConfirmDlg(message);
    }

    public static boolean isDismissed(PbTradeLoginFragment fragment) {
        return fragment.dismissed;
    }

    public static int getRetryCount(PbTradeLoginFragment fragment) {
        return fragment.retryCount;
    }

    public static void callPendingAction(PbTradeLoginFragment fragment) {
        fragment.handlePendingAction();
    }

    public static PopupWindow getAccountTypePopup(PbTradeLoginFragment fragment) {
        return fragment.accountTypePopup;
    }

    /**
     * The setters return the value they stored, so a call can sit inside an expression.
     */
    public static int setRetryCount(PbTradeLoginFragment fragment, int retryCount) {
        fragment.retryCount = retryCount;
        return retryCount;
    }

    public static EditText getAccountEdit(PbTradeLoginFragment fragment) {
        return fragment.accountEdit;
    }

    public static boolean setDismissed(PbTradeLoginFragment fragment, boolean dismissed) {
        fragment.dismissed = dismissed;
        return dismissed;
    }

    public static int setPendingRequestId(PbTradeLoginFragment fragment, int requestId) {
        fragment.pendingRequestId = requestId;
        return requestId;
    }

    public static ArrayList<PbUser> getAccountList(PbTradeLoginFragment fragment) {
        return fragment.accountList;
    }

    public static int getLinkAccountStatus(PbTradeLoginFragment fragment) {
        return fragment.linkAccountStatus;
    }

    private void loadTradeTimeout() {
        // Without a stored "Timeout" under "tradeLoginConfig", this falls back to
        // TRADE_ONLINE_TIME_ARRAY[3], which is 60. The title is refreshed afterwards so it shows
        // the loaded value.
        loginTimeout = PbPreferenceEngine.getInstance().getInt("tradeLoginConfig", "Timeout", TRADE_ONLINE_TIME_ARRAY[3]);
        this.refreshTitleText();
    }

    /**
     * Handles the login reply for one connection id. It returns early when the id is not the
     * pending one, when the payload or staged user is null, or when "data" is empty. Only the
     * first element of "data" is used, and link-account replies end here after their own handling.
     */
    private void onLoginResponse(JSONObject jsonObject, int altFlag) {
        if (this.pendingRequestId != altFlag) {
            return;
        }
        // lastUser is cleared at the end of a full pass, so a repeated reply for the same id stops
        // at this check.
        if (jsonObject == null || this.lastUser == null) {
            return;
        }
        PbStampUtil.getInstance().stampTime("process Login");
        JSONArray dataArray = (JSONArray) jsonObject.get("data");
        if (dataArray == null || dataArray.isEmpty()) {
            return;
        }
        JSONObject item = (JSONObject) dataArray.get(0);
        if (this.handleLinkAccountResponse(altFlag, item)) {
            return;
        }

        PbTradeData tradeData = new PbTradeData();
        tradeData.mReconnected = false;
        tradeData.zjzh = item.getAsString("51");
        tradeData.mTradeAccount = this.lastUser.getAccount();
        tradeData.session = item.getAsString("4");
        tradeData.last_trade_date = item.getAsString("76");
        tradeData.trade_date = item.getAsString("75");
        this.confirmJsdFlag = PbSTD.StringToInt(item.getAsString("7027"));
        tradeData.cid = altFlag;

        // Only the first character of this field is kept, for example "12" becomes "1". A missing
        // or empty value becomes "".
        String subbrokerId = item.getAsString("7154");
        if (TextUtils.isEmpty(subbrokerId)) {
            tradeData.mSupportTJD = "";
        } else if (subbrokerId.length() > 1) {
            tradeData.mSupportTJD = subbrokerId.substring(0, 1);
        } else {
            tradeData.mSupportTJD = subbrokerId;
        }

        tradeData.setKhmc(item.getAsString("74"));
        tradeData.setZjzh(item.getAsString("51"));
        tradeData.setZTMS(PbSTD.StringToInt(item.getAsString("688")));
        tradeData.mJYGT = this.jygtCode;

        // The staged user takes the same cid that the trade data is registered under below.
        this.lastUser.setCid(altFlag);
        this.lastUser.setXwlb(this.xwlbType);
        this.lastUser.setLoadMNConfig(this.loginType);
        this.lastUser.bNodeSupportFingerPrint = this.isBiomAuthLogin() && this.canUseFingerprint();

        item.getAsString("58");
        String tokenEnc = item.getAsString("7043");
        // Decryption uses this connection's cid and a 2048-byte buffer. When the field is absent,
        // hallId and regToken keep their earlier values.
        if (!TextUtils.isEmpty(tokenEnc)) {
            byte[] cryptedToken = new byte[2048];
            PbTradeController.getInstance().WTDecrypt(altFlag, tokenEnc.getBytes(),
                    tokenEnc.length(), cryptedToken, cryptedToken.length);
            this.hallId = PbSTD.getStringFromBytes(cryptedToken, 0, cryptedToken.length);
            this.lastUser.regToken = this.hallId;
        }
        String passwordTokenEnc = item.getAsString("2062");
        // Same handling as the token above. Without this field, passwordToken is left unchanged.
        if (!TextUtils.isEmpty(passwordTokenEnc)) {
            byte[] cryptedPasswordToken = new byte[2048];
            PbTradeController.getInstance().WTDecrypt(altFlag, passwordTokenEnc.getBytes(),
                    passwordTokenEnc.length(), cryptedPasswordToken,
                    cryptedPasswordToken.length);
            String decodedPasswordToken = PbSTD.getStringFromBytes(cryptedPasswordToken, 0,
                    cryptedPasswordToken.length);
            this.lastUser.passwordToken = decodedPasswordToken;
        }

        PbLog.d("PbTradeLogin"," set login data. loginUser:" + this.lastUser);

        // This finds this connection's server address in the login list by matching CID against
        // pendingRequestId.
        String loginList = PbJYDataManager.getInstance().getLoginList();
        if (!loginList.isEmpty()) {
            try {
                JSONObject ac = (JSONObject) JSONValue.parse(loginList);
                if (ac != null) {
                    int cnt = ac.getAsNumber("Count").intValue();
                    // This returns from the whole method, not just this block. The user is then
                    // not registered, no follow-up requests are sent and lastUser stays set.
                    if (cnt <= 0) {
                        return;
                    }
                    JSONArray infos = (JSONArray) ac.get("Accinfo");
                    if (infos != null && !infos.isEmpty()) {
                        for (int i = 0; i < infos.size(); ++i) {
                            JSONObject accInfo = (JSONObject) infos.get(i);
                            int acCid = accInfo.getAsNumber("CID").intValue();
                            if (acCid != this.pendingRequestId) {
                                continue;
                            }
                            String ip = accInfo.getAsString("ServiceIP");
                            String port = accInfo.getAsString("Port");
                            this.serverAddress = ip + ":" + port;
                            this.lastUser.setTradeServerIP(this.serverAddress);
                            this.nodeId.equals("70e");
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception here is printed, and the login goes on without updating the server
                // address.
                e.printStackTrace();
            }
        }

        this.lastUser.setPPFType(this.ppfType);
        this.lastUser.mAccountGroup = this.accountGroup;
        tradeData.mLoginType = this.lastUser.getLoginType();
        // The user and trade data are registered under altFlag. All follow-up requests below use
        // the same cid.
        PbJYDataManager.getInstance().addUserAndTradeData(this.lastUser, tradeData, altFlag);

        if (item != null && item.size() > 0) {
            // The notice is skipped when optionIndex is 1. The dialog cannot be cancelled, so it
            // stays until the button is pressed. The button does nothing else.
            if (1 != this.optionIndex) {
                String noticeMsg = item.getAsString("81");
                if (noticeMsg != null && !noticeMsg.isEmpty()) {
                    PbAlertDialog dialog = new PbAlertDialog(mActivity).builder();
                    dialog.setTitle("提示").setMsg(noticeMsg)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            }
        }
        this.loginSucceeded = true;

        PbStampUtil.getInstance().stampTime(" login success.");
        // The risk book is only confirmed when the advanced section is expanded.
        if (this.advancedExpanded) {
            this.confirmRiskBookRead();
        }


        // Follow-up requests depend on the user's login type. "8" reports the account as logged
        // in, then requests contracts and proceeds. "6" requests contract list, holdings and Fxtz
        // status. "10" only stamps time. "9" requests contracts, proceeds, requests BCMoney only
        // when calculate fields are configured, then requests risk book content. Types other than
        // these and "0", "5", "7" send nothing.
        String userLoginType = this.lastUser.getLoginType();
        if (userLoginType.equalsIgnoreCase("8")) {
            this.onAccountLoggedIn(this.lastUser, altFlag);
            PbStampUtil.getInstance().stampTime(" request login over batch.");
            PbTradeController.getInstance().WTRequestContract(altFlag, 0, "");
            PbTradeController.getInstance().WTProceedLogin(altFlag, 0, "");
        } else if (userLoginType.equalsIgnoreCase("6")) {
            PbJYDataManager.getInstance().Request_HYLB(this.mPagerId, this.mPagerId, altFlag);
            PbStampUtil.getInstance().stampTime(" request hold stock.");
            PbJYDataManager.getInstance().Request_HoldStock(altFlag, this.mPagerId, this.mPagerId, null, null);
            requestFxtzStatus(altFlag);
        } else if (!userLoginType.equalsIgnoreCase("0")
                && !userLoginType.equalsIgnoreCase("5")
                && !userLoginType.equalsIgnoreCase("7")) {
            if (userLoginType.equalsIgnoreCase("10")) {
                PbStampUtil.getInstance().stampTime(" request login over batch.");
            } else if (userLoginType.equalsIgnoreCase("9")) {
                PbStampUtil.getInstance().stampTime(" request login over batch.");
                PbTradeController.getInstance().WTRequestContract(altFlag, 0, "");
                PbTradeController.getInstance().WTProceedLogin(altFlag, 0, "");
                PbStampUtil.getInstance().stampTime(" request BCMoney.");
                String bc = PbTradeConfigJson.getInstance().getWPCalculateFields();
                if (!TextUtils.isEmpty(bc)) {
                    PbJYDataManager.getInstance().Request_BCMoney(this.mPagerId, -1, altFlag);
                }
                PbJYDataManager.getInstance().Request_ComfirmRiskBookContent(altFlag, mOwner, mReceiver,"");
            }
        } else {
            // Only types "0", "5" and "7" mark the trade list ready here. Every other type waits
            // for onTradeListOk.
            this.tradeListReady = true;
            PbStampUtil.getInstance().stampTime(" request list query.");
            PbJYDataManager.getInstance().Request_ListQuery(6040, this.mPagerId, this.mPagerId, altFlag, "");
            PbJYDataManager.getInstance().Request_HYLB(this.mPagerId, this.mPagerId, altFlag);
            PbStampUtil.getInstance().stampTime(" request hold stock.");
            PbJYDataManager.getInstance().Request_HoldStock(altFlag, this.mPagerId, this.mPagerId, null, null);
        }

        // pendingRequestId equals altFlag at this point because of the guard at the top.
        if (this.confirmJsdFlag == 1 && !userLoginType.equalsIgnoreCase("8") && !userLoginType.equalsIgnoreCase("9")) {
            PbStampUtil.getInstance().stampTime(" request confirm JSD.");
            PbJYDataManager.getInstance().Request_Confirm_JSD(this.mPagerId, this.mPagerId, this.pendingRequestId);
        }

        // This must be cleared before the readiness check, so that a duplicate reply cannot
        // register the user twice.
        this.lastUser = null;
        this.checkLoginReady();
    }

    /**
     * Keeps the globally supported types that also appear in the config "LoginType" array, in the
     * global order. A type listed twice in the config is added twice. The config must carry
     * "LoginType" whenever the global list is non-empty.
     */
    private void filterLoginTypes() {
        if (this.loginConfig == null) {
            return;
        }
        JSONArray configTypes = (JSONArray) this.loginConfig.get("LoginType");
        JSONArray filtered = new JSONArray();
        for (String type : PbGlobalData.getInstance().getJYSupportTypeArray()) {
            int size = configTypes.size();
            for (int i = 0; i < size; ++i) {
                if (type.equalsIgnoreCase((String) configTypes.get(i))) {
                    filtered.add(type);
                }
            }
        }
        this.supportedLoginTypes = filtered;
        // With exactly one type, the radio group is hidden and the hint shown. Nothing here
        // restores them for other counts.
        if (this.supportedLoginTypes != null && this.supportedLoginTypes.size() == 1
                && this.emptyHintView != null && this.loginTypeGroup != null) {
            this.loginTypeGroup.setVisibility(View.GONE);
            this.emptyHintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the trade list ready for the pending connection only. Replies for other ids are
     * ignored.
     */
    private void onTradeListOk(int altFlag) {
        if (this.pendingRequestId != altFlag) {
            return;
        }
        this.tradeListReady = true;
        PbStampUtil.getInstance().stampTime("KJYHY(trade list) ok");
        this.checkLoginReady();
    }

    private void bindPinField() {
        if (pinEdit == null) {
            pinEdit = rootView.findViewById(R.id.edit_pin);
        }
        pinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches clear the auto-login flag, so any edit to the pin cancels a
                // pending auto login. Only the eye icon's visibility depends on whether text is
                // present.
                if (s.length() > 0) {
                    getAccountEyeIcon(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                    setAutoLoginPending(PbTradeLoginFragment.this, false);
                } else {
                    getAccountEyeIcon(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
                    setAutoLoginPending(PbTradeLoginFragment.this, false);
                }
            }
        });
        // Returning true consumes every touch, so the EditText's own handling, including the
        // system input method, never runs. The security keyboard is shown on ACTION_UP instead.
        pinEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {// 抬起
                    getPinInput(PbTradeLoginFragment.this).requestFocus();
                    hideSoftInputMethod(getPinInput(PbTradeLoginFragment.this));
                    setNodeSwitched(PbTradeLoginFragment.this, getRememberBox(PbTradeLoginFragment.this).isChecked());
                    // The keyboard is built once per fragment and passed to noScreenRecord only
                    // when first built. After that it is reset before each showing.
                    if (getSecurityKeyboard(PbTradeLoginFragment.this) == null) {
                        setSecurityKeyboard(PbTradeLoginFragment.this, new PbSecurityKeyboard(getHostActivity(PbTradeLoginFragment.this)).build());
                        PbPopNoRecordUtil.instance().noScreenRecord(getSecurityKeyboard(PbTradeLoginFragment.this));
                    }
                    getSecurityKeyboard(PbTradeLoginFragment.this).resetKeyboard();
                    setKeyboardPopup(PbTradeLoginFragment.this, getSecurityKeyboard(PbTradeLoginFragment.this));
                    getSecurityKeyboard(PbTradeLoginFragment.this).setEditText(getPinInput(PbTradeLoginFragment.this))
                            .setIsPasswordType(true)
                            .setPasswordVisibility(isRememberAccount(PbTradeLoginFragment.this))
                            .setVariableInitValue(getPinCode(PbTradeLoginFragment.this))
                            .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                                @Override
                                public void onKeyDown(String value) {
                                    // Each key press stores the full current value as the pin
                                    // code.
                                    setPinCode(PbTradeLoginFragment.this, value);
                                }
                            });
                    getSecurityKeyboard(PbTradeLoginFragment.this).showAtLocation(
                            getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    private void openMnOpenPage() {
        // An empty configured URL falls back to a relative path, which getValidUrl resolves. The
        // result comes back under request code 12.
        String linkVal = this.mnOpenH5Url;
        if (TextUtils.isEmpty(linkVal)) {
            linkVal = "web0/modules/option/app/index.html#/apply/baseinfo";
        }

        String validUrl = PbConfManager.getInstance().getValidUrl(linkVal);
        Intent intent = new Intent(mActivity, PbWebViewNoNativeTitleActivity.class);
        intent.putExtra("pageId", 900005);
        intent.putExtra("url", validUrl);
        this.startActivityForResult(intent, 12);
    }

    /**
     * Reads the simulated-trading settings from clientInfoJson, which must be non-null here. The
     * apply row only changes when loginType is "1".
     */
    private void bindMnConfig() {
        String type = this.clientInfoJson.getAsString("MNJY");

        this.mnInitialPwd = this.clientInfoJson.getAsString("MNInitialPWD");
        this.mnInitialFunds = this.clientInfoJson.getAsString("MNInitialFunds");
        this.mnOpenUrl = this.clientInfoJson.getAsString("MNOpenUrl");
        this.mnOpenH5Url = this.clientInfoJson.getAsString("MNOpenH5Url");
        this.applyText = this.clientInfoJson.getAsString("MNLeftTitle");
        this.mnLeftUrl = this.clientInfoJson.getAsString("MNLeftUrl");
        this.mnRightTitle = this.clientInfoJson.getAsString("MNRightTitle");
        this.mnRightUrl = this.clientInfoJson.getAsString("MNRightUrl");
        this.refreshTitleText();

        boolean loadMnConfig = "1".equalsIgnoreCase(this.loginType);
        if (loadMnConfig) {
            if (!TextUtils.isEmpty(this.applyText)) {
                this.applyLayout.setVisibility(View.VISIBLE);
                this.applyIconLeft.setVisibility(View.GONE);
                this.applyIconRight.setVisibility(View.GONE);
                this.applyTextView.setText(this.applyText);
            } else {
                this.applyLayout.setVisibility(View.GONE);
                this.applyIconLeft.setVisibility(View.GONE);
                this.applyIconRight.setVisibility(View.GONE);
                this.applyTextView.setText("");
            }
        }

        int in = PbSTD.StringToInt(type);
        // Only MNJY values 1 and 2 relabel the account fields. Any other value leaves them as they
        // are.
        if (in != 1 && in != 2) {
            return;
        }
        // Views are looked up only if not bound yet, since this can run before or after they are
        // bound elsewhere.
        if (this.accTypeText == null) {
            this.accTypeText = rootView.findViewById(R.id.tv_zhanghu);
        }
        this.accTypeText.setText("模拟账号");
        if (this.accountEdit == null) {
            this.accountEdit = rootView.findViewById(R.id.edit_zhanghu);
        }
        this.accountEdit.setHint("请输入登录手机号");
        if (this.passwordEdit == null) {
            this.passwordEdit = rootView.findViewById(R.id.edit_mima);
        }
        // %S upper-cases its argument, so an initial password "abc" shows as "ABC", and a null one
        // shows as "NULL".
        this.passwordEdit.setHint(String.format("初始密码 %S", this.mnInitialPwd));
        TextView mobile = rootView.findViewById(R.id.tv_sign_up);
        // Only MNJY 1 shows the underlined sign-up link. For 2 it is hidden.
        if (in == 1) {
            mobile.setVisibility(View.VISIBLE);
            mobile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mobile.getPaint().setAntiAlias(true);
            mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link acts only when getAccountNo returns "8" or "6". Any other value
                    // makes the click do nothing.
                    if ("8".equalsIgnoreCase(getAccountNo(PbTradeLoginFragment.this))) {
                        refreshFromFragment(PbTradeLoginFragment.this);
                    } else if ("6".equalsIgnoreCase(getAccountNo(PbTradeLoginFragment.this))) {
                        startMnOpenPage(PbTradeLoginFragment.this);
                    }
                }
            });
        } else {
            mobile.setVisibility(View.GONE);
        }
    }
}
