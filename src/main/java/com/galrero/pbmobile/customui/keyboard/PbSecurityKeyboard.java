/*
 * A popup keyboard that keeps the typed text in mValue and writes it, or one dot per character,
 * into the bound EditText after each key. Keys are told apart by a tag string, not an id. onKey
 * appends a character or handles del, done, abc/123 and shift; the last two toggle a mode and call
 * build to lay out the rows again. A caller binds a field with setEditText first, then sets the
 * password flag, visibility, start value, length limit and key listener, and calls build before
 * showing. showAtLocation and dismiss tell the state listener.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Keyboard for account numbers and passwords. The digits stand in a new random order each time it
 * is reset, so key positions tell nothing. The keyboard keeps the real value and hands it to the
 * key listener after each key; a password shows as dots unless made visible.
 */
public class PbSecurityKeyboard extends PbBaseKeyBoard {

    public interface IOnKeyDownListener {
        void onKeyDown(String value);
    }

    public interface StateChangedListener {
        void onStateChanged(boolean isShow, EditText editText);
    }

    /**
     * build cuts this into rows of 10, 9 and 7 letters.
     */
    public static final String LETTERS = "qwertyuiopasdfghjklzxcvbnm";

    public IOnKeyDownListener mKeyDownListener;
    public StateChangedListener mStateChangedListener;
    public StringBuilder mValue = new StringBuilder();
    public boolean mIsPasswordType = false;
    /**
     * This starts as visible, so a password field shows plain text until
     * setPasswordVisibility(false) is called.
     */
    public boolean mPasswordVisible = true;
    public boolean mLetterMode = false;
    public boolean mUpperCase = false;
    public Random mRandom = new Random();
    // 0: no limit
    public int mMaxLength = 0;
    public String mMaxLengthTip;

