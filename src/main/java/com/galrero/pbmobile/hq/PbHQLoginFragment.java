/*
 * Runs a login screen that takes an account and a password through an in-app security keyboard,
 * starts a login through PbRegisterManager and waits for the outcome on its PbHandler. Taps on the
 * two input fields open one shared PbSecurityKeyboard, and its show and hide callbacks scroll
 * rootLayout so the focused field stays above the keyboard. The real password is kept in the
 * password field, while the visible text may be a mask of ● characters, so validation and saving
 * read the field rather than the EditText. login() starts a progress dialog and a repeating timer.
 * A ready status, a disconnect status, a timeout message or the timer then ends the attempt, and
 * on readiness the credential flags are stored and the activity finishes with RESULT_OK.
 */
package com.galrero.pbmobile.hq;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbkit.config.system.PbHQConfigJson;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.systembartint.PbSystemBarTintManager;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.PbPopNoRecordUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;

/**
 * Acts as its own click and checked-change listener, so onClick and onCheckedChanged both dispatch
 * on the id of the view that fired.
 */
public class PbHQLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    public static final String TAG = "PbHQLoginFragment";

    /**
     * Scrolled up and back by scrollRunnable and resetRunnable, and used as the anchor when the
     * keyboard popup is shown.
     */
    public RelativeLayout rootLayout;
    public View rootView;
    public View backView;

    public TextView titleText;//标题
    //账户信息
    public EditText accountEdit;
    public EditText passwordEdit;
    public ImageView accountClearIcon;
    public ImageView passwordClearIcon;
    public CheckBox showPasswordCheck;
    /**
     * Set to true only by the password clear icon, after that icon's setText has already reset it
     * through the watcher. While it is true, toggling the show-password box leaves the field empty
     * instead of redrawing the old password.
     */
    public boolean passwordCleared = false;
    /**
     * Copied from showPasswordCheck each time the password keyboard opens and passed to the
     * keyboard.
     */
    public boolean passwordVisible = false;

    public CheckBox saveAccountCheck;
    public CheckBox autoLoginCheck;
    public Button loginButton;
    public TextView payText;
    public TextView registerText;
    public PbWebViewTool webViewTool;

    public String account;
    /**
     * The real password, kept apart from passwordEdit because that EditText may show only ●
     * characters. The keyboard's key callback and restored saved data set it; the clear icon and
     * the confirm dialog empty it.
     */
    public String password;
    public PbSecurityKeyboard keyboard;

    /**
     * In seconds: startLoginTimer turns it into 15 * 1000L = 15000 ms, used for both the first
     * delay and the repeat period.
     */
    public static final int LOCAL_TIMEOUT_TIME = 15;
    public static final int RESULT_OK = 10000;
    /**
     * Built by showProgress and set back to null by closeProgress once it has been dismissed.
     */
    public Dialog progressDialog;
    public PbAlertDialog confirmDialog;
    /**
     * Non-null only while a login attempt is waiting; stopLoginTimer cancels it and sets it to
     * null.
     */
    public Timer loginTimer;

    /**
     * Current upward scroll of rootLayout in pixels. calculateScrollDis sets it and resetRunnable
     * sets it to zero; it is also added back to an on-screen position to undo the scroll already
     * applied.
     */
    public int scrollDis;
    public int rootTop;
    /**
     * The field the current scrollDis was computed for, so a repeated keyboard show for the same
     * field reuses that value.
     */
    public EditText focusedEdit;
    public PbUIListener uiListener;

    /**
     * Receives login progress for this page after initView sets it as mBaseHandler and onResume
     * registers it with the UI listener. It also runs the scroll runnables and the timer's timeout
     * post on its own thread.
     */
    public PbHandler handler = new PbHandler()
    {
        @Override
        public Object clone() throws CloneNotSupportedException
        {
            return super.clone();
        }

        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();
            // A message the base pre-check rejects is dropped before its bundle is read.
            if (!preHandleMessage(msg))
            {
                return;
            }
            JSONObject object = (JSONObject) bundle.get("jData");
            int moduleID = bundle.getInt("moduleId");
            int status = bundle.getInt("status");
            switch (msg.what)
            {
                // A timeout message for either of the two module ids ends the attempt in the same
                // way as the local timer.
                case 1003:
                    if (moduleID == 90000 || moduleID == 90001)
                    {
                        onNetworkTimeout();
                    }
                    break;
                // Of these statuses only 20 and 1 change any state; the rest are only logged.
                case 1004:
                    if (moduleID == 90000)
                    {
                        if (status == 4)
                        {
                            PbLog.d(TAG, "HQS_COM_MKTREADY");
                        } else if (status == 5)
                        {
                            PbLog.d(TAG, "HQS_COM_CODEREADY");
                        } else if (status == 20)
                        {
                            PbLog.d(TAG, "HQS_COM_SRVREADY");
                            onLoginReady();
                        } else if (status == 1)
                        {
                            PbLog.d(TAG, "HQS_COM_DISCONNET");
                            // object may be null here, and onLoginError then shows a generic
                            // failure toast.
                            onLoginError(object);
                        } else if (status == 2)
                        {
                            PbLog.d(TAG, "HQS_COM_CONNECTING");
                        } else if (status == 3)
                        {
                            PbLog.d(TAG, "HQS_COM_CONNECT");
                        }
                    }
                    break;

                default:
                    break;
            }

        }
    };


    /**
     * Keeps repeated disconnect statuses within one attempt to a single toast; login() resets it
     * for each new attempt.
     */
    public boolean loginErrorShown = false;

    public final Runnable scrollRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            rootLayout.scrollTo(0, scrollDis);
        }
    };

    /**
     * Also clears focusedEdit, so the next keyboard show computes a fresh distance instead of
     * returning the old one.
     */
    public final Runnable resetRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            scrollDis = 0;
            focusedEdit = null;
            rootLayout.scrollTo(0, rootTop);
        }
    };

    /**
     * A tap on empty space in the root layout scrolls the form back, even while the keyboard stays
     * open.
     */
    public View.OnClickListener rootClickListener = (v) -> {
        handler.post(resetRunnable);
    };

    /**
     * A no-op TextWatcher, so the anonymous subclasses below need to override only
     * afterTextChanged.
     */
    public class MyTextWatcher implements TextWatcher
    {
        MyTextWatcher()
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    }

    @Override
    public View initView()
    {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_login_fragment, null);
        mPagerId = 801704;
        mBaseHandler = handler;
        account = "";
        password = "";

        // Marks the screen secure for this fragment before any input view is set up.
        PbActivityUtils.screenSecureForFragment(this);
        // initViews must run before applyThemeColors, which looks up views inside rootView.
        initViews();
        applyThemeColors();
        return rootView;
    }

    private void initViews()
    {
        titleText = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.IDS_hqdl);

        backView = rootView.findViewById(R.id.img_public_head_left_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);

        rootLayout = rootView.findViewById(R.id.root_view);
        rootLayout.setOnClickListener(rootClickListener);
        // Read here, while the view is being created; resetRunnable always scrolls back to this
        // value.
        rootTop = rootLayout.getTop();

        // Runs before accountClearIcon is assigned. That is harmless because its watcher reads the
        // field only when text changes later.
        initAccountEdit();

        accountClearIcon = rootView.findViewById(R.id.iv_zhanghu_clear);
        accountClearIcon.setOnClickListener(this);
        passwordClearIcon = rootView.findViewById(R.id.iv_mima_clear);
        passwordClearIcon.setOnClickListener(this);

        showPasswordCheck = rootView.findViewById(R.id.cb_mima_display);
        // showPasswordCheck is looked up before initPasswordEdit because the password touch
        // handler reads its state every time the keyboard opens.
        passwordVisible = showPasswordCheck.isChecked();
        showPasswordCheck.setOnCheckedChangeListener(this);
        initPasswordEdit();

        loginButton = rootView.findViewById(R.id.btn_trade_login);
        loginButton.setOnClickListener(this);

        saveAccountCheck = rootView.findViewById(R.id.cb_save_zhanghu);
        saveAccountCheck.setOnCheckedChangeListener(this);
        autoLoginCheck = rootView.findViewById(R.id.cb_auto_login);
        autoLoginCheck.setOnCheckedChangeListener(this);

        payText = (TextView) rootView.findViewById(R.id.btn_pay_for_hq);
        String payName = PbHQConfigJson.getInstance().getWaiPanBuyHQBtnTitle();
        // The pay link is shown only when both the URL and the title are non-empty, so a config
        // with only one of them hides the link.
        if (TextUtils.isEmpty(PbHQConfigJson.getInstance().getWaiPanBuyHQUrl()) || TextUtils.isEmpty(payName))
        {
            payText.setVisibility(View.GONE);
        } else
        {
            payText.setVisibility(View.VISIBLE);
            payText.setText(payName);
            payText.setOnClickListener(this);
        }

        registerText = (TextView) rootView.findViewById(R.id.btn_register_hq);
        String registerName = PbHQConfigJson.getInstance().getWaiPanRegisterBtnTitle();
        String registerUrl = PbHQConfigJson.getInstance().getWaiPanRegisterHqUrl();
        // The register link follows the same rule: it needs both a title and a URL to become
        // visible.
        if (TextUtils.isEmpty(registerName) || TextUtils.isEmpty(registerUrl))
        {
            registerText.setVisibility(View.GONE);
        } else
        {
            registerText.setVisibility(View.VISIBLE);
            registerText.setText(registerName);
            registerText.setOnClickListener(this);
        }
        // Used by onClick to open the pay and register URLs.
        webViewTool = new PbWebViewTool(handler);
    }

    private void applyThemeColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_hq_login_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_public_head_middle_name, "c_1_4");
    }

    private void clearInputs()
    {
        // Each setText fires its field's watcher, which hides that field's clear icon.
        accountEdit.setText("");
        passwordEdit.setText("");
        account = "";
        password = "";
    }

    /**
     * Fills only fields that are empty, so text typed before onResume is kept. The password box
     * gets one ● per character of the saved password (a 6-character password shows six dots),
     * while the real value goes into password.
     */
    private void restoreSavedLoginInfo()
    {
        boolean isSaveLoginInfo = PbGlobalData.getInstance().isSaveLoginHQInfo();
        if (isSaveLoginInfo == true)
        {
            if (TextUtils.isEmpty(accountEdit.getText().toString()))
            {
                account = PbGlobalData.getInstance().getJGAccount();
                accountEdit.setText(account);
                accountEdit.setSelection(account.length());
            }
            if (TextUtils.isEmpty(passwordEdit.getText().toString()))
            {
                password = PbGlobalData.getInstance().getJGPwd();
                StringBuilder pwd = new StringBuilder();
                for (int i = 0; i < password.length(); i++)
                {
                    pwd.append("●");
                }
                passwordEdit.setText(pwd.toString());
                passwordEdit.setSelection(pwd.length());
            }
        }

        // The checkbox states are synced even when saving is off. Setting them fires
        // onCheckedChanged, which keeps auto-login off unless saving is on.
        saveAccountCheck.setChecked(isSaveLoginInfo);
        autoLoginCheck.setChecked(PbGlobalData.getInstance().isAutoLoginHQ());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initAccountEdit()
    {
        accountEdit = (EditText) rootView.findViewById(R.id.edit_zhanghu);
        accountEdit.addTextChangedListener(new MyTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                super.afterTextChanged(s);
                accountClearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        // Consumes every touch by returning true, so the EditText never handles the touch itself.
        // When the finger lifts, the field takes focus, the system keyboard is held back and the
        // security keyboard opens at the bottom of rootLayout.
        accountEdit.setOnTouchListener((v, event) ->
        {
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                accountEdit.requestFocus();
                hideSoftInputMethod(accountEdit);
                // The keyboard is built once and shared by both fields, and screen-recording
                // protection is applied to it only when it is built.
                if (keyboard == null)
                {
                    keyboard = new PbSecurityKeyboard(mActivity).build();
                    PbPopNoRecordUtil.instance().noScreenRecord(keyboard);
                }
                // Binding again on each show keeps the scroll callback in place for whichever
                // field opens the keyboard.
                bindKeyboardListener(keyboard);
                keyboard.setEditText(accountEdit);
                keyboard.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            return true;
        });
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initPasswordEdit()
    {
        passwordEdit = (EditText) rootView.findViewById(R.id.edit_mima);
        passwordEdit.addTextChangedListener(new MyTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                // Both branches set passwordCleared to false on any text change; the clear icon
                // sets it to true again after its own setText.
                if (s.length() > 0)
                {
                    passwordClearIcon.setVisibility(View.VISIBLE);
                    passwordCleared = false;
                } else
                {
                    passwordClearIcon.setVisibility(View.INVISIBLE);
                    passwordCleared = false;
                }
            }
        });

        passwordEdit.setOnTouchListener((v, event) ->
        {
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                passwordEdit.requestFocus();
                hideSoftInputMethod(passwordEdit);
                // Read again here so the keyboard shows plain or masked input to match the
                // checkbox at this moment.
                passwordVisible = showPasswordCheck.isChecked();

                if (keyboard == null)
                {
                    keyboard = new PbSecurityKeyboard(mActivity).build();
                    PbPopNoRecordUtil.instance().noScreenRecord(keyboard);
                }
                bindKeyboardListener(keyboard);
                // The keyboard starts from the real password rather than the masked text, and each
                // key press reports the full new value into password.
                keyboard.setEditText(passwordEdit).setIsPasswordType(true)
                        .setPasswordVisibility(passwordVisible)
                        .setVariableInitValue(password)
                        .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener()
                        {
                            @Override
                            public void onKeyDown(String value)
                            {
                                password = value;
                            }
                        });
                keyboard.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            return true;
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the inputs are wiped before saved data is restored, so
        // restoreSavedLoginInfo finds empty fields and fills them. When it is hidden, the dialog
        // and timer of any pending attempt are stopped.
        if (!hidden)
        {
            clearInputs();
            restoreSavedLoginInfo();
        } else
        {
            closeProgress();
            stopLoginTimer();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registers this page as the top one and attaches handler to its UI listener, which is how
        // login status messages reach handleMessage.
        PbUIManager.getInstance().registerTop(mPagerId);
        uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null)
        {
            uiListener.regHandler(handler);
        }
        // Fields are restored and the system keyboard is suppressed only while the fragment is
        // visible.
        if (!isHidden())
        {
            restoreSavedLoginInfo();
            hideSoftInputMethod(accountEdit);
        }
    }

    @Override
    public void onThemeChanged()
    {
        // Re-applies the header colours, walks the view tree for theme colours and recolours the
        // confirm dialog if one exists.
        applyThemeColors();
        PbViewTools.traversalViewTheme(rootLayout);
        if (confirmDialog != null)
        {
            confirmDialog.initViewColors();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Redraws the field from password: the plain text when checked, otherwise one ● per
        // character. The cursor is then moved to the end.
        if (buttonView.getId() == showPasswordCheck.getId())
        {
            if (password != null)
            {
                if (passwordCleared) return;
                StringBuilder pwd = new StringBuilder();
                if (isChecked == true)
                {
                    pwd.append(password);
                } else
                {
                    for (int index = 0; index < password.length(); index++)
                    {
                        pwd.append("●");
                    }
                }
                passwordEdit.setText(pwd.toString());
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        } else if (buttonView.getId() == saveAccountCheck.getId())
        {
            // Unchecking save forces auto-login off, and checking auto-login forces save on. The
            // nested setChecked calls enter this method again but reach a branch that does
            // nothing, so there is no loop.
            if (isChecked == false)
            {
                autoLoginCheck.setChecked(false);
            }
        } else if (buttonView.getId() == autoLoginCheck.getId())
        {
            if (isChecked == true)
            {
                saveAccountCheck.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btn_trade_login)
        {
            // The account is read from the EditText, but validateInput checks password, because
            // the EditText may hold only mask characters.
            account = accountEdit.getText().toString();
            if (validateInput() == false) return;
            login();
        } else if (id == R.id.iv_zhanghu_clear)
        {
            accountEdit.setText("");
            accountEdit.requestFocus();
        } else if (id == R.id.iv_mima_clear)
        {
            // setText fires the watcher, which sets passwordCleared to false; setting it to true
            // afterwards is what makes it stay true.
            passwordEdit.setText("");
            passwordEdit.requestFocus();
            password = "";
            passwordCleared = true;
        } else if (id == R.id.btn_pay_for_hq)
        {
            webViewTool.jumpToNative(mActivity, PbHQConfigJson.getInstance().getWaiPanBuyHQUrl());
        } else if (id == R.id.btn_register_hq)
        {
            webViewTool.jumpToNative(mActivity, PbHQConfigJson.getInstance().getWaiPanRegisterHqUrl());
        } else if (id == R.id.img_public_head_left_back)
        {
            if(null != mActivity)
            {
                mActivity.finish();
            }
        }
    }

    /**
     * Checks the account first, so when both are empty only the account alert appears. Each
     * alert's button clears its own field.
     */
    private boolean validateInput()
    {
        if (account == null || account.length() == 0)
        {
            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("账号不能为空!").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    accountEdit.setText("");
                }
            }).show();
            return false;
        }
        if (password == null || password.length() == 0)
        {
            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("密码不能为空!").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    passwordEdit.setText("");
                }
            }).show();
            return false;
        }
        return true;
    }

    /**
     * Hides any open system keyboard, sets the window mode to always hidden, then turns off
     * show-on-focus for the field by reflection, using the method name for API 16+ or for 14+.
     * Below 14, or when the method is not found, the input type is set to TYPE_NULL instead. Other
     * reflection failures are only printed.
     */
    public void hideSoftInputMethod(EditText mEidtText)
    {
        hideSysSoftInputMethod(mEidtText);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String methodName = null;
        if (Build.VERSION.SDK_INT >= 16)
        {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= 14)
        {
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null)
        {
            mEidtText.setInputType(InputType.TYPE_NULL);
        } else
        {
            try
            {
                Method setShowSoftInputOnFocus = EditText.class.getMethod(methodName, new Class[]{Boolean.TYPE});
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(mEidtText, new Object[]{Boolean.FALSE});
            } catch (NoSuchMethodException e)
            {
                mEidtText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e)
            {
                e.printStackTrace();
            } catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            } catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void hideSysSoftInputMethod(EditText mEidtText)
    {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide request is sent only when the input method manager reports itself active.
        if (imm.isActive())
        {
            imm.hideSoftInputFromWindow(mEidtText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * If a login already exists, a dialog is shown and nothing else happens. Otherwise the
     * progress dialog and timer start, and the credentials are stored in PbGlobalData before
     * doLogin is called. loginErrorShown is reset after the call, so the first disconnect in this
     * attempt still shows its toast.
     */
    private void login()
    {
        if (PbGlobalData.getInstance().isHQLogin())
        {
            showConfirmDlg("行情已登录!");
            return;
        }

        showProgress();
        startLoginTimer();
        PbGlobalData.getInstance().setJGAccount(account);
        PbGlobalData.getInstance().setJGPwd(password);
        PbRegisterManager.getInstance().doLogin(false);
        loginErrorShown = false;
    }

    /**
     * Reuses one dialog. If it is already showing, only its message is replaced; otherwise it is
     * configured and shown. Its button empties account, password and the password field, but not
     * the account field.
     */
    private void showConfirmDlg(String msg)
    {
        if (confirmDialog == null)
        {
            confirmDialog = new PbAlertDialog(mActivity).builder();
        }
        if (confirmDialog.isShowing() == true)
        {
            confirmDialog.setMsg(msg);
        } else
        {
            confirmDialog.setTitle("提示")
                    .setMsg(msg).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            account = "";
                            password = "";
                            passwordEdit.setText("");
                        }
                    }).show();
        }
    }

    /**
     * closeProgress drops a dialog that is showing, so in that case a fresh one is built. The
     * dialog cannot be cancelled, and Back exits the whole app through PbActivityStack.
     */
    public void showProgress()
    {
        closeProgress();
        if (progressDialog == null)
        {
            progressDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            TextView mWaitTextView = (TextView) progressDialog
                    .findViewById(R.id.loading_text);
            mWaitTextView.setText("登录中，请稍候......");
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener((dialog, keyCode, event) ->
            {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    PbActivityStack.getInstance().AppExit(true);
                    return true;
                } else
                {
                    return false; // 默认返回 false
                }
            });
        }
        progressDialog.show();
    }

    private void stopLoginProgress()
    {
        closeProgress();
        stopLoginTimer();
    }

    /**
     * Acts only on a dialog that is showing, then discards it so the next showProgress builds a
     * new one.
     */
    public void closeProgress()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Any earlier timer is cancelled first, so one timer at most is running. The task checks the
     * login flag on the timer's own thread and posts onNetworkTimeout to handler. That call stops
     * the timer, so normally one timeout fires per attempt.
     */
    public void startLoginTimer()
    {
        stopLoginTimer();
        loginTimer = new Timer();
        loginTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (PbGlobalData.getInstance().isHQLogin() == false)// 未登录
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            onNetworkTimeout();
                        }
                    });
                }
            }
        }, LOCAL_TIMEOUT_TIME * 1000L, LOCAL_TIMEOUT_TIME * 1000L);
    }

    /**
     * Safe to call repeatedly; the field is nulled whether or not a timer existed.
     */
    public void stopLoginTimer()
    {
        if (loginTimer != null)
        {
            loginTimer.cancel();
        }
        loginTimer = null;
    }

    /**
     * Marks the login, saves or clears the stored credentials according to the save box, stores
     * both box states, resets trade data and initialises the self-data manager, then stops the
     * progress dialog and timer. The activity finishes with RESULT_OK only if startDataQuery
     * returns true; otherwise it stays open and shows a toast.
     */
    private void onLoginReady()
    {
        Toast.makeText(mActivity, "行情服务准备就绪...", Toast.LENGTH_SHORT).show();
        PbGlobalData.getInstance().setHQAccLogin(true);
        if (saveAccountCheck.isChecked())
        {
            PbGlobalData.getInstance().saveJGAccInfoToFile(account, password);
        } else
        {
            PbGlobalData.getInstance().clearJGAccInfoInFile();
        }
        PbGlobalData.getInstance().setIsSaveLoginHQInfo(saveAccountCheck.isChecked());
        PbGlobalData.getInstance().setIsAutoLoginHQ(autoLoginCheck.isChecked());
        clearHKWaiPanTradeData();

        PbNewSelfDataManager.getInstance().init();
        closeProgress();
        stopLoginTimer();
        if (PbStartupDataQuery.getInstance().startDataQuery(mPagerId))
        {
            mActivity.setResult(RESULT_OK);
            mActivity.finish();
        } else
        {
            Toast.makeText(mActivity, "行情组件加载失败！", Toast.LENGTH_SHORT).show();
        }
    }

    private void onLoginError(JSONObject jData)
    {
        if (loginErrorShown) return;
        // A null payload shows a generic failure toast. A payload whose Error value is missing or
        // empty shows no toast, yet the attempt is still ended below.
        if (jData != null)
        {
            String errorTips = jData.getAsString("Error");
            if (errorTips != null && !errorTips.isEmpty())
            {
                Toast.makeText(mActivity, errorTips + "!", Toast.LENGTH_SHORT).show();
            }
        } else
        {
            Toast.makeText(mActivity, "登录失败!", Toast.LENGTH_SHORT).show();
        }

        stopLoginProgress();
        loginErrorShown = true;
    }


    private void onNetworkError()
    {
        closeProgress();
        stopLoginTimer();
        showConfirmDlg("网络请求异常,请检测网络!");
    }

    /**
     * Ends the attempt the same way whether the server's timeout message or the local timer calls
     * it.
     */
    private void onNetworkTimeout()
    {
        closeProgress();
        stopLoginTimer();
        showConfirmDlg("网络请求超时!");
    }

    /**
     * Acts only when isHKWaiPan is set. For each logged-in user of login type "9", it clears that
     * user's option list and resets the search stock list; null lists, users and trade data are
     * skipped.
     */
    private void clearHKWaiPanTradeData()
    {
        if (PbGlobalData.getInstance().isHKWaiPan())
        {
            ArrayList<PbUser> arrayList = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType("9");
            for (int i = 0; arrayList != null && i < arrayList.size(); i++)
            {
                PbUser user = arrayList.get(i);
                if (user != null)
                {
                    int cid = user.getCid();
                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
                    if (tradeData != null)
                    {
                        tradeData.SetOptionList4(null);
                        tradeData.resetSearchStockList();
                    }
                }
            }
        }
    }

    /**
     * Registers a state listener so that every show or hide of the keyboard passes through
     * adjustScrollForKeyboard with the field involved.
     */
    private void bindKeyboardListener(PopupWindow keyboard)
    {
        if (keyboard != null && handler != null && keyboard instanceof PbSecurityKeyboard)
        {
            PbSecurityKeyboard securityKeyboard = (PbSecurityKeyboard) keyboard;
            securityKeyboard.setOnStateChangedListener(new PbSecurityKeyboard.StateChangedListener()
            {
                @Override
                public void onStateChanged(boolean isShow, EditText editext)
                {
                    adjustScrollForKeyboard(isShow, editext, securityKeyboard);
                }
            });
        }
    }

    /**
     * Removing all callbacks and messages drops pending scroll, reset and timeout posts, so none
     * of them runs after destruction.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        stopLoginTimer();
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
        closeProgress();
    }

    /**
     * On show, the distance is computed and any pending reset from a recent hide is cancelled
     * before scrolling, so moving between fields does not bounce. On hide, the reset waits 100 ms,
     * which gives the next show time to cancel it.
     */
    private void adjustScrollForKeyboard(boolean show, EditText editext, PopupWindow keyboard)
    {
        if (show)
        {
            scrollDis = calculateScrollDis(keyboard, editext);
            handler.removeCallbacks(resetRunnable);
            handler.post(scrollRunnable);
        } else
        {
            handler.postDelayed(resetRunnable, 100);
        }
    }

    /**
     * Returns the current scrollDis unchanged for the same field or for null, so repeated shows do
     * not stack extra scroll.
     */
    public int calculateScrollDis(PopupWindow keyboard, EditText editext)
    {
        if (focusedEdit == editext || editext == null)
        {
            return scrollDis;
        }
        //新焦点
        if (editext != focusedEdit)
        {
            focusedEdit = editext;
        }

        int viewHeight = rootLayout.getHeight();
        View keyboardView = keyboard.getContentView();
        // Both measure specs are 0, which is MeasureSpec.UNSPECIFIED, so the popup's content gets
        // its natural height even before the popup is laid out.
        keyboardView.measure(0, 0);
        int km = keyboardView.getMeasuredHeight();

        int[] location = new int[2];
        editext.getLocationOnScreen(location);
        // Adding scrollDis undoes the scroll already applied, giving the field's unscrolled screen
        // position.
        int editTop = location[1] + scrollDis;
        int editHeight = editext.getHeight();
        int px50 = getResources().getDimensionPixelSize(R.dimen.pb_trade_login_item_height);


        // 输入框底部到键盘顶部的剩余距离
        int remainByKeyboard = viewHeight + getResources().getDimensionPixelSize(R.dimen.pb_public_head_height) - km
                + new PbSystemBarTintManager.SystemBarConfig(getActivity(), false, false).getStatusBarHeight() - (editTop + editHeight);


        // With an item height of 100 px: remain 40 returns 100, remain -30 returns 100 - (-30) =
        // 130, and remain 200 returns 0.
        if (remainByKeyboard > 0 && remainByKeyboard <= px50)
        {//在50以内上滑50
            return px50;
        } else if (remainByKeyboard <= 0)
        { //在50以外上滑实际remain
            return px50 - remainByKeyboard;
        } else
        { //够用无需上滑

            return 0;
        }

    }

}
