/*
 * Lightweight view that draws one line of text with a single Paint. The horizontal position comes
 * from Gravity.apply within the view bounds, and the vertical position centers the font metrics in
 * the measured height. Text, gravity and size changes recompute the position; color changes only
 * repaint. Public update methods wrap private setters and choose whether to invalidate at once or
 * leave the redraw to the caller.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.Nullable;

public class MySimpleTextView extends View {

    /**
     * 字体对齐方式
     */
    public int gravity;
    /**
     * 文字颜色
     */
    public int textColor;
    /**
     * 字号资源ID
     */
    public int textSizeRes;
    @Nullable
    public Rect bounds;
    public String text = "";
    public Paint paint;
    public float textX, textY;

    public MySimpleTextView(Context context, int gravity, @DimenRes int textSizeRes) {
        super(context);
        this.gravity = gravity;
        this.textSizeRes = textSizeRes;
        // initiate the paint for further use
        initPaint();
    }

    /**
     * Returns early until onSizeChanged has set bounds, leaving the old position in place. textY
     * ignores the vertical part of gravity: with height 100, top -30 and bottom 8, it gives 31 +
     * 30 = 61.
     */
    private void updateTextPosition() {
        if (text == null || bounds == null) return;
        int textWidth = (int) paint.measureText(text);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int textHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
        Rect textBounds = new Rect();
        Gravity.apply(gravity, textWidth, textHeight, bounds, textBounds);
        textX = textBounds.left;
        textY = ((this.getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2) - fontMetrics.top;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        // A resource id of 0 keeps the Paint's default text size.
        if (textSizeRes != 0) {
            paint.setTextSize(getResources().getDimension(textSizeRes));
        }
    }

    private void setText(String text, boolean refreshNow) {
        // TextUtils.equals treats two nulls as equal, so setting the same text skips both the
        // recompute and the redraw.
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            this.updateTextPosition();
            if (refreshNow) {
                invalidate();
            }
        }
    }

    /**
     * Color has no effect on position, so nothing is recomputed.
     */
    private void setTextColor(@ColorInt int color, boolean refreshNow) {
        this.textColor = color;
        paint.setColor(color);
        if (refreshNow) {
            invalidate();
        }
    }

    /**
     * Invalidates whatever refreshNow says.
     */
    private void setGravity(int gravity, boolean refreshNow) {
        this.gravity = gravity;
        this.updateTextPosition();
        invalidate();
    }

    /**
     * getDimension returns pixels, and an unknown id throws Resources.NotFoundException.
     */
    private void setTextSize(@DimenRes int textSizeRes, boolean refreshNow) {
        paint.setTextSize(getResources().getDimension(textSizeRes));
        this.textSizeRes = textSizeRes;
        updateTextPosition();
        if (refreshNow) {
            invalidate();
        }
    }

    public String getText() {
        return text;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both coordinates at 0 mark a position that has not been computed yet, as happens when
        // text is set before layout.
        if (textX == 0 && textY == 0) {
            this.updateTextPosition();
        }

        if (text != null && paint != null) {
            canvas.drawText(text, textX, textY, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the bounds are stored here; the position is recomputed later by a setter or by
        // onDraw's 0,0 check.
        bounds = new Rect(0, 0, w, h);
    }

    public void updateText(String text) {
        setText(text, false);
    }

    public void updateTextAndInvalidateNow(String text) {
        setText(text, true);
    }

    public void updateTextColor(@ColorInt int color) {
        setTextColor(color, false);
    }

    public void updateTextColorAndInvalidateNow(@ColorInt int color) {
        setTextColor(color, true);
    }

    public void updateTextGravity(int gravity) {
        setGravity(gravity, false);
    }

    public void updateTextGravityAndInvalidate(int gravity) {
        setGravity(gravity, true);
    }

    public void updateTextSize(@DimenRes int textSizeRes) {
        setTextSize(textSizeRes, false);
    }

    public void updateTextSizeAndInvalidateNow(@DimenRes int textSizeRes) {
        setTextSize(textSizeRes, true);
    }
}
