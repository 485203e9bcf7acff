/*
 * Paints a rounded box with a downward arrow below it behind its children, and reserves room for
 * the arrow with extra bottom padding.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container drawn as a speech bubble: a rounded box with a small arrow under its left part.
 */
public class PbBubbleLayout extends FrameLayout {

    public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path mPath = new Path();
    public float mArrowSize;
    public float mRadius;
    public int mBubbleColor = 0xFF4A4A4A;

    public PbBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mArrowSize = 6 * density;
        mRadius = 4 * density;
        // FrameLayout skips onDraw by default; this turns it back on so the bubble is painted.
        setWillNotDraw(false);
        // The extra bottom padding keeps children above the arrow area.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) mArrowSize);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setBubbleColor(int color) {
        mBubbleColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        // The box stops mArrowSize above the bottom, leaving room for the arrow.
        float h = getHeight() - mArrowSize;
        mPath.reset();
        mPath.addRoundRect(new RectF(0, 0, w, h), mRadius, mRadius, Path.Direction.CW);
        // E.g. density 2 gives an arrow size of 12; at width 400 the tip sits at min(100, 36) =
        // 36, with the base running from 24 to 48.
        float ax = Math.min(w / 4, mArrowSize * 3);
        mPath.moveTo(ax - mArrowSize, h);
        mPath.lineTo(ax, h + mArrowSize);
        mPath.lineTo(ax + mArrowSize, h);
        mPath.close();
        mPaint.setColor(mBubbleColor);
        canvas.drawPath(mPath, mPaint);
        // The bubble is painted first, so the view's own drawing and its children lie on top of
        // it.
        super.onDraw(canvas);
    }
}
