/*
 * Runs a screen that moves funds between the logged-in trading account and a futures account
 * picked from a list the server returns. When the fragment becomes visible it registers its
 * handler with PbJYDataManager, and refresh() sends an account-list request; when transferType is
 * false it also sends a money query. The handler stores the replies in qiHuoAccounts and
 * selectedAccount and updates the transferable-funds label. processTransfer checks the amount and
 * the two passwords, sends one transfer request, shows a progress dialog and starts a 20-second
 * timer. The transfer reply, a 1003 message or the timer's -1 message closes the dialog and
 * cancels the timer. All three inputs share one lazily built PbSecurityKeyboard, and its show and
 * hide callbacks scroll mPbLL_zjnz so the focused field stays above the keyboard.
 */
package com.galrero.pbmobile.trade.gpqqinnertransfer;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseThemeFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbBottomTargetListDialog;
import com.galrero.pbmobile.customui.PbButton;
import com.galrero.pbmobile.customui.PbEditText;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbSheetDialogSelectAdapter;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.systembartint.PbSystemBarTintManager;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.PbPopNoRecordUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * requestIds and qiHuoAccountNames stay null until initData runs, so refresh, the request methods
 * and setQiHuoAccounts all depend on initData having run first; many public static helpers below
 * only forward to a private member of the fragment passed in.
 */
public class PbGPQQToQHFragment extends PbBaseThemeFragment implements OnClickListener {

    public static final int INVALID_INDEX = -1;

    // 记录各请求返回的请求号
    public int[] requestIds;

    /**
     * Container that is scrolled to keep the focused input above the keyboard; it is also the
     * anchor the keyboard popup is shown against, and tapping it resets the scroll.
     */
    public PbLinearlayout mPbLL_zjnz;

    public PbRelativeLayout mPbRl_qqzh;
    public PbRelativeLayout mPbRl_qqmm;
    public PbRelativeLayout mPbRl_qhzh;
    public PbRelativeLayout mPbRl_qhmm;

    public PbButton mPbBtn_Confirm;

    public PbTextView mPbTv_KZZJTitle;
    public PbTextView mPbTv_qqzh;
    public PbTextView mPbTv_qhzh;

    public PbTextView mPbTv_ZZTitle;

    public PbEditText mPbEdit_ZhuanZhangJinE;
    public PbTextView mPbTv_KZZJ;

    public PbEditText mPbEdit_QQMM;
    public PbEditText mPbEdit_QHMM;

    /**
     * Holds the password as reported by the security keyboard's key listener; processTransfer
     * reads this value, not the field's text, and it is cleared after a successful transfer or by
     * onStop when the clear-password flag is set.
     */
    public String mPasswordQQ = "";
    public String mPasswordQH = "";

    /**
     * Amount text copied from the amount field only when processTransfer runs.
     */
    public String mZZJE = "";
    public String qqAccount = "";

    /**
     * Read once from mPbLL_zjnz.getTop() in bindViews; resetScrollRunnable scrolls back to this
     * offset.
     */
    public int scrollTopOffset;

    public PbSecurityKeyboard securityKeyboard;

    public PbSheetDialogSelectAdapter accountSelectAdapter;

    /**
     * Display names taken from field "20014" of each account; null entries are skipped, so
     * positions match qiHuoAccounts only when no entry is null.
     */
    public ArrayList<String> qiHuoAccountNames;

    public JSONArray qiHuoAccounts;

    /**
     * Set back to 0 whenever a new account list arrives; processTransfer rejects any value outside
     * 0..size-1 of qiHuoAccounts.
     */
    public int selectedAccountIndex = 0;

    /**
     * Only reassigned when a non-empty list arrives, so after an empty list the previous selection
     * stays; processTransfer still refuses because index 0 is not below size 0.
     */
    public JSONObject selectedAccount = null;

    public PbBottomTargetListDialog accountSelectDialog;

    /**
     * At most one timer is pending, because startTransferTimeout cancels any earlier one before
     * creating a new one.
     */
    public Timer transferTimer;
    public PbAlertDialog alertDialog;

    /**
     * closeProgress nulls this, so showProgress builds a fresh dialog each time.
     */
    public Dialog progressDialog;

    public View mView;

    /**
     * true sends transfer direction "1" into requestIds[1], labels the funds as futures and reads
     * the balance from the selected account; false sends "0" into requestIds[2], labels it as
     * options and also requests a money query whose 6012 reply supplies the balance.
     */
    public boolean transferType = false;

    /**
     * Messages whose preHandleMessage check returns false are dropped. The rest carry their result
     * in a Bundle keyed "jData", "moduleId" and "functionNO".
     */
    public PbHandler handler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();

            if (!preHandleMessage(msg)) {
                return;
            }

            // For the -1 timeout message the Bundle is empty, so jData is null and every getInt
            // returns 0; the -1 branch reads none of these values.
            JSONObject jData = (JSONObject) b.get("jData");
            int moduleId = b.getInt("moduleId");
            int functionNo = b.getInt("functionNO");
            int reservId = b.getInt("reservId");
            int status = b.getInt("status");

