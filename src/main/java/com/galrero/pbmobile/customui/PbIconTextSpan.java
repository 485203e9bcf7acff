/*
 * Replacement span that draws a rounded label in place of its text: the label's own text, then a
 * square icon. getSize sets the width as padding, text, padding, icon and padding. draw uses that
 * same width for the background, then draws the text and the icon inside it and gives the paint
 * back its colour.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * Draws, in place of its text, a rounded label: a name followed by an icon (e.g. the delete mark of
 * a search filter).
 */
public class PbIconTextSpan extends ReplacementSpan {

    public Context mContext;
    public int mBgColor;
    public int mTextColor;
    public String mText;
    public Drawable mIcon;
    public float mPadding;
    public RectF mRect = new RectF();

    public PbIconTextSpan(Context context, int bgColor, int textColor, String text, int iconRes) {
        mContext = context;
        mBgColor = bgColor;
        mTextColor = textColor;
        mText = text == null ? "" : text;
        mIcon = context.getResources().getDrawable(iconRes, null);
        // Six dp in pixels. It is used as the gap between the parts and as the corner radius.
        mPadding = 6 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The icon is a square as tall as the text size.
     */
    public float iconSize(Paint paint) {
        return paint.getTextSize();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // With text 40 px wide, text size 14 and padding 12, the width is 40 + 14 + 36 = 90. fm is
        // left unchanged, so the line height does not change.
        return (int) (paint.measureText(mText) + iconSize(paint) + mPadding * 3);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        float width = getSize(paint, text, start, end, null);
        mRect.set(x, top, x + width, bottom);
        paint.setColor(mBgColor);
        canvas.drawRoundRect(mRect, mPadding, mPadding, paint);
        paint.setColor(mTextColor);
        canvas.drawText(mText, x + mPadding, y, paint);
        float size = iconSize(paint);
        // The icon starts after the leading padding, the text and one more padding.
        float left = x + mPadding * 2 + paint.measureText(mText);
        // The icon is centred vertically between the line's top and bottom.
        float iconTop = (top + bottom - size) / 2f;
        if (mIcon != null) {
            mIcon.setBounds((int) left, (int) iconTop, (int) (left + size), (int) (iconTop + size));
            mIcon.draw(canvas);
        }
        // The paint is shared with the surrounding text, so its colour is put back after the label
        // is drawn.
        paint.setColor(color);
    }
}
