/*
 * Activity screen where the user enters a trade password, a PIN and a PIN confirmation, then
 * either resets the PIN or requests a certificate, depending on the page type read from the
 * launching intent. Each of the three inputs is typed through one shared security keyboard rather
 * than the system keyboard. The typed values are kept in String fields, so the EditTexts may show
 * mask dots instead. While the keyboard is visible the root view scrolls so the focused input
 * stays above it. Confirm validates the fields, then a worker thread logs in if no trade CID
 * exists yet and sends the request. The result comes back through the handler as a dialog, and on
 * success the PIN is saved locally.
 */
package com.galrero.pbmobile.trade.login;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.systembartint.PbSystemBarTintManager;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.PbPopNoRecordUtil;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Handles clicks on the confirm button and the three clear icons, and check changes on the three
 * show-text checkboxes, with one dispatcher per listener type keyed on view id; theme changes
 * re-apply colours.
 */
public class PbTradeGuoMiActivity extends PbBaseActivity implements PbOnThemeChangedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra key holding the serializable PbTradeGuomiBean that initView reads; without it
     * the page keeps its defaults (page type 0, empty account, no CID).
     */
    public static final String KEY_GUOMI_BEAN = "guomibean";              //国密模块的参数实体类

    public View guomiRootView;                     //页面根控件
    public TextView titleView;                     //标题
    public Button confirmButton;                   //确定按钮

    public TextView accountView;                   //账号
    /**
     * Stays null when the intent carries no bean; sendTradeRequest then cannot log in and reports
     * a failure with CID -1.
     */
    public PbTradeGuomiBean guomiBean;             //获取国密证书请求参数

    //交易密码
    public String tradePassword;                   //密码
    /**
     * Shows either the plain password or a row of mask dots; the value actually sent is
     * tradePassword, not this field's text.
     */
    public EditText certPasswordInput;             //交易密码
    public ImageView certPasswordClearIcon;        //清空交易密码按钮
    public CheckBox certPasswordDisplayCheck;      //显示密码选择框
    /**
     * Set true by the clear icon and set back to false by every afterTextChanged call; while true,
     * onCheckedChanged leaves the input's text alone.
     */
    public boolean certPasswordCleared = false;     //交易密码是否被清空
    /**
     * Refreshed from the checkbox each time the input is touched, then passed to the keyboard as
     * its visibility mode.
     */
    public boolean certPasswordVisible = false;    //交易密码是否可见

    public String pinCode;                     //PIN码
    public EditText pinInput;                  //PIN码输入框
    public ImageView pinClearIcon;             //清空PIN码按钮
    public CheckBox pinDisplayCheck;           //显示PIN码选择框
    /**
     * Same role as certPasswordCleared, for the PIN input.
     */
    public boolean pinCleared = false;          //PIN码是否被清空
    public boolean pinVisible = false;         //PIN码是否可见

    public String pinConfirmCode;                  //确认PIN码
    public EditText pinConfirmInput;               //确认PIN码输入框
    public ImageView pinConfirmClearIcon;          //确认PIN码清除按钮
    public CheckBox pinConfirmDisplayCheck;        //显示确认PIN码选择框
    /**
     * Same role as certPasswordCleared, for the confirmation input.
     */
    public boolean pinConfirmCleared = false;       //确认PIN码输入框是否被清空
    public boolean pinConfirmVisible = false;      //确认PIN码是否可见

    //页面类型：0-重置PIN码，1、2-获取国密证书
    public int pageType = 0;                   //当前页面类型
    /**
     * Sent in the request body under "7159" and used in the fallback key that the PIN is saved
     * under.
     */
    public int certType = 0;                   //证书类型
    public String loginAccount = "";           //登录账号

    public PbSecurityKeyboard securityKeyboard; //安全键盘
    /**
     * A negative value means no trade session exists yet; sendTradeRequest then logs in first and
     * stores the returned CID here for later requests.
     */
    public int tradeCid = -1;                  //交易CID
    /**
     * Key that a successful PIN is stored under; taken from PbUser in initView, otherwise built as
     * account + "_" + certType when the result arrives.
     */
    public String guomiPinKey = "";
    /**
     * Distance the root view is scrolled up while the keyboard is open; computeScrollOffset
     * derives it and also adds it back to screen positions to undo the current scroll.
     */
    public int scrollOffset;                   //键盘弹出后，根布局上移后的偏移量
    /**
     * Scroll position that resetRunnable returns the root view to when the keyboard hides.
     */
    public int scrollBase;                     //键盘未弹出时的默认位置
    /**
     * Input the current offset was computed for; computeScrollOffset reuses the cached offset
     * while it stays the same, and resetRunnable clears it.
     */
    public EditText focusedInput;              //键盘所关联的输入框

    /**
     * Installed as the base handler in initData, and also used to run the scroll runnables and
     * result dialogs on the main thread.
     */
    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Messages rejected by preHandleMessage are dropped before their bundle is read.
            if (!preHandleMessage(msg)) {
                return;
            }

            JSONObject jsonObject = (JSONObject) bundle.get("jData");
            bundle.getInt("moduleId");
            bundle.getInt("functionNO");
            bundle.getInt("reservId");
            bundle.getInt("status");
            bundle.getInt("requestNO");

            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * Posted when the keyboard opens; scrollTo uses an absolute position, so posting it repeatedly
     * is harmless.
     */
    public final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            guomiRootView.scrollTo(0, scrollOffset);
        }
    };

    /**
     * Posted 100 ms after the keyboard hides; clearing focusedInput makes the next show compute a
     * fresh offset instead of reusing a stale one.
     */
    public final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            scrollOffset = 0;
            focusedInput = null;
            guomiRootView.scrollTo(0, scrollBase);
        }
    };

    /**
     * Restores the layout through the handler, so the reset runs after any pending scroll posts.
     */
    public View.OnClickListener resetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handler.post(resetRunnable);
        }
    };

    @Override
    public String getStatisticsTitle() {
        // Page name reported for statistics.
        return "国密证书、PIN码设置";
    }

    @Override
    public void onPreCreated() {
        // The layout must be set before initView looks up views, and the theme pass runs after the
        // colours and views exist; the window is then marked screen-secure.
        super.onPreCreated();
        setContentView(R.layout.pb_trade_guomi_activity);
        initData();
        initView();
        initViewColors();
        if (guomiRootView != null) {
            PbViewTools.traversalViewTheme((ViewGroup) guomiRootView);
        }
        PbActivityUtils.screenSecureForActivity(this, true);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 设置页面的初始化参数，接口参数
     */
    private void initData() {
        // One shared id is used for the page, owner and receiver; mOwner and mReceiver are passed
        // to every trade controller call below.
        mPagerId = 802008;
        mOwner = 802008;
        mReceiver = 802008;

        // Registers this page's handler with the base class as its base handler.
        mBaseHandler = handler;

        // Starts as empty strings rather than null, so the TextUtils checks and getBytes calls
        // later work on untouched fields.
        tradePassword = "";
        pinCode = "";
        pinConfirmCode = "";
    }

    /**
     * 初始化页面布局
     */
    private void initView() {
        // The bean decides the page type, certificate type, account and existing CID; the PIN
        // storage key is derived from a PbUser built from the same bean.
        guomiBean = (PbTradeGuomiBean) getIntent().getSerializableExtra(KEY_GUOMI_BEAN);
        if (guomiBean != null) {
            pageType = guomiBean.getCertPageType();
            certType = guomiBean.getmCertType();
            loginAccount = guomiBean.getmLoginAccount();
            tradeCid = guomiBean.getmTradeCID();

            PbUser user = new PbUser(guomiBean.getmLoginType(), guomiBean.getmAccType(), guomiBean.getmLoginAccount());
            user.mAccountGroup = guomiBean.getmAccountGroup();
            user.mCertType = certType;
            guomiPinKey = user.getGuomiPinKey();
        }

        guomiRootView = findViewById(R.id.rl_guomi);

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        View viewLeftimg = findViewById(R.id.img_public_head_left_back);
        viewLeftimg.setVisibility(View.VISIBLE);
        viewLeftimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        // Page type 0 is PIN reset and 1 or 2 is certificate retrieval; any other value leaves the
        // title and button text as laid out, and confirm then does nothing.
        if (pageType == 0) {
            titleView.setText("重置PIN码");
            confirmButton.setText("确认");
        } else if (pageType == 1 || pageType == 2) {
            titleView.setText("获取国密证书");
            confirmButton.setText("获取");
        }

        accountView = (TextView) findViewById(R.id.pb_tv_zhanghao);
        accountView.setText(loginAccount);

        // Each input gets a clear icon, a show-text checkbox whose layout state seeds the
        // visibility flag, and an init method that wires its watcher and touch handling.
        certPasswordClearIcon = findViewById(R.id.iv_zjmm_clear);
        certPasswordClearIcon.setOnClickListener(this);
        certPasswordDisplayCheck = findViewById(R.id.cb_zjmm_display);
        certPasswordVisible = certPasswordDisplayCheck.isChecked();
        certPasswordDisplayCheck.setOnCheckedChangeListener(this);
        // certPasswordInput is still null here, so initCertPasswordInput looks it up itself.
        initCertPasswordInput();

        // The PIN input is looked up before initPinInput, so that method's own null check finds it
        // already set.
        pinInput = findViewById(R.id.edit_pin);
        pinClearIcon = findViewById(R.id.iv_pin_clear);
        pinClearIcon.setOnClickListener(this);
        pinDisplayCheck = (CheckBox) findViewById(R.id.cb_pin_display);
        pinVisible = pinDisplayCheck.isChecked();
        pinDisplayCheck.setOnCheckedChangeListener(this);
        initPinInput();

        pinConfirmInput = findViewById(R.id.edit_pinconfirm);
        pinConfirmClearIcon = findViewById(R.id.iv_pinconfirm_clear);
        pinConfirmClearIcon.setOnClickListener(this);
        pinConfirmDisplayCheck = (CheckBox) findViewById(R.id.cb_pinconfirm_display);
        pinConfirmVisible = pinConfirmDisplayCheck.isChecked();
        pinConfirmDisplayCheck.setOnCheckedChangeListener(this);
        initPinConfirmInput();
    }

    /**
     * 设置页面颜色
     */
    private void initViewColors() {
        // Head background and title text colours come from theme colour ids; onThemeChanged calls
        // this again.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_trade_guomi_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Confirm is routed by page type: 0 goes to requestResetPin, and 1 or 2 go to requestCert
        // with that type.
        if (id == confirmButton.getId()) {
            if (pageType == 0) {
                requestResetPin();
            } else if (pageType == 1 || pageType == 2) {
                requestCert(pageType);
            }
        } else if (id == certPasswordClearIcon.getId()) {
            tradePassword = "";
            // setText fires afterTextChanged, which resets the cleared flag to false, so the flag
            // is set to true only afterwards; in the other order it would not stick.
            certPasswordInput.setText("");
            certPasswordInput.requestFocus();
            certPasswordCleared = true;
        } else if (id == pinClearIcon.getId()) {
            pinCode = "";
            pinInput.setText("");
            pinInput.requestFocus();
            pinCleared = true;
        } else if (id == pinConfirmClearIcon.getId()) {
            pinConfirmCode = "";
            pinConfirmInput.setText("");
            pinConfirmInput.requestFocus();
            pinConfirmCleared = true;
        }
    }

    /**
     * 初始化交易密码输入框
     */
    private void initCertPasswordInput() {
        if (certPasswordInput == null) {
            certPasswordInput = (EditText) findViewById(R.id.edit_zjmm);
        }

        // Shows the clear icon only while the input has text; this also fires for programmatic
        // setText, including mask rewrites from onCheckedChanged.
        certPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // 显示清除按钮
                    certPasswordClearIcon.setVisibility(View.VISIBLE);
                    // Both branches clear the flag, so any text change after a clear allows the
                    // show-text toggle to rewrite the field again.
                    certPasswordCleared = false;
                } else {
                    certPasswordClearIcon.setVisibility(View.INVISIBLE);
                    certPasswordCleared = false;
                }
            }
        });

        // Handles only ACTION_UP; returning true for every event consumes the touch, so the
        // EditText's own touch handling, such as cursor placement and the system keyboard, never
        // runs.
        certPasswordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    certPasswordInput.requestFocus();
                    // The system keyboard is suppressed before the security keyboard is shown, so
                    // the two do not appear together.
                    hideSoftInputMethod(certPasswordInput);
                    certPasswordVisible = certPasswordDisplayCheck.isChecked();
                    // A single keyboard is created lazily and shared by all three inputs, and it
                    // is excluded from screen recording; each touch resets it and rebinds it to
                    // this input.
                    if (securityKeyboard == null) {
                        securityKeyboard = new PbSecurityKeyboard(PbTradeGuoMiActivity.this).build();
                        PbPopNoRecordUtil.instance().noScreenRecord(securityKeyboard); // 播放录屏时安全键盘不显示
                    }
                    securityKeyboard.resetKeyboard();
                    bindKeyboardStateListenerTo(securityKeyboard);
                    // The keyboard starts from the stored password, and each key callback replaces
                    // tradePassword with the value it reports, which is how the plain text stays
                    // out of the masked EditText.
                    securityKeyboard.setEditText(certPasswordInput)
                            .setIsPasswordType(true)
                            .setPasswordVisibility(certPasswordVisible)
                            .setVariableInitValue(tradePassword)
                            .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                                @Override
                                public void onKeyDown(String key) {
                                    tradePassword = key;
                                }
                            });

                    // Anchored to the root view at the bottom centre; the state listener bound
                    // just before this call drives the scroll adjustment.
                    securityKeyboard.showAtLocation(guomiRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    /**
     * 初始化PIN码输入框
     */
    private void initPinInput() {
        if (pinInput == null) {
            pinInput = findViewById(R.id.edit_pin);
        }

        // Same clear-icon behaviour as the password input, tracked with pinCleared.
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // 显示清除按钮
                    pinClearIcon.setVisibility(View.VISIBLE);
                    pinCleared = false;
                } else {
                    pinClearIcon.setVisibility(View.INVISIBLE);
                    pinCleared = false;
                }
            }
        });

        // Same flow as the password input's touch handler, but the keyboard is seeded from and
        // writes back to pinCode using pinVisible.
        pinInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    pinInput.requestFocus();
                    hideSoftInputMethod(pinInput);
                    pinVisible = pinDisplayCheck.isChecked();
                    if (securityKeyboard == null) {
                        securityKeyboard = new PbSecurityKeyboard(PbTradeGuoMiActivity.this).build();
                        PbPopNoRecordUtil.instance().noScreenRecord(securityKeyboard); // 播放录屏时安全键盘不显示
                    }
                    securityKeyboard.resetKeyboard();
                    bindKeyboardStateListenerTo(securityKeyboard);
                    securityKeyboard.setEditText(pinInput)
                            .setIsPasswordType(true)
                            .setPasswordVisibility(pinVisible)
                            .setVariableInitValue(pinCode)
                            .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                                @Override
                                public void onKeyDown(String key) {
                                    pinCode = key;
                                }
                            });

                    securityKeyboard.showAtLocation(guomiRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    /**
     * 初始化PIN码确认输入框
     */
    private void initPinConfirmInput() {
        if (pinConfirmInput == null) {
            pinConfirmInput = findViewById(R.id.edit_pinconfirm);
        }

        // Same clear-icon behaviour, tracked with pinConfirmCleared.
        pinConfirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // 显示清除按钮
                    pinConfirmClearIcon.setVisibility(View.VISIBLE);
                    pinConfirmCleared = false;
                } else {
                    pinConfirmClearIcon.setVisibility(View.INVISIBLE);
                    pinConfirmCleared = false;
                }
            }
        });

        // Same flow again, bound to pinConfirmCode and pinConfirmVisible.
        pinConfirmInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    pinConfirmInput.requestFocus();
                    hideSoftInputMethod(pinConfirmInput);
                    pinConfirmVisible = pinConfirmDisplayCheck.isChecked();
                    if (securityKeyboard == null) {
                        securityKeyboard = new PbSecurityKeyboard(PbTradeGuoMiActivity.this).build();
                        PbPopNoRecordUtil.instance().noScreenRecord(securityKeyboard); // 播放录屏时安全键盘不显示
                    }
                    securityKeyboard.resetKeyboard();
                    bindKeyboardStateListenerTo(securityKeyboard);
                    securityKeyboard.setEditText(pinConfirmInput)
                            .setIsPasswordType(true)
                            .setPasswordVisibility(pinConfirmVisible)
                            .setVariableInitValue(pinConfirmCode)
                            .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                                @Override
                                public void onKeyDown(String key) {
                                    pinConfirmCode = key;
                                }
                            });

                    securityKeyboard.showAtLocation(guomiRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    /**
     * 绑定安全键盘状态监听
     */
    private void bindKeyboardStateListenerTo(final PopupWindow popupWindow) {
        // Only a PbSecurityKeyboard can report show and hide events, and the reaction needs the
        // handler, so anything else is ignored.
        if (popupWindow == null
                || handler == null
                || popupWindow instanceof PbSecurityKeyboard == false) {
            return;
        }

        PbSecurityKeyboard securityKeyboard = (PbSecurityKeyboard) popupWindow;
        // Runs on every input touch, so the listener is set again each time; it passes the same
        // popup on for height measurement.
        securityKeyboard.setOnStateChangedListener(new PbSecurityKeyboard.StateChangedListener() {
            @Override
            public void onStateChanged(boolean visibility, EditText attachedEditText) {
                handleKeyboardStateChange(visibility, attachedEditText, popupWindow);
            }
        });
    }

    /**
     * 响应安全键盘状态变化
     *
     * @param visibility       是否可见
     * @param attachedEditText 键盘关联的输入框
     * @param cachedKeyboard   窗口
     */
    private void handleKeyboardStateChange(boolean visibility, EditText attachedEditText, PopupWindow cachedKeyboard) {
        // On show, a pending reset is removed before scrolling, so moving straight from one input
        // to another does not snap the layout back; on hide, the reset is delayed 100 ms so a show
        // that follows can cancel it.
        if (visibility) {
            scrollOffset = computeScrollOffset(cachedKeyboard, attachedEditText);

            handler.removeCallbacks(resetRunnable);
            handler.post(scrollRunnable);
        } else {
            handler.postDelayed(resetRunnable, 100);
        }
    }

    /**
     * 计算安全键盘弹出后，需要滚动的距离
     */
    private int computeScrollOffset(PopupWindow cachedKeyboard, EditText attachedEditText) {
        // Returns the current offset unchanged when the keyboard is still on the same input or no
        // input is attached, which avoids re-measuring on repeated shows.
        int result = scrollOffset;
        if (focusedInput == attachedEditText || attachedEditText == null) {
            return result;
        }

        if (attachedEditText != focusedInput) {
            focusedInput = attachedEditText;
        }

        int windowHeight = guomiRootView.getHeight();
        View keyboardLayout = cachedKeyboard.getContentView();
        // Measuring with zero specs (unspecified) gives the keyboard's natural height even before
        // the popup has been laid out.
        keyboardLayout.measure(0, 0);
        int keyboardHeight = keyboardLayout.getMeasuredHeight();

        int[] location = new int[2];
        attachedEditText.getLocationOnScreen(location);
        // The root view is already scrolled up by scrollOffset, so adding it back gives the
        // input's unscrolled screen position.
        int inputViewTop = location[1] + scrollOffset;
        int inputViewHeight = attachedEditText.getHeight();
        int dividerBetweenKeyboardAndInputView = getResources().getDimensionPixelSize(R.dimen.pb_public_head_height);
        PbSystemBarTintManager.SystemBarConfig systemBarConfig = new PbSystemBarTintManager.SystemBarConfig(this, false, false);
        int statusBarHeight = systemBarConfig.getStatusBarHeight();

        // Example: root height 1800 plus head height 150 gives 1950; keyboard 800 and status bar
        // 60 give keyboardTop 1210; an input at 1300 with height 120 ends at 1420, so offset is
        // -210.
        int appHeight = windowHeight + dividerBetweenKeyboardAndInputView;
        int keyboardTop = appHeight - keyboardHeight + statusBarHeight;
        int inputViewBottom = inputViewTop + inputViewHeight;
        int offset = keyboardTop - inputViewBottom;
        int defaultOffset = getResources().getDimensionPixelSize(R.dimen.pb_trade_login_item_height);
        // Continuing the example with an item height of 130: offset -210 gives 130 + 210 = 340; an
        // offset of 100 gives 130; an offset of 500 leaves room, so the result is 0.
        if (offset > 0 && offset <= defaultOffset) {
            result = defaultOffset;
        } else if (offset <= 0) {
            result = defaultOffset - offset;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * 获取国密证书请求
     */
    private void requestCert(final int pageType) {
        // Validation shows its own dialog on failure, so nothing is sent and no progress dialog
        // appears.
        if (!validateInputs()) {
            return;
        }

        showProgressDialog("获取国密证书中，请稍候...");
        JSONObject jsonObject = new JSONObject();
        // The body carries the certificate type as a string and the login account; the password
        // and PIN are added in sendTradeRequest.
        jsonObject.put("7159", PbSTD.IntToString(certType));
        jsonObject.put("249", loginAccount);
        // onClick only passes 1 or 2; type 1 sends request code 6085 and type 2 sends 6089.
        if (pageType == 1) {
            sendTradeRequest(6085, jsonObject);
        } else if (pageType == 2) {
            sendTradeRequest(6089, jsonObject);
        }
    }

    /**
     * 重置PIN码请求
     */
    private void requestResetPin() {
        if (!validateInputs()) {
            return;
        }

        showProgressDialog("重置PIN码中，请稍候...");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("7159", PbSTD.IntToString(certType));
        jsonObject.put("249", loginAccount);
        // PIN reset uses the same body as the certificate request, sent as request code 6088.
        sendTradeRequest(6088, jsonObject);
    }

    /**
     * 发送请求
     *
     * @param requestID 请求功能号
     * @param param     请求参数
     */
    private void sendTradeRequest(final int requestID, final JSONObject param) {
        // The trade controller calls block, so they run on a worker thread; every result reaches
        // the UI through showResultDialog, which posts to the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 判断是否需要先登录
                if (tradeCid < 0) {
                    int nFid;
                    String strDesc = "";
                    JSONObject jsonResp;
                    byte[] pValueBuffer = new byte[4096];

                    if (guomiBean != null) {
                        try {
                            nFid = PbTradeController.getInstance().WTUserLogin(mOwner, mReceiver,
                                    guomiBean.getmLoginType().getBytes(),
                                    guomiBean.getmAccType().getBytes(),
                                    guomiBean.getmLoginAccount().getBytes(),
                                    tradePassword.getBytes(),
                                    guomiBean.getmPushflag(),
                                    "",
                                    pValueBuffer,
                                    pValueBuffer.length,
                                    null);
                            // A reply that does not parse to a JSON object makes the cast throw,
                            // and the catch then treats the login as failed with CID -1.
                            String strRecvContent = PbH5Utils.getValidStr(pValueBuffer);
                            jsonResp = (JSONObject) JSONValue.parse(strRecvContent);
                        } catch (Exception e) {
                            nFid = -1;
                            jsonResp = null;
                        }
                    } else {
                        nFid = -1;
                        jsonResp = null;
                    }

                    // On login failure the description comes from reply key "2", falling back to a
                    // message with the CID, for example "请求失败：CID=-1", and the request is not
                    // sent.
                    if (nFid < 0) {
                        if (jsonResp != null) {
                            jsonResp.getAsString("1");
                            strDesc = jsonResp.getAsString("2");
                        }
                        if (TextUtils.isEmpty(strDesc)) {
                            strDesc = "请求失败：CID=" + nFid;
                        }

                        showResultDialog(false, strDesc);
                        return;
                    }
                    // The CID is kept on the activity, so a retry after a failed request skips the
                    // login.
                    tradeCid = nFid;
                }

                int nRet = -1;
                int nFunctionNo = -1;
                String strDesc = "";
                byte[] pValueBuffer = new byte[4096];
                JSONObject jsonObj = null;
                String strReq = "";
                if (param != null) {
                    // With a session, the password and PIN are encrypted under the CID into
                    // 2048-byte buffers and placed under "58" and "7161"; empty values are not
                    // added.
                    if (tradeCid >= 0) {
                        // 加密密码
                        if (!TextUtils.isEmpty(tradePassword)) {
                            byte[] byDecodePsd = new byte[2048];
                            PbTradeController.getInstance().WTEncrypt(tradeCid,
                                    tradePassword.getBytes(), tradePassword.getBytes().length, byDecodePsd,
                                    byDecodePsd.length);
                            // The string is built from the whole 2048-byte buffer, whatever length
                            // the encryption actually produced.
                            String strDecodePsdTemp = PbSTD.getStringFromBytes(byDecodePsd, 0, byDecodePsd.length);
                            param.put("58", strDecodePsdTemp);
                        }

                        //加密PIN码
                        if (!TextUtils.isEmpty(pinCode)) {
                            byte[] byDecodePsd = new byte[2048];
                            PbTradeController.getInstance().WTEncrypt(tradeCid,
                                    pinCode.getBytes(), pinCode.getBytes().length, byDecodePsd,
                                    byDecodePsd.length);
                            String strDecodePsdTemp = PbSTD.getStringFromBytes(byDecodePsd, 0, byDecodePsd.length);
                            param.put("7161", strDecodePsdTemp);
                        }
                    } else {
                        param.put("58", tradePassword);
                        param.put("7161", pinCode);
                    }
                    // strReq stays empty when there is no parameter object.
                    strReq = param.toJSONString();
                }

                // The request code chooses the operation; the reply JSON is written into
                // pValueBuffer and parsed below.
                nRet = PbTradeController.getInstance().WTDoLocalAction(mOwner, mReceiver, tradeCid, requestID,
                        strReq, pValueBuffer, pValueBuffer.length);

                String strRecvContent = PbH5Utils.getValidStr(pValueBuffer);
                jsonObj = (JSONObject) JSONValue.parse(strRecvContent);

                // Reply key "1" gives the result number and key "2" the message; without a
                // parsable reply nFunctionNo stays -1, so the outcome counts as failed even when
                // nRet is positive.
                if (jsonObj != null) {
                    String dFunctionNo = jsonObj.getAsString("1");
                    strDesc = jsonObj.getAsString("2");
                    nFunctionNo = PbSTD.StringToInt(dFunctionNo);
                }

                // Success needs both a positive nRet and a non-negative reply number; for example
                // nRet 1 with "1" set to "-3" on 6088 gives "重置PIN码失败：" followed by the server
                // message.
                if (nRet > 0) {// 大于0，表示成功
                    boolean success = false;
                    switch (requestID) {
                        case 6085: {
                            if (nFunctionNo >= 0) {
                                success = true;
                                strDesc = "获取证书成功";
                            } else {
                                strDesc = "获取证书失败：" + strDesc;
                            }
                        }
                        break;
                        case 6088: {
                            if (nFunctionNo >= 0) {
                                success = true;
                                strDesc = "重置PIN码成功";
                            } else {
                                strDesc = "重置PIN码失败：" + strDesc;
                            }
                        }
                        break;
                        case 6089: {
                            if (nFunctionNo >= 0) {
                                success = true;
                                strDesc = "获取证书成功";
                            } else {
                                strDesc = "获取证书失败：" + strDesc;
                            }
                        }
                        break;
                        default: {
                            if (nFunctionNo >= 0) {
                                success = true;
                                strDesc = "请求成功";
                            } else {
                                strDesc = "请求失败：" + strDesc;
                            }
                        }
                        break;
                    }

                    showResultDialog(success, strDesc);

                } else {// 失败
                    // The failure text includes the return code; for example nRet -2 on 6085 gives
                    // "获取证书失败：(-2)" followed by the server message.
                    switch (requestID) {
                        case 6085: {
                            strDesc = "获取证书失败：(" + nRet + ")" + strDesc;
                        }
                        break;
                        case 6088: {
                            strDesc = "重置PIN码失败：(" + nRet + ")" + strDesc;
                        }
                        break;
                        case 6089: {
                            strDesc = "获取证书失败：(" + nRet + ")" + strDesc;
                        }
                        break;
                        default: {
                            strDesc = "请求失败：(" + nRet + ")" + strDesc;
                        }
                        break;
                    }
                    showResultDialog(false, strDesc);
                }
            }
        }).start();
    }

    /**
     * 切换到主线程弹出结果提示框，成功时保存PIN码
     *
     * @param success 是否成功
     * @param desc    提示内容
     */
    private void showResultDialog(final boolean success, final String desc) {
        // Runs on the main thread via the handler; on success the PIN is saved first, for example
        // under "123_1" for account 123 and certificate type 1 when no key came from PbUser.
        handler.post(() -> {
            if (success) {
                if (TextUtils.isEmpty(guomiPinKey)) {
                    guomiPinKey = loginAccount + "_" + certType;
                }
                PbJYDataManager.getInstance().saveTradePinToLocal(guomiPinKey, pinCode);
            }
            // The progress dialog is closed before the result dialog opens, on both outcomes.
            closeProgressDialog();
            // The dialog cannot be dismissed by back or by an outside tap; confirming closes the
            // page only on success, so a failure leaves the user on the page to retry.
            new PbAlertDialog(PbTradeGuoMiActivity.this).builder()
                    .setTitle("提示")
                    .setMsg(desc)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (success) {
                                finish();
                            }
                        }
                    }).show();
        });
    }

    /**
     * 验证输入值是否有效
     */
    private boolean validateInputs() {
        // Checks run in order and stop at the first failure, showing one dialog; for empty fields,
        // confirming that dialog also clears the matching input's text.
        if (TextUtils.isEmpty(tradePassword)) {
            new PbAlertDialog(PbTradeGuoMiActivity.this).builder()
                    .setTitle("提示")
                    .setMsg("请输入交易密码!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            certPasswordInput.setText("");
                        }
                    }).show();
            return false;
        }

        if (TextUtils.isEmpty(pinCode)) {
            new PbAlertDialog(PbTradeGuoMiActivity.this).builder()
                    .setTitle("提示")
                    .setMsg("请设置PIN码!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pinInput.setText("");
                        }
                    }).show();
            return false;
        }

        if (TextUtils.isEmpty(pinConfirmCode)) {
            new PbAlertDialog(PbTradeGuoMiActivity.this).builder()
                    .setTitle("提示")
                    .setMsg("请确认PIN码!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pinConfirmInput.setText("");
                        }
                    }).show();
            return false;
        }

        // Minimum PIN length is six characters, so "12345" is rejected here before the match
        // check.
        if (!TextUtils.isEmpty(pinCode) && pinCode.length() < 6) {
            new PbAlertDialog(PbTradeGuoMiActivity.this).builder()
                    .setTitle("提示")
                    .setMsg("请输入至少六位字符!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
            return false;
        }

        // The confirmation is only compared here; only pinCode goes into the request and is saved.
        if (!TextUtils.isEmpty(pinCode)
                && !TextUtils.isEmpty(pinConfirmCode)
                && !pinConfirmCode.equals(pinCode)) {
            new PbAlertDialog(PbTradeGuoMiActivity.this).builder()
                    .setTitle("提示")
                    .setMsg("两次 PIN 码输入不一致，请重新输入!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
            return false;
        }

        return true;
    }

    /**
     * 隐藏软键盘，显示安全键盘
     *
     * @param editText 输入框
     */
    private void hideSoftInputMethod(EditText editText) {
        // After the system keyboard is hidden, the window is told to keep it hidden, and then
        // showing on focus is switched off for this input so a later focus does not bring it back.
        hideSysSoftInputMethod(editText);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String methodName = null;
        // API 16 and later use setShowSoftInputOnFocus and API 14–15 use setSoftInputShownOnFocus;
        // older versions, or a missing method, fall back to TYPE_NULL input, and other reflection
        // errors are only logged.
        if (Build.VERSION.SDK_INT >= 16) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= 14) {
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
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

    /**
     * 隐藏软键盘
     *
     * @param editText 输入框
     */
    private void hideSysSoftInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide request is made only while the input method manager reports an active input.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onThemeChanged() {
        // Colours are set before the tree-wide theme pass, matching the order used at creation.
        initViewColors();
        PbViewTools.traversalViewTheme((ViewGroup) guomiRootView);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Rewrites the input with the plain value or a mask of equal length, for example "1234"
        // becomes "●●●●", and moves the cursor to the end; nothing is rewritten right after a
        // clear.
        if (compoundButton.getId() == certPasswordDisplayCheck.getId()) {
            if (tradePassword != null) {
                if (certPasswordCleared) {
                    return;
                }

                StringBuilder builder = new StringBuilder();
                if (isChecked) {
                    builder.append(tradePassword);
                } else {
                    int size = tradePassword.length();
                    for (int i = 0; i < size; i++) {
                        builder.append("●");
                    }
                }

                // This setText fires afterTextChanged, which shows the clear icon and resets the
                // cleared flag.
                certPasswordInput.setText(builder.toString());
                certPasswordInput.setSelection(certPasswordInput.getText().length());
            }
        } else if (compoundButton.getId() == pinDisplayCheck.getId()) {
            if (pinCode != null) {
                if (pinCleared) {
                    return;
                }

                // Same plain-or-mask rewrite for the PIN input.
                StringBuilder builder = new StringBuilder();
                if (isChecked) {
                    builder.append(pinCode);
                } else {
                    int size = pinCode.length();
                    for (int i = 0; i < size; i++) {
                        builder.append("●");
                    }
                }

                pinInput.setText(builder.toString());
                pinInput.setSelection(pinInput.getText().length());
            }
        } else if (compoundButton.getId() == pinConfirmDisplayCheck.getId()) {
            if (pinConfirmCode != null) {
                if (pinConfirmCleared) {
                    return;
                }

                // Same plain-or-mask rewrite for the confirmation input.
                StringBuilder builder = new StringBuilder();
                if (isChecked) {
                    builder.append(pinConfirmCode);
                } else {
                    int size = pinConfirmCode.length();
                    for (int i = 0; i < size; i++) {
                        builder.append("●");
                    }
                }

                pinConfirmInput.setText(builder.toString());
                pinConfirmInput.setSelection(pinConfirmInput.getText().length());
            }
        }
    }
}
