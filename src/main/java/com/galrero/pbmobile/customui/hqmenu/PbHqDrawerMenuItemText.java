/*
 * A horizontal drawer row of a title, a small red dot and an option text, built in code. The
 * title, background color id, option visibility and title size come from XML attributes. The dot
 * marks a function not yet opened: setGuidePrefAttrs shows it when the stored boolean is false,
 * and setGuideShowed stores true and hides it. onThemeChanged sets the text colors, and the
 * background when one was given.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Drawer menu row with a title, the current option on the right and a "new" dot for a function
 * the user has not opened yet.
 */
public class PbHqDrawerMenuItemText extends LinearLayout implements PbOnThemeChangedListener {

    public TextView mTitle;
    public TextView mOption;
    public View mGuideDot;
    public String mBgColor;
    public String mGuidePrefFile;
    public String mGuidePrefKey;

    public PbHqDrawerMenuItemText(Context context) {
        this(context, null);
    }

    public PbHqDrawerMenuItemText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        // Vertical padding is two thirds of the 15dp side padding in integer pixels; at 3x
        // density, 45px gives 30px.
        setPadding(pad, pad * 2 / 3, pad, pad * 2 / 3);
        mTitle = new TextView(context);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mGuideDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        // The dot's color is fixed and does not change with a theme switch.
        dot.setColor(0xFFE53935);
        mGuideDot.setBackground(dot);
        mGuideDot.setVisibility(GONE);
        // The dot is a square half the padding wide, 22px when the padding is 45px.
        addView(mGuideDot, new LayoutParams(pad / 2, pad / 2));
        mOption = new TextView(context);
        addView(mOption, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PbHqDrawerMenuItemStyle);
        mTitle.setText(a.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuTitle));
        mBgColor = a.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuBgColor);
        mOption.setVisibility(a.getBoolean(R.styleable.PbHqDrawerMenuItemStyle_pbMenuOptionShow, true) ? VISIBLE : GONE);
        // Elder style reads its own size attribute. A missing attribute yields 0, and the TextView
        // then keeps its default size.
        float size = a.getDimension(PbThemeManager.getInstance().isElderStyle()
                ? R.styleable.PbHqDrawerMenuItemStyle_pbTitleTextElderSize : R.styleable.PbHqDrawerMenuItemStyle_pbTitleTextSize, 0);
        if (size > 0) {
            // getDimension returns pixels, hence the PX unit.
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        a.recycle();
        onThemeChanged();
    }

    public void setTitleName(String title) {
        mTitle.setText(title);
    }

    public void setOptionText(String option) {
        mOption.setText(option);
    }

    public void setGuidePrefAttrs(String prefFile, String key, boolean defaultShowed) {
        mGuidePrefFile = prefFile;
        mGuidePrefKey = key;
        // The stored boolean means the function was already seen: true hides the dot and false
        // shows it. defaultShowed decides when nothing is stored.
        mGuideDot.setVisibility(PbPreferenceEngine.getInstance().getBoolean(prefFile, key, defaultShowed) ? GONE : VISIBLE);
    }

    public void setGuideShowed() {
        // Without setGuidePrefAttrs nothing is saved, and the dot is hidden only for this view.
        if (mGuidePrefFile != null && mGuidePrefKey != null) {
            PbPreferenceEngine.getInstance().saveBoolean(mGuidePrefFile, mGuidePrefKey, true);
        }
        mGuideDot.setVisibility(GONE);
    }

    @Override
    public void onThemeChanged() {
        if (mBgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, mBgColor);
        }
        mTitle.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        mOption.setTextColor(PbThemeManager.getInstance().getColorById("c_21_3"));
    }
}