    public PbSecurityKeyboard(Context context) {
        super(context, null, null);
        // This replaces the null listener given to the parent. addKey attaches mListener as each
        // key is made, so it must be set before build.
        mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey((String) v.getTag());
            }
        };
    }

    /**
     * Lays out the keys; call before showing.
     */
    public PbSecurityKeyboard build() {
        // Clearing mKeys keeps onThemeChanged to the keys now shown.
        mKeyboardView.removeAllViews();
        mKeys.clear();
        if (mLetterMode) {
            addKeys(LETTERS.substring(0, 10));
            addKeys(LETTERS.substring(10, 19));
            addKeys(LETTERS.substring(19));
            addKeyRow(new String[]{"shift", "123", "del", "done"}, new String[]{"大小写", "123", "删除", "完成"});
        } else {
            ArrayList<String> digits = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                digits.add(String.valueOf(i));
            }
            // Each build gets a fresh order. For example, 7,2,9,4,0,1,8,3,6,5 gives rows 729, 401
            // and 836, with 5 beside abc.
            Collections.shuffle(digits, mRandom);
            addKeys(digits.get(0) + digits.get(1) + digits.get(2));
            addKeys(digits.get(3) + digits.get(4) + digits.get(5));
            addKeys(digits.get(6) + digits.get(7) + digits.get(8));
            addKeyRow(new String[]{"abc", digits.get(9), "del", "done"}, new String[]{"ABC", digits.get(9), "删除", "完成"});
        }
        onThemeChanged();
        return this;
    }

    public void addKeys(String chars) {
        String[] keys = new String[chars.length()];
        String[] labels = new String[chars.length()];
        for (int i = 0; i < chars.length(); i++) {
            keys[i] = String.valueOf(chars.charAt(i));
            // Shift changes only the label; the tag stays lower case, and onKey upper-cases the
            // character when it is typed.
            labels[i] = mUpperCase ? keys[i].toUpperCase() : keys[i];
        }
        addKeyRow(keys, labels);
    }

    public void addKeyRow(String[] keys, String[] labels) {
        LinearLayout row = addRow();
        for (int i = 0; i < keys.length; i++) {
            // The tag, not an id, carries the key's code.
            TextView key = addKey(row, View.NO_ID, labels[i]);
            key.setTag(keys[i]);
        }
    }

    public void onKey(String key) {
        switch (key) {
            case "del":
                // del on an empty value removes nothing, but still redraws the field and calls the
                // listener.
                if (mValue.length() > 0) {
                    mValue.deleteCharAt(mValue.length() - 1);
                }
                break;
            case "done":
                dismiss();
                return;
            case "abc":
            case "123":
                // The value survives the switch; going back to digits reshuffles them.
                mLetterMode = !mLetterMode;
                build();
                return;
            case "shift":
                mUpperCase = !mUpperCase;
                build();
                return;
            default:
                // With a limit of 6 and six characters typed, a seventh key is dropped, and
                // neither the field nor the listener hears of it.
                if (mMaxLength > 0 && mValue.length() >= mMaxLength) {
                    if (mMaxLengthTip != null) {
                        Toast.makeText(mContext, mMaxLengthTip, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                mValue.append(mUpperCase ? key.toUpperCase() : key);
                break;
        }
        showValue();
        if (mKeyDownListener != null) {
            mKeyDownListener.onKeyDown(mValue.toString());
        }
    }

    public void showValue() {
        // Without a field nothing is drawn, yet onKey still passes the value to the listener.
        if (mEditText == null) {
            return;
        }
        if (mIsPasswordType && !mPasswordVisible) {
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < mValue.length(); i++) {
                dots.append('•');
            }
            mEditText.setText(dots);
        } else {
            mEditText.setText(mValue);
        }
        // Keeps the cursor after the last character.
        mEditText.setSelection(mEditText.getText().length());
    }

    /**
     * Binds the keyboard to a field afresh: a plain field, shown as typed, with no key listener
     * and no length limit; the caller sets what a password field needs after this.
     */
    public PbSecurityKeyboard setEditText(EditText editText) {
        mEditText = editText;
        mIsPasswordType = false;
        mPasswordVisible = true;
        mKeyDownListener = null;
        mMaxLength = 0;
        mMaxLengthTip = null;
        mValue.setLength(0);
        if (editText != null) {
            // The value starts from the text the field currently holds.
            mValue.append(editText.getText());
        }
        return this;
    }

    public PbSecurityKeyboard setIsPasswordType(boolean isPassword) {
        mIsPasswordType = isPassword;
        return this;
    }

    public PbSecurityKeyboard setPasswordVisibility(boolean visible) {
        mPasswordVisible = visible;
        return this;
    }

    /**
     * The value the input starts from, e.g. the password typed before.
     */
    public PbSecurityKeyboard setVariableInitValue(String value) {
        // The field is not redrawn here; it shows the new value after the next key.
        mValue.setLength(0);
        if (value != null) {
            mValue.append(value);
        }
        return this;
    }

    /**
     * At most maxLength characters are taken (0: any number); a key past it is dropped, with tip
     * shown when given.
     */
    public PbSecurityKeyboard setMaxLength(int maxLength, String tip) {
        mMaxLength = maxLength;
        mMaxLengthTip = tip;
        return this;
    }

    public PbSecurityKeyboard setOnKeyDownListener(IOnKeyDownListener listener) {
        mKeyDownListener = listener;
        return this;
    }

    public void setOnStateChangedListener(StateChangedListener listener) {
        mStateChangedListener = listener;
    }

    /**
     * Back to the digits, in a new order, with no value.
     */
    public void resetKeyboard() {
        // build does not touch the field, so its old text stays until the next key.
        mLetterMode = false;
        mUpperCase = false;
        mValue.setLength(0);
        build();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (mStateChangedListener != null) {
            mStateChangedListener.onStateChanged(true, mEditText);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs for every dismiss, including the done key, and reports the field that is still
        // bound.
        if (mStateChangedListener != null) {
            mStateChangedListener.onStateChanged(false, mEditText);
        }
    }
}
