/*
 * A linear layout that draws a rounded, optionally bordered GradientDrawable background. It reads
 * the PbRoundColorRelativeLayout attribute set and resolves colour keys through PbThemeManager.
 * Setup applies the plain colour, then the click selector, then the rounded drawable, and
 * setBackground(gradientDrawable) comes last. onThemeChanged repeats the same order with colour
 * values looked up again. setBackgroundColor(String) does the same work with a caller-given key,
 * which it does not store.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbRoundColorLinearLayout extends PbLinearlayout implements PbOnThemeChangedListener {
    /**
     * Pixel size from getDimensionPixelSize. The value 0 means no stroke is drawn.
     */
    public int borderWidth;
    /**
     * Theme colour keys, not colour values. They are resolved with getColorById on each apply, so
     * a theme change picks up new colours.
     */
    public String borderColor, bgColor, normalBgColor, pressedBgColor;
    public int borderColorValue;
    /**
     * Non-null only when at least one corner flag was set. onThemeChanged and setBackgroundColor
     * use it to decide whether to rebuild the rounded background.
     */
    public GradientDrawable gradientDrawable;
    public PbRoundColorLinearLayout(Context context) {
        this(context, null);
    }

    public PbRoundColorLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbRoundColorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParam(context, attrs);
    }

    private void initParam(Context context, AttributeSet attrs) {
        // The relative layout's styleable is reused, so XML for this class uses those attribute
        // names.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.PbRoundColorRelativeLayout);
        if (t != null) {

            bgColor = t.getString(R.styleable.PbRoundColorRelativeLayout_pbBgColor);
            normalBgColor = t.getString(R.styleable.PbRoundColorRelativeLayout_pbNormalBgColor);
            pressedBgColor = t.getString(R.styleable.PbRoundColorRelativeLayout_pbPressedBgColor);

            if (bgColor != null) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
            }

            if (normalBgColor != null && pressedBgColor != null) {
                PbThemeManager.getInstance().setBgColorClickSelector(this, normalBgColor, pressedBgColor);
            }

            borderWidth = t.getDimensionPixelSize(R.styleable.PbRoundColorRelativeLayout_pbBorderWidth, 0);
            borderColor = t.getString(R.styleable.PbRoundColorRelativeLayout_pbBorderColor);
            float radius = t.getDimension(R.styleable.PbRoundColorRelativeLayout_pbRadius, 0);
            boolean isLeftTopDirty = t.getBoolean(R.styleable.PbRoundColorRelativeLayout_pbRadiusLeftTop, false);
            boolean isRightTopDirty=t.getBoolean(R.styleable.PbRoundColorRelativeLayout_pbRadiusRightTop, false);
            boolean isLeftBottomDirty=t.getBoolean(R.styleable.PbRoundColorRelativeLayout_pbRadiusLeftBottom, false);
            boolean isRightBottomDirty=t.getBoolean(R.styleable.PbRoundColorRelativeLayout_pbRadiusRightBottom, false);
            boolean isAllDirty=t.getBoolean(R.styleable.PbRoundColorRelativeLayout_pbRadiusAllCorner, false);

            // With no corner flag set, no drawable is built, so pbBorderWidth and pbBorderColor
            // have no effect.
            if (isAllDirty||isLeftTopDirty||isLeftBottomDirty||isRightTopDirty||isRightBottomDirty){
                gradientDrawable = new GradientDrawable();

                if (isAllDirty){
                    gradientDrawable.setCornerRadius(radius);
                }else {
                    // A corner gets the radius only if its flag is set. For example, radius 8 with
                    // left-top and right-bottom set gives {8,8,0,0,8,8,0,0}.
                    float radiusLT=isLeftTopDirty?radius:0;
                    float radiusRT=isRightTopDirty?radius:0;
                    float radiusLB=isLeftBottomDirty?radius:0;
                    float radiusRB=isRightBottomDirty?radius:0;
                    // setCornerRadii takes x,y pairs in the order top-left, top-right,
                    // bottom-right, bottom-left. That is why the left-bottom pair comes last.
                    float[] radii = {radiusLT,radiusLT,radiusRT,radiusRT,radiusRB,radiusRB,radiusLB,radiusLB};
                    gradientDrawable.setCornerRadii(radii);
                }
                // A stroke needs both a positive width and a colour key.
                if (borderWidth > 0 && borderColor != null) {
                    borderColorValue = PbThemeManager.getInstance().getColorById(borderColor);
                    gradientDrawable.setStroke(borderWidth, borderColorValue);
                }

                if (bgColor != null) {
                    int bgColorValue = PbThemeManager.getInstance().getColorById(bgColor);
                    gradientDrawable.setColor(bgColorValue);
                }
                setBackground(gradientDrawable);
            }

            // Recycled after the drawable is built, because the corner flags and radius are read
            // from it above.
            t.recycle();
        }
    }

    @Override
    public void onThemeChanged() {

        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
        // As at creation, the click selector replaces the plain colour; a rounded drawable below
        // still replaces both.
        if (normalBgColor != null && pressedBgColor != null) {
            PbThemeManager.getInstance().setBgColorClickSelector(this, normalBgColor, pressedBgColor);
        }
        // A stroke or fill is set only when its key is present. Otherwise the drawable keeps what
        // it had.
        if (gradientDrawable != null) {
            if (borderWidth > 0 && borderColor != null) {
                borderColorValue = PbThemeManager.getInstance().getColorById(borderColor);
                gradientDrawable.setStroke(borderWidth, borderColorValue);
            }

            if (bgColor != null) {
                int bgColorValue = PbThemeManager.getInstance().getColorById(bgColor);
                gradientDrawable.setColor(bgColorValue);
            }
            setBackground(gradientDrawable);
        }
    }

    /**
     * The given key is not written to bgColor. The next onThemeChanged therefore returns to the
     * XML colour, if one was set.
     */
    public void setBackgroundColor(String color) {
        if (color != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, color);
        }
        if (gradientDrawable != null) {
            if (borderWidth > 0 && borderColor != null) {
                borderColorValue = PbThemeManager.getInstance().getColorById(borderColor);
                gradientDrawable.setStroke(borderWidth, borderColorValue);
            }

            // A null colour still refreshes the stroke, and the drawable keeps its previous fill.
            if (color != null) {
                int bgColorValue = PbThemeManager.getInstance().getColorById(color);
                gradientDrawable.setColor(bgColorValue);
            }
            setBackground(gradientDrawable);
        }
    }
}
