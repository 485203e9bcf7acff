/*
 * A TextView drawn on a GradientDrawable with configurable corners, border, fill and alpha, with
 * colours taken from PbThemeManager keys. The constructor always builds the drawable and then
 * sizes the view and its text for the current style. onThemeChanged re-resolves the border, fill
 * and text colours into the same drawable and repeats the sizing. processElderStyleChanged picks
 * the elder or normal height and text size, and ignores any value left at 0.
 */
package com.galrero.pbmobile.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

@SuppressLint("AppCompatCustomView")
public class PbRoundTextView extends TextView implements PbOnThemeChangedListener {

    /**
     * Pixel values. The value 0 means unset, and processElderStyleChanged skips it.
     */
    public float mElderHeightPx;
    public float mHeightPx;
    public float mPbTextSize;
    public float mPbTextElderSize;
    /**
     * Colour keys resolved through PbThemeManager. Null means the attribute was absent.
     */
    public String rtvBorderColor, bgColor, textColor;
    public int rtvBorderWidth;

    /**
     * Built in the constructor whenever attributes were obtained. onThemeChanged uses it without a
     * null check.
     */
    public GradientDrawable mGd;

    public PbRoundTextView(Context context) {
        this(context, null);
    }

    public PbRoundTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbRoundTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are obtained from the theme with defStyleAttr, so style defaults apply as
        // well as XML values.
        TypedArray t = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PbRoundTextView, defStyleAttr, 0);
        if (t != null) {

            textColor = t.getString(R.styleable.PbRoundTextView_pbTextColor);
            bgColor = t.getString(R.styleable.PbRoundTextView_pbBgColor);

            if (bgColor != null) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
            }
            if (textColor != null) {
                PbThemeManager.getInstance().setTextColor(this, textColor);
            }

            rtvBorderWidth = t.getDimensionPixelSize(R.styleable.PbRoundTextView_pbBorderWidth, 0);
            rtvBorderColor = t.getString(R.styleable.PbRoundTextView_pbBorderColor);
            mElderHeightPx = t.getDimension(R.styleable.PbRoundTextView_pbElderHeight, 0);
            mHeightPx = t.getDimension(R.styleable.PbRoundTextView_pbHeight, 0);
            mPbTextSize = t.getDimension(R.styleable.PbRoundTextView_pbTextSize, 0);
            mPbTextElderSize = t.getDimension(R.styleable.PbRoundTextView_pbTextElderSize, 0);
            float radius = t.getDimension(R.styleable.PbRoundTextView_pbRadius, 0);
            boolean isLeftTopDirty = t.getBoolean(R.styleable.PbRoundTextView_pbRadiusLeftTop, false);
            boolean isRightTopDirty = t.getBoolean(R.styleable.PbRoundTextView_pbRadiusRightTop, false);
            boolean isLeftBottomDirty = t.getBoolean(R.styleable.PbRoundTextView_pbRadiusLeftBottom, false);
            boolean isRightBottomDirty = t.getBoolean(R.styleable.PbRoundTextView_pbRadiusRightBottom, false);
            boolean isAllDirty = t.getBoolean(R.styleable.PbRoundTextView_pbRadiusAllCorner, false);
            // The alpha defaults to 1.0, which means fully opaque.
            float alpha = t.getFloat(R.styleable.PbRoundTextView_pbBackgroundAlpha, 1.0f);
            // Recycled early, because every value needed afterwards is already held in locals or
            // fields.
            t.recycle();
            mGd = new GradientDrawable();
            // Unlike the layouts, the drawable is built even with no corner flag set. The corners
            // then get radius 0.
            if (isAllDirty){
                mGd.setCornerRadius(radius);
            }else {
                float radiusLT=isLeftTopDirty?radius:0;
                float radiusRT=isRightTopDirty?radius:0;
                float radiusLB=isLeftBottomDirty?radius:0;
                float radiusRB=isRightBottomDirty?radius:0;
                // Pairs run top-left, top-right, bottom-right, bottom-left. For example, radius 6
                // with only the top flags set gives {6,6,6,6,0,0,0,0}.
                float[] radii = {radiusLT,radiusLT,radiusRT,radiusRT, radiusRB,radiusRB,radiusLB,radiusLB};
                mGd.setCornerRadii(radii);
            }
            if (rtvBorderWidth > 0 && rtvBorderColor != null) {
                int borderColorValue = PbThemeManager.getInstance().getColorById(rtvBorderColor);
                mGd.setStroke(rtvBorderWidth, borderColorValue);
            }

            if (bgColor != null) {
                int bgColorValue = PbThemeManager.getInstance().getColorById(bgColor);
                mGd.setColor(bgColorValue);
            }
            // The 0–1 alpha is scaled to 0–255. For example, 0.5 gives (int) 127.5, which is 127.
            mGd.setAlpha((int) (255 * alpha));
            // Set after the manager's background call above, so the drawable is the final
            // background.
            setBackground(mGd);
            // Sizing runs at construction. If the view has no layout params yet, only the text
            // size changes.
            processElderStyleChanged();
        }
    }

    @Override
    public void onThemeChanged() {
        if (rtvBorderWidth > 0 && rtvBorderColor != null) {
            int borderColorValue = PbThemeManager.getInstance().getColorById(rtvBorderColor);
            mGd.setStroke(rtvBorderWidth, borderColorValue);
        }
        if (bgColor != null) {
            int bgColorValue = PbThemeManager.getInstance().getColorById(bgColor);
            mGd.setColor(bgColorValue);
        }
        // The drawable keeps the alpha set at construction. Only the stroke and fill colours are
        // refreshed.
        setBackground(mGd);

        if (textColor != null) {
            PbThemeManager.getInstance().setTextColor(this, textColor);
        }

        PbLog.d("PbThemeChange", "view:" + this);

        processElderStyleChanged();
    }

    private void processElderStyleChanged() {
        // No fallback between modes. In elder style with elder height 0, the normal height is not
        // used.
        if (PbThemeManager.getInstance().isElderStyle()) {
            if (mElderHeightPx != 0) {
                ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = (int)(mElderHeightPx);
                    this.setLayoutParams(layoutParams);
                }
            }
            if (mPbTextElderSize != 0) {
                // getDimension already returned pixels, so the size is passed with COMPLEX_UNIT_PX
                // to avoid a second scaling.
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPbTextElderSize);
            }
        } else {
            if (mHeightPx != 0) {
                ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = (int)(mHeightPx);
                    this.setLayoutParams(layoutParams);
                }
            }
            if (mPbTextSize != 0) {
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPbTextSize);
            }
        }
    }

    /**
     * Writes a raw colour int into the current background, assuming it is a GradientDrawable such
     * as mGd. onThemeChanged later resets the fill to bgColor if that key is set.
     */
    public void setBackgroungColor(@ColorInt int color) {
        ((GradientDrawable) getBackground()).setColor(color);
    }
}
