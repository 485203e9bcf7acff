package com.galrero.pbmobile.trade.login;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbRoundTextView;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.fingerprint.PbFingerPrintManager;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.PbUiFingerPrintController;
import com.galrero.pbmobile.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbmobile.utils.PbPopNoRecordUtil;
import com.galrero.pbmobile.utils.PbStampUtil;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbCheckCode;
import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Trade login page: it binds the login form, handles fingerprint login and account binding, and
 * ends a login only when the reply's request id matches the pending one.
 */
public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, PbStartupDataQuery.AllHQQueryReturnInterface, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener
{
    public static final int MAX_RETRY_COUNT = 3;
    public View applyLayout;
    public String accountCode;
    public TextView applyTextView;
    public ImageView applyIconLeft;
    public String nodeId;
    public ImageView applyIconRight;
    public String ctpPrefetchKey;
    public TextView keepOnlineText;
    public String accountType;
    public TextView lineSeparator;
    public String accountInput;
    public TextView questionText;
    public String passwordInput;
    public TextView accTypeText;
    public String secondPasswordInput;
    public String loginBrokerName;
    public String accountGroup;
    public String deviceInfoJson;
    public CheckBox elderCheckBox;
    public String jygtCode;
    public ImageView accountClearIcon;
    public String bottomTitle;
    public ImageView clearAccountIconView;
    public String noticeUrl;
    public ImageView codeClearIcon;
    public ImageView clearPasswordIconView;
    public TextView codeLabelText;
    public TextView messagePasswordText;
    public ImageView checkCodeImage;
    public RelativeLayout accountLayout;
    public RelativeLayout codeLayout;
    public RelativeLayout messagePasswordLayout;
    public int loginTimeout;
    public PbOnTradeFragmentListener tradeListener;
    public LinearLayout loginItemsLayout;
    public RadioGroup loginTypeGroup;
    public View rootView;
    public LinearLayout alreadyLoginContainer;
    public PbModuleObject moduleObject;
    public RelativeLayout accountLayout2;
    public CheckBox advancedCheckBox;
    public ImageView backButton;
    public TextView bottomTipText;
    //同loginType 相同类型的所有accountType 列表
    public JSONArray accountArray;
    public ImageView menuIcon;
    public String accountTypeCode;
    public JSONArray accTypeNames;
    public LinearLayout containerLayout;
    public TextView accountNoText;
    public TextView emptyHintView;
    public String loginHint;
    public RelativeLayout accountLayout3;
    public Map<String, Integer> loginTypeCodes;
    public TextView phoneText;
    public ImageView arrowIconView;
    public RelativeLayout layoutBottom;
    public TextView accountLabel;
    public String mpayPwdChangeUrl;
    public ImageView clearPasswordIcon;
    public PbRoundTextView loginButton;
    public boolean isSpeedAsync;
    public ImageView biometricIcon;
    public PbAlreadyLoginAccountAdapter dataSetChangeAdapter;
    public CheckBox agreeCheckBox;
    public RelativeLayout accountLayout4;
    public PbAlertDialog alertDialog;
    public ImageView accountDropdownIcon;
    public EditText pinEdit;
    public boolean keepPassword;
    public PbUser currentUser;
    public CheckBox cbRemember;
    public boolean accountChecked;
    public PbUser previousUser;
    public TextView accountTypeText;
    public boolean isWaitingResult;
    //加密私有键盘
    public PbSecurityKeyboard securityKeyboard;
    public EditText checkCodeEdit;
    public int containerTop;
    public EditText accountNameInput;
    public String loginType2;
    public EditText accountEdit;
    public EditText dataEdit;
    public boolean advancedExpanded = false;
    public boolean isProcessing = false;
    public String loginType = "";
    public int accountIndex = 0;
    public boolean isQueryingAccount = false;
    public boolean isInSecurityMode = false;
    public int certType = 0;
    //当前登录请求序号
    public int pendingRequestId = -1;
    public boolean fingerprintRequested = false;
    public String defaultAccountType = "1";
    public String defaultLoginMode = "1";
    public boolean loginSucceeded = false;
    public View.OnClickListener clickListener;

    /**
     * 生物特征认证
     */
    private void startFingerprintLogin()
    {
        // This flag is set before the checks below, so it stays true even when this method returns
        // early. Later, continuePostLogin uses it to decide where the password comes from.
        fingerprintRequested = true;
        accountInput = accountEdit.getText().toString();
        if (TextUtils.isEmpty(accountInput))
        {
            showConfirmDlg("账户不能为空!");
            return;
        }
        // The bounds check keeps accountType at its previous value when accountIndex is outside
        // accountArray, rather than reading past the list.
        if (accountArray != null && accountIndex >= 0 && accountIndex < accountArray.size())
        {
            accountType = (String) accountArray.get(accountIndex);
        }
        PbUser user = new PbUser(loginType2, accountType, accountInput);
        user.mAccountGroup = accountGroup;
        // A binding under either the current key or the compat key is enough to allow fingerprint
        // login.
        boolean existBind = PbUiFingerPrintController.getInstance().hasBind(user.getAccountKey()) || PbUiFingerPrintController.getInstance().hasBind(user.getAccountKeyCompat());
        if (!existBind)
        {
            showConfirmDlg("该账号还未开启指纹登录!");
            return;
        }
        // 启动指纹认证
        PbFingerPrintManager
                .getInstance()
                .startFingerprintAuthentication(String.format("“%s”的触控ID", getString(R.string.IDS_APP_NAME)), "输入当前手机已有指纹");
    }

    private void startCtpPrefetch() {
        // When no info-collection proxy is available, prefetch is silently skipped.
        PbInfoCollectionInterface infoCollectionInterface = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbInfoCollectionInterface.class);
        if (infoCollectionInterface != null) {
            infoCollectionInterface.startCtpPrefetch(ctpPrefetchKey);
        }
    }

    public static boolean isAccountChecked(PbTradeLoginFragment fragment) {
        return fragment.accountChecked;
    }

    public static int getRetryCount2(PbTradeLoginFragment fragment) {
        return fragment.certType;
    }

    public static int setPendingRequestId(PbTradeLoginFragment fragment, int value) {
        fragment.loginTimeout = value;
        return value;
    }

    /*
     * 绑定输入框监听事件
     */
    private void bindInputListeners()
    {
        checkCodeEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // INVISIBLE rather than GONE keeps the toggle's space in the layout, so the row
                // does not shift as text is typed or cleared.
                if (s.length() > 0)
                {
                    getPasswordToggleView(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                }
                else
                {
                    getPasswordToggleView(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
                }
            }
        });
        checkCodeEdit.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only the finger lift opens the keyboard, so a single tap does not trigger it
                // more than once.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    getOptionInput(PbTradeLoginFragment.this).requestFocus();
                    hideSoftInputMethod(getOptionInput(PbTradeLoginFragment.this));
                    // The security keyboard is built once and reused. Screen recording is blocked
                    // only at creation, while resetKeyboard runs on every tap.
                    if (getSecurityKeyboard(PbTradeLoginFragment.this) == null)
                    {
                        setSecurityKeyboard(PbTradeLoginFragment.this, new PbSecurityKeyboard(getHostActivity2(PbTradeLoginFragment.this)).build());
                        //禁止录屏
                        PbPopNoRecordUtil.instance().noScreenRecord(getSecurityKeyboard(PbTradeLoginFragment.this));
                    }
                    getSecurityKeyboard(PbTradeLoginFragment.this).resetKeyboard();
                    showKeyboardWindow(PbTradeLoginFragment.this, getSecurityKeyboard(PbTradeLoginFragment.this));
                    getSecurityKeyboard(PbTradeLoginFragment.this).setEditText(getOptionInput(PbTradeLoginFragment.this));
                    getSecurityKeyboard(PbTradeLoginFragment.this).showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returning true consumes every touch event. The EditText therefore never gets its
                // default handling, and only the security keyboard is used for input.
                return true;
            }
        });
    }

    private void continuePostLogin(HashMap<String, String> rights) {
        String phone = PbGlobalData.getInstance().getPhoneNum();
        // A saved SMS verification number, when non-empty, takes precedence over the global phone
        // number.
        String savePhoneNumber = PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "SmsVerifyPhoneNum", "");
        if (!TextUtils.isEmpty(savePhoneNumber)) {
            phone = savePhoneNumber;
        }
        String deviceId = PbGlobalData.getInstance().getDeviceJsonInfo(loginType2, phone, rights, false, true);
        String password = passwordInput;
        if (fingerprintRequested) {
            PbUser user = new PbUser(loginType2, accountType, accountInput);
            user.mAccountGroup = accountGroup;
            // The password is looked up in order: the stored token under the current key, then
            // under the compat key, then the typed passwordInput as a last resort.
            String raw = PbUiFingerPrintController.getInstance().getPasswordTokenFromLocal(user.getAccountKey());
            if (TextUtils.isEmpty(raw)) {
                raw = PbUiFingerPrintController.getInstance().getPasswordTokenFromLocal(user.getAccountKeyCompat());
                if (TextUtils.isEmpty(raw)) {
                    raw = passwordInput;
                }
            }
            password = raw;
        }
        PbBaiduMonitor.onEvent(mActivity, R.string.statis_id_trade, R.string.statis_label_login);
        int pagerId = mPagerId;
        this.loginBrokerName = password;
        this.deviceInfoJson = deviceId;
        // The same pagerId is passed for both page arguments.
        performLogin(pagerId, pagerId, loginType2, accountType, accountInput, password, accountCode, nodeId, 1, deviceId);
        // The stamp key joins the account, login type, accountCode and nodeId with "_". For
        // example, "123_A_B_C" is produced from "123", "A", "B" and "C".
        PbStampUtil.getInstance().resetFirstStamp(getActivity(), accountInput + "_" + loginType2 + "_" + accountCode + "_" + nodeId);
        PbStampUtil.getInstance().stampTime("send login request");
        // Prefetch is stopped only after the login request has been sent.
        stopCtpPrefetch();
    }

    /**
     * 启动账户绑定流程
     * @param accTypeName
     */
    private void startBindAccount(String accTypeName)
    {
        PbBindAccountManager.getInstance().startBindProcess(accTypeName, new PbBindAccountManager.LoginWithTrade()
        {
            @Override
            public void successLogin(JSONObject object)
            {
                // On a successful bind, the cloud certification token is stored before the login
                // is triggered.
                PbGlobalData.getInstance().setCloudCertifyTokenInfo(object, true);
                PbRegisterManager.getInstance().doLogin(true);
            }

            @Override
            public void followUp()
            {
                PbBindAccountManager.getInstance().startBindingAccount();
            }
        });
    }

    public static boolean isPinChecked(PbTradeLoginFragment fragment) {
        return fragment.isWaitingResult;
    }

    public static void showLoginError(PbTradeLoginFragment fragment, int request, int code, String message) {
        fragment.handleLoginResult(request, code, message);
    }

    public static void refreshLoginPage(PbTradeLoginFragment fragment) {
        fragment.dismissProgressDialog();
    }

    private void initLoginData()
    {
        // The connection data is cleared once and the flag is reset, so later calls do not clear
        // it again.
        if (PbJYDataManager.getInstance().IsNeedClearConnData())
        {
            PbJYDataManager.getInstance().clearTradeConnectData();
            PbJYDataManager.getInstance().resetNeedClearConnData();
        }
        moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTradeSpeed", 0, moduleObject);
        isSpeedAsync = PbTradeConfigJson.getInstance().needSelectServByAcc();

        initLoginViews();
        filterLoginTypes();

        loginTypeCodes = new HashMap<>();
        resetLoginState2();

        // These overwrite the "1" defaults from the field initializers with the configured values.
        defaultAccountType = PbTradeConfigJson.getInstance().needPhoneStateAlert();

        defaultLoginMode = PbTradeConfigJson.getInstance().needLocationAlert();
    }

    /**
     * 结束当前登录请求
     */
    private boolean checkLoginResult()
    {
        // Because this passes pendingRequestId to a method that compares it with pendingRequestId,
        // the ids always match. This call therefore always ends the login flow and returns true.
        return checkAccountIndex(pendingRequestId);
    }

    private void stopCtpPrefetch() {
        PbInfoCollectionInterface infoCollectionInterface = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbInfoCollectionInterface.class);
        if (infoCollectionInterface != null) {
            infoCollectionInterface.stopCtpPrefetch();
        }
    }

    public static Activity getHostActivity5(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static void applyLoginMode(PbTradeLoginFragment fragment, int requestCode) {
        fragment.openPwdChange(requestCode);
    }

    public static int getSelectedAccountIndex(PbTradeLoginFragment fragment) {
        return fragment.accountIndex;
    }

    private void bindViews() {
        this.containerLayout = this.rootView.findViewById(R.id.ll_login_container_except_title);
        this.containerTop = containerLayout.getTop();
        // 标题栏
        (this.backButton = this.rootView.findViewById(R.id.img_public_head_left_back)).setOnClickListener(this);
        // The back button is shown only while isProcessing is true.
        if(this.isProcessing) {
            this.backButton.setVisibility(View.VISIBLE);
        } else {
            this.backButton.setVisibility(View.GONE);
        }
        (this.menuIcon = this.rootView.findViewById(R.id.img_public_head_right_menu)).setImageResource(R.drawable.pb_ics_icon);
        final String pbICSUrl = PbGlobalData.getInstance().readFromConfigCenter("appSetting", "pbICSurl");
        // The menu icon is shown only when the pbICSurl config value exists. The click listener
        // uses the value read here.
        if (!TextUtils.isEmpty(pbICSUrl)) {
            this.menuIcon.setVisibility(View.VISIBLE);
        } else {
            this.menuIcon.setVisibility(View.GONE);
        }
        this.menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWebViewTool(PbTradeLoginFragment.this).jumpToNative(getLoginActivity(PbTradeLoginFragment.this), pbICSUrl);
            }
        });
        this.setupTitleBar();
        this.accountLayout2 = this.rootView.findViewById(R.id.llayout_trade_login);
        this.loginItemsLayout = this.rootView.findViewById(R.id.llayout_trade_login_items);
        this.loginItemsLayout.setVisibility(View.VISIBLE);
        this.alreadyLoginContainer = this.rootView.findViewById(R.id.llayout_already_login_acc);
        this.alreadyLoginContainer.setVisibility(View.GONE);

        // 交易类型
        this.accountLayout3 = this.rootView.findViewById(R.id.rlayout_jiaoyileixing);
        this.accountLayout3.setOnClickListener(this);
        this.phoneText = this.rootView.findViewById(R.id.tv_jiaoyileixing_input);
        this.arrowIconView = this.rootView.findViewById(R.id.img_jiaoyileixing_btn);
        this.arrowIconView.setVisibility(View.VISIBLE);

        // 交易服务器
        this.layoutBottom = this.rootView.findViewById(R.id.rlayout_jiaoyifuwuqi);
        this.accountLabel = this.rootView.findViewById(R.id.tv_jiaoyifuwuqi_input);
        this.clearPasswordIcon = this.rootView.findViewById(R.id.img_jiaoyifuwuqi_btn);

        // 账号输入框
        this.accountLayout = this.rootView.findViewById(R.id.rlayout_zhanghu);
        this.accTypeText = this.rootView.findViewById(R.id.tv_zhanghu);
        this.bindAccountField();
        (this.accountClearIcon = this.rootView.findViewById(R.id.iv_zhanghu_clear)).setOnClickListener(this);
        (this.elderCheckBox = this.rootView.findViewById(R.id.cb_save_zhanghu)).setOnCheckedChangeListener(this);

        // 密码输入框
        (this.clearAccountIconView = this.rootView.findViewById(R.id.iv_mima_clear)).setOnClickListener(this);
        (this.agreeCheckBox = this.rootView.findViewById(R.id.cb_mima_display)).setOnCheckedChangeListener(this);
        // The starting checkbox state is copied into the flag here, before any change events fire.
        this.isQueryingAccount = this.agreeCheckBox.isChecked();
        bindPasswordField();

        // 交易PIN码
        this.accountLayout4 = this.rootView.findViewById(R.id.rlayout_pin);
        this.pinEdit = this.rootView.findViewById(R.id.edit_pin);
        (this.accountDropdownIcon = this.rootView.findViewById(R.id.iv_pin_clear)).setOnClickListener(this);
        (this.cbRemember = this.rootView.findViewById(R.id.cb_pin_display)).setOnCheckedChangeListener(this);
        this.isInSecurityMode = this.cbRemember.isChecked();
        (this.accountTypeText = this.rootView.findViewById(R.id.tv_pin_reset)).setOnClickListener(this);
        bindPinField();

        // 验证码输入框
        this.codeLayout = this.rootView.findViewById(R.id.rlayout_yanzhengma);
        this.codeLabelText = this.rootView.findViewById(R.id.tv_yanzhengma);
        (this.codeClearIcon = this.rootView.findViewById(R.id.iv_yzm_clear)).setOnClickListener(this);
        (this.checkCodeEdit = this.rootView.findViewById(R.id.edit_yanzhengma)).setVisibility(View.GONE);
        (this.checkCodeImage = this.rootView.findViewById(R.id.iv_showCode)).setImageBitmap(PbCheckCode.getInstance().createBitmap());
        this.checkCodeImage.setOnClickListener(this);
        this.checkCodeImage.setVisibility(View.GONE);

        // 通讯密码输入框
        this.messagePasswordText = this.rootView.findViewById(R.id.tv_tongxunmima);
        this.messagePasswordLayout = this.rootView.findViewById(R.id.rlayout_tongxunmima);
        this.accountNameInput = this.rootView.findViewById(R.id.edit_tongxunmima);
        this.messagePasswordLayout.setVisibility(View.GONE);
        (this.clearPasswordIconView = this.rootView.findViewById(R.id.iv_txmm_clear)).setOnClickListener(this);

        // 盘后查询
        (this.applyLayout = this.rootView.findViewById(R.id.ll_panhou_query)).setOnClickListener(this);
        this.applyTextView = this.rootView.findViewById(R.id.tv_panhou_query);
        this.applyIconLeft = this.rootView.findViewById(R.id.img_panhou1);
        this.applyIconRight = this.rootView.findViewById(R.id.img_panhou2);
        this.questionText = this.rootView.findViewById(R.id.tv_question);
        this.lineSeparator = this.rootView.findViewById(R.id.line_sep);
        this.keepOnlineText = this.rootView.findViewById(R.id.tv_baochizaixian);

        // 登录遇到问题/保持在线
        boolean isVirtualTrade = PbGlobalData.getInstance().isZSCFMNJY() || "1".equalsIgnoreCase(this.loginType);
        if (isVirtualTrade) {
            this.keepOnlineText.setVisibility(View.GONE);
            this.lineSeparator.setVisibility(View.GONE);
        } else {
            this.keepOnlineText.setVisibility(View.VISIBLE);
            String loginProblemVal = PbGlobalData.getInstance().readFromConfigCenter("mhall", "loginProblem");
            // The login-problem link appears only when the config value "loginProblem" is "1", the
            // app is not the ZSCF app, and loginType is not "1".
            if (TextUtils.isEmpty(loginProblemVal) || !loginProblemVal.equalsIgnoreCase("1") || PbGlobalData.getInstance().isAPPPoboZSCF() || "1".equalsIgnoreCase(this.loginType)) {
                this.questionText.setVisibility(View.GONE);
                this.lineSeparator.setVisibility(View.GONE);
            } else {
                this.questionText.setVisibility(View.VISIBLE);
                this.lineSeparator.setVisibility(View.VISIBLE);
            }
        }
        this.keepOnlineText.setOnClickListener(this);
        this.questionText.setOnClickListener(this);
        bindChatLink();

        // 底部提示文字
        this.bottomTipText = this.rootView.findViewById(R.id.tv_bottom_tip);
        accountTypeCode = PbTradeConfigJson.getInstance().getLoginBottomAlertMsg();
        if (TextUtils.isEmpty(accountTypeCode)) {
            this.bottomTipText.setVisibility(View.GONE);
        } else {
            this.bottomTipText.setText(accountTypeCode);
            this.bottomTipText.setVisibility(View.VISIBLE);
        }
        this.bottomTitle = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "loginPageBottomTitle");
        this.noticeUrl = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "loginPageBottomUrl");
        this.accountNoText = this.rootView.findViewById(R.id.tv_click_kaihu);
        // The open-account text is hidden for the ZSCF app, when no bottom title is configured, or
        // when loginType is "1".
        if (PbGlobalData.getInstance().isAPPPoboZSCF() || TextUtils.isEmpty(this.bottomTitle) || "1".equalsIgnoreCase(this.loginType)) {
            this.accountNoText.setVisibility(View.GONE);
        } else {
            this.accountNoText.setText(this.bottomTitle);
            this.accountNoText.setVisibility(View.VISIBLE);
        }
        this.accountNoText.setOnClickListener(this);

        // 登录按钮
        (this.loginButton = this.rootView.findViewById(R.id.btn_trade_login)).setOnClickListener(this);
        // Only the ZSCF app rewrites the button text. When the login-type group is visible and the
        // empty hint is not, the chosen name is appended, as in "登录(name)". Other apps keep the
        // text from the layout.
        if (PbGlobalData.getInstance().isAPPPoboZSCF()) {
            String btnText = this.mActivity.getResources().getString(R.string.IDS_DengLu);
            // loginTypeGroup and emptyHintView are not assigned in this method, so they must be
            // set before bindViews runs in the ZSCF app.
            if (this.loginTypeGroup.getVisibility() != View.VISIBLE || this.emptyHintView.getVisibility() == View.VISIBLE) {
                this.loginButton.setText(btnText);
            } else {
                String loginTypeName = PbJgManager.getInstance().getChosenJGName();
                if (!TextUtils.isEmpty(loginTypeName)) {
                    btnText = String.format("%s(%s)", btnText, loginTypeName);
                    this.loginButton.setText(btnText);
                } else {
                    this.loginButton.setText(btnText);
                }
            }
        }

        // 生物识别按钮
        (this.biometricIcon = this.rootView.findViewById(R.id.iv_finger_print)).setOnClickListener(this);

        this.rootView.findViewById(R.id.llayout_trade_login).setOnClickListener(this.clickListener);

        // 风险书勾选
        this.advancedCheckBox = this.rootView.findViewById(R.id.ckb_read_file);
        TextView riskText1 = this.rootView.findViewById(R.id.tv_read_file_word1);
        TextView riskText2 = this.rootView.findViewById(R.id.tv_read_file_word2);
        TextView riskText3 = this.rootView.findViewById(R.id.tv_read_file_word3);
        String tradeRiskBookType = PbTradeConfigJson.getInstance().getTradeRiskBookType();
        boolean isConfigOn = !TextUtils.isEmpty(tradeRiskBookType);
        // The risk-book checkbox and texts are shown only when the configured type is non-empty
        // and not "0".
        if (!tradeRiskBookType.equals("0") & isConfigOn) {
            String remoteVersion = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "tradeRiskBookVersion");
            if (TextUtils.isEmpty(remoteVersion)) {
                remoteVersion = "1";
            }
            String localVersion = this.readRiskBookVersion();
            int localVersionNum = PbSTD.StringToInt(localVersion);
            int remoteVersionNum = PbSTD.StringToInt(remoteVersion);
            boolean isVersionCurrent = this.isRiskBookRead();
            String prefixText = "我已阅读并同意 ";
            // Saved read state is kept only when a local version exists and the remote version is
            // not newer. For example, remote "2" against local "1" clears the checkbox, and if the
            // old version had been read, the prompt changes to "内容有变更，请重新阅读 ". A blank remote
            // version counts as "1".
            if (!TextUtils.isEmpty(localVersion) && remoteVersionNum <= localVersionNum) {
                this.advancedExpanded = isVersionCurrent;
            } else {
                if (isVersionCurrent) {
                    prefixText = "内容有变更，请重新阅读 ";
                }
                this.advancedExpanded = false;
            }
            this.advancedCheckBox.setChecked(this.advancedExpanded);
            this.advancedCheckBox.setOnCheckedChangeListener(this);
            bindClickableText(riskText1, prefixText);
            String pn_url = PbTradeConfigJson.getInstance().getTradeRiskBookTitle();
            String url = PbTradeConfigJson.getInstance().getTradeTitle2();
            bindLinkText(riskText2, pn_url);
            bindAgreementLink(riskText3, url);
        } else {
            // With the risk book switched off, agreement is treated as already given.
            this.advancedExpanded = true;
            this.advancedCheckBox.setVisibility(View.GONE);
            riskText1.setVisibility(View.GONE);
            riskText2.setVisibility(View.GONE);
            // Of the three risk texts, only the third is checked for null before use.
            if (riskText3 != null) {
                riskText3.setVisibility(View.GONE);
            }
        }


    }

    /**
     * 校验登录的消息序号是否为当前请求，是就结束登录逻辑
     *
     * @param requestId 请求序号
     * @return 序号相符并已结束登录逻辑返回 true，否则 false
     */
    private boolean checkAccountIndex(int requestId)
    {
        // A mismatched id leaves every flag, timer and dialog untouched and returns false. A
        // matching id of zero or less, such as the initial -1, only closes the progress dialog and
        // the timer. Only a positive id also logs the account out and resets the flags.
        if(!(requestId == pendingRequestId)) {
            return false;
        } else{
            if(requestId > 0){
                PbJYDataManager.getInstance().logoutAccount(requestId);
                resetFlags();
            }
            closeProgress();
            stopLoginTimer();
            return true;
        }
    }

}
