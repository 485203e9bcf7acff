/*
 * Assembles the button in code: a vertical body holding a framed icon with a small red oval over
 * its top-right corner and a label below, followed by a thin divider. The icon comes either from
 * the detail menu configuration or from the theme by name. mImgRes and mFromTheme record which, so
 * onThemeChanged reloads only theme icons that follow the theme, while the text and divider
 * colours are always re-applied.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * One button of the detail page's bottom menu: an icon (from the menu configuration in pbres, or
 * a theme image), its name, a "new" dot and a divider on its right.
 */
public class PbHqBottomBtn extends LinearLayout implements PbOnThemeChangedListener {

    public ImageView mIcon;
    public TextView mText;
    public View mNewDot;
    public View mDelimiter;
    public String mImgRes;
    public boolean mFromTheme;

    public PbHqBottomBtn(Context context) {
        this(context, null);
    }

    public PbHqBottomBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(VERTICAL);
        body.setGravity(Gravity.CENTER);
        FrameLayout iconFrame = new FrameLayout(context);
        mIcon = new ImageView(context);
        iconFrame.addView(mIcon, new FrameLayout.LayoutParams(dp(24), dp(24)));
        mNewDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFE53935);
        mNewDot.setBackground(dot);
        mNewDot.setVisibility(GONE);
        // The 6dp dot is anchored to the frame's top-right over the icon corner; it starts hidden
        // and setShowNew toggles it.
        iconFrame.addView(mNewDot, new FrameLayout.LayoutParams(dp(6), dp(6), Gravity.TOP | Gravity.END));
        body.addView(iconFrame, new LayoutParams(dp(28), dp(26)));
        mText = new TextView(context);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mText.setGravity(Gravity.CENTER);
        body.addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 gives the body all the width the divider leaves.
        addView(body, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mDelimiter = new View(context);
        // Divider 1px wide and 20dp high; hideAllDelimiter hides it.
        addView(mDelimiter, new LayoutParams(1, dp(20)));
        // Colours are applied once at creation; mFromTheme is still false here, so no icon is
        // loaded.
        onThemeChanged();
    }

    public int dp(float value) {
        // Converts dp to pixels by display density and truncates: at density 2.75, 6dp gives 16.5,
        // cast to 16px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Icon file of the menu configuration.
     */
    public void setImageResFromPbres(String imageRes) {
        mImgRes = imageRes;
        // A menu icon does not follow theme changes, so onThemeChanged leaves it alone.
        mFromTheme = false;
        // A null name clears the icon.
        Drawable drawable = imageRes == null ? null : PbThemeManager.getInstance().getHQDetailMenusDrawable(getContext(), imageRes);
        mIcon.setImageDrawable(drawable);
    }

    /**
     * Theme image by name; it follows theme changes when followTheme.
     */
    public void setImageResFromDrawable(String imageRes, boolean followTheme) {
        mImgRes = imageRes;
        // With followTheme false the icon is set once and keeps its drawable after a theme change.
        mFromTheme = followTheme;
        mIcon.setImageDrawable(PbThemeManager.getInstance().getDrawableByResourceId(imageRes));
    }

    public String getImgRes() {
        return mImgRes;
    }

    public void setText(CharSequence text) {
        mText.setText(text);
    }

    public void setShowNew(boolean show) {
        mNewDot.setVisibility(show ? VISIBLE : GONE);
    }

    public void hideAllDelimiter(boolean hide) {
        mDelimiter.setVisibility(hide ? GONE : VISIBLE);
    }

    @Override
    public void onThemeChanged() {
        mText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        mDelimiter.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_5"));
        if (mFromTheme && mImgRes != null) {
            mIcon.setImageDrawable(PbThemeManager.getInstance().getDrawableByResourceId(mImgRes));
        }
    }
}
