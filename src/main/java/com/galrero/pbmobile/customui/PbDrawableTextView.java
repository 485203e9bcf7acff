/*
 * Text view whose background is a theme-coloured rounded rectangle with its own centred label,
 * drawn by PbDrawableText rather than by TextView's own text drawing. The constructor reads a text
 * colour id, text size and label from attributes, then builds a StateListDrawable holding a
 * pressed and a default PbDrawableText. onThemeChanged rebuilds that background so the current
 * theme colours are used. Each PbDrawableText reads the outer view's fields at draw time, so
 * setDrawableText only needs to invalidate.
 */
package com.galrero.pbmobile.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import org.jetbrains.annotations.NotNull;

@SuppressLint("AppCompatCustomView")
public class PbDrawableTextView extends TextView implements PbOnThemeChangedListener {
    public PbDrawableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray =  context.getTheme().obtainStyledAttributes(attrs, R.styleable.PbDrawableTextView,
                defStyleAttr, 0);
        if (typedArray != null){
            // Holds a theme colour id looked up through PbThemeManager, not a colour value; when
            // null the text keeps the fill colour.
            textColor = typedArray.getString(R.styleable.PbDrawableTextView_pbTextColor);
            // 0 means unset; draw then leaves the paint's text size alone.
            mPbTextSize = typedArray.getDimension(R.styleable.PbDrawableTextView_pbTextSize, 0);
            mDrawableText = typedArray.getString(R.styleable.PbDrawableTextView_pbDrawableText);
            // A missing attribute becomes an empty label, so the constructor never leaves it null
            // for drawText.
            if (mDrawableText == null) {
                mDrawableText = "";
            }

            typedArray.recycle();

            setBackground();
        }
    }

    public PbDrawableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbDrawableTextView(Context context) {
        this(context, null);
    }

    public String textColor;
    public float mPbTextSize;

    public String mDrawableText = "";

    public String getDrawableText() {
        return mDrawableText;
    }

    /**
     * implement the interface 'PbOnThemeChangedListener'
     * */
    @Override
    public void onThemeChanged() {
        setBackground();
    }

    public  void setBackground(){
        StateListDrawable stateListDrawable = new StateListDrawable();
        PbDrawableText pbDrawableText = new PbDrawableText("c_26_3");
        PbDrawableText pbTextPress = new PbDrawableText("c_26_4");


        // Order matters: StateListDrawable uses the first matching entry and the empty state set
        // matches every state, so the pressed entry must come first.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pbTextPress);
        stateListDrawable.addState(new int[]{}, pbDrawableText);

        setBackground(stateListDrawable);
    }

    public void setDrawableText(String text){
        mDrawableText = text;
        invalidate();
    }


    /**
     * Inner class, so draw can read the view's measured size, label, colour id and text size.
     */
    public class PbDrawableText extends Drawable{
        public Paint paint;
        public String colorId;

        private PbDrawableText(String colorIdIn) {
            paint = new Paint();
            colorId = colorIdIn;
        }
        @Override
        public void draw(@NonNull @NotNull Canvas canvas) {
            paint.setColor(PbThemeManager.getInstance().getColorById(colorId));
            paint.setAntiAlias(true);

            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The rectangle is sized from the view's measured size, not from getBounds, and inset
            // 2.5dp on the left; both corner radii are 4dp.
            float left = PbViewTools.dip2px(getContext(), 2.5f);
            RectF rectF = new RectF(left, 0, getMeasuredWidth(), getMeasuredHeight());
            canvas.drawRoundRect(rectF, PbViewTools.dip2px(getContext(),4.f),
                    PbViewTools.dip2px(getContext(),4.f), paint);

            // The same paint is reused for the text, so its colour and size are switched after the
            // fill is drawn.
            if (textColor != null ){
                paint.setColor(PbThemeManager.getInstance().getColorById(textColor));
            }
            if (mPbTextSize != 0){
                paint.setTextSize(mPbTextSize);
            }
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Baseline that centres the text vertically: with rect 0..40, font top -30 and bottom
            // 8, (40 + 0 - 8 + 30) / 2 = 31.
            float baseLine = (rectF.bottom + rectF.top - fontMetrics.bottom - fontMetrics.top)/2;
            canvas.drawText(mDrawableText, rectF.centerX(), baseLine, paint);
            canvas.save();
            canvas.restore();
        }

        @Override
        public void setAlpha(int i) {

        }

        @Override
        public void setColorFilter(@Nullable @org.jetbrains.annotations.Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

    }
}
