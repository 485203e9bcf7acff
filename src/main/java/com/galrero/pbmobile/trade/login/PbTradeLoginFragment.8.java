package com.galrero.pbmobile.trade.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbRoundTextView;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.trade.PbUiFingerPrintController;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.PbPopNoRecordUtil;
import com.galrero.pbmobile.utils.PbStampUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.minidev.json.JSONArray;

public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener,
        PbStartupDataQuery.AllHQQueryReturnInterface, View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    public PbOnTradeFragmentListener tradeListener;// 交易登录回调监听器

    public PbThemeChangeReceiver themeChangeReceiver;
    public String account;
    public String accountPassword;
    public TextView accTypeText;
    public String accountLoginTypeCode;
    public String pinCode;
    public PbWebViewTool webViewTool;
    public ImageView arrowImage;
    public String[] menuItems;
    public RadioGroup loginTypeGroup;//登录账户tab
    public View rootView;
    public RadioButton alreadyLoginRadio;//登录账户点击项
    public RadioButton alreadyLoginTabRadio;//已登录账户的点击项
    public RelativeLayout accountLayout2;
    public JSONArray supportedLoginTypes;//支持的登录类型
    public ShapeDrawable loginRadioDrawable;
    public ImageView logoImage;
    public ShapeDrawable alreadyLoginDrawable;
    public TextView emptyHintView;
    public RelativeLayout accountLayout3;
    public Map<String, Integer> loginTypeCodes;
    public String ppfType;
    public Dialog loadingDialog;
    public String tradeType;
    public PbRoundTextView roundButton;
    public List<PbUser> accountList2;// 已登录账户列表
    public ImageView accountClearIcon;
    public EditText accountEdit;
    public Dialog baseDataDialog;
    public Timer baseDataTimer;
    public RelativeLayout accountLayout4;
    public PbAlertDialog alertDialog2;
    public EditText codeEdit;
    public boolean accountQueryDone;
    public int nodeIndex;
    public EditText accountNameInput;
    public String loginType2; //当前选中的登录类型
    public int screenHeight;
    public EditText checkCodeEdit;
    public String loginTypeName;
    public EditText pinCodeEdit;
    public boolean cacheEnabled = false;
    public int loginFlag = -1;
    public String loginMessage = "";
    public String loginType = "";
    public int selectedLoginTypeIndex = 0; //当前选中的登录类型索引
    public int retryCount = 0;
    public int errorCode = -1;
    public int accountIndex = 0;
    public ArrayList<String> accTypeNameList = new ArrayList<>();//资金账号类型名称
    public ArrayList<PbUser> accountList = new ArrayList<>();
    public int pendingRequestId = -1;
    public boolean fingerprintRequested = false;
    public String defaultLoginMode = "1";
    public View.OnClickListener clickListener;

    @Override
    public void initData() {

        super.initData();
        initLoginData();

        applyThemeColors();

        if( null != accountLayout2 )
        {
            PbViewTools.traversalViewTheme(accountLayout2);
        }

        applyElderStyleLayout();

        // With no login types the method returns here, and webViewTool is left unset.
        if (supportedLoginTypes == null) {
            return;
        }
        // The type selector row is hidden when there is no more than one type to choose from.
        if (supportedLoginTypes.size() <= 1) {
            if (accountLayout3 != null) {
                accountLayout3.setVisibility(View.GONE);
            }
        }

        webViewTool = new PbWebViewTool(handler);
    }

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_fragment, null);
        mPagerId = 802002;
        mBaseHandler = handler;
        account = "";
        accountPassword = "";
        pinCode = "";
        // Screen protection is applied before the views are bound.
        PbActivityUtils.screenSecureForFragment(this);
        bindViews();
        return rootView;
    }

    private void initLoginTabs() {
        loginTypeGroup = (RadioGroup) rootView.findViewById(R.id.rgroup_public_head_trade_login);
        loginTypeGroup.setOnCheckedChangeListener(this);
        loginTypeGroup.setVisibility(View.VISIBLE);
        alreadyLoginRadio = (RadioButton) rootView.findViewById(R.id.rb_login);//登录账户
        alreadyLoginRadio.setText(getResources().getString(R.string.IDS_dlzh));

        alreadyLoginTabRadio = (RadioButton) rootView.findViewById(R.id.rb_already_login);//已登录账户
        alreadyLoginTabRadio.setText(getResources().getString(R.string.IDS_ydlzh));

        loginRadioDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(0.0F, 3, "c_3_6", "c_3_6");
        alreadyLoginDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(0.0F, 3, "", "c_3_6");
        emptyHintView = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        emptyHintView.setVisibility(View.GONE);
        if (PbGlobalData.getInstance().isAPPPoboZSCF()) {
            String chosenName = PbJgManager.getInstance().getChosenJGName();
            String text = mActivity.getResources().getString(R.string.IDS_jydl);
            if (!TextUtils.isEmpty(chosenName)) {
                // The chosen name is appended in parentheses: title "X" with name "Y" gives
                // "X(Y)".
                text = String.format("%s(%s)", text, chosenName);
                emptyHintView.setText(text);
            } else {
                emptyHintView.setText(text);
            }
        } else {
            emptyHintView.setText(R.string.IDS_jydl);
        }

        // The tab group is hidden and only the title is shown for loginFlag 1000 to 1003 and 1005.
        // It is also hidden for 1004 when no account is logged in yet. Every other value shows the
        // tabs.
        boolean isShowEmptyHintView = false;
        if (loginFlag != 1005
                && loginFlag != 1003
                && loginFlag != 1000
                && loginFlag != 1002
                && loginFlag != 1001) {

            // 没有已登录账户时不显示登录账户tab
            if (loginFlag == 1004) {
                ArrayList<PbUser> usersArray = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
                if (usersArray == null || usersArray.size() <= 0) {
                    isShowEmptyHintView = true;
                }
            }
        } else {
            isShowEmptyHintView = true;
        }

        if (isShowEmptyHintView) {
            loginTypeGroup.setVisibility(View.GONE);
            emptyHintView.setVisibility(View.VISIBLE);
        } else {
            loginTypeGroup.setVisibility(View.VISIBLE);
            emptyHintView.setVisibility(View.GONE);
        }

        refreshTabColors();
    }

    private boolean isFutureQueryEnabled() {
        // Both the login type "8", compared without case, and the config flag equal to 1 are
        // required.
        return "8".equalsIgnoreCase(loginType2) && 1
                == PbSTD.StringToInt(PbGlobalData.getInstance().readFromConfigCenter("appSetting", "isOnFutureQuery"));
    }

    public void getHistoryAccListByLoginType()//按登录类型获取历史账户列表
    {
        // A null login type leaves the current accountList untouched.
        if (loginType2 != null) {
            accountList = PbJYAccountDataManager.getInstance().getAccountListByLoginType(loginType2, loginType);
        }
    }

    private void addInputListeners() {
        accountNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    getAccountClearIcon(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                } else {
                    getAccountClearIcon(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
                }
            }
        });

        // The handler returns true for every event, so the account field itself never takes touch
        // input. A finger lift moves focus to the password field and opens the in-app security
        // keyboard there.
        accountNameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getCodeEdit(PbTradeLoginFragment.this).requestFocus();
                    getCodeEdit(PbTradeLoginFragment.this).setTransformationMethod(new AsteriskPasswordTransformationMethod());
                    // The system input method is hidden first so it does not open over the
                    // security keyboard on the focused password field.
                    hideSoftInputMethod(getCodeEdit(PbTradeLoginFragment.this));
                    // The keyboard is built once, with screen recording blocked, and reused. It is
                    // reset on every open so earlier key state does not carry over.
                    if (getSecurityKeyboard(PbTradeLoginFragment.this) == null) {
                        setSecurityKeyboard(PbTradeLoginFragment.this,
                                new PbSecurityKeyboard(getParentActivity(PbTradeLoginFragment.this)).build());
                        PbPopNoRecordUtil.instance().noScreenRecord(getSecurityKeyboard(PbTradeLoginFragment.this));
                    }

                    getSecurityKeyboard(PbTradeLoginFragment.this).resetKeyboard();
                    showPopupWindow(PbTradeLoginFragment.this, getSecurityKeyboard(PbTradeLoginFragment.this));
                    getSecurityKeyboard(PbTradeLoginFragment.this).setEditText(getCodeEdit(PbTradeLoginFragment.this));
                    getSecurityKeyboard(PbTradeLoginFragment.this).showAtLocation(
                            getRootViewOf(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    private void onLoginStatusChanged(int status) {
        // Only status 2 clears the login state. Other values are ignored.
        if (2 == status) {
            clearLoginState();
        }
    }

    private void checkFingerPrintBinding(PbUser user, int requestId) {
        if (user == null) {
            return;
        }
        // A binding may be stored under either the current or the compat account key, so both are
        // checked.
        if (PbUiFingerPrintController.getInstance().hasBind(user.getAccountKey())
                || PbUiFingerPrintController.getInstance().hasBind(user.getAccountKeyCompat())) {
            // With fingerprintRequested set, the password token is saved under the account key and
            // both bindings are removed. Otherwise request 6408 is sent instead.
            if (fingerprintRequested) {
                PbUiFingerPrintController.getInstance().savePasswordTokenToLocal(user.getAccountKey(), user.passwordToken);
                PbUiFingerPrintController.getInstance().unBindFingerPrint(user.getAccount());
                PbUiFingerPrintController.getInstance().unBindFingerPrint(user.getAccountKeyCompat());
            } else {
                PbTradeController.getInstance().WTRequest(mOwner, mReceiver, requestId, 6408, "");
            }
        }
    }

    private void openAccount() {
        requestOpenAccount();
    }

    private void initInputViews() {
        initAccountInput();
        initPasswordInput();
    }

    private void onAccountQueryReturn(int requestId) {
        // Replies are acted on only when they match the last sent request while caching is
        // enabled, so stale or foreign replies are dropped.
        if (pendingRequestId == requestId && cacheEnabled) {
            accountQueryDone = true;
            PbStampUtil.getInstance().stampTime("GDZH ok");
            onAccountQueryFinished();
        }
    }

    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        /**
         * charAt returns a dot for every index while length follows the source, so the shown text
         * has the same number of characters and cursor positions as the real input.
         */
        public class PasswordCharSequence implements CharSequence {
            public CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            @Override
            public char charAt(int index) {
                return '\u25cf'; // 所有字符均显示为圆点
            }

            @Override
            public int length() {
                return mSource.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            tradeListener = PbTradeLoginUIController.getInstance();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        // The receiver listens only for this action, sent through the local broadcast manager.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeChangeReceiver, intentFilter);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (intent == null) {
            return;
        }
        Bundle data = intent.getExtras();
        // Each result is handled only when both the request code and the result code match its
        // pair. Any other combination is ignored.
        if (requestCode == 10 && resultCode == 50) { //交易登录类型选择页面的回调

            //用户选择的登录类型
            selectedLoginTypeIndex = data.getInt("LoginTypeIndex");
            // The index must be within supportedLoginTypes. Bundle.getInt gives 0 when the extra
            // is absent, which selects the first type.
            loginType2 = (String) supportedLoginTypes.get(selectedLoginTypeIndex);
            if (PbSTD.StringToInt(PbJYDataManager.getInstance().getGotoLoginType()) >= 0) {
                PbJYDataManager.getInstance().setGotoLoginType(loginType2);
            }

            // A login type seen for the first time gets a cached account index of 0 before the
            // retry count is read for it.
            if (!loginTypeCodes.containsKey(loginType2)) {
                cacheAccountIndex(loginType2, 0);
            }
            retryCount = getRetryCount(loginType2);

            // The server choice is reset, the old input is cleared, and the view is rebuilt for
            // the newly selected type.
            errorCode = -1;
            clearLoginFields();
            updateLoginTypeView();
            showHQWarningDialog();

        } else if (requestCode == 11 && resultCode == 51) { //服务器选择页面的回调
            //用户选择的服务器节点
            errorCode = data.getInt("LoginServerIndex");
            applyNodeInfo();
        } else if (requestCode == 12 && resultCode == 52) {
            String curTType = data.getString("PbKey_H5_Moni_Trade");
            if ("1".equals(curTType)) {
                requestOpenAccount();
            }
        } else if (requestCode == 13 && resultCode == 53) {
            if( tradeListener != null ) {
                tradeListener.onLoginSuccess(loginType2, mActivity, loginFlag, loginMessage);
            }
        }
    }

    public static int setAccountIndex(PbTradeLoginFragment fragment, int index) {
        fragment.accountIndex = index;
        return index;
    }

    public void closeProgress() {
        // The dialog is dismissed only while the host activity is alive. Otherwise the reference
        // is kept and the dialog stays shown.
        if (mActivity != null && mActivity.isDestroyed() == false && mActivity.isFinishing() == false && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void closeProgressForQQBaseData() {
        // The timer is cancelled before the dialog closes, so a pending timer task no longer runs
        // after the dialog is closed here.
        if (baseDataTimer != null) {
            try {
                baseDataTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (baseDataDialog != null && baseDataDialog.isShowing()) {
            baseDataDialog.cancel();
            baseDataDialog.dismiss();
            baseDataDialog = null;
        }
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_TRAD_LOGIN);
    }

    public int getVirtualBarHeigh() {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int height = 0;
        try {
            // 真实屏幕高度与可用高度之差即为虚拟按键栏高度
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class)
                    .invoke(display, metrics);
            // For example, a real height of 2340 px and a usable height of 2208 px give 132 px. If
            // any step fails, the result stays 0.
            height = metrics.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    public void hideSoftInputMethod(EditText editText) {
        hideSysSoftInputMethod(editText);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        int sdkInt = Build.VERSION.SDK_INT;
        String methodName;
        // Focus without a soft keyboard uses setShowSoftInputOnFocus from API 16 and
        // setSoftInputShownOnFocus on API 14 and 15. Older versions fall back to TYPE_NULL.
        if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        } else {
            methodName = null;
        }
        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method method = EditText.class.getMethod(methodName, boolean.class);
                method.setAccessible(true);
                method.invoke(editText, Boolean.FALSE);
            } catch (NoSuchMethodException e) {
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public void hideSysSoftInputMethod(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void logoutAccount(int index) {
        // The index must point into accountList2. After logout the list view is rebuilt.
        if (accountList2 != null && index < accountList2.size()) {
            Integer cid = accountList2.get(index).getCid();
            PbJYDataManager.getInstance().logoutAccount(cid);
            updateAccountListView();
        }
    }

    public static Activity getActivityOf(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getActivityFrom(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getHostActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static void callStartLogin(PbTradeLoginFragment fragment) {
        fragment.startLogin();
    }

    public static void callUpdateLoginState(PbTradeLoginFragment fragment, boolean enabled) {
        fragment.updateLoginState(enabled);
    }

    public static ArrayList getAccTypeNameList(PbTradeLoginFragment fragment) {
        return fragment.accTypeNameList;
    }

    public static ImageView getArrowImage(PbTradeLoginFragment fragment) {
        return fragment.arrowImage;
    }

    public static TextView getAccTypeText(PbTradeLoginFragment fragment) {
        return fragment.accTypeText;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked tab gets the loginRadioDrawable background and c_3_5 text, and the other tab
        // is reset. The login tab hides the logged-in account list, and the other tab shows it.
        if(checkedId == alreadyLoginRadio.getId()) {
            alreadyLoginRadio.setBackground(loginRadioDrawable);
            alreadyLoginTabRadio.setBackground(alreadyLoginDrawable);
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_login, "c_3_5");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_already_login, "c_1_4");
            hideAccountList();
        } else if(checkedId == alreadyLoginTabRadio.getId()) {
            alreadyLoginRadio.setBackground(alreadyLoginDrawable);
            alreadyLoginTabRadio.setBackground(loginRadioDrawable);
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_already_login, "c_3_5");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_login, "c_1_4");
            showAccountList();
        }
    }
}
