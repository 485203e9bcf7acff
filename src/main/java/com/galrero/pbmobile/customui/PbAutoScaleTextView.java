/*
 * A single-line text view whose font shrinks 1 px at a time until the text fits its width, never
 * going above mInitTextSize or below MIN_TEXT_SIZE_PX. Text and width changes both trigger the
 * refit. Colours are stored as theme keys and applied through PbThemeManager again on each theme
 * change. A separate elder size replaces the normal one when the theme is in elder style.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Single-line text that shrinks its font until the text fits the width, never above the initial
 * size; colours are theme keys.
 */
public class PbAutoScaleTextView extends TextView implements PbOnThemeChangedListener {

    public static final float MIN_TEXT_SIZE_PX = 8;

    /**
     * Upper bound for refitting; refitText always starts from here.
     */
    public float mInitTextSize;
    public float mPbTextSize;
    public float mPbTextElderSize;
    /**
     * Theme colour keys, not colour values; null leaves that colour untouched.
     */
    public String textColor;
    public String bgColor;
    /**
     * A separate paint, so measuring candidate sizes never changes the view's own paint.
     */
    public Paint mMeasurePaint = new Paint();

    public PbAutoScaleTextView(Context context) {
        this(context, null);
    }

    public PbAutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbAutoScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.PbAutoScaleTextView);
        textColor = t.getString(R.styleable.PbAutoScaleTextView_pbTextColor);
        bgColor = t.getString(R.styleable.PbAutoScaleTextView_pbBgColor);
        mPbTextSize = t.getDimension(R.styleable.PbAutoScaleTextView_pbTextSize, 0);
        mPbTextElderSize = t.getDimension(R.styleable.PbAutoScaleTextView_pbTextElderSize, 0);
        t.recycle();
        // The XML text size is the ceiling unless applyTextSize replaces it with a pb size.
        mInitTextSize = getTextSize();
        applyTextSize();
        onThemeChanged();
    }

    /**
     * The largest size the text may take, in px.
     */
    public void setInitTextSize(float size) {
        mInitTextSize = size;
        // Sets the ceiling, then shrinks again from it if the current text does not fit.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        refitText(getText().toString(), getWidth());
    }

    public void setPbTextSize(float size) {
        mPbTextSize = size;
        applyTextSize();
    }

    public void setPbTextElderSize(float size) {
        mPbTextElderSize = size;
        applyTextSize();
    }

    public void applyTextSize() {
        // The elder size wins only when set and the theme is in elder style; with neither size set
        // the ceiling stays as it is.
        if (mPbTextElderSize != 0 && PbThemeManager.getInstance().isElderStyle()) {
            setInitTextSize(mPbTextElderSize);
        } else if (mPbTextSize != 0) {
            setInitTextSize(mPbTextSize);
        }
    }

    public void setPbTextColor(String colorId) {
        textColor = colorId;
        if (colorId != null) {
            PbThemeManager.getInstance().setTextColor(this, colorId);
        }
    }

    public void setBgColor(String colorId) {
        bgColor = colorId;
        if (colorId != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, colorId);
        }
    }

    /**
     * Shrinks the font step by step until the text fits the width less the padding.
     */
    public void refitText(String text, int width) {
        // The base constructor can fire onTextChanged before this class's fields are set,
        // including mMeasurePaint; width and mInitTextSize are still 0 then, so the method returns
        // first.
        if (width <= 0 || text == null || mInitTextSize <= 0) {
            return;
        }
        int available = width - getPaddingLeft() - getPaddingRight();
        float size = mInitTextSize;
        mMeasurePaint.set(getPaint());
        mMeasurePaint.setTextSize(size);
        // E.g. a ceiling of 30 px with text 250 px wide in 200 px shrinks until the text fits or
        // the size reaches 8.
        while (size > MIN_TEXT_SIZE_PX && mMeasurePaint.measureText(text) > available) {
            size -= 1;
            mMeasurePaint.setTextSize(size);
        }
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width affects the fit, so height-only changes are ignored.
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }

    @Override
    public void onThemeChanged() {
        setPbTextColor(textColor);
        setBgColor(bgColor);
    }
}
