/*
 * A horizontal drawer row of a title and a two-button RadioGroup, built in code. Every check,
 * whether by the user or by setSelection, goes through one change callback. It turns the checked
 * id into index 0 or 1, writes the matching preference value once setPrefAttrs has given one, and
 * tells the listener unless mSilent is on. setSelection raises mSilent around its check, so checks
 * made by code still save but stay quiet.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Drawer menu row with a title and two choices; a choice can be kept in a preference (a value for
 * each button) and is reported by its index.
 */
public class PbHqDrawerMenuItemSwitch extends LinearLayout implements PbOnThemeChangedListener {

    public interface OnRadioButtonCheckedListener {
        void onChecked(int index);
    }

    public TextView mTitle;
    public RadioGroup mGroup;
    public RadioButton[] mButtons = new RadioButton[2];
    public OnRadioButtonCheckedListener mListener;
    public String mPrefFile;
    public String mPrefKey;
    public int[] mPrefValues;
    public boolean mSilent;

    public PbHqDrawerMenuItemSwitch(Context context) {
        this(context, null);
    }

    public PbHqDrawerMenuItemSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(pad, pad / 2, pad, pad / 2);
        mTitle = new TextView(context);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mGroup = new RadioGroup(context);
        mGroup.setOrientation(HORIZONTAL);
        for (int i = 0; i < mButtons.length; i++) {
            mButtons[i] = new RadioButton(context);
            // RadioGroup reports the checked button by id, so each button needs its own id for the
            // callback to tell them apart.
            mButtons[i].setId(generateViewId());
            mGroup.addView(mButtons[i]);
        }
        mGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Any id other than button 0's counts as index 1.
            int index = mButtons[0].getId() == checkedId ? 0 : 1;
            if (mPrefFile != null && mPrefValues != null) {
                // This also runs for silent checks, so setPrefAttrs and setSelection write the
                // value back too.
                PbPreferenceEngine.getInstance().saveInt(mPrefFile, mPrefKey, mPrefValues[index]);
            }
            if (!mSilent && mListener != null) {
                mListener.onChecked(index);
            }
        });
        addView(mGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PbHqDrawerMenuItemStyle);
        mTitle.setText(a.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuTitle));
        a.recycle();
        onThemeChanged();
    }

    public void setButtonText(String first, String second) {
        mButtons[0].setText(first);
        mButtons[1].setText(second);
    }

    /**
     * Button 0 stands for value0, button 1 for value1; the stored value (def when none) is checked.
     */
    public void setPrefAttrs(String prefFile, String key, int value0, int value1, int def) {
        mPrefFile = prefFile;
        mPrefKey = key;
        mPrefValues = new int[]{value0, value1};
        int value = PbPreferenceEngine.getInstance().getInt(prefFile, key, def);
        setSelection(value == value1 ? 1 : 0);
    }

    public void setOnRadioButtonCheckedListener(OnRadioButtonCheckedListener listener) {
        mListener = listener;
    }

    /**
     * Checks a button without telling the listener.
     */
    public void setSelection(int index) {
        mSilent = true;
        // The index is clamped to 0..1, so -2 checks button 0 and 5 checks button 1. Checking the
        // button that is already checked fires no callback, so nothing is saved then.
        mGroup.check(mButtons[Math.max(0, Math.min(1, index))].getId());
        mSilent = false;
    }

    @Override
    public void onThemeChanged() {
        mTitle.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        for (RadioButton button : mButtons) {
            button.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        }
    }
}
