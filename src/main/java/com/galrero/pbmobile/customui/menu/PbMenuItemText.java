/*
 * Builds a menu row in code: a vertical layout holding a horizontal row and a divider under it.
 * The row holds the icon, a weighted title, the content, the dot and the arrow. Colours are looked
 * up by theme colour id. The title and content ids are kept in fields so onThemeChanged can
 * reapply them, along with the row height, which depends on elder style. The guide dot's
 * visibility is read from a preference by setGuidePrefAttrs and written back by setGuideShowed.
 */
package com.galrero.pbmobile.customui.menu;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * One row of a settings or account menu: an icon, a title, a content text on the right, a "new"
 * dot for a guide not yet seen and an arrow; a divider under it, full width (outer) or indented
 * (inner).
 */
public class PbMenuItemText extends LinearLayout implements PbOnThemeChangedListener {

    public LinearLayout mRow;
    public ImageView mThumb;
    public TextView mTitle;
    public TextView mContent;
    public View mGuideDot;
    public TextView mArrow;
    public View mDivider;
    /**
     * These hold theme colour ids, not colours; onThemeChanged resolves them again on every theme
     * change.
     */
    public String mTitleColor = "c_21_1";
    public String mContentColor = "c_21_3";
    /**
     * True gives a full-width divider. setInnerDividerType reads this flag, so setDividerOuter has
     * to be called before it.
     */
    public boolean mDividerOuter = true;
    public int mInnerDividerType = 0;
    /**
     * Heights in px. An mElderRootHeight of 0, the default, makes elder style use mRootHeight as
     * well.
     */
    public int mRootHeight;
    public int mElderRootHeight;
    public String mGuidePrefFile;
    public String mGuidePrefKey;