            switch (msg.what) {
                // Posted by the TimerTask in startTransferTimeout 20 seconds after a transfer was
                // sent with no reply.
                case -1:
                    // 转账请求超时
                    closeProgress();
                    PbGPQQToQHFragment.showAlertOnFragment(PbGPQQToQHFragment.this, "请求超时，请稍后再试！");
                    break;
                case 1000: {
                    if (moduleId == 90002) {
                        // 20118 is handled as the futures account-list reply.
                        if (functionNo == 20118) {
                            // 期货账号查询返回
                            if (jData == null) {
                                PbGPQQToQHFragment.showAlertOnFragment(PbGPQQToQHFragment.this, "请求返回数据失败！");
                                return;
                            }

                            // Field "1" is the return code and a negative value means failure;
                            // field "2" holds the server's message, with a local fallback text
                            // when it is empty.
                            int iNetRet = PbSTD.StringToInt(jData.getAsString("1"));
                            if (iNetRet < 0) {
                                String sResultInfo = (String) jData.get("2");
                                if (TextUtils.isEmpty(sResultInfo)) {
                                    sResultInfo = "查询期货账号信息失败！";
                                }
                                PbGPQQToQHFragment.showAlertOnFragment(PbGPQQToQHFragment.this, sResultInfo);
                            } else {
                                // The "data" array replaces the whole account list and selects its
                                // first entry; updateQiHuoView then shows that account's name and,
                                // when transferType is true, its "95" balance.
                                JSONArray aryQHAccounts = (JSONArray) jData.get("data");
                                PbGPQQToQHFragment.applyQiHuoAccounts(PbGPQQToQHFragment.this, aryQHAccounts);
                                updateQiHuoView();
                            }
                        } else if (functionNo == 20108) {
                            // 转账返回
                            closeProgress();
                            // Cancelling here stops the 20-second task from posting a late timeout
                            // alert over the real result.
                            PbGPQQToQHFragment.stopTransferTimer(PbGPQQToQHFragment.this);
                            if (jData == null) {
                                PbGPQQToQHFragment.showAlertOnFragment(PbGPQQToQHFragment.this, "请求返回数据失败！");
                                return;
                            }

                            int iNetRet = PbSTD.StringToInt(jData.getAsString("1"));
                            if (iNetRet < 0) {
                                String sResultInfo = (String) jData.get("2");
                                if (TextUtils.isEmpty(sResultInfo)) {
                                    sResultInfo = "转账失败！";
                                }
                                PbGPQQToQHFragment.showAlertOnFragment(PbGPQQToQHFragment.this, sResultInfo);
                            } else {
                                // On success both passwords and the amount are cleared, so another
                                // transfer needs them entered again.
                                PbGPQQToQHFragment.clearPasswords(PbGPQQToQHFragment.this);

                                JSONArray array = (JSONArray) jData.get("data");
                                JSONObject obj = null;
                                String sLsh = "";
                                // The serial number comes from field "383" of the first data row;
                                // with no rows or an empty value the alert shows the message
                                // without a number.
                                if (array != null && array.size() > 0) {
                                    obj = (JSONObject) array.get(0);
                                    if (obj != null) {
                                        sLsh = obj.getAsString("383");
                                    }
                                }

                                if (!TextUtils.isEmpty(sLsh)) {
                                    String sResultInfo = String.format("请求已提交，请到当日流水中查看[流水号：%s]", sLsh);
                                    PbGPQQToQHFragment.showAlertOnFragment(PbGPQQToQHFragment.this, sResultInfo);
                                } else {
                                    PbGPQQToQHFragment.showAlertOnFragment(PbGPQQToQHFragment.this, "请求已提交，请到当日流水查看");
                                }
                            }
                        } else if (functionNo == 6012 && !PbGPQQToQHFragment.getTransferType(PbGPQQToQHFragment.this)) {
                            // 6012 rows are used only when transferType is false; in that mode the
                            // balance shown comes from the first row's "95" field instead of the
                            // selected futures account.
                            if (jData == null) {
                                return;
                            }

                            int iNetRet = PbSTD.StringToInt(jData.getAsString("1"));
                            if (iNetRet >= 0) {
                                JSONArray jaData = (JSONArray) jData.get("data");

                                if (jaData != null && jaData.size() > 0) {
                                    JSONObject jo = (JSONObject) jaData.get(0);
                                    PbGPQQToQHFragment.applyQiHuoAccountInfo(PbGPQQToQHFragment.this, jo);
                                }
                            }
                        }
                    }
                    break;
                }
                // A 1002 message with 6012 is handled the same way as the 1000 case, so either
                // kind of message can update the balance.
                case 1002: {
                    if (moduleId == 90002 && functionNo == 6012
                            && !PbGPQQToQHFragment.getTransferType(PbGPQQToQHFragment.this)) {
                        if (jData == null) {
                            return;
                        }

                        int iNetRet = PbSTD.StringToInt(jData.getAsString("1"));
                        if (iNetRet >= 0) {
                            JSONArray jaData = (JSONArray) jData.get("data");

                            if (jaData != null && jaData.size() > 0) {
                                JSONObject jo = (JSONObject) jaData.get(0);
                                PbGPQQToQHFragment.applyQiHuoAccountInfo(PbGPQQToQHFragment.this, jo);
                            }
                        }
                    }
                    break;
                }
                // A 1003 for the transfer function is treated as a timeout, just like the timer's
                // -1 message.
                case 1003: {
                    if (moduleId == 90002 && functionNo == 20108) {
                        closeProgress();
                        PbGPQQToQHFragment.stopTransferTimer(PbGPQQToQHFragment.this);
                        PbGPQQToQHFragment.showAlertOnFragment(PbGPQQToQHFragment.this, "请求超时，请稍后再试！");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Must run after mView is inflated. Only the futures-account row is routed to this fragment's
     * onClick; the other rows are only looked up.
     */
    private void bindViews() {

        mPbRl_qqzh = (PbRelativeLayout) mView.findViewById(R.id.rlayout_qqzh);
        mPbRl_qhzh = (PbRelativeLayout) mView.findViewById(R.id.rlayout_qhzh);
        mPbRl_qhzh.setOnClickListener(this);
        mPbRl_qqmm = (PbRelativeLayout) mView.findViewById(R.id.rlayout_qq_mima);
        mPbRl_qhmm = (PbRelativeLayout) mView.findViewById(R.id.rlayout_qh_mima);
        mPbBtn_Confirm = (PbButton) mView.findViewById(R.id.btn_confirm_transfer);

        mPbTv_qqzh = (PbTextView) mView.findViewById(R.id.tv_qqzh_value);
        mPbTv_qhzh = (PbTextView) mView.findViewById(R.id.tv_qhzh_value);

        mPbTv_KZZJTitle = (PbTextView) mView.findViewById(R.id.tv_kzzj_title);
        mPbTv_KZZJ = (PbTextView) mView.findViewById(R.id.tv_kzzj_value);
        mPbTv_KZZJ.setText("----");


        mPbLL_zjnz = (PbLinearlayout) mView.findViewById(R.id.llayout_zjnz);
        mPbLL_zjnz.setOnClickListener(clickListener);
        // Only read here; resetScrollRunnable later scrolls back to this value.
        scrollTopOffset = mPbLL_zjnz.getTop();

        // The current user's account is shown, or "----" when there is no user or the account is
        // empty.
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            qqAccount = user.getAccount();
        }
        if (TextUtils.isEmpty(qqAccount)) {
            mPbTv_qqzh.setText("----");
        } else {
            mPbTv_qqzh.setText(qqAccount);
        }


        // The title is set here for the first display; refresh sets it again each time the
        // fragment is shown.
        if (transferType) {
            mPbTv_KZZJTitle.setText("期货可转资金：");
        } else {
            mPbTv_KZZJTitle.setText("期权可转资金：");
        }
        // 绑定转账金额输入框事件
        bindTransferAmountField();
        // 绑定期权密码框事件
        bindPasswordQQField();
        // 绑定期货密码框事件
        bindPasswordQHField();
        // 绑定确认转账按钮事件
        mPbBtn_Confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                processTransfer();
            }
        });
    }

    /**
     * 监听期货密码框的事件
     */
    private void bindPasswordQHField() {
        // The text watchers are empty; all the work happens in the touch listener below.
        mPbEdit_QHMM = (PbEditText) mView.findViewById(R.id.pb_et_qhmm);
        mPbEdit_QHMM.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // On ACTION_UP the field takes focus, the system IME is suppressed, the shared keyboard is
        // pointed at this field and shown. Returning true consumes every touch event, so the
        // EditText's own touch handling never runs.
        mPbEdit_QHMM.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mPbEdit_QHMM.requestFocus();

                    PbGPQQToQHFragment.hideKeyboardFor(PbGPQQToQHFragment.this, mPbEdit_QHMM);

                    // One keyboard instance serves all three fields and is built on the first
                    // touch of any of them; the three activityFor helpers all return mActivity.
                    if (PbGPQQToQHFragment.getSecurityKeyboard(PbGPQQToQHFragment.this) == null) {
                        PbGPQQToQHFragment.setSecurityKeyboard(PbGPQQToQHFragment.this,
                                new PbSecurityKeyboard(PbGPQQToQHFragment.activityForQH(PbGPQQToQHFragment.this)).build());
                        PbPopNoRecordUtil.instance().noScreenRecord(securityKeyboard);
                    }

                    // The state listener is re-registered on every touch, replacing the earlier
                    // one on the same keyboard.
                    PbGPQQToQHFragment.bindKeyboard(PbGPQQToQHFragment.this, PbGPQQToQHFragment.getSecurityKeyboard(PbGPQQToQHFragment.this));
                    // The keyboard is seeded with the stored password, and its key listener
                    // overwrites mPasswordQH with the full text on each key, which is the value
                    // processTransfer sends.
                    PbGPQQToQHFragment.getSecurityKeyboard(PbGPQQToQHFragment.this)
                            .setEditText(mPbEdit_QHMM)
                            .setIsPasswordType(true)
                            .setPasswordVisibility(false)
                            .setVariableInitValue(mPasswordQH)
                            .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                                @Override
                                public void onKeyDown(String text) {
                                    mPasswordQH = text;
                                }
                            });
                    PbGPQQToQHFragment.getSecurityKeyboard(PbGPQQToQHFragment.this)
                            .showAtLocation((View) mView.findViewById(R.id.llayout_zjnz)
                                    , Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

                // Consuming the event keeps the system from placing the cursor or opening its own
                // keyboard.
                return true;
            }
        });
    }

    /**
     * 监听期权密码框的事件
     */
    private void bindPasswordQQField() {
        // Mirrors bindPasswordQHField, but stores the typed text in mPasswordQQ.
        mPbEdit_QQMM = (PbEditText) mView.findViewById(R.id.pb_et_qqmm);
        mPbEdit_QQMM.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same sequence as the other password field: focus, suppress the IME, build the shared
        // keyboard once, rebind, configure for mPasswordQQ and show it.
        mPbEdit_QQMM.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mPbEdit_QQMM.requestFocus();

                    PbGPQQToQHFragment.hideKeyboardFor(PbGPQQToQHFragment.this, mPbEdit_QQMM);

                    if (PbGPQQToQHFragment.getSecurityKeyboard(PbGPQQToQHFragment.this) == null) {
                        PbGPQQToQHFragment.setSecurityKeyboard(PbGPQQToQHFragment.this,
                                new PbSecurityKeyboard(PbGPQQToQHFragment.activityForQQ(PbGPQQToQHFragment.this)).build());
                        PbPopNoRecordUtil.instance().noScreenRecord(securityKeyboard);
                    }

                    PbGPQQToQHFragment.bindKeyboard(PbGPQQToQHFragment.this, PbGPQQToQHFragment.getSecurityKeyboard(PbGPQQToQHFragment.this));
                    PbGPQQToQHFragment.getSecurityKeyboard(PbGPQQToQHFragment.this)
                            .setEditText(mPbEdit_QQMM)
                            .setIsPasswordType(true)
                            .setPasswordVisibility(false)
                            .setVariableInitValue(mPasswordQQ)
                            .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                                @Override
                                public void onKeyDown(String text) {
                                    mPasswordQQ = text;
                                }
                            });
                    PbGPQQToQHFragment.getSecurityKeyboard(PbGPQQToQHFragment.this)
                            .showAtLocation((View) mView.findViewById(R.id.llayout_zjnz)
                                    , Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

                return true;
            }
        });
    }

    /**
     * 监听转账金额框的事件
     */
    private void bindTransferAmountField() {
        // Unlike the password fields, the amount needs no key listener because processTransfer
        // reads it straight from this field's text.
        mPbEdit_ZhuanZhangJinE = (PbEditText) mView.findViewById(R.id.pb_et_zhuan_ru_jin_e);
        mPbEdit_ZhuanZhangJinE.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mPbEdit_ZhuanZhangJinE.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mPbEdit_ZhuanZhangJinE.requestFocus();

                    PbGPQQToQHFragment.hideKeyboardFor(PbGPQQToQHFragment.this, mPbEdit_ZhuanZhangJinE);

                    if (PbGPQQToQHFragment.getSecurityKeyboard(PbGPQQToQHFragment.this) == null) {
                        PbGPQQToQHFragment.setSecurityKeyboard(PbGPQQToQHFragment.this,
                                new PbSecurityKeyboard(PbGPQQToQHFragment.activityForZZ(PbGPQQToQHFragment.this)).build());
                        PbPopNoRecordUtil.instance().noScreenRecord(securityKeyboard);
                    }

                    PbGPQQToQHFragment.bindKeyboard(PbGPQQToQHFragment.this, PbGPQQToQHFragment.getSecurityKeyboard(PbGPQQToQHFragment.this));
                    // Only the target field is changed; the password mode and key listener set by
                    // an earlier password-field touch are not reset here.
                    PbGPQQToQHFragment.getSecurityKeyboard(PbGPQQToQHFragment.this)
                            .setEditText(mPbEdit_ZhuanZhangJinE);
                    PbGPQQToQHFragment.getSecurityKeyboard(PbGPQQToQHFragment.this)
                            .showAtLocation((View) mView.findViewById(R.id.llayout_zjnz)
                                    , Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

                return true;
            }
        });
    }

    /**
     * Does nothing unless the popup is a PbSecurityKeyboard and handler exists; the callback
     * forwards show and hide events into onKeyboardVisibilityChanged.
     */
    private void bindKeyboardStateListener(final PopupWindow popupWindow) {

        if (popupWindow != null) {
            if (handler != null && popupWindow instanceof PbSecurityKeyboard) {
                final PbSecurityKeyboard keyboard = (PbSecurityKeyboard) popupWindow;
                keyboard.setOnStateChangedListener(new PbSecurityKeyboard.StateChangedListener() {

                    @Override
                    public void onStateChanged(boolean isShow, EditText focusEditText) {
                        PbGPQQToQHFragment.onKeyboardStateChanged(PbGPQQToQHFragment.this, isShow, focusEditText, keyboard);
                    }
                });
            }

        }

    }

    /**
     * A single alert dialog is reused. If it is already showing, only its message is replaced, so
     * quick successive alerts do not stack. Nothing is shown when the activity is missing,
     * finishing or destroyed.
     */
    private void showAlertMessage(String s) {
        if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
            if (alertDialog == null) {
                alertDialog = new PbAlertDialog(mActivity).builder();
            }
            if (alertDialog.isShowing()) {
                alertDialog.setMsg(s);
            } else {
                alertDialog.setTitle("提示").setMsg(s)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {

                            // The button adds no action of its own beyond what PbAlertDialog does
                            // on a positive click.
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        }
    }

    /**
     * The TimerTask runs on the Timer's own thread, so it posts a -1 Message to handler instead of
     * touching views directly.
     */
    private void startTransferTimeout() {
        cancelTransferTimeout();

        final Timer timer = new Timer();
        transferTimer = timer;
        transferTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The captured local timer is cancelled rather than the field, because the field
                // may already have been replaced or set to null.
                timer.cancel();

                Message message = new Message();
                message.what = -1;
                handler.sendMessage(message);
            }
        }, 20000L);
    }

    /**
     * With no pending timer this only nulls the field; purge drops cancelled tasks from the
     * timer's queue.
     */
    private void cancelTransferTimeout() {
        if (transferTimer != null) {
            transferTimer.cancel();
            transferTimer.purge();
        }

        transferTimer = null;
    }

    /**
     * Out-of-range indexes are ignored and the current selection is kept; for example, with 3
     * accounts an index of 3 changes nothing.
     */
    private void selectQiHuoAccount(int index) {

        if (qiHuoAccounts != null && index >= 0 && index < qiHuoAccounts.size()) {
            selectedAccountIndex = index;
            selectedAccount = (JSONObject) qiHuoAccounts.get(index);
            updateQiHuoView();
        }
    }

    /**
     * 根据账户查询结果显示可转资金
     */
    private void updateKzzjBalance(JSONObject jResultData) {
        // Field "95" is passed through PbSTD.subZeroAndDot when present. An account with no "95"
        // value sets empty text, while only a null account shows "----".
        if (jResultData != null) {
            String kzzjString = jResultData.getAsString("95");// 可转资金
            if (!TextUtils.isEmpty(kzzjString)) {
                kzzjString = PbSTD.subZeroAndDot(kzzjString);
            }

            mPbTv_KZZJ.setText(kzzjString);
        } else {
            mPbTv_KZZJ.setText("----");
        }
    }

    /**
     * Takes effect for the title and requests on the next bindViews or refresh, and immediately
     * for processTransfer and the handler's 6012 check.
     */
    public void setTransferType(boolean isTransferIn) {
        this.transferType = isTransferIn;
    }

    public static boolean getTransferType(PbGPQQToQHFragment fragment_qqtoqh) {
        return fragment_qqtoqh.transferType;
    }

    /**
     * Keeps a reference to the given array, rebuilds the name list and selects index 0. For
     * example, 2 accounts give 2 names and select the first, while a null array clears the names
     * but keeps the old selectedAccount.
     */
    private void setQiHuoAccounts(JSONArray aryQHAccounts) {
        this.qiHuoAccounts = aryQHAccounts;
        qiHuoAccountNames.clear();

        if (aryQHAccounts != null) {
            int count = aryQHAccounts.size();
            for (int i = 0; i < count; i++) {
                JSONObject jInfo = (JSONObject) aryQHAccounts.get(i);
                if (jInfo != null) {
                    String accountName = jInfo.getAsString("20014");
                    qiHuoAccountNames.add(accountName);
                }
            }
        }

        selectedAccountIndex = 0;
        if (qiHuoAccounts != null && qiHuoAccounts.size() > 0) {
            selectedAccount = (JSONObject) qiHuoAccounts.get(selectedAccountIndex);
        }
    }

    /**
     * Shows the selected account's "20014" name, or blank when none is selected; the balance is
     * taken from the account only when transferType is true.
     */
    public void updateQiHuoView() {
        String sQHAccount = "";
        JSONObject accountInfo = selectedAccount;
        if (accountInfo != null) {
            sQHAccount = accountInfo.getAsString("20014");
        }

        if (!TextUtils.isEmpty(sQHAccount)) {
            mPbTv_qhzh.setText(sQHAccount);
        } else {
            mPbTv_qhzh.setText("");
        }

        if (transferType) {
            updateKzzjBalance(selectedAccount);
        }
    }

    /**
     * Returns the stored scrollDistance unchanged when focus is null or is the same field as
     * before. Otherwise the gap between the field's bottom and the keyboard's top decides the
     * distance. For example, with a container height of 1000, header 100, status bar 50 and
     * keyboard 400, the visible bottom is 750. A field at y 600 with height 100 ends at 700,
     * giving a gap of 50; with an item height of 90 the result is 90. A field ending at 800 gives
     * -50, so the result is 90+50=140, and a gap of 200 gives 0.
     */
    private int calculateScrollDis(PopupWindow pw, EditText focus) {
        int dis = scrollDistance;

        if (focusedEditText != focus && focus != null) {
            if (focus != focusedEditText) {
                focusedEditText = focus;
            }

            int scrollViewHeight = mPbLL_zjnz.getHeight();
            View contentView = pw.getContentView();
            // measure(0,0) uses UNSPECIFIED specs, so the keyboard's natural height is known
            // before the popup has been laid out.
            contentView.measure(0, 0);
            // 键盘高度
            int kbHeight = contentView.getMeasuredHeight();
            int[] location = new int[2];
            EditText coverView = focus;
            coverView.getLocationOnScreen(location);
            // 输入框在修改滚动距离之前的y坐标
            int y = location[1] + scrollDistance;
            int coverViewHeight = focus.getHeight();
            // 无遮挡时输入框底部与键盘间的间隙,负值就是被遮挡
            int except = (scrollViewHeight
                    + getResources().getDimensionPixelSize(R.dimen.pb_public_head_height) - kbHeight + new PbSystemBarTintManager.SystemBarConfig(
                    getActivity(), false, false).getStatusBarHeight())
                    - (y + coverViewHeight);
            // One item height is the base distance used by the cases below.
            dis = getResources().getDimensionPixelSize(R.dimen.pb_trade_login_item_height);

            // 未被遮挡但间隙不超过一个条目高度
            if (except > 0 && except <= dis) {
                // A visible field with only a small gap still moves up by one item height.
                dis = dis;
            } else if (except <= 0) {
                dis = dis - except;
            } else {
                // 非遮挡
                dis = 0;
            }

        }

        return dis;
    }

    /**
     * A false result aborts processTransfer with no alert of its own; the check goes to
     * PbTradeReconnectManager with the current connection id.
     */
    public boolean wtPrehandleTradeConnected(){
        PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
        int cid = jyDataManager.getCurrentCid();

        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(cid);
    }

    /**
     * The checks run in order: account index, amount, QQ password, QH password, connection state.
     * The first one that fails shows its alert, or returns quietly for the connection check, and
     * no request is sent.
     */
    public void processTransfer() {
        if (selectedAccountIndex < 0 || qiHuoAccounts == null || selectedAccountIndex >= qiHuoAccounts.size()) {
            showAlertMessage("期货账号信息错误，请点击刷新按钮重试!");
            return;
        }

        mZZJE = mPbEdit_ZhuanZhangJinE.getText().toString();
        if (TextUtils.isEmpty(mZZJE)) {
            showAlertMessage("转账金额不能为空，请重新输入！");
            return;
        }

        if (TextUtils.isEmpty(mPasswordQQ)) {
            showAlertMessage("期权密码不能为空，请重新输入！");
            return;
        }

        if (TextUtils.isEmpty(mPasswordQH)) {
            showAlertMessage("期货密码不能为空，请重新输入！");
            return;
        }

        if (!wtPrehandleTradeConnected()) {
            return;
        }

        String sQHAccount = "";
        String ye  = "";
        if (selectedAccount != null) {
            sQHAccount = selectedAccount.getAsString("20014");
            ye = selectedAccount.getAsString("95");
        }


        // The direction flag and the request slot both follow transferType, and both passwords go
        // with every request.
        if (transferType) {
            requestIds[1] = PbJYDataManager.getInstance().Request_ZJNZ(mOwner,
                    mReceiver, -1, sQHAccount, "1", mZZJE,
                    mPasswordQH, mPasswordQQ);
        } else {
            requestIds[2] = PbJYDataManager.getInstance().Request_ZJNZ(mOwner,
                    mReceiver, -1, sQHAccount, "0", mZZJE,
                    mPasswordQH, mPasswordQQ);
        }

        // The progress dialog and the timer are both undone by the transfer reply, a 1003 message
        // or the -1 timeout.
        showProgress("正在请求，请等待...");

        startTransferTimeout();

    }

    public static void clearPasswords(PbGPQQToQHFragment fragment_qqtoqh) {
        fragment_qqtoqh.clearPasswordInputs();
    }

    /**
     * Also clears the amount field. Each stored password is reset only when its field exists.
     */
    private void clearPasswordInputs() {
        if (mPbEdit_ZhuanZhangJinE != null) {
            mPbEdit_ZhuanZhangJinE.setText("");
        }
        if (mPbEdit_QQMM != null) {
            mPbEdit_QQMM.setText("");
            this.mPasswordQQ = "";
        }
        if (mPbEdit_QHMM != null) {
            mPbEdit_QHMM.setText("");
            this.mPasswordQH = "";
        }
    }

    /**
     * Resets the balance to "----" and asks again for the account list, and in false mode for the
     * money data as well; the handler fills the screen when the replies arrive.
     */
    public void refresh() {
        if (this.transferType) {
            mPbTv_KZZJTitle.setText("期货可转资金：");
        } else {
            mPbTv_KZZJTitle.setText("期权可转资金：");

            requestZJ();
        }
        mPbTv_KZZJ.setText("----");

        requestQiHuoInfo();
    }

    /**
     * Without current trade data no request is sent and the account view stays as it was.
     */
    public void requestQiHuoInfo() {
        PbTradeData trade = PbJYDataManager.getInstance().getCurrentTradeData();
        if (trade == null) {
            return;
        }
        requestIds[0] = PbJYDataManager.getInstance().Request_ZJNZ_QHAccount(mOwner, mReceiver, trade.cid);
    }

    /**
     * Sends a money query for the current connection; with no trade data nothing is sent.
     */
    public void requestZJ() {
        PbTradeData trade = PbJYDataManager.getInstance().getCurrentTradeData();
        if (trade == null) {
            return;
        }
        requestIds[3] = PbJYDataManager.getInstance().Request_Money(trade.cid, mOwner, mReceiver, "", "2");
    }

    /**
     * Runs only when visible; onHiddenChanged covers a hidden fragment being shown, and
     * re-registering the handler routes replies back to this fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            refresh();
        }
    }

    /**
     * mActivity backs the dialogs, the keyboard and the IME calls, all of which return early or
     * need it set.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.mActivity = activity;
    }

    /**
     * Makes handler the base handler before any request is sent. The first updateQiHuoView shows a
     * blank account until the list arrives.
     */
    @Override
    public View initView() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_gpqq_to_qh_fragment, null);
        mPagerId = getPageId();
        mBaseHandler = handler;

        bindViews();
        updateQiHuoView();

        return mView;
    }


    /**
     * Allocates the four request slots and the name list that later code writes into without null
     * checks.
     */
    @Override
    public void initData() {
        super.initData();

        requestIds = new int[4];
        qiHuoAccountNames = new ArrayList<>();

        mPasswordQQ = "";
        mPasswordQH = "";
    }

    /**
     * Clears both passwords and dismisses the keyboard only when the global flag is "1" and the
     * app is not in the foreground; the amount is kept.
     */
    @Override
    public void onStop() {
        super.onStop();

        String sAutoLogin = PbGlobalData.getInstance().getNeedClearPwd();
        if (!TextUtils.isEmpty(sAutoLogin) && sAutoLogin.equalsIgnoreCase("1") && !PbActivityUtils.isForeground(null)) {
            if (mPbEdit_QQMM != null) {
                mPbEdit_QQMM.setText("");
            }
            if (mPbEdit_QHMM != null) {
                mPbEdit_QHMM.setText("");
            }
            mPasswordQH = "";
            mPasswordQQ = "";
            if (securityKeyboard != null) {
                securityKeyboard.dismiss();
            }
        }
    }

    /**
     * All three activity accessors return the same mActivity; they differ only by name at their
     * call sites.
     */
    public static Activity activityForQQ(PbGPQQToQHFragment fragment_qqtoqh) {
        return fragment_qqtoqh.mActivity;
    }

    public static Activity activityForQH(PbGPQQToQHFragment fragment_qqtoqh) {
        return fragment_qqtoqh.mActivity;
    }

    public static Activity activityForZZ(PbGPQQToQHFragment fragment_qqtoqh) {
        return fragment_qqtoqh.mActivity;
    }

    public static void onKeyboardStateChanged(PbGPQQToQHFragment fragment_qqtoqh, boolean isShow, EditText focusEditText, PopupWindow popupWindow) {
        fragment_qqtoqh.onKeyboardVisibilityChanged(isShow, focusEditText, popupWindow);
    }

    /**
     * On show the distance is computed, any pending reset is cancelled and the scroll is posted.
     * On hide the reset waits 100 ms, so a hide followed quickly by a show for another field
     * cancels it instead of jumping back.
     */
    private void onKeyboardVisibilityChanged(boolean isShow, EditText focusEditText,
             PopupWindow popupWindow) {
        if (isShow) {
            scrollDistance = calculateScrollDis(popupWindow, focusEditText);
            handler.removeCallbacks(resetScrollRunnable);
            handler.post(scrollRunnable);
        } else {
            handler.postDelayed(resetScrollRunnable, 100);
        }
    }

    /**
     * 焦点编辑框
     */
    public EditText focusedEditText;

    /**
     * 滚动距离
     */
    public int scrollDistance;

    /**
     * Moves the container by scrollDistance pixels, pushing its content up.
     */
    public final Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            mPbLL_zjnz.scrollTo(0, scrollDistance);
        }
    };

    /**
     * Clearing focusedEditText makes the next show recalculate the distance even for the same
     * field.
     */
    public final Runnable resetScrollRunnable = new Runnable() {

        @Override
        public void run() {
            scrollDistance = 0;
            focusedEditText = null;
            mPbLL_zjnz.scrollTo(0, scrollTopOffset);
        }
    };

    /**
     * Tapping the container background puts the scroll back to its top offset; the keyboard itself
     * is not dismissed here.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            handler.post(resetScrollRunnable);

        }
    };

    /**
     * These static accessors read or write scrollDistance, focusedEditText and scrollTopOffset on
     * the fragment passed in; the setters return the value they stored.
     */
    public static int getScrollDistance(PbGPQQToQHFragment fragment_qqtoqh) {
        return fragment_qqtoqh.scrollDistance;
    }

    public static int setScrollDistance(PbGPQQToQHFragment fragment_qqtoqh, int scrollDistance) {
        fragment_qqtoqh.scrollDistance = scrollDistance;
        return scrollDistance;
    }

    public static EditText setFocusedEditText(PbGPQQToQHFragment fragment_qqtoqh, EditText editText) {
        fragment_qqtoqh.focusedEditText = editText;
        return editText;
    }

    public static int getScrollTopOffset(PbGPQQToQHFragment fragment_qqtoqh) {
        return fragment_qqtoqh.scrollTopOffset;
    }

    /**
     * Hides the system IME, sets the window to keep it hidden and then stops the field from
     * opening it on focus. Reflection picks setShowSoftInputOnFocus on API 16+ and
     * setSoftInputShownOnFocus on 14-15, and falls back to TYPE_NULL below 14 or when the method
     * is missing; other reflection failures are only logged.
     */
    private void hideSoftInputMethod(EditText ed) {
        hideSysSoftInputMethod(ed);

        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        int currentVersion = Build.VERSION.SDK_INT;
        String methodName = null;

        if (currentVersion >= 16) {
            // 4.1
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= 14) {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(ed, false);
            } catch (NoSuchMethodException e) {
                ed.setInputType(InputType.TYPE_NULL);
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
     * Hides the IME only when InputMethodManager reports it as active.
     */
    private void hideSysSoftInputMethod(EditText ed) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideKeyboardFor(PbGPQQToQHFragment fragment_qqtoqh, EditText editText) {
        fragment_qqtoqh.hideSoftInputMethod(editText);
    }

    /**
     * Stores and returns the shared keyboard; getSecurityKeyboard returns null until the first
     * field touch builds it.
     */
    public static PbSecurityKeyboard setSecurityKeyboard(PbGPQQToQHFragment fragment_qqtoqh, PbSecurityKeyboard keyboard) {
        fragment_qqtoqh.securityKeyboard = keyboard;
        return keyboard;
    }

    public static PbSecurityKeyboard getSecurityKeyboard(PbGPQQToQHFragment fragment_qqtoqh) {
        return fragment_qqtoqh.securityKeyboard;
    }

    /**
     * The remaining static helpers each forward one call to the matching private method on the
     * given fragment.
     */
    public static void bindKeyboard(PbGPQQToQHFragment fragment_qqtoqh, PopupWindow keyboard) {
        fragment_qqtoqh.bindKeyboardStateListener(keyboard);
    }

    public static void stopTransferTimer(PbGPQQToQHFragment fragment_qqtoqh) {
        fragment_qqtoqh.cancelTransferTimeout();
    }

    public static void showAlertOnFragment(PbGPQQToQHFragment fragment_qqtoqh, String message) {
        fragment_qqtoqh.showAlertMessage(message);
    }

    public static void applyQiHuoAccounts(PbGPQQToQHFragment fragment_qqtoqh, JSONArray aryQHAccounts) {
        fragment_qqtoqh.setQiHuoAccounts(aryQHAccounts);
    }

    public static void applyQiHuoAccountInfo(PbGPQQToQHFragment fragment_qqtoqh, JSONObject account) {
        fragment_qqtoqh.updateKzzjBalance(account);

    }

    public static Timer getTransferTimer(PbGPQQToQHFragment fragment_qqtoqh) {
        return fragment_qqtoqh.transferTimer;
    }

    public static void onAccountSelected(PbGPQQToQHFragment fragment_qqtoqh, int index) {
        fragment_qqtoqh.selectQiHuoAccount(index);
    }


    /**
     * Receives the row index picked in the account dialog and hands it to selectQiHuoAccount,
     * which ignores out-of-range values.
     */
    public PbBottomTargetListDialog.DialogcallbackTarget dialogCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int index) {
            onAccountSelected(PbGPQQToQHFragment.this, index);
        }
    };

    /**
     * closeProgress runs first and nulls the field, so a new dialog is always built; the message
     * is set only when it is non-empty.
     */
    public void showProgress(String sMsg) {
        if (mActivity == null) {
            return;
        }

        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(mActivity, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);

            if (!TextUtils.isEmpty(sMsg)) {
                TextView mTvContent = (TextView) progressDialog.findViewById(R.id.loading_text);
                mTvContent.setText(sMsg);
            }

            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * With no activity attached this returns without touching a dialog that may still be showing.
     */
    public void closeProgress() {
        if (mActivity == null) {
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;

        }
    }


    /**
     * This id is stored in mPagerId by initView.
     */
    public int getPageId(){
        return 802215;
    }

    @Override
    public void onClick(View view) {
        // Each tap builds a new dialog from the current name list and passes along the account
        // text shown at that moment.
        if (view.getId() == R.id.rlayout_qhzh) {
            accountSelectDialog = new PbBottomTargetListDialog(mActivity);
            accountSelectAdapter = new PbSheetDialogSelectAdapter(mActivity,qiHuoAccountNames,
                    mPbTv_qhzh.getText());
            accountSelectDialog.setContent(accountSelectAdapter);
            accountSelectDialog.setTitle("期货账号:");
            accountSelectDialog.setDialogCallback(dialogCallback);
            accountSelectDialog.show();
        }
    }


    /**
     * Walks the whole inflated view tree so PbViewTools can apply the new theme to each view.
     */
    @Override
    public void onThemeChanged() {
        ViewGroup rootView = (ViewGroup) this.mView;
        PbViewTools.traversalViewTheme(rootView);
    }
}
