package com.galrero.pbmobile.trade.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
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
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.pbkit.utils.PbSecurityUtils;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbEditDialog;
import com.galrero.pbmobile.customui.PbWpQuestionDialog;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.trade.eligibility.PbEligibilityManager;
import com.galrero.pbmobile.utils.PbPopNoRecordUtil;
import com.galrero.pbmobile.utils.PbStampUtil;
import com.galrero.pbmobile.ytz.pbytzui.PbLinkAccountsDialogs;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbCheckCode;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.ArrayList;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 交易登录界面
 */
public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, PbStartupDataQuery.AllHQQueryReturnInterface, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    public static final int MAX_RETRY_COUNT = 3;
    public View queryFutureView;
    public String jygtCode;
    public String accountType;
    public String nodeId;
    public TextView confirmView;
    public String accountPassword;
    public String pinCode;
    public TextView questionText;
    public String account;
    public TextView keepOnlineText;
    public String serverAddress;
    public TextView accTypeText;
    public String loginBrokerName;
    public TextView lineSeparator;
    public String xwlbType;
    public String accountLoginTypeCode;
    public RelativeLayout accountInputRow;
    public String jyUrl;
    public String loginTypeDefault;
    public String loginMessage;
    public TextView codeLabelText;
    public String linkAccountContent;
    public PopupWindow checkCodePopup;
    public String[] optionNames;
    public ImageView checkCodeImage;
    public RelativeLayout codeLayout;
    public RelativeLayout messagePasswordLayout;
    public int loginTimeout;
    public PbOnTradeFragmentListener tradeListener;
    public JSONObject loginConfig;
    public View rootView;
    public JSONObject loginConfig2;
    public PbModuleObject moduleObject;
    public JSONObject clientInfoJson;
    public JSONArray supportedLoginTypes;
    public LinearLayout contentLayout;
    public JSONArray loginTypeArray;
    public JSONArray accountTypeArray;
    public RelativeLayout accountLayout3;
    public Map<String, Integer> loginTypeCodes;
    public String loginNodeName;
    public TextView phoneText;
    public ImageView arrowIconView;
    public RelativeLayout layoutBottom;
    public String accountName;
    public ImageView clearPasswordIcon;
    public boolean needDynamicPassword;
    public EditText passwordEdit;
    public Dialog baseDataDialog;
    public RelativeLayout accountLayout4;
    public PbHistoryAccountPopWindow historyPopWindow;
    public PbUser currentUser;
    public boolean isWaitingResult;
    public PbSecurityKeyboard securityKeyboard;
    public EditText checkCodeEdit;
    public boolean verifyLoaded;
    public int keyboardTopOffset;
    public String loginType2;
    public EditText accountEdit;
    public String loginTypeTradeName;
    public EditText focusedInput;
    public boolean cacheEnabled = false;
    public String tradeType = "";
    public int optionIndex = 0;
    public int linkAccountStatus = 0;
    public boolean isRiskAccepted = false;
    public boolean isRiskBookRead = false;
    public boolean isInSecurityMode = false;
    public boolean isQueryingAccount = false;
    public int requestCount = 0;
    public boolean dismissHandled = false;
    public int defaultLoginMode = 4;
    public ArrayList<String> accountIds = new ArrayList<>();
    public ArrayList<PbUser> accountList = new ArrayList<>();
    public int pendingRequestId = -1;
    public PbEditDialog editDialog = null;
    public boolean autoLoginPending = false;
    public PbWpQuestionDialog questionDialog = null;
    public boolean inTradeRequest = false;
    public View.OnClickListener itemClickListener;

    private void onTradeLoginSuccess() {
        inTradeRequest = true;
        // Stamps mark timing points, which dumpStampFile writes out at the end of this method.
        PbStampUtil.getInstance().stampTime("procPageJump");
        closeProgress();
        stopLoginTimer();
        isTradeAllowed(loginType2);
        // saveTradeAccount always receives the inverse of isRiskAccepted.
        if(isRiskAccepted){
            saveTradeAccount(false);
        }else {
            saveTradeAccount(true);
        }
        // The pending user and the input fields are cleared before the connection state is
        // updated, so nothing below can read them.
        currentUser = null;
        clearLoginFields();
        PbStampUtil.getInstance().stampTime("saveLoginInfo");
        // The client is looked up by pendingRequestId. If none exists, the connection is not
        // marked logged in and neither dialog nor onLoginResult runs, but the log entry and stamp
        // dump at the end still happen.
        PbTradeData tradeClient = PbJYDataManager.getInstance().mTradeDataMap.get(pendingRequestId);
        if (tradeClient != null) {
            tradeClient.mTradeLoginFlag = true;
            tradeClient.mCurrentConnectState = 1709;
            PbJYDataManager.getInstance().setCurrentCid(pendingRequestId);
            PbJYDataManager.getInstance().resetNeedClearConnData();
            // These calls follow setCurrentCid, so pendingRequestId is already the current
            // connection when they run.
            PbJYDataManager.getInstance().checkLoginTypeAccounts(mPagerId, mPagerId, loginType2, pendingRequestId);
            PbJYDataManager.getInstance().clearHistoryConnData(mPagerId, mPagerId);
            PbJYDataManager.getInstance().onJyConnectSuccess(pendingRequestId);
            // isZSCFMNJY or tradeType "1" uses a fixed online timeout of 480. Every other login
            // uses loginTimeout.
            if (PbGlobalData.getInstance().isZSCFMNJY() || "1".equalsIgnoreCase(tradeType)) {
                PbJYDataManager.getInstance().startTradeOnlineTimer(802002, 802002, 480);
            } else {
                PbJYDataManager.getInstance().startTradeOnlineTimer(802002, 802002, loginTimeout);
            }
            dismissAlertDialog();
            closeProgress();
            // Status 1 shows the linked-accounts dialog instead of calling onLoginResult. Status 2
            // finishes without either. Any other value calls onLoginResult directly.
            if (1 == linkAccountStatus) {
                PbLinkAccountsDialogs dialog = new PbLinkAccountsDialogs(getActivity());
                dialog.setLeftButtonAppearance("取消", false);

                dialog.setRightButtonAppearance("去修改", false);
                dialog.setContent(linkAccountContent);
                dialog.setOnButtonClickedListener(new PbLinkAccountsDialogs.OnButtonClickedListener() {
                    @Override
                    public void onLeftButtonClicked(View button, PbLinkAccountsDialogs dialogs) {
                        onLinkAccountCanceled(PbTradeLoginFragment.this);
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(View button, PbLinkAccountsDialogs dialogs) {
                        applyLoginMode(PbTradeLoginFragment.this, getLoginMode(PbTradeLoginFragment.this));
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else if (2 != linkAccountStatus) {
                onLoginResult();
            }
        }

        // Only the masked form of the account reaches the trade log.
        PbLogWriter.getInstance().addLog("账号" + PbSecurityUtils.secrityAccount(account) + "登录");
        PbStampUtil.getInstance().dumpStampFile(getActivity(), account, false);
    }

    public static LinearLayout getContentLayout(PbTradeLoginFragment fragment) {
        return fragment.contentLayout;
    }

    public static RelativeLayout getAccountInputRow(PbTradeLoginFragment fragment) {
        return fragment.accountInputRow;
    }

    public static int setOptionIndex(PbTradeLoginFragment fragment, int index) {
        fragment.optionIndex = index;
        return index;
    }

    private void initAccountViews() {
        accountInputRow = (RelativeLayout) rootView.findViewById(R.id.rlayout_zhanghu_edit);
        accountEdit = (EditText) rootView.findViewById(R.id.edit_zhanghu);
        if (PbGlobalData.getInstance().isZSCFMNJY()) {
            accountEdit.setHint("请输入手机号码");
        }

        accountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    setAccountEmpty(PbTradeLoginFragment.this, false);
                    getClearAccountIcon(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                } else {
                    setAccountEmpty(PbTradeLoginFragment.this, true);
                    getClearAccountIcon(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
                }
                // Any edit to the account, including clearing it, resets the login state.
                resetLoginState(PbTradeLoginFragment.this);
            }
        });

        accountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP opens the keyboard. Returning true consumes every touch event, so
                // the EditText never starts the system input method by itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getAccountEdit(PbTradeLoginFragment.this).requestFocus();
                    if (getLoginUsers(PbTradeLoginFragment.this) != null && !getLoginUsers(PbTradeLoginFragment.this).isEmpty()) {
                        showAccountPop(getAccountInputRow(PbTradeLoginFragment.this), getLoginUsers(PbTradeLoginFragment.this));
                    }
                    hideSoftInputMethod(getAccountEdit(PbTradeLoginFragment.this));
                    // The security keyboard is built once and shared by the account and password
                    // fields. Screen-record blocking is applied only when it is created, and
                    // resetKeyboard runs on every touch because the instance is reused.
                    if (getSecurityKeyboard(PbTradeLoginFragment.this) == null) {
                        setSecurityKeyboard(PbTradeLoginFragment.this, new PbSecurityKeyboard(getLoginActivity(PbTradeLoginFragment.this)).build());
                        PbPopNoRecordUtil.instance().noScreenRecord(getSecurityKeyboard(PbTradeLoginFragment.this));
                    }
                    getSecurityKeyboard(PbTradeLoginFragment.this).resetKeyboard();
                    bindKeyboardTo(PbTradeLoginFragment.this, getSecurityKeyboard(PbTradeLoginFragment.this));
                    getSecurityKeyboard(PbTradeLoginFragment.this).setEditText(getAccountEdit(PbTradeLoginFragment.this));
                    // The account length limit comes from readMaxAccountLength.
                    getSecurityKeyboard(PbTradeLoginFragment.this).setMaxLength(getMaxAccountLength(PbTradeLoginFragment.this), null);
                    getSecurityKeyboard(PbTradeLoginFragment.this).showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    private void handlePositionReady(int cid) {
        // Position data for any other connection, or while cacheEnabled is false, is ignored.
        if (pendingRequestId != cid || !cacheEnabled)
            return;

        isWaitingResult = true;
        PbStampUtil.getInstance().stampTime("Position OK");
        checkLoginReady();
    }

    public static EditText setFocusedInput(PbTradeLoginFragment fragment, EditText input) {
        fragment.focusedInput = input;
        return input;
    }

    public static PbSecurityKeyboard getSecurityKeyboard(PbTradeLoginFragment fragment) {
        return fragment.securityKeyboard;
    }

    public static JSONArray getLoginTypeArray(PbTradeLoginFragment fragment) {
        return fragment.loginTypeArray;
    }

    private void updateLoginTypeView() {
        if (supportedLoginTypes == null || supportedLoginTypes.isEmpty()) {
            return;
        }
        // 只有一种账户类型可选则设置箭头不可见
        if (supportedLoginTypes.size() == 1) {
            // With only one type, it is also forced into loginType2, since the picker can no
            // longer change it.
            accountLayout3.setClickable(false);
            arrowIconView.setVisibility(View.INVISIBLE);
            loginType2 = (String) supportedLoginTypes.get(0);
        } else {
            accountLayout3.setClickable(true);
            arrowIconView.setVisibility(View.VISIBLE);
        }
        updateLoginTypeName();
    }

    private void handleLoginResponse(JSONObject response, int cid) {
        // Field "223" carries the status. Only 5 (positions returned) is acted on, and every other
        // value is ignored.
        String status = response.getAsString("223");
        int stat = PbSTD.StringToInt(status);
        switch (stat) {
            case 5://持仓已回
                handlePositionReady(cid);
                break;
            default:
                break;
        }
    }

    public static int getKeyboardTopOffset(PbTradeLoginFragment fragment) {
        return fragment.keyboardTopOffset;
    }

    public static PbSecurityKeyboard setSecurityKeyboard(PbTradeLoginFragment fragment, PbSecurityKeyboard keyboard) {
        fragment.securityKeyboard = keyboard;
        return keyboard;
    }

    public static JSONArray getAccountTypeArray(PbTradeLoginFragment fragment) {
        return fragment.accountTypeArray;
    }

    private void initPasswordView() {
        passwordEdit = (EditText) rootView.findViewById(R.id.edit_mima);
        if (PbGlobalData.getInstance().isZSCFMNJY()) {
            passwordEdit.setHint("初始为手机号后六位");
        }
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches reset dismissHandled. Only the visibility of the icon from
                // getLogoImageView depends on whether text is present.
                if (s.length() > 0) {
                    getLogoImageView(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                    setDismissHandled(PbTradeLoginFragment.this, false);
                } else {
                    getLogoImageView(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
                    setDismissHandled(PbTradeLoginFragment.this, false);
                }
            }
        });

        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getPasswordEdit(PbTradeLoginFragment.this).requestFocus();
                    hideSoftInputMethod(getPasswordEdit(PbTradeLoginFragment.this));
                    // The save-account check box state is copied with setRiskChecked. Through
                    // isRiskChecked, it then decides whether the password shows in clear text.
                    setRiskChecked(PbTradeLoginFragment.this,getSaveAccountCheck(PbTradeLoginFragment.this).isChecked());
                    if (getSecurityKeyboard(PbTradeLoginFragment.this) == null) {
                        setSecurityKeyboard(PbTradeLoginFragment.this, new PbSecurityKeyboard(getFragmentActivity(PbTradeLoginFragment.this)).build());
                        PbPopNoRecordUtil.instance().noScreenRecord(getSecurityKeyboard(PbTradeLoginFragment.this));
                    }
                    getSecurityKeyboard(PbTradeLoginFragment.this).resetKeyboard();
                    bindKeyboardTo(PbTradeLoginFragment.this, getSecurityKeyboard(PbTradeLoginFragment.this));

                    // The keyboard starts from accountPassword and writes every key value back to
                    // it, so accountPassword stays in step with what is typed.
                    getSecurityKeyboard(PbTradeLoginFragment.this).setEditText(getPasswordEdit(PbTradeLoginFragment.this))
                            .setIsPasswordType(true)
                            .setPasswordVisibility(isRiskChecked(PbTradeLoginFragment.this))
                            .setVariableInitValue(getAccountPassword(PbTradeLoginFragment.this))
                            .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                                @Override
                                public void onKeyDown(String value) {
                                    setAccountPassword(PbTradeLoginFragment.this, value);
                                }
                            });

                    getSecurityKeyboard(PbTradeLoginFragment.this).showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    private void refreshAccountPop(boolean close) {
        // Closing only dismisses a popup that already exists.
        if (close) {
            if (historyPopWindow != null)
                historyPopWindow.dismiss();
        } else {
            String input = accountEdit.getText().toString().trim();
            // Empty input lists the whole history.
            if (input.isEmpty()) {
                if (accountList != null && !accountList.isEmpty()) {
                    showAccountPop(accountInputRow, accountList);
                }
            } else {
                ArrayList<PbUser> showList = new ArrayList<PbUser>();
                if (accountList != null && !accountList.isEmpty()) {
                    for (PbUser user : accountList) {
                        String account = user.getAccount();
                        // Matches by prefix on the trimmed input. An exact match closes the list
                        // and returns at once, even when longer accounts share the prefix. With
                        // history "1234","123" and input "123", both are hidden. The local account
                        // shadows the field of the same name.
                        if (account.startsWith(input)) {
                            showList.add(user);
                        }
                        if (account.equals(input)) {
                            if (historyPopWindow != null)
                                historyPopWindow.dismiss();
                            return;
                        }
                    }
                }
                //查询到相关账号
                if (!showList.isEmpty()) {
                    showAccountPop(accountInputRow, showList);
                } else {
                    if (historyPopWindow != null) {
                        historyPopWindow.dismiss();
                    }
                }
            }
        }
    }

    public static Dialog getBaseDataDialog(PbTradeLoginFragment fragment) {
        return fragment.baseDataDialog;
    }

    public static Activity getLoginActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static ArrayList getAccountIds(PbTradeLoginFragment fragment) {
        return fragment.accountIds;
    }

    private void initLoginNodes() {
        // The node config is keyed "LoginType_" plus loginType2, so loginType2 must be set first.
        // NodeCount must be parsed as an Integer for the cast to succeed.
        loginConfig2 = (JSONObject) loginConfig.get("LoginType_" + loginType2);
        int countNodes = ((Integer) loginConfig2.getAsNumber("NodeCount")).intValue();
        // One node hides the icon and disables the bottom row. More than one node routes clicks on
        // that row to this fragment's onClick.
        if (countNodes == 1) {
            clearPasswordIcon.setVisibility(View.INVISIBLE);
            layoutBottom.setClickable(false);
        } else {
            layoutBottom.setOnClickListener(this);
            clearPasswordIcon.setVisibility(View.VISIBLE);
        }
        applyNodeInfo();
    }

    private void setLoginTypeTradeName(String loginType) {
        loginTypeTradeName = "";
        // A type outside supportedLoginTypes shows an empty name.
        if(supportedLoginTypes.contains(loginType))
        {
            loginTypeTradeName = PbDataTools.getLoginTypeTradeName(loginType);
        }
        phoneText.setText(loginTypeTradeName);
    }

    public static void clearAccountFields(PbTradeLoginFragment fragment) {
        fragment.clearAccountInput();
    }

    public static void bindKeyboardTo(PbTradeLoginFragment fragment, PopupWindow keyboard) {
        fragment.bindSecurityKeyboard(keyboard);
    }

    public static TextView getCodeLabel(PbTradeLoginFragment fragment) {
        return fragment.codeLabelText;
    }

    private void loadTradeServerConfig() {
        // Only tradeType "1" reads the local tradeserver_mn.cfg. An empty or any other value asks
        // the speed service. The text is kept in accountName and then parsed into loginConfig.
        if (TextUtils.isEmpty(tradeType) || !tradeType.equalsIgnoreCase("1")) {
            byte[] bytes = new byte[1024];
            // The first call, with a 1024-byte buffer, returns the length the service needs. A
            // positive result triggers a second read into a buffer one byte longer, so the text
            // and a terminator both fit. A result of 0 leaves the zero-filled first buffer in
            // place.
            int length = ((PbTradeSpeedService) moduleObject.mModuleObj).TSP_GetServerFromFile(bytes.length, bytes);
            if (length > 0) {
                bytes = new byte[length + 1];
                length = ((PbTradeSpeedService) moduleObject.mModuleObj).TSP_GetServerFromFile(bytes.length, bytes);
            }
            // -1 means the server file could not be read and -3 that it could not be parsed. Both
            // return before loginConfig is assigned, so it keeps its previous value.
            if (length == -1) {
                PbLog.e("PbTradeLoginFragment", "tradespeed file error!");
                return;
            } else if (length == -3) {
                PbLog.e("PbTradeLoginFragment", "tradespeed file parse error!");
                return;
            }
            if (bytes.length == 0)return;
            // 去掉缓冲区末尾的 0 字节，至少保留第一个字节
            for (int i = bytes.length - 1; i >= 0; i--) {
                if (bytes[i] != 0) {
                    this.accountName = new String(bytes, 0, i + 1);
                    break;
                } else if (i == 0) {
                    this.accountName = new String(bytes, 0, i + 1);
                    break;
                }
            }
        } else {
            this.accountName = readConfigFile("tradeserver_mn.cfg");
        }
        if (accountName == null || accountName.isEmpty()) {
            PbLog.e("PbTradeLoginFragment", "tradespeed test error!");
            return;
        }

        loginConfig = (JSONObject) JSONValue.parse(this.accountName);
        // A parse failure leaves loginConfig null and only shows a toast.
        if (null == loginConfig)
            Toast.makeText(mActivity, "配置文件有误", Toast.LENGTH_SHORT).show();
    }

    private void startEligibilityCheck() {
        // Eligibility processing starts only for login types "0", "5" and "6".
        if ("0".equalsIgnoreCase(loginType2) || "5".equalsIgnoreCase(loginType2) || "6".equalsIgnoreCase(loginType2)) {
            PbEligibilityManager.getInstance().startProcessEligibility(pendingRequestId);
        }
    }

    public static void updateNodeInfo(PbTradeLoginFragment fragment, String newNode) {
        fragment.hasUpdateNodeInfo(newNode);
    }

    public static int getMaxAccountLength(PbTradeLoginFragment fragment) {
        return fragment.readMaxAccountLength();
    }

    public static PopupWindow getCheckCodePopup(PbTradeLoginFragment fragment) {
        return fragment.checkCodePopup;
    }

    private void updateVerifyTypeView() {
        int countVerifyType = (int) PbSTD.StringToValue(clientInfoJson.getAsString("VerifyTypeCount"));
        accountTypeArray = (JSONArray) clientInfoJson.get("VerifyTypeName");
        loginTypeArray = (JSONArray) clientInfoJson.get("VerifyType");
        // The verify rows appear only if the count is positive and both VerifyTypeName and
        // VerifyType exist. Otherwise the row and its divider are hidden, and the communication
        // password row and needDynamicPassword keep their previous state.
        if (countVerifyType > 0 && accountTypeArray != null && loginTypeArray != null) {
            codeLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line_login_checkcode_bottom).setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.pb_trade_login_more);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set from its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // More than one type adds the arrow and turns the label into a picker.
            if (countVerifyType > 1) {
                codeLabelText.setCompoundDrawables(null, null, drawable, null);
                codeLabelText.setOnClickListener(this);
            } else {
                codeLabelText.setCompoundDrawables(null, null, null, null);
                codeLabelText.setClickable(false);
            }

            accountIds.clear();
            optionIndex = 0;
            // Copies the first countVerifyType names, so the count must not exceed the length of
            // VerifyTypeName. optionIndex is reset beforehand, so the first type is always shown
            // after a reload.
            for (int i = 0; i < countVerifyType; i++) {
                accountIds.add((String) accountTypeArray.get(i));
            }
            codeLabelText.setText(accountIds.get(optionIndex));

            checkCodeEdit.setVisibility(View.VISIBLE);
            // VerifyType entries are numeric strings. Type 1 shows a freshly generated image code
            // with numeric entry, and type 2 a masked dynamic-password field. Any other value only
            // hides the image and keeps the previous hint and input type.
            int type = Integer.parseInt((String) loginTypeArray.get(optionIndex));
            if (type == 1) {
                checkCodeImage.setVisibility(View.VISIBLE);
                checkCodeImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
                checkCodeEdit.setHint("");
                checkCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                checkCodeImage.setVisibility(View.GONE);
                if (type == 2) {
                    checkCodeEdit.setHint(mActivity.getResources().getString(R.string.IDS_DongTaiKouLing_hint));
                    checkCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
            bindInputListeners();
            // CommunicationPassword equal to 1 shows the communication password row and sets
            // needDynamicPassword. Any other value hides the row and clears the flag.
            int countCommuType = (int) PbSTD.StringToValue(clientInfoJson.getAsString("CommunicationPassword"));
            if(countCommuType == 1){
                needDynamicPassword = true;
                messagePasswordLayout.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.line_login_txmm_bottom).setVisibility(View.VISIBLE);
                initCommPasswordView();
            }else {
                needDynamicPassword = false;
                messagePasswordLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.line_login_txmm_bottom).setVisibility(View.GONE);
            }
        } else {
            codeLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_login_checkcode_bottom).setVisibility(View.GONE);
        }
    }
}