    public PbMenuItemText(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mRow = new LinearLayout(context);
        mRow.setOrientation(HORIZONTAL);
        mRow.setGravity(Gravity.CENTER_VERTICAL);
        mRow.setPadding(dp(15), 0, dp(15), 0);
        mThumb = new ImageView(context);
        mRow.addView(mThumb, new LayoutParams(dp(20), dp(20)));
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Zero width with weight 1 gives the title all the space the other views leave, which
        // pushes the content, dot and arrow to the right edge.
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        titleParams.leftMargin = dp(10);
        mRow.addView(mTitle, titleParams);
        mContent = new TextView(context);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRow.addView(mContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mGuideDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        // The dot's colour is fixed and does not follow the theme.
        dot.setColor(0xFFE53935);
        mGuideDot.setBackground(dot);
        mGuideDot.setVisibility(GONE);
        LayoutParams dotParams = new LayoutParams(dp(6), dp(6));
        dotParams.leftMargin = dp(4);
        mRow.addView(mGuideDot, dotParams);
        mArrow = new TextView(context);
        mArrow.setText(">");
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = dp(8);
        mRow.addView(mArrow, arrowParams);
        mRootHeight = dp(50);
        // The row starts at 50 dp. applyRootHeight later changes only these layout params.
        addView(mRow, new LayoutParams(LayoutParams.MATCH_PARENT, mRootHeight));
        mDivider = new View(context);
        // The divider is 1 pixel high, not 1 dp.
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        onThemeChanged();
    }

    /**
     * Converts dp to px with the display density, truncating the fraction; for example, 15 dp at
     * density 2.0 gives 30 px.
     */
    public int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitleText(CharSequence text) {
        mTitle.setText(text);
    }

    public void setContentText(CharSequence text) {
        mContent.setText(text);
    }

    /**
     * The id is stored so that a later theme change keeps this colour instead of restoring the
     * default.
     */
    public void setTitleTextColor(String colorId) {
        mTitleColor = colorId;
        mTitle.setTextColor(PbThemeManager.getInstance().getColorById(colorId));
    }

    public void setContentTextColor(String colorId) {
        mContentColor = colorId;
        mContent.setTextColor(PbThemeManager.getInstance().getColorById(colorId));
    }

    public void setTitleTextSize(float sp) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Takes pixels, unlike setTitleTextSize, which takes sp.
     */
    public void setTitlePbTextSize(float px) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setContentTextSize(float sp) {
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setContentPbTextSize(float px) {
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setContentBold() {
        mContent.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setArrowVisible(boolean visible) {
        mArrow.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIconVisible(boolean visible) {
        mThumb.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Width and height are in px. The cast holds because the constructor added mThumb to a
     * LinearLayout.
     */
    public void setThumbSize(int width, int height) {
        LayoutParams params = (LayoutParams) mThumb.getLayoutParams();
        params.width = width;
        params.height = height;
        mThumb.setLayoutParams(params);
    }

    public void setThumbDrawable(Drawable drawable) {
        mThumb.setImageDrawable(drawable);
    }

    public void setThumbResource(int resId) {
        mThumb.setImageResource(resId);
    }

    /**
     * Row height in px, the second one in elder mode.
     */
    public void setRootHeight(int height, int elderHeight) {
        mRootHeight = height;
        mElderRootHeight = elderHeight;
        applyRootHeight();
    }

    public void applyRootHeight() {
        LayoutParams params = (LayoutParams) mRow.getLayoutParams();
        // The elder height is used only when elder style is on and an elder height above 0 was
        // set; for example, setRootHeight(100, 0) gives 100 in both styles.
        params.height = PbThemeManager.getInstance().isElderStyle() && mElderRootHeight > 0 ? mElderRootHeight : mRootHeight;
        mRow.setLayoutParams(params);
    }

    public void setDividerOuter(boolean outer) {
        mDividerOuter = outer;
        LayoutParams params = (LayoutParams) mDivider.getLayoutParams();
        // An inner divider is indented 15 dp on the left. Both branches also clear any right
        // margin set by setOuterDividerMargin.
        params.leftMargin = outer ? 0 : dp(15);
        params.rightMargin = 0;
        mDivider.setLayoutParams(params);
    }

    /**
     * The indented divider; type 0 shows none (the last row of a group).
     */
    public void setInnerDividerType(int type) {
        mInnerDividerType = type;
        // INVISIBLE keeps the divider's 1 px, so row heights stay the same. Type 0 hides only an
        // inner divider; an outer divider, or any nonzero type, stays visible. Visibility is
        // worked out only here, not in setDividerOuter.
        mDivider.setVisibility(type == 0 && !mDividerOuter ? INVISIBLE : VISIBLE);
    }

    public void setOuterDividerMargin(int left, int right) {
        LayoutParams params = (LayoutParams) mDivider.getLayoutParams();
        params.leftMargin = left;
        params.rightMargin = right;
        mDivider.setLayoutParams(params);
    }

    /**
     * The "new" dot shows until the preference key says the guide was seen.
     */
    public void setGuidePrefAttrs(String prefFile, String key, boolean defaultShowed) {
        mGuidePrefFile = prefFile;
        mGuidePrefKey = key;
        // defaultShowed is the answer when the key was never saved; true hides the dot until
        // something saves the key as false.
        boolean showed = PbPreferenceEngine.getInstance().getBoolean(prefFile, key, defaultShowed);
        mGuideDot.setVisibility(showed ? GONE : VISIBLE);
    }

    public void setGuideShowed() {
        // Without an earlier setGuidePrefAttrs, the dot is hidden but nothing is saved, so it
        // shows again the next time setGuidePrefAttrs reads an unsaved key.
        if (mGuidePrefFile != null && mGuidePrefKey != null) {
            PbPreferenceEngine.getInstance().saveBoolean(mGuidePrefFile, mGuidePrefKey, true);
        }
        mGuideDot.setVisibility(GONE);
    }

    @Override
    public void onThemeChanged() {
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_1"));
        mTitle.setTextColor(PbThemeManager.getInstance().getColorById(mTitleColor));
        mContent.setTextColor(PbThemeManager.getInstance().getColorById(mContentColor));
        mArrow.setTextColor(PbThemeManager.getInstance().getColorById("c_21_3"));
        mDivider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_5"));
        // Reapplied here because elder style may have changed along with the theme.
        applyRootHeight();
    }
}
