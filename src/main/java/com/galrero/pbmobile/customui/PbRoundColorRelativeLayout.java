/*
 * A RelativeLayout with a rounded, optionally bordered GradientDrawable background, built from
 * pbRadius, the corner flags, pbBorderWidth, pbBorderColor and pbBgColor. Colour keys are stored
 * as strings and resolved through PbThemeManager.getColorById on each apply. A plain colour and a
 * normal/pressed click selector are applied first, and setBackground on the drawable runs last.
 * onThemeChanged repeats that sequence so the colours follow the active theme.
 * setBackgroundColor(String) updates the drawable's fill without changing the stored key.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbRoundColorRelativeLayout extends RelativeLayout implements PbOnThemeChangedListener{

    /**
     * Read with getDimensionPixelSize, so it is a whole pixel count. The value 0 disables the
     * stroke.
     */
    public int borderWidth;
    /**
     * Colour keys looked up in PbThemeManager. Null means the attribute was absent.
     */
    public String borderColor, bgColor, normalBgColor, pressedBgColor;
    /**
     * Holds the last resolved border colour. It is overwritten each time the stroke is reapplied.
     */
    public int borderColorValue;
    /**
     * Created only when a corner attribute is true. If it stays null, later calls skip the whole
     * rounded-background branch.
     */
    public GradientDrawable gradientDrawable;

    public PbRoundColorRelativeLayout(Context context) {
        this(context, null);
    }

    public PbRoundColorRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbRoundColorRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParam(context, attrs);
    }

    private void initParam(Context context, AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.PbRoundColorRelativeLayout);
        if (t != null) {

            bgColor = t.getString(R.styleable.PbRoundColorRelativeLayout_pbBgColor);
            normalBgColor = t.getString(R.styleable.PbRoundColorRelativeLayout_pbNormalBgColor);
            pressedBgColor = t.getString(R.styleable.PbRoundColorRelativeLayout_pbPressedBgColor);

            if (bgColor != null) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
            }

            // The selector is installed only when both the normal and the pressed key exist.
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

            // Any single corner flag is enough to build the drawable. Border and fill are drawn
            // only through this drawable.
            if (isAllDirty||isLeftTopDirty||isLeftBottomDirty||isRightTopDirty||isRightBottomDirty){
                gradientDrawable = new GradientDrawable();

                // pbRadiusAllCorner wins over the single-corner flags. If it is set, the others
                // are not consulted.
                if (isAllDirty){
                    gradientDrawable.setCornerRadius(radius);
                }else {
                    float radiusLT=isLeftTopDirty?radius:0;
                    float radiusRT=isRightTopDirty?radius:0;
                    float radiusLB=isLeftBottomDirty?radius:0;
                    float radiusRB=isRightBottomDirty?radius:0;
                    // Pairs are x then y for top-left, top-right, bottom-right and bottom-left.
                    // For example, radius 12 with only the bottom flags set gives
                    // {0,0,0,0,12,12,12,12}.
                    float[] radii = {radiusLT,radiusLT,radiusRT,radiusRT,radiusRB,radiusRB,radiusLB,radiusLB};
                    gradientDrawable.setCornerRadii(radii);
                }
                // Both the width and the colour key must be present. Width 4 with no key draws no
                // border.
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

            // Recycling comes after every attribute read, including the corner flags above.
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
        // Without a drawable, only the plain colour or the selector above is refreshed.
        if (gradientDrawable != null) {
            if (borderWidth > 0 && borderColor != null) {
                borderColorValue = PbThemeManager.getInstance().getColorById(borderColor);
                gradientDrawable.setStroke(borderWidth, borderColorValue);
            }

            if (bgColor != null) {
                int bgColorValue = PbThemeManager.getInstance().getColorById(bgColor);
                gradientDrawable.setColor(bgColorValue);
            }
            // Reapplying the same drawable keeps the rounded shape on top after the colour calls
            // above.
            setBackground(gradientDrawable);
        }
    }

    /**
     * The key is used only for this call. bgColor is unchanged, so a theme change restores the XML
     * colour.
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

            // With a null key, the stroke is still refreshed and the previous fill remains.
            if (color != null) {
                int bgColorValue = PbThemeManager.getInstance().getColorById(color);
                gradientDrawable.setColor(bgColorValue);
            }
            setBackground(gradientDrawable);
        }
    }
}
