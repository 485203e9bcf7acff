/*
 * Shows a centered popup that asks for a fund password, a bank password, both or neither before a
 * balance query, depending on the password flag of the chosen bank item. Callers set the bank item
 * and listener first, then call showWindow, which builds a fresh QueryYEView; that view reads
 * mBankItem once, at construction, to fill the bank labels and pick which password rows appear.
 * Touching a password field blocks the system keyboard and shows one shared PbSecurityKeyboard,
 * whose key callback stores the typed text in zjmmPwd or yhmmPwd. Confirm checks those stored
 * values against the flag and passes them to onConfirm. Cancel dismisses the popup and then calls
 * onCancel. The dismiss listener clears the view and popup references and restores the activity's
 * alpha.
 */
package com.galrero.pbmobile.trade.transfer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.trade.PbTradeBankItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbButton;
import com.galrero.pbmobile.customui.PbEditText;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.utils.PbPopNoRecordUtil;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PbTradeQueryYEWindow implements PbOnThemeChangedListener
{
    /**
     * Activity whose window is dimmed while the popup shows, and which owns the security keyboard;
     * setBackgroundAlpha dereferences it, so it must be non-null.
     */
    public Activity mContext;
    public PopupWindow mPopupWindow;
    /**
     * Read by QueryYEView when it is built and again on confirm, so setBankInfo must come before
     * showWindow, or the password rows keep their inflated visibility.
     */
    public PbTradeBankItem mBankItem;
    /**
     * Rebuilt on every showWindow and set to null by the dismiss listener.
     */
    public QueryYEView mQueryYEView;
    /**
     * Anchor view for both the popup and the security keyboard, which is shown at the bottom of
     * the same window.
     */
    public View mMainView;
    public QueryYEConfirmInterface mConfirmInterface;

    /**
     * onCancel runs after the popup is already dismissed. onConfirm receives the bank password
     * before the fund password; either one is null if nothing was typed, or empty after
     * clearPwdEdit.
     */
    public interface QueryYEConfirmInterface
    {
        void onCancel();

        void onConfirm(String yhmmPwd, String zjmmPwd, PbTradeBankItem bankItem);
    }

    public PbTradeQueryYEWindow(Activity context)
    {
        mContext = context;
    }

    private boolean isViewVisible()
    {
        if (mQueryYEView != null && mQueryYEView.getVisibility() == View.VISIBLE)
        {
            return true;
        }
        return false;
    }

    private int getOffsetX()
    {
        return 0;
    }

    /**
     * Both offsets are zero, so showAtLocation places the popup exactly at Gravity.CENTER with no
     * shift.
     */
    private int getOffsetY()
    {
        return 0;
    }

    public void setConfirmListener(QueryYEConfirmInterface listener)
    {
        mConfirmInterface = listener;
    }

    public void setBankInfo(PbTradeBankItem bankItem)
    {
        mBankItem = bankItem;
    }

    /**
     * Dismissing fires the OnDismissListener set in showWindow, so afterwards mPopupWindow and
     * mQueryYEView are null.
     */
    public void dismissWindow()
    {
        if ((mPopupWindow != null) && (mPopupWindow.isShowing()))
        {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Returns false after any dismissal, because the dismiss listener nulls mPopupWindow.
     */
    public boolean isShowing()
    {
        if (mPopupWindow != null)
        {
            return mPopupWindow.isShowing();
        }

        return false;
    }

    /**
     * Does nothing while no view exists. Otherwise it empties both fields, resets the stored
     * passwords to "" and hides the keyboard.
     */
    public void clearPwdEdit()
    {
        if (null != mQueryYEView)
        {
            mQueryYEView.clearInputs();
        }
    }

    @Override
    public void onThemeChanged()
    {
        if (mQueryYEView != null)
        {
            mQueryYEView.onThemeChanged();
        }
    }

    /**
     * context is used to inflate the view, and mainView anchors the popup now and the keyboard
     * later. The new view reads mBankItem in its constructor, so the bank item must already be
     * set.
     */
    public void showWindow(Context context, View mainView)
    {
        mQueryYEView = new QueryYEView(context);
        mMainView = mainView;
        mPopupWindow = new PopupWindow(mQueryYEView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击外部popueWindow消失
        mPopupWindow.setFocusable(true);
        // A non-null transparent background together with setOutsideTouchable lets a touch outside
        // the popup dismiss it, as the comment above describes.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0));
        mPopupWindow.setOutsideTouchable(true);

        // Dims the whole activity window to 0.55 alpha while the popup is up; the dismiss listener
        // sets it back to 1.
        setBackgroundAlpha(0.55f);
        //添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // The keyboard is its own popup and is not closed with this one, so it is
                // dismissed here explicitly.
                if (mQueryYEView != null && mQueryYEView.mKeyboard != null)
                {
                    mQueryYEView.mKeyboard.dismiss();
                }
                // After this, isShowing returns false and clearPwdEdit and onThemeChanged do
                // nothing until showWindow runs again.
                mQueryYEView = null;
                mPopupWindow = null;
                setBackgroundAlpha(1f);
            }
        });


        mPopupWindow.setTouchable(true);
        mPopupWindow.showAtLocation(mainView, Gravity.CENTER, getOffsetX(), getOffsetY());
    }

    /**
     * 设置背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void setBackgroundAlpha(float bgAlpha)
    {
        // Changes the alpha of the entire activity window, not just the popup. The attributes are
        // fetched, edited and written back so the change takes effect.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * Popup content. The real passwords live in zjmmPwd and yhmmPwd, filled by the keyboard
     * callback. The EditTexts only show what the keyboard writes, which may be masked.
     */
    public class QueryYEView extends FrameLayout implements PbOnThemeChangedListener, CompoundButton.OnCheckedChangeListener
    {
        public View rootView;
        public PbRelativeLayout zjmmLayout;
        public PbRelativeLayout yhmmLayout;
        public PbThemeView zjmmLine;
        public PbThemeView yhmmLine;

        public PbEditText zjmmEdit;
        public PbEditText yhmmEdit;

        /**
         * Null until the first keystroke on the fund field. After that it holds the full text the
         * keyboard reports, which confirm and the show/hide toggle both use.
         */
        public String zjmmPwd;
        public String yhmmPwd;

        public CheckBox zjmmDisplayCheck;
        public CheckBox yhmmDisplayCheck;
        /**
         * Re-read from the checkbox on every touch, so it matches the checkbox state when the
         * keyboard opens.
         */
        public boolean zjmmPasswordVisible = false;
        public boolean yhmmPasswordVisible = false;


        //PbButton
        public PbButton cancelButton;
        public PbButton confirmButton;
        public PbSecurityKeyboard mKeyboard;

        public PbTextView bankNameText;
        public PbTextView bankAccountText;

        public QueryYEView(Context context)
        {
            this(context, null);
        }

        /**
         * initView inflates the layout into this FrameLayout and fills the bank info right away,
         * during construction.
         */
        public QueryYEView(Context context, @Nullable AttributeSet attrs)
        {
            super(context, attrs);
            initView(context);
        }

        /**
         * Binds the fund-password field. The checkbox reports to this view's onCheckedChanged. The
         * text watcher has empty callbacks, so edits to the field change nothing else.
         */
        private void initZjmmPassword()
        {
            zjmmEdit = rootView.findViewById(R.id.pb_et_zjmm);
            zjmmDisplayCheck = rootView.findViewById(R.id.cb_zjmm_display);
            zjmmPasswordVisible = zjmmDisplayCheck.isChecked();
            //初始化EditText输入框是否显示密码
            zjmmDisplayCheck.setOnCheckedChangeListener(this);

            zjmmEdit.addTextChangedListener(new TextWatcher()
            {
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
            });
            zjmmEdit.setOnTouchListener(new OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Acts only when the finger lifts. Returning true for every event consumes the
                    // touch, so the EditText never handles it itself.
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        zjmmEdit.requestFocus();
                        // Focuses the field but keeps the system keyboard from appearing, so only
                        // the security keyboard is used for input.
                        PbTradeQueryYEWindow.QueryYEView.this.suppressSoftInput(zjmmEdit);
                        zjmmPasswordVisible = zjmmDisplayCheck.isChecked();
                        // One keyboard is shared by both fields. It is created lazily on the first
                        // touch of either one, and noScreenRecord is applied to it once.
                        if (null == mKeyboard)
                        {
                            mKeyboard = new PbSecurityKeyboard(mContext).build();
                            PbPopNoRecordUtil.instance().noScreenRecord(mKeyboard);
                        }
                        // Each touch rebinds the shared keyboard to this field, seeded with the
                        // stored fund password so typing carries on. The callback replaces zjmmPwd
                        // with the full text on every key.
                        mKeyboard.setEditText(zjmmEdit)
                                .setIsPasswordType(true)
                                .setPasswordVisibility(zjmmPasswordVisible)
                                .setVariableInitValue(zjmmPwd)
                                .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener()
                                {
                                    @Override
                                    public void onKeyDown(String text)
                                    {
                                        zjmmPwd = text;
                                    }
                                });
                        mKeyboard.showAtLocation(mMainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    return true;
                }
            });
        }

        /**
         * Same setup as the fund field, for the bank password. Touching it rebinds the shared
         * keyboard to yhmmEdit and yhmmPwd.
         */
        private void initYhmmPassword()
        {
            yhmmEdit = rootView.findViewById(R.id.pb_et_yhmm);
            yhmmDisplayCheck = rootView.findViewById(R.id.cb_yhmm_display);
            yhmmPasswordVisible = yhmmDisplayCheck.isChecked();
            yhmmDisplayCheck.setOnCheckedChangeListener(this);

            yhmmEdit.addTextChangedListener(new TextWatcher()
            {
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
            });
            yhmmEdit.setOnTouchListener(new OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        yhmmEdit.requestFocus();
                        suppressSoftInput(yhmmEdit);
                        yhmmPasswordVisible = yhmmDisplayCheck.isChecked();
                        if (null == mKeyboard)
                        {
                            mKeyboard = new PbSecurityKeyboard(mContext).build();
                            PbPopNoRecordUtil.instance().noScreenRecord(mKeyboard);
                        }
                        // The keyboard now writes into the bank field and reports to yhmmPwd; the
                        // fund field's binding is dropped until it is touched again.
                        mKeyboard.setEditText(yhmmEdit)
                                .setIsPasswordType(true)
                                .setPasswordVisibility(yhmmPasswordVisible)
                                .setVariableInitValue(yhmmPwd)
                                .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener()
                                {
                                    @Override
                                    public void onKeyDown(String text)
                                    {
                                        yhmmPwd = text;
                                    }
                                });
                        mKeyboard.showAtLocation(mMainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    return true;
                }
            });
        }

        /**
         * Hides any open input method, then turns off show-on-focus by reflection:
         * setShowSoftInputOnFocus on API 16 and up, setSoftInputShownOnFocus on API 14–15. Below
         * 14, or when the method is missing, it falls back to TYPE_NULL input. Other reflection
         * errors are only logged.
         */
        private void suppressSoftInput(EditText view)
        {
            hideSoftInput(view);
            PbTradeQueryYEWindow.this.mContext.getWindow().setSoftInputMode(3);
            String methodName;
            if (Build.VERSION.SDK_INT >= 16)
            {
                methodName = "setShowSoftInputOnFocus";
            }
            else if (Build.VERSION.SDK_INT >= 14)
            {
                methodName = "setSoftInputShownOnFocus";
            }
            else
            {
                methodName = null;
            }

            if (methodName == null)
            {
                view.setInputType(InputType.TYPE_NULL);
            }
            else
            {
                try
                {
                    Method setShowSoftInputOnFocus = EditText.class.getMethod(methodName, boolean.class);
                    setShowSoftInputOnFocus.setAccessible(true);
                    setShowSoftInputOnFocus.invoke(view, false);
                }
                catch (NoSuchMethodException e)
                {
                    view.setInputType(InputType.TYPE_NULL);
                    e.printStackTrace();
                }
                catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
                catch (InvocationTargetException e)
                {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Hides the input method only while the manager reports it active, using HIDE_NOT_ALWAYS.
         */
        private void hideSoftInput(EditText view)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive())
            {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        /**
         * Views are looked up before the password and button setup that uses them. updateBankInfo
         * runs last because it toggles the rows and lines found here.
         */
        private void initView(Context context)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.pb_trade_query_ye_view, this);
            zjmmLayout = (PbRelativeLayout) rootView.findViewById(R.id.rlayout_zijin_mima);
            yhmmLayout = rootView.findViewById(R.id.rlayout_yinhang_mima);

            zjmmLine = rootView.findViewById(R.id.line_zjmm);
            yhmmLine = rootView.findViewById(R.id.line_yhmm);

            bankNameText = rootView.findViewById(R.id.tv_select_bank_value);
            bankAccountText = rootView.findViewById(R.id.tv_select_bank_value1);


            initZjmmPassword();
            initYhmmPassword();

            cancelButton = findViewById(R.id.btn_cancel);
            // Dismisses first, so onCancel sees the popup already closed and its references
            // cleared.
            cancelButton.setOnClickListener((view) -> {
                dismissWindow();
                if (mConfirmInterface != null)
                    mConfirmInterface.onCancel();
            });

            confirmButton = findViewById(R.id.btn_confirm);
            confirmButton.setOnClickListener((view) -> {
                confirmTransfer();
            });
            updateBankInfo();
        }

        /**
         * Checks only the rows that are visible. Flag 1 or 6 checks fund, then bank; 4 checks fund
         * only; 5 bank only; any other value skips checks. For example, flag "4" with zjmmPwd null
         * and the fund row visible shows an alert and onConfirm is not called. This method never
         * dismisses the popup itself.
         */
        private void confirmTransfer()
        {
            if (mBankItem == null || TextUtils.isEmpty(mBankItem.mYHBM))
            {
                showAlert("银行信息错误!");
                return;
            }

            // Same flag source and values as the switch in updateBankInfo; the two switches have
            // to stay in step.
            int pwdFlag = PbSTD.StringToInt(mBankItem.mYECXMMBZ);
            switch (pwdFlag)
            {
                case 1:
                case 6:
                    if (TextUtils.isEmpty(zjmmPwd) && zjmmLayout.getVisibility() == View.VISIBLE)
                    {
                        showAlert("资金密码不能为空，请重新输入！");
                        return;
                    }
                    else if (TextUtils.isEmpty(yhmmPwd) && yhmmLayout.getVisibility() == View.VISIBLE)
                    {
                        showAlert("银行密码不能为空，请重新输入！");
                        return;
                    }
                    break;
                case 4:
                    if (TextUtils.isEmpty(zjmmPwd) && zjmmLayout.getVisibility() == View.VISIBLE)
                    {
                        showAlert("资金密码不能为空，请重新输入！");
                        return;
                    }

                    break;
                case 5:
                    if (TextUtils.isEmpty(yhmmPwd) && yhmmLayout.getVisibility() == View.VISIBLE)
                    {
                        showAlert("银行密码不能为空，请重新输入！");
                        return;
                    }
                    break;
                default:
                    break;
            }

            if (mConfirmInterface != null)
                mConfirmInterface.onConfirm(yhmmPwd, zjmmPwd, mBankItem);
        }

        /**
         * Modal notice that back and outside touches cannot cancel. Its positive-button listener
         * does no extra work.
         */
        private void showAlert(String message)
        {
            PbAlertDialog dialog = new PbAlertDialog(getContext());
            dialog.builder().setTitle("提示").setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {

                        }
                    })
                    .show();
        }

        /**
         * Rewrites the field to show either the stored password or the same number of ●
         * characters, then moves the cursor to the end. For example, "1234" unchecked becomes
         * "●●●●". Nothing happens if no password has been typed yet, that is, while it is still
         * null.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            if (buttonView.getId() == zjmmDisplayCheck.getId())
            {
                if (this.zjmmPwd != null)
                {
                    StringBuilder sb = new StringBuilder();
                    if (isChecked)
                    {
                        sb.append(this.zjmmPwd); //显示密码
                    }
                    else
                    {
                        for (int i = 0; i < this.zjmmPwd.length(); i++)
                        {
                            sb.append("●");
                        }
                    }
                    this.zjmmEdit.setText(sb.toString());
                    this.zjmmEdit.setSelection(this.zjmmEdit.getText().length());
                }
            }
            else if (buttonView.getId() == yhmmDisplayCheck.getId())
            {
                if (this.yhmmPwd != null)
                {
                    StringBuilder sb = new StringBuilder();
                    if (isChecked)
                    {
                        sb.append(this.yhmmPwd); //显示密码
                    }
                    else
                    {
                        for (int i = 0; i < this.yhmmPwd.length(); i++)
                        {
                            sb.append("●");
                        }
                    }
                    this.yhmmEdit.setText(sb.toString());
                    this.yhmmEdit.setSelection(this.yhmmEdit.getText().length());
                }
            }
        }


        /**
         * Sets the passwords to "" rather than null, so a later show/hide toggle writes empty text
         * instead of skipping.
         */
        public void clearInputs()
        {
            if (zjmmEdit != null)
            {
                zjmmEdit.setText("");
            }
            if (yhmmEdit != null)
            {
                yhmmEdit.setText("");
            }
            zjmmPwd = "";
            yhmmPwd = "";

            if (mKeyboard != null)
            {
                mKeyboard.dismiss();
            }
        }

        @Override
        public void onThemeChanged()
        {

        }

        /**
         * Returns early without a bank item, leaving the labels and password rows as inflated.
         */
        private void updateBankInfo()
        {
            if (mBankItem == null)
            {
                return;
            }

            // An empty bank name shows "无" and clears the account label; the block below may then
            // fill the account label again.
            if (TextUtils.isEmpty(mBankItem.mYHMC))
            {
                bankNameText.setText("无");
                bankAccountText.setText("");
            }
            else
            {
                bankNameText.setText(mBankItem.mYHMC);
            }


            if (TextUtils.isEmpty(mBankItem.mYHZH))
            {
                bankAccountText.setText("");
            }
            else
            {
                // Shows only the last four digits when the account is longer than four. For
                // example, "6222021234567890" (length 16) becomes "(尾号7890)", while "1234" stays
                // "(1234)".
                int length = mBankItem.mYHZH.length();
                String text;
                if (length > 4)
                {
                    text = "(尾号" + mBankItem.mYHZH.substring(length - 4) + ")";
                }
                else
                {
                    text = "(" + mBankItem.mYHZH + ")";
                }
                bankAccountText.setText(text);
            }

            // Flag 0 or 7 hides both rows and lines, 1 or 6 shows both, 4 shows only fund, 5 only
            // bank. Any other value leaves the inflated visibility unchanged.
            int pwdFlag = PbSTD.StringToInt(mBankItem.mYECXMMBZ);
            switch (pwdFlag)
            {
                case 0:
                case 7:
                    zjmmLayout.setVisibility(View.GONE);
                    yhmmLayout.setVisibility(View.GONE);
                    yhmmLine.setVisibility(View.GONE);
                    zjmmLine.setVisibility(View.GONE);
                    break;
                case 1:
                case 6:
                    zjmmLayout.setVisibility(View.VISIBLE);
                    yhmmLayout.setVisibility(View.VISIBLE);
                    yhmmLine.setVisibility(View.VISIBLE);
                    zjmmLine.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    zjmmLayout.setVisibility(View.VISIBLE);
                    zjmmLine.setVisibility(View.VISIBLE);
                    yhmmLayout.setVisibility(View.GONE);
                    yhmmLine.setVisibility(View.GONE);
                    break;
                case 5:
                    zjmmLayout.setVisibility(View.GONE);
                    zjmmLine.setVisibility(View.GONE);
                    yhmmLayout.setVisibility(View.VISIBLE);
                    yhmmLine.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

}
