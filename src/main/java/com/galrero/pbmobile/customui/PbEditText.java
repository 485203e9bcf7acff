/*
 * Text field that reads theme colour keys, a background resource key and two pixel text sizes from
 * XML attributes, and hands them to the PbThemeManager singleton to style itself. The keys stay in
 * fields so onThemeChanged can apply the same keys again after a theme switch. applyTextSize picks
 * between the normal and elder size on every pass. Only the constructors that take an AttributeSet
 * read attributes.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbEditText extends AppCompatEditText implements PbOnThemeChangedListener {
    public static final String TAG = "PbEditText";
    /**
     * Size in pixels from pbTextSize; 0 means no size was given, and the inherited size is kept.
     */
    public float mPbTextSize;
    /**
     * Pixel size used in place of mPbTextSize while the theme manager reports elder style; 0 means
     * unset.
     */
    public float mPbTextElderSize;
    /**
     * Theme keys are stored as strings for PbThemeManager to resolve; a null key means the
     * attribute was absent, and that aspect is never touched, even on theme changes.
     */
    public String textColor;
    public String bgColor;
    public String bgResource;
    public String textHintColor;

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbEditText);
        // The inherited background is cleared on every inflation, so without pbBgColor or
        // pbBgResource the field shows no background at all.
        setBackground(null);
        if (typedArray != null) {
            textColor = typedArray.getString(R.styleable.PbEditText_pbTextColor);
            bgColor = typedArray.getString(R.styleable.PbEditText_pbBgColor);
            bgResource = typedArray.getString(R.styleable.PbEditText_pbBgResource);
            textHintColor = typedArray.getString(R.styleable.PbEditText_pbTextHintColor);
            mPbTextSize = typedArray.getDimension(R.styleable.PbEditText_pbTextSize, 0);
            mPbTextElderSize = typedArray.getDimension(R.styleable.PbEditText_pbTextElderSize, 0);
            if (bgColor != null) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
            }
            if (textColor != null) {
                PbThemeManager.getInstance().setTextColor(this, textColor);
            }
            // When both a colour and a resource are given, the resource is applied after the
            // colour.
            if (bgResource != null) {
                PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
            }
            if (textHintColor != null) {
                PbThemeManager.getInstance().setEditTextHintColor(this, textHintColor);
            }
            applyTextSize();
            typedArray.recycle();
        }
    }

    private void applyTextSize() {
        // The elder size is used only if it was given and elder style is on. For example, with
        // elder 60px, normal 40px and elder style off, 40px is set; with both sizes 0 nothing
        // changes.
        if (mPbTextElderSize != 0 && PbThemeManager.getInstance().isElderStyle()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mPbTextElderSize);
        } else if (mPbTextSize != 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mPbTextSize);
        }
    }

    /**
     * Reads no attributes, so all keys stay null and both sizes stay 0; onThemeChanged then only
     * logs.
     */
    public PbEditText(Context context) {
        super(context);
    }

    public PbEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public PbEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    @Override
    public void onThemeChanged() {
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
        if (textColor != null) {
            PbThemeManager.getInstance().setTextColor(this, textColor);
        }
        if (bgResource != null) {
            PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
        }
        if (textHintColor != null) {
            PbThemeManager.getInstance().setEditTextHintColor(this, textHintColor);
        }
        PbLog.d("PbThemeChange", "view:" + this);
        applyTextSize();
    }

    public void setPbTextColor(String color) {
        // A null or empty key is ignored and the previous colour stays; a non-empty key is stored
        // so later theme changes apply it again.
        if (!TextUtils.isEmpty(color)) {
            textColor = color;
            PbThemeManager.getInstance().setTextColor(this, textColor);
        }
    }
}
