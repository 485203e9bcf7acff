package com.galrero.pbmobile.trade.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbRoundTextView;
import com.galrero.pbmobile.trade.PbTradePwdChangeActivity;
import com.galrero.pbmobile.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeLoginFragment extends PbBaseFragment  implements PbOnThemeChangedListener,
        PbStartupDataQuery.AllHQQueryReturnInterface, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    public static boolean isSessionActive = false;
    public String nodeId;
    public String accountType;
    public String hallId;
    public String account;
    public TextView phoneText;
    public String ppfType;
    public String accountGroup;
    public String pinCode;
    public ImageView clearPasswordIcon;
    public PbOnTradeFragmentListener tradeListener;
    public LinearLayout loginItemsLayout;
    public View rootView;
    public LinearLayout alreadyLoginContainer;
    public JSONObject loginConfig2;
    public RadioButton alreadyLoginRadio;
    public PbModuleObject moduleObject;
    public ListView accountListView2;
    public JSONObject clientInfoJson;
    public ShapeDrawable loginRadioDrawable;
    public JSONArray accountTypeArray;
    public ShapeDrawable alreadyLoginDrawable;
    public String applyText;
    public JSONArray verifyTypeArray;
    public String riskBookType;
    public JSONArray loginTypeArray;
    public RelativeLayout accountLayout2;
    public PbRiskBookDialog riskBookDialog;
    public Map<String, Integer> loginTypeCodes;
    public TextView accTypeText;
    public String riskBookText;
    public String deviceInfo;
    public ImageView arrowIconView;
    public Dialog loadingDialog;
    public String mnLeftUrl;
    public RelativeLayout accountLayout3;
    public PbAlertDialog alertDialog;
    public String accountName;
    public TextView accountLabel;
    public String authCode;
    public String pwdvk;
    public ImageView clearPasswordIconView;
    public boolean needDynamicPassword;
    public PbRoundTextView loginButton;
    public boolean forceSetNode;
    public List<PbUser> accountList2;
    public ImageView biometricIcon;
    public PbAlreadyLoginAccountAdapter accountAdapter;
    public Dialog baseDataDialog;
    public RelativeLayout pinLayout;
    public PbAlertDialog certAlertDialog;
    public EditText pinEdit;
    public CheckBox cbRemember;
    public EditText checkCodeEdit;
    public EditText accountNameInput;
    public String loginType2;
    public EditText accountEdit;
    public boolean isRiskBookRead = false;
    public boolean advancedExpanded = false;
    public boolean cacheEnabled = false;
    /**
     * Starts at -1 and is passed unchanged to onLoginSuccess unless it is set elsewhere.
     */
    public int loginFlag = -1;
    public String loginMessage = "";
    public String loginType = "";
    public int nodeIndex = 0;
    public int accountIndex = 0;
    public int optionIndex = 0;
    public int linkAccountStatus = 0;
    public boolean isInSecurityMode = false;
    public int certType = 0;
    public boolean hasLocalPin = false;
    public ArrayList<String> accTypeNameList = new ArrayList<>();
    public ArrayList<String> accountIds = new ArrayList<>();
    public ArrayList<PbUser> accountList = new ArrayList<>();
    public ArrayList<PbUser> accountListCopyList = new ArrayList<>();
    /**
     * -1 matches no request until a request id is recorded.
     */
    public int pendingRequestId = -1;
    //记录是否显示了登录账号列表
    public boolean accountListShown = false;
    public int confirmJsdFlag = 0;
    public boolean useGuomiPin = false;
    public String loginMode = "1";
    public boolean loginRequested = false;
    public boolean isPhoneStateRequested;
    public final Runnable loginTimeoutTask;
    public final Runnable countdownTask;
    public View.OnClickListener clickListener;

    /**
     * Switches to the already-logged-in panel even when no users load. In that case no adapter is
     * set and the list stays empty.
     */
    private void showAlreadyLoginList() {
        setLoadingVisible(true);
        accountListShown = true;
        accountListView2 = (ListView) rootView.findViewById(R.id.lv_already_login_accounts);

        loadAlreadyLoginUsers();

        if (accountList2 != null && !accountList2.isEmpty()) {
            accountAdapter = new PbAlreadyLoginAccountAdapter(accountList2, mActivity, handler);
            int selectIndex = findCurrentUserIndex();
            accountAdapter.setSelection(selectIndex);
            accountListView2.setAdapter(accountAdapter);
            accountListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    getAlreadyLoginAdapter(PbTradeLoginFragment.this).setSelection(position);
                    getAlreadyLoginAdapter(PbTradeLoginFragment.this).notifyDataSetChanged();

                    PbUser user = getAlreadyLoginAdapter(PbTradeLoginFragment.this).getItem(position);
                    // The local variable named cid holds the user's login type. The reconnect
                    // manager gets user.getCid() instead.
                    String account = user.getAccount();
                    String type = user.getAccountType();
                    String cid = user.getLoginType();

                    PbJYDataManager.getInstance().resetCurrentCid(account, type, cid);
                    PbTradeReconnectManager.getInstance().jyChangeAccount(user.getCid());

                    setAccountNo(PbTradeLoginFragment.this, cid);
                    if (getTradeListener(PbTradeLoginFragment.this) != null) {
                        getTradeListener(PbTradeLoginFragment.this).onLoginSuccess(cid,
                                getAttachedActivity(PbTradeLoginFragment.this),
                                getLoginFlag(PbTradeLoginFragment.this),
                                getLoginMessage(PbTradeLoginFragment.this));
                    }
                }
            });
        }
    }

    /**
     * Stores the value and returns it unchanged, so the call can be used inside an expression.
     */
    public static boolean setInSecurityMode(PbTradeLoginFragment fragment, boolean inSecurityMode) {
        fragment.isInSecurityMode = inSecurityMode;
        return inSecurityMode;
    }

    public static void callPerformLogin(PbTradeLoginFragment fragment, int certType, int certStatus, String accountId,
            String pinCode, String account, String nodeId, String hallId, String loginType, int loginFlag,
            String accountType) {
        fragment.performLogin(certType, certStatus, accountId, pinCode, account, nodeId, hallId, loginType, loginFlag,
                accountType);
    }

    public static int getLoginFlag(PbTradeLoginFragment fragment) {
        return fragment.loginFlag;
    }

    /**
     * Returns a 1-based node number. It falls back to 1 when there is no config, fewer than two
     * nodes, or no node matching both the user's node id and loginType2. While scanning, it
     * overwrites clientInfoJson and nodeId with each node it visits, so after the call they hold
     * the matched node or the last one examined.
     */
    private int findNodeIndex(PbUser user) {
        if (loginConfig2 == null) {
            return 1;
        }
        int nodeCount = loginConfig2.getAsNumber("NodeCount").intValue();
        if (nodeCount < 2)
            return 1;
        for (int i = 0; i < nodeCount; i++) {
            JSONObject nodeJson = (JSONObject) loginConfig2.get("Node" + (i + 1));
            clientInfoJson = nodeJson;
            if (nodeJson == null) {
                continue;
            }
            nodeId = nodeJson.getAsString("NodeId");
            if (nodeId.equalsIgnoreCase(user.getNodeId()) && (user.getLoginType().equalsIgnoreCase(loginType2))) {
                return i + 1;
            }
        }
        return 1;
    }

    /**
     * Any dialog still showing is dismissed first, so only one risk book dialog exists at a time.
     */
    private void showRiskBookDialog() {
        if (riskBookDialog != null && riskBookDialog.isShowing()) {
            riskBookDialog.dismiss();
            riskBookDialog = null;
        }
        String msg;
        if (TextUtils.isEmpty(riskBookText)) {
            msg = readRiskBookText();
        } else {
            msg = riskBookText;
        }
        String text;
        if (isRiskBookRead) {
            text = "确认";
        } else {
            // The 3 in the label matches the startCountDown(3) call below; change both together.
            text = String.format("确认(%d)", Integer.valueOf(3));
        }

        riskBookDialog = new PbRiskBookDialog(mActivity).builder()
                .setMsg(msg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(text,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });
        riskBookDialog.show();
        // 未读过风险揭示书时，确认按钮需倒计时后才可点击
        if (!isRiskBookRead) {
            riskBookDialog.startCountDown(3);
        } else {
            riskBookDialog.setPosBtnEnable(true);
        }

    }

    public static CheckBox getRememberCheckBox(PbTradeLoginFragment fragment) {
        return fragment.cbRemember;
    }

    public static void callRefreshLoginView(PbTradeLoginFragment fragment) {
        fragment.refreshLoginView();
    }

    public static String getLoginMessage(PbTradeLoginFragment fragment) {
        return fragment.loginMessage;
    }

    /**
     * Only a response whose requestId equals pendingRequestId is read. Anything else, or a null or
     * empty "data" array, yields null. Only the first row is used.
     */
    private String extractField281(int requestId, JSONObject json) {
        if (pendingRequestId == requestId && json != null) {
            JSONArray data = (JSONArray) json.get("data");
            if (data != null && !data.isEmpty()) {
                JSONObject item = (JSONObject) data.get(0);
                return item.getAsString("281");
            }
        }
        return null;
    }

    private void showStreamError() {
        // Returns without showing anything once the host activity is gone or finishing, since the
        // dialog needs a live window.
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        // Closes any existing alert before showing this one.
        dismissAlertDialog();
        new PbAlertDialog(mActivity).builder().setTitle("提示")
                .setMsg("采集穿透式信息异常，请重新登录")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    public static Activity getHostActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static void handleResponse(PbTradeLoginFragment fragment, JSONObject json, int requestId) {
        fragment.handleResponseBody(json, requestId);
    }

    public static void runPostLogin(PbTradeLoginFragment fragment) {
        fragment.checkTradeRiskBook();
    }

    /**
     * Creates the map on first use. A null or empty type, or a type never recorded, counts as 0
     * retries.
     */
    private int getRetryCount(String type) {
        if (type == null || type.isEmpty()) {
            return 0;
        }
        if (loginTypeCodes == null) {
            loginTypeCodes = new HashMap<>();
        }
        Integer count = loginTypeCodes.get(type);
        if (count == null) {
            return 0;
        }
        return count.intValue();
    }

    /**
     * The two panels are mutually exclusive: true shows the already-logged-in container and hides
     * the login form.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loginItemsLayout.setVisibility(View.GONE);
            alreadyLoginContainer.setVisibility(View.VISIBLE);
        } else {
            loginItemsLayout.setVisibility(View.VISIBLE);
            alreadyLoginContainer.setVisibility(View.GONE);
        }
    }

    public static String getPinCode(PbTradeLoginFragment fragment) {
        return fragment.pinCode;
    }

    public static Activity getOwnerActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static int parseAccountId(PbTradeLoginFragment fragment, JSONObject json, int requestId) {
        return fragment.parseAccountIdFromResult(json, requestId);
    }

    /**
     *  开始跳转修改密码
     */
    private void openPwdChange(int cid) {
        // The progress dialog and login timer are stopped before leaving, so the timeout cannot
        // fire over the password change screen.
        closeProgress();
        stopLoginTimer();
        Intent intent = new Intent(getActivity(), PbTradePwdChangeActivity.class);
        intent.putExtra("com.boyitest.pbmobile.TRADE_LOGIN_CID", cid);
        // The password change screen receives the cid together with the current linkAccountStatus.
        intent.putExtra("com.boyitest.pbmobile.TRADE_LOGIN_FLAG", linkAccountStatus);
        startActivity(intent);
    }

    private void hideAccountList() {
        setLoadingVisible(false);
        accountListShown = false;
    }

    /**
     * Same pattern: returns the PIN that was stored.
     */
    public static String setPinCode(PbTradeLoginFragment fragment, String pinCode) {
        fragment.pinCode = pinCode;
        return pinCode;
    }

    public static boolean isLoginReady(PbTradeLoginFragment fragment) {
        return fragment.checkLoginResult();
    }

    public static EditText getPinEdit(PbTradeLoginFragment fragment) {
        return fragment.pinEdit;
    }

    /**
     * userCid is not used; the call only clears the global refresh flag.
     */
    private void disableLoginRefresh(String userCid) {
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
    }

    /**
     * One certAlertDialog is reused. clear() runs before each reconfiguration so that buttons set
     * for an earlier error code do not carry over. Any error code other than -201 to -204 shows an
     * empty message with no buttons set after the clear.
     */
    private void showErrorDialog(int certType, int errorCode) {
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        if (certAlertDialog == null) {
            certAlertDialog = new PbAlertDialog(mActivity).builder();
        }
        if (certAlertDialog.isShowing()) {
            certAlertDialog.dismiss();
        }
        certAlertDialog.clear();
        String msg;
        // Operation codes passed on: -204 passes 2, -201 passes 1, and -202 and the -203 negative
        // button pass 0. Every button path then refreshes the PIN state.
        if (errorCode == -204) {
            // 国密证书过期，重新获取
            certAlertDialog.setPositiveButton("\u83b7\u53d6", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handlePinResult(PbTradeLoginFragment.this, certType, 2);
                    refreshPinState(PbTradeLoginFragment.this);
                }
            });
            msg = "\u56fd\u5bc6\u8bc1\u4e66\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u83b7\u53d6";
        } else if (errorCode == -201) {
            // 国密证书无效或未申请，去获取
            msg = hasLocalPin ? "\u56fd\u5bc6\u8bc1\u4e66\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u83b7\u53d6"
                    : "\u4f9d\u636e\u56fd\u5bb6\u76f8\u5173\u6cd5\u5f8b\u3001\u6cd5\u89c4\u53ca\u6280\u672f\u6807\u51c6\uff0c\u63d0\u5347\u5b89\u5168\u9632\u62a4\u7b49\u7ea7\uff0c\u73b0\u9700\u83b7\u53d6\u56fd\u5bb6\u5bc6\u7801\u8bc1\u4e66\uff0c\u5e76\u81ea\u5b9a\u4e49 PIN \u7801\u3002";
            certAlertDialog.setPositiveButton("\u83b7\u53d6", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handlePinResult(PbTradeLoginFragment.this, certType, 1);
                    refreshPinState(PbTradeLoginFragment.this);
                }
            });
        } else if (errorCode == -202) {
            // PIN输错次数过多，去重置
            certAlertDialog.setPositiveButton("\u91cd\u7f6e", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handlePinResult(PbTradeLoginFragment.this, certType, 0);
                    refreshPinState(PbTradeLoginFragment.this);
                }
            });
            msg = "\u8f93\u9519\u6b21\u6570\u8fc7\u591a\uff0c\u9700\u91cd\u7f6ePIN\u7801";
        } else if (errorCode == -203) {
            // PIN错误，请重新输入
            certAlertDialog.setNegativeButton("\u91cd\u7f6e", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handlePinResult(PbTradeLoginFragment.this, certType, 0);
                    refreshPinState(PbTradeLoginFragment.this);
                }
            }).setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshPinState(PbTradeLoginFragment.this);
                }
            });
            msg = "PIN\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165";
        } else {
            msg = "";
        }
        certAlertDialog.setTitle("\u63d0\u793a").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
                .show();
    }

    public static ImageView getClearPasswordIcon(PbTradeLoginFragment fragment) {
        return fragment.clearPasswordIcon;
    }

    public static boolean isUsingGuomiPin(PbTradeLoginFragment fragment) {
        return fragment.useGuomiPin;
    }

    public static void handlePinResult(PbTradeLoginFragment fragment, int certType, int operation) {
        fragment.goToGuomiCertification(certType, operation);
    }

    /**
     * Login types with no branch here open no page, but the refresh flag below is still cleared.
     * Types "0" and "5" share one page.
     */
    private void navigateByNodeType(String userCid) {
        PbTradeConfigJson.getInstance().isShowTradeHome(userCid);
        if (userCid.equalsIgnoreCase("8")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", 802301);
            PbUICommand cmd1 = new PbUICommand(802301, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(cmd1);
        } else if (userCid.equalsIgnoreCase("6")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", 802201);
            PbUICommand cmd1 = new PbUICommand(802201, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(cmd1);
        } else if (userCid.equalsIgnoreCase("0") || userCid.equalsIgnoreCase("5")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", 802101);
            PbUICommand cmd1 = new PbUICommand(802101, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(cmd1);
        } else if (userCid.equalsIgnoreCase("7")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", 802601);
            PbUICommand cmd1 = new PbUICommand(802601, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(cmd1);
        }else if (userCid.equalsIgnoreCase("10")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", 802701);
            PbUICommand cmd1 = new PbUICommand(802701, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(cmd1);
        }else if (userCid.equalsIgnoreCase("9")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", 802801);
            PbUICommand cmd1 = new PbUICommand(802801, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(cmd1);
        }


        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
    }

    /**
     * Steps run in a fixed order, and each early return leaves the form as it is. The risk
     * disclosure comes first, then SMS verification, then the account type, input validation and
     * the duplicate-login check. The progress indicator and timer start only after all of these
     * pass.
     */
    private void submitLogin() {
        // Cleared on every attempt, including attempts that stop at the risk book or SMS step.
        loginRequested = false;
        // 未阅读风险揭示书时先展示
        if (!isRiskBookRead) {
            showRiskBookDialog2();
            return;
        }
        if (isSmsVerifyRequired() && !hasSmsVerifyPhone()) {
            goToSmsVerification();
            return;
        }
        if (accountTypeArray == null) {
            return;
        }
        accountType = (String) accountTypeArray.get(accountIndex);
        account = accountEdit.getText().toString();
        if (!validateLoginInput()) {
            return;
        }
        if (isAccountAlreadyLoggedIn()) {
            showConfirmDlg("\u8d26\u53f7\u5df2\u767b\u5f55!");
            return;
        }
        showProgress();
        // Stopping before starting keeps at most one login timeout pending when the user taps
        // login again.
        stopLoginTimer();
        startLoginTimer();
        if (forceSetNode) {
            ((PbTradeSpeedService) moduleObject.mModuleObj).TSP_SetCurrentNode(loginType2, nodeIndex + 1, true);
        } else {
            ((PbTradeSpeedService) moduleObject.mModuleObj).TSP_SetCurrentNode(loginType2, nodeIndex + 1);
        }
        HashMap<String, String> loginOptions = new HashMap<>();
        // A verify type of 1 adds no entries; any other type adds the type under "68" and the
        // typed check code under "69". The array holds strings, so each entry must parse as an
        // int.
        if (verifyTypeArray != null && !verifyTypeArray.isEmpty()) {
            int verifyType = Integer.parseInt((String) verifyTypeArray.get(optionIndex));
            if (verifyType != 1) {
                loginOptions.put("68", String.valueOf(verifyType));
                loginOptions.put("69", checkCodeEdit.getText().toString());
            }
        }
        if (needDynamicPassword) {
            String dynamicPwd = accountNameInput.getText().toString();
            loginOptions.put("349", "10");
            loginOptions.put("350", dynamicPwd);
        }
        String tradePIN = pinCode;
        // 国密证书登录时使用本地保存的PIN
        if (useGuomiPin) {
            PbUser user = new PbUser(loginType2, accountType, account);
            user.mAccountGroup = accountGroup;
            user.mCertType = certType;
            String key = user.getGuomiPinKey();
            tradePIN = PbJYDataManager.getInstance().getTradePINFromLocal(key);
        }
        // An empty or missing PIN is left out of the options rather than sent as an empty value.
        if (!TextUtils.isEmpty(tradePIN)) {
            loginOptions.put("7161", tradePIN);
        }
        // clientInfoJson must be non-null here. It is whatever node object was last assigned,
        // which findNodeIndex may have changed.
        ppfType = clientInfoJson.getAsString("PPFType");
        fetchDeviceInfoAndLogin(ppfType, PbGlobalData.getInstance().getContext().getString(R.string.CTS_ENVIR_DEFINE),
                loginOptions);
    }

    private void refreshPinLayout() {
        Number certTypeNumber = null;
        if (clientInfoJson != null) {
            certTypeNumber = clientInfoJson.getAsNumber("CertType");
        }
        // A missing config or missing CertType gives -1, which hides the PIN area the same way 0
        // does.
        certType = certTypeNumber != null ? certTypeNumber.intValue() : -1;
        // 有证书且本地已保存PIN时才显示PIN输入区域
        if (certType > 0) {
            if (accountTypeArray != null) {
                accountType = (String) accountTypeArray.get(accountIndex);
            }
            // Also writes the edit text into the account field as a side effect.
            String currentAccount = account = accountEdit.getText().toString();
            PbUser user = new PbUser(loginType2, accountType, currentAccount);
            user.mAccountGroup = accountGroup;
            user.mCertType = certType;
            String key = user.getGuomiPinKey();
            if (TextUtils.isEmpty(PbJYDataManager.getInstance().getTradePINFromLocal(key))) {
                // hasLocalPin is kept in step with the PIN row's visibility; showErrorDialog reads
                // it to choose the -201 message.
                hasLocalPin = false;
                pinLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.line_login_pin_bottom).setVisibility(View.GONE);
            } else {
                hasLocalPin = true;
                pinLayout.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.line_login_pin_bottom).setVisibility(View.VISIBLE);
            }
        } else {
            hasLocalPin = false;
            pinLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_login_pin_bottom).setVisibility(View.GONE);
        }
    }

    public static EditText getAccountNameInput(PbTradeLoginFragment fragment) {
        return fragment.accountNameInput;
    }

    public static String getLoginType(PbTradeLoginFragment fragment) {
        return fragment.loginType;
    }

    public static EditText getCheckCodeEdit(PbTradeLoginFragment fragment) {
        return fragment.checkCodeEdit;
    }

    /**
     * loginType2 is refreshed from the current user before any branching, so the checks below use
     * the type of the session that just logged in.
     */
    private void handleLoginSuccess() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            loginType2 = currentUser.getLoginType();
        }
        // For login type "9" with the trade risk book enabled, the confirmation screen opens with
        // request code 13 and the listener is not called on this path.
        if ("9".equalsIgnoreCase(loginType2) && PbTradeConfigJson.getInstance().isWpShowTradeRiskBook()) {
            startActivityForResult(new Intent(mActivity, PbTradeLoginRiskConfirmActivity.class), 13);
        } else if (tradeListener != null) {
            tradeListener.onLoginSuccess(loginType2, mActivity, loginFlag, loginMessage);
        }
        // Static, so the flag is shared by every instance of this fragment.
        isSessionActive = true;
        PbTradeJSDManager.getInstance().processSeperateJYSJD(confirmJsdFlag);
        refreshAfterLogin();
        if (loginType2.equals("8")) {
            // Account binding and the notification-status query apply only to login type "8". The
            // query also needs the config value to be "1".
            startBindAccount(hallId);
        }
        if (loginType2.equals("8") && currentUser != null) {
            String queryNotification = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "queryNotification");
            if (!TextUtils.isEmpty(queryNotification) && "1".equalsIgnoreCase(queryNotification)) {
                requestFxtzStatus(currentUser.getCid());
            }
        }
        PbBindAccountManager.getInstance().getMHallAdequacy(hallId);
        // Runs last, after everything above has read the current flags.
        resetFlags();
    }
}
