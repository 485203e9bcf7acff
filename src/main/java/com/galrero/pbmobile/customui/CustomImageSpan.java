/*
 * Image span that adds a centered alignment and reserves line height around the drawable. Drawing
 * moves the canvas so the drawable sits at the bottom, on the baseline or centered on the text.
 * getSize stretches the font metrics so the line is tall enough for the image.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CustomImageSpan extends ImageSpan {

    /**
     * Differs from ImageSpan's ALIGN_BOTTOM (0) and ALIGN_BASELINE (1), so draw can tell the three
     * cases apart.
     */
    public static final int ALIGN_CENTER = 2;

    public CustomImageSpan(@NonNull Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    public CustomImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CustomImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        FontMetricsInt fm = paint.getFontMetricsInt();
        // The default case aligns the bottom of the drawable with the bottom of the line.
        int transY = bottom - b.getBounds().bottom;// 使图片处于底部
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= fm.descent;
        } else if (mVerticalAlignment == ALIGN_CENTER) {// 使图片居中
            // Centers the drawable on the midpoint between ascent and descent around baseline y.
            // With y 50, ascent -20, descent 5 and a drawable 20 high, the center is 42 and transY
            // is 32.
            transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, FontMetricsInt fmi) {
        Drawable b = getDrawable();
        Rect rect = b.getBounds();
        // fmi is null when only the width is wanted; otherwise the metrics are replaced so the
        // line fits the image. For a text height of 40 and a drawable 40 high, space is 10, ascent
        // becomes -30 and descent becomes 10.
        if (fmi != null) {
            FontMetricsInt pfm = paint.getFontMetricsInt();// 获取系统默认的尺寸
            int textHeight = pfm.bottom - pfm.top;
            int drawableHeight = (rect.bottom - rect.top) / 2;
            int space = textHeight / 4;
            fmi.ascent = -(drawableHeight + space);// 调整图片
            fmi.top = fmi.ascent;
            fmi.descent = drawableHeight - space;
            fmi.bottom = drawableHeight - space;
        }
        // Width is taken from bounds.right, which equals the drawable width only when its left
        // bound is 0.
        return rect.right;// 此处有效
    }
}
