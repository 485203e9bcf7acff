/*
 * Preview view that strokes one horizontal line at mid-height between its left and right padding.
 * One constructor sets up the paint with a dash pattern at 1dp; the other sets a solid stroke of a
 * given pixel width.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 画线设置中的线型/线宽示例：在内边距之间居中画一条水平线
 */
public class PbDashLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /**
     * 按线型（虚线间隔，null 为实线）显示，线宽 1dp
     */
    public PbDashLineView(Context context, int color, float[] dashes) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(PbViewTools.dip2px(1));
        paint.setColor(color);
        if (dashes != null) {
            // DashPathEffect reads the array as alternating on and off lengths, so it needs an
            // even count of at least two. A null array keeps the line solid.
            paint.setPathEffect(new DashPathEffect(dashes, 0));
        }
    }

    /**
     * 按线宽（像素）显示实线
     */
    public PbDashLineView(Context context, int color, float width) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
    }

    /**
     * 设置线条颜色
     */
    public void setLineColor(int color) {
        paint.setColor(color);
        // Changing the paint alone does not repaint, so invalidate schedules a redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        // The path is reset on each draw; otherwise segments would pile up across redraws.
        path.reset();
        path.moveTo(getPaddingLeft(), y);
        path.lineTo(getWidth() - getPaddingRight(), y);
        canvas.drawPath(path, paint);
    }
}
