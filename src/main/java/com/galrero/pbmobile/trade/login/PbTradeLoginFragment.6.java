package com.galrero.pbmobile.trade.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, PbStartupDataQuery.AllHQQueryReturnInterface, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * This array and TRADE_ONLINE_TIME_STRING_ARRAY are parallel and in minutes. Index i of one
     * must match index i of the other, so edit both together.
     */
    public static final int[] TRADE_ONLINE_TIME_ARRAY = new int[]{10, 15, 30, 60, 120, 240};
    public static final String[] TRADE_ONLINE_TIME_STRING_ARRAY = new String[]{"10分钟", "15分钟", "30分钟", "60分钟", "120分钟", "240分钟"};
    public static boolean isSessionActive = false;
    public String accountCode;
    public String nodeId;
    public String jygtCode;
    public TextView confirmView;
    public String xwlbType;
    public TextView accTypeText;
    public String accountGroup;
    public Dialog onlineTimeDialog;
    public ImageView arrowImage;
    public int loginTimeout;
    public PbOnTradeFragmentListener tradeListener;
    public JSONObject loginConfig;
    public RadioGroup loginTypeGroup;
    public View rootView;
    public JSONObject loginConfig2;
    public RadioButton loginTabRadio;
    public PbModuleObject moduleObject;
    public JSONObject clientInfoJson;
    public RadioButton alreadyLoginTabRadio;
    public RelativeLayout layoutRoot;
    public JSONArray supportedLoginTypes;
    public ImageView checkCodeImage;
    public JSONArray accountArray;
    public JSONArray accTypeNames;
    public String deviceInfoEnv;
    public String deviceInfoPpf;
    public String mnOpenUrl;
    public RelativeLayout accountLayout2;
    public Map<String, Integer> loginTypeCodes;
    public TextView phoneText;
    public String applyText;
    public RelativeLayout layoutBottom;
    public PbAlertDialog alertDialog;
    public TextView accountLabel;
    public List<PbUser> accountList2;
    public ImageView biometricIcon;
    public EditText passwordEdit;
    public Dialog baseDataDialog;
    public CheckBox agreeCheckBox;
    public Timer baseDataTimer;
    public Timer loginTimer;
    public RelativeLayout accountLayout3;
    //历史已经登录账户弹出框
    public PbHistoryAccountPopWindow historyPopWindow;
    public PbAlertDialog alertDialog2;
    public ImageView accountDropdownIcon;
    public PbHistoryAccountPopWindowAdapter historyAdapter;
    public boolean loginSucceeded;
    public PbUser currentUser;
    public PbUser lastUser;
    public String loginType2;
    public boolean isProcessing = false;
    public int loginFlag = -1;
    public String loginMessage = "";
    public String loginType = "";
    public int nodeIndex = 0;
    public int errorCode = -1;
    public int accountIndex = 0;
    /**
     * Despite its name, maxLoginRetry holds the selected index into TRADE_ONLINE_TIME_ARRAY. The
     * default of 4 selects the 120-minute entry.
     */
    public int maxLoginRetry = 4;
    public ArrayList<String> accTypeNameList = new ArrayList<>();
    public ArrayList<PbUser> accountList = new ArrayList<>();
    public int pendingRequestId = -1;
    public boolean inTradeRequest = false;
    public final int locationRequestCode;
    public boolean isLocationRequested;

    public static Activity getHostActivity4(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    private void showRiskBookDialog() {
        // The shared alertDialog is dropped so showConfirmDlg builds a fresh one later. The risk
        // dialog built below is not stored in alertDialog.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        new PbAlertDialog(mActivity).builder()
                .setTitle("提示")
                .setMsg("请确认已读电子交易风险书")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmRiskBook(PbTradeLoginFragment.this);
                    }
                }).show();
    }

    public static Activity getFragmentActivity2(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    // 按配置的风险书类型选择展示方式
    private void handleTradeRiskBook() {
        String tradeRiskBookType = PbTradeConfigJson.getInstance().getTradeRiskBookType();
        if (!TextUtils.isEmpty(tradeRiskBookType)) {
            if (tradeRiskBookType.equals("1")) {
                showRiskBookView();
            } else if (tradeRiskBookType.equals("2")) {
                openRiskBookPage();
            }
        }
    }

    public static JSONObject getCurrentNodeJson(PbTradeLoginFragment fragment) {
        return fragment.clientInfoJson;
    }

    public static ImageView getArrowImage(PbTradeLoginFragment fragment) {
        return fragment.arrowImage;
    }

    private boolean isBiomAuthLogin() {
        boolean isBiomAuthLogin = false;
        if (clientInfoJson != null) {
            String tmp = clientInfoJson.getAsString("BiomAuthLogin");
            if (tmp != null) {
                // Only "1", in any case, enables biometric login for the node.
                isBiomAuthLogin = "1".equalsIgnoreCase(tmp) ? true : false;
            }
        }
        return isBiomAuthLogin;
    }

    private boolean hasSmsVerifyPhone() {
        // True only when a non-empty phone number is stored under tradeLoginConfig.
        String phoneNum = PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "SmsVerifyPhoneNum", "");
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isSmsVerifyRequired() {
        boolean smsVerify = false;
        if (clientInfoJson != null) {
            //配置smsverify
            String tmp = clientInfoJson.getAsString("smsverify");
            if (tmp != null) {
                // Either "1" or "2" counts as SMS verification being required.
                smsVerify = ("1".equalsIgnoreCase(tmp) || "2".equalsIgnoreCase(tmp)) ? true : false;
            }
        }
        return smsVerify;
    }

    private void initHistoryAccounts() {
        PbJYAccountDataManager.getInstance().initHistoryAccountData(mActivity.getApplicationContext());
    }

    public static PbUser getSelectedUser2(PbTradeLoginFragment fragment) {
        return fragment.lastUser;
    }

    public static PbUser setSelectedUser2(PbTradeLoginFragment fragment, PbUser user) {
        fragment.lastUser = user;
        return user;
    }

    public static String getAccountGroup(PbTradeLoginFragment fragment) {
        return fragment.accountGroup;
    }

    /**
     * Reads maxLoginRetry, which stores the online-time index, not a retry count.
     */
    public static int getOnlineTimeIndex(PbTradeLoginFragment fragment) {
        return fragment.maxLoginRetry;
    }

    public static int setOnlineTimeIndex(PbTradeLoginFragment fragment, int value) {
        fragment.maxLoginRetry = value;
        return value;
    }

    public static int getOnlineTimeout(PbTradeLoginFragment fragment) {
        return fragment.loginTimeout;
    }

    public static void runPostLogin(PbTradeLoginFragment fragment) {
        fragment.resetAccountFields();
    }

    /**
     * Returns loginSucceeded.
     */
    public static boolean isRiskAgreed(PbTradeLoginFragment fragment) {
        return fragment.loginSucceeded;
    }

    private void applyNodeInfo() {
        if (loginConfig2 == null) {
            return;
        }
        if (currentUser != null) {
            // findNodeIndex gives a 1-based position, while nodeIndex is 0-based. The config key
            // below adds the 1 back, so nodeIndex 0 reads "Node1".
            nodeIndex = findNodeIndex(currentUser) - 1;
        }
        // A non-negative errorCode overrides the node found from the user and is cached for
        // loginType2. The default of -1 leaves nodeIndex as computed.
        if (errorCode >= 0 && nodeIndex != errorCode) {
            nodeIndex = errorCode;
            cacheAccountIndex(loginType2, errorCode);
        }

        clientInfoJson = (JSONObject) loginConfig2.get("Node" + (nodeIndex + 1));
        if (clientInfoJson != null) {
            accountCode = clientInfoJson.getAsString("NodeName");
            accountLabel.setText(accountCode);
            nodeId = clientInfoJson.getAsString("NodeId");

            jygtCode = clientInfoJson.getAsString("PPFType");
            // PPFType falls back to an empty string so later uses need no null check.
            if (jygtCode == null) {
                jygtCode = "";
            }

            accountGroup = clientInfoJson.getAsString("AccountGroup");
            // An empty AccountGroup defaults to "0".
            if (TextUtils.isEmpty(accountGroup)) {
                accountGroup = "0";
            }

            // 解析帐号类型
            parseAccountTypes();

            updateAccountLayoutStyle();

            refreshPinVisibility();

            bindMnConfig();

            prefetchCtpInfo();
        }

        // The icon is hidden whenever no node is loaded, because isBiomAuthLogin is then false.
        if (isBiomAuthLogin() && canUseFingerprint()) {
            biometricIcon.setVisibility(View.VISIBLE);
        } else {
            biometricIcon.setVisibility(View.GONE);
        }
    }

    private void parseAccountTypes() {
        int AccTypeCount = PbSTD.StringToInt(clientInfoJson.getAsString("AccTypeCount"));
        // A missing or non-positive AccTypeCount returns before xwlbType, accTypeNames,
        // accountArray and accTypeNameList are touched, so they keep the values from the previous
        // node.
        if (AccTypeCount <= 0) {
            return;
        }

        xwlbType = clientInfoJson.getAsString("XWLB");

        accTypeNames = (JSONArray) clientInfoJson.get("AccTypeName");
        accountArray = (JSONArray) clientInfoJson.get("AccType");

        if (accountArray != null && accTypeNames != null) {
            accountIndex = 0;
            if (currentUser != null) {
                accountIndex = findAccountTypeIndex(accountArray, currentUser);
            }

            if (accTypeNames != null && accTypeNames.size() > 0) {
                // accountIndex is looked up in the AccType array but used to index AccTypeName, so
                // the two arrays must stay in the same order.
                accTypeText.setText((String) accTypeNames.get(accountIndex));
            }

            Drawable drawable = getResources().getDrawable(R.drawable.pb_trade_login_more);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The arrow and chooser click only appear when there is more than one account type. A
            // single type is shown as plain, non-clickable text.
            if (AccTypeCount > 1) {
                accTypeText.setCompoundDrawables(null, null, drawable, null);

                accTypeText.setOnClickListener(this);
            } else {
                accTypeText.setCompoundDrawables(null, null, null, null);

                accTypeText.setClickable(false);
            }

            accTypeNameList.clear();
            // Copies AccTypeCount names, so AccTypeName must hold at least that many entries.
            for (int i = 0; i < AccTypeCount; i++) {
                accTypeNameList.add((String) accTypeNames.get(i));
            }
        }
    }

    private void resetLoginState2() {
        //Clear objects.
        phoneText.setText("");
        // The node selection is cleared before autoLogin, so applyNodeInfo has to run again before
        // node fields are valid.
        loginConfig2 = null;
        nodeIndex = 0;
        accountLabel.setText("");
        clientInfoJson = null;
        layoutBottom.setClickable(false);

        String loginTypeTmp = PbJYDataManager.getInstance().getGotoLoginType();
        if (supportedLoginTypes != null) {
            // The requested login type is used when supported. If exactly one type is supported
            // and the request is not "-3", that one type is forced and written back to
            // PbJYDataManager. Otherwise the request is kept as is.
            if (supportedLoginTypes.contains(loginTypeTmp)) {
                loginType2 = loginTypeTmp;
            } else if (supportedLoginTypes.size() == 1 && !"-3".equalsIgnoreCase(loginTypeTmp)) {
                loginType2 = (String) supportedLoginTypes.get(0);
                PbJYDataManager.getInstance().setGotoLoginType((String) supportedLoginTypes.get(0));
            } else {
                loginType2 = loginTypeTmp;
            }
        } else {
            loginType2 = loginTypeTmp;
        }

        autoLogin();
    }

    private void autoLogin() {
        // With "-1", all already-logged-in users are loaded. None shows the login form, exactly
        // one is switched to and reported as logged in, and several open the already-logged-in
        // tab.
        if ("-1".equalsIgnoreCase(loginType2)) {
            loadAlreadyLoginUsers();
            if (accountList2 == null) {
                accountList2 = new ArrayList<>();
            }
            int usercount = accountList2.size();
            if (usercount == 0) {
                resetLoginState();
            } else if (usercount == 1) {
                PbUser user = accountList2.get(0);
                PbJYDataManager.getInstance().resetCurrentCid(user.getAccount(), user.getAccountType(), user.getLoginType());

                PbTradeReconnectManager.getInstance().jyChangeAccount(user.getCid());

                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (tradeData != null) {
                    tradeData.mTradeLoginFlag = true;
                    // Only this branch replaces loginType2 with the chosen user's own type.
                    loginType2 = user.getLoginType();
                    if (tradeListener != null) {
                        tradeListener.onLoginSuccess(user.getLoginType(), mActivity, loginFlag, loginMessage);
                    }
                }
            } else {
                //Show logined tab.
                alreadyLoginTabRadio.setChecked(true);
            }
        } else if ("-2".equalsIgnoreCase(loginType2)) {
            resetLoginState();
        } else {
            ArrayList<PbUser> users = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(loginType2);
            // Type "0" also lists users logged in with type "5".
            if (loginType2.equalsIgnoreCase("0")) {
                ArrayList<PbUser> lhusr = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType("5");
                if (lhusr != null) {
                    users.addAll(lhusr);
                }
            }
            int usercount = users.size();
            if (usercount == 0) {
                resetLoginState();
            } else if (loginFlag != 1001) {
                PbUser user = users.get(usercount - 1);
                PbJYDataManager.getInstance().resetCurrentCid(user.getAccount(), user.getAccountType(), user.getLoginType());

                PbTradeReconnectManager.getInstance().jyChangeAccount(user.getCid());

                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (tradeData != null) {
                    tradeData.mTradeLoginFlag = true;
                    if (tradeListener != null) {
                        tradeListener.onLoginSuccess(user.getLoginType(), mActivity, loginFlag, loginMessage);
                    }
                }
            } else {
                resetLoginState();
            }
        }
    }

    private void requestOpenAccount() {
        // Returns silently when the URL, deviceInfoEnv or deviceInfoPpf is empty, with no progress
        // or dialog shown.
        if (TextUtils.isEmpty(mnOpenUrl) || TextUtils.isEmpty(deviceInfoEnv) || TextUtils.isEmpty(deviceInfoPpf)) {
            return;
        }
        HashMap<String, String> headers = new HashMap<>(2);
        headers.put("Authorization", String.format("token %s", PbGlobalData.getInstance().getCloudCertifyToken()));
        headers.put("Content-Type", "application/json;charset=UTF-8");

        PbAsyncHttpConnection connection = new PbAsyncHttpConnection();
        connection.setTimeout(30 * 1000);

        JSONObject jo = new JSONObject();
        jo.put("loginCategory", PbSTD.StringToInt(loginType2));
        jo.put("phone", PbGlobalData.getInstance().getPhoneNum());
        jo.put("password", deviceInfoEnv);
        // initBalance is sent as the raw integer from deviceInfoPpf.
        jo.put("initBalance", PbSTD.StringToInt(deviceInfoPpf));
        jo.put("requestID", 1);
        String json = jo.toJSONString();
        try {

            String[] allowedTypes = new String[]{"application/json;charset=UTF-8"};
            // 请求超时未返回时提示开通失败
            final Runnable timeoutTask = new Runnable() {
                @Override
                public void run() {
                    closeProgress();
                    showConfirmDlgFor(PbTradeLoginFragment.this, "开通失败");
                }
            };
            // This UI-side 30 s timeout runs alongside the 30 s connection timeout. Both callbacks
            // remove it, so only one failure dialog appears when the request answers.
            uiHandler.postDelayed(timeoutTask, 30 * 1000);
            showProgress("开通中，请稍候......");
            connection.post(PbGlobalData.getInstance().getContext(), mnOpenUrl, headers, json, "application/json",
                    new PbBinaryHttpResponseHandler(allowedTypes) {
                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            PbTradeLoginFragment.this.uiHandler.removeCallbacks(timeoutTask);
                            closeProgress();
                            showConfirmDlgFor(PbTradeLoginFragment.this, "开通失败");
                        }

                        @Override
                        public void onSuccess(int i, byte[] res) {
                            super.onSuccess(i, res);
                            PbTradeLoginFragment.this.uiHandler.removeCallbacks(timeoutTask);
                            closeProgress();
                            String json = new String(res);
                            // An empty or unparsable body returns after the progress is closed, so
                            // no dialog is shown.
                            if (TextUtils.isEmpty(json)) {
                                return;
                            }
                            JSONObject jo = (JSONObject) JSONValue.parse(json);
                            if (jo == null) {
                                return;
                            }
                            int errorId = jo.getAsNumber("errorID").intValue();
                            String errorMsg = jo.getAsString("errorMsg");
                            if (errorId == 0) {
                                // The result is posted to uiHandler so the dialog and the account
                                // field are updated from the handler's thread.
                                PbTradeLoginFragment.this.uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        String phone = PbGlobalData.getInstance().getPhoneNum();
                                        String password = deviceInfoEnv;
                                        // Integer division turns the raw balance into 万 for
                                        // display. For example, 1000000 becomes 100, and 15000
                                        // becomes 1.
                                        int initBalance = PbSTD.StringToInt(deviceInfoPpf) / 10000;
                                        String confirmTxt = "";
                                        // Only account numbers "8" and "6" get a message. Any
                                        // other value leaves confirmTxt empty.
                                        if ("8".equals(getAccountNo(PbTradeLoginFragment.this))) {
                                            confirmTxt = String.format("开通成功！账号：%s，密码：%s，初始资金：%s万。注意：非交易时间注册的账号资金暂时为0，我们会在下个交易时间内打入模拟资金！", phone, password, initBalance);
                                        } else if ("6".equals(getAccountNo(PbTradeLoginFragment.this))) {
                                            confirmTxt = String.format("开通成功！账号：%s，密码：%s，初始资金：%s万。", phone, password, initBalance);
                                        }
                                        PbTradeLoginFragment.showConfirmDlgFor(PbTradeLoginFragment.this, confirmTxt);

                                        if (getAccountEdit(PbTradeLoginFragment.this) != null) {
                                            getAccountEdit(PbTradeLoginFragment.this).setText(phone);
                                            getAccountEdit(PbTradeLoginFragment.this).setSelection(phone.length() - 1);
                                        }
                                    }
                                });
                            } else {
                                PbTradeLoginFragment.this.uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (TextUtils.isEmpty(errorMsg)) {
                                            showConfirmDlgFor(PbTradeLoginFragment.this, "开通失败");
                                        } else {
                                            showConfirmDlgFor(PbTradeLoginFragment.this, errorMsg);
                                        }
                                    }
                                });
                            }
                        }
                    });
        } catch (Exception e) {
            // The exception path closes the progress but leaves timeoutTask posted, so "开通失败"
            // still appears after 30 s.
            e.printStackTrace();
            closeProgress();
        }
    }


    private void showConfirmDlg(String msg) {

        // No dialog is built on a destroyed or finishing activity. Showing a window on a dead
        // activity fails on Android.
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity)
                    .builder();
        }
        // A dialog that is already showing only has its message replaced. Repeated messages
        // collapse into one dialog, and it keeps the confirm listener it was first built with.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.setMsg(msg);
        } else {
            alertDialog.setTitle("提示")
                    .setMsg(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming resets the account fields through runPostLogin.
                            runPostLogin(PbTradeLoginFragment.this);
                        }
                    }).show();
        }
    }


    private void showOnlineTimeDialog() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_set_online_time, null);
        PbRelativeLayout onlineLayout = (PbRelativeLayout) contentView.findViewById(R.id.rl_online);
        onlineLayout.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(20f, 0, "c_22_4", "c_22_4"));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.gv_online_time_list, "c_22_4");
        // Any progress dialog is dismissed before this one opens.
        dismissProgressDialog();

        // One Dialog instance is reused, and its content view is replaced on every call.
        if (onlineTimeDialog == null) {
            onlineTimeDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        }
        onlineTimeDialog.setContentView(contentView);

        GridView gridView = (GridView) contentView.findViewById(R.id.gv_online_time_list);
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < TRADE_ONLINE_TIME_STRING_ARRAY.length; ++i) {
            strings.add(TRADE_ONLINE_TIME_STRING_ARRAY[i]);

            // Selects the entry matching the saved timeout. If none matches, the previous index is
            // kept.
            if (getOnlineTimeout(PbTradeLoginFragment.this) == TRADE_ONLINE_TIME_ARRAY[i]) {
                setOnlineTimeIndex(PbTradeLoginFragment.this, i);
            }
        }
        final BaoChiTimeAdapter adapter = new BaoChiTimeAdapter(mActivity, strings);

        adapter.setSelectedPosition(maxLoginRetry);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping only moves the highlight. Nothing is saved until the confirm view is
                // pressed.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }
        });

        confirmView = (TextView) contentView.findViewById(R.id.tv_check);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is stored first, because the timeout is read back through it. Minutes
                // are then persisted under tradeLoginConfig/Timeout.
                setOnlineTimeIndex(PbTradeLoginFragment.this, adapter.getSelectedPosition());
                setOnlineTimeout(PbTradeLoginFragment.this, TRADE_ONLINE_TIME_ARRAY[getOnlineTimeIndex(PbTradeLoginFragment.this)]);
                PbPreferenceEngine.getInstance().saveInt("tradeLoginConfig", "Timeout", getOnlineTimeout(PbTradeLoginFragment.this));
                refreshLoginPage(PbTradeLoginFragment.this);
            }
        });

        // The same view is fetched twice under two types. One is used for height and the other for
        // text size.
        TextView onlineTimeHead = (PbTextView) contentView.findViewById(R.id.setonlinetime_head);
        AppCompatTextView onlineTimeText = (PbTextView) contentView.findViewById(R.id.setonlinetime_head);
        // Elder style uses the larger list height and font.
        if (PbThemeManager.getInstance().isElderStyle()) {

            onlineTimeHead.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.pb_hq_list_normal_height);
            onlineTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getContext().getResources().getDimension(R.dimen.pb_hq_list_left_name_big_font));

            confirmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getContext().getResources().getDimension(R.dimen.pb_hq_list_left_name_big_font));
        } else {

            onlineTimeHead.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.pb_trade_login_item_height);
            onlineTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getContext().getResources().getDimension(R.dimen.pb_font_6));
            confirmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getContext().getResources().getDimension(R.dimen.pb_font_6));
        }

        // The dialog cannot be closed with back or an outside touch.
        onlineTimeDialog.setCancelable(false);
        onlineTimeDialog.setCanceledOnTouchOutside(false);
        onlineTimeDialog.show();
    }
}
