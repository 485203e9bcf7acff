/*
 * Shows a zoomed copy of a chart around the touch point. A caller sets the source chart, and
 * optionally the line source, then feeds each touch through updateTouch and toggles visibility
 * with showWindow. Every public method also records the latest viewType. onDraw repaints the
 * source view, and then its lines, at twice the size with the touch point centred, and finishes
 * with a crosshair and a border.
 */
package com.galrero.pbmobile.customui.render.klineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;

import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.PbFFView;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 放大镜：画线时把图表在手指处的一块放大显示。竖屏时铺满图表上方的弹窗，横屏时是图表里
 * 一个方块，放在离手指远的一侧。
 */
public class PbFFMagnifierFrame extends FrameLayout {
    /**
     * Zoom factor applied in onDraw: 1 px of the source becomes 2 px here.
     */
    public static final float SCALE = 2.0f;

    /**
     * True when the frame fills a popup window. Only when false does updateTouch move the frame
     * sideways.
     */
    public boolean inPopup;
    public PbFFView sourceView;
    public IPDrawingLineData drawLineItems;
    public PointF center;
    public int viewType;
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PbFFMagnifierFrame(Context context, boolean inPopup) {
        super(context);
        this.inPopup = inPopup;
        // FrameLayout skips onDraw by default; without this call the magnified image would never
        // be painted.
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(PbViewTools.dip2pxF(context, PbFFConstants.STROKE_WIDTH.LOUPE_BORDER));
        // Stays hidden until showWindow(true).
        setVisibility(View.GONE);
    }

    public void setSourceView(PbFFView sourceView, int viewType) {
        this.sourceView = sourceView;
        this.viewType = viewType;
    }

    public void setDrawLineItems(IPDrawingLineData drawLineItems, int viewType) {
        this.drawLineItems = drawLineItems;
        this.viewType = viewType;
    }

    public void updateTouch(PointF centerF, int viewType) {
        this.viewType = viewType;
        // Copies the point, so later changes to the caller's PointF do not move the centre.
        center = new PointF(centerF.x, centerF.y);
        if (!inPopup && getParent() instanceof View) {
            // 手指在左半边时放到右上角，否则放到左上角
            int parentWidth = ((View) getParent()).getWidth();
            // Example: parent 1000 px wide, frame 300 px, touch at x 200 gives a translation of
            // 700 (right edge); a touch at x 600 gives 0 (left edge).
            setTranslationX(centerF.x < parentWidth / 2f ? parentWidth - getWidth() : 0);
        }
        invalidate();
    }

    public void showWindow(boolean visible, int viewType) {
        this.viewType = viewType;
        setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            invalidate();
        }
    }

    public void invalidateFrame(int viewType) {
        this.viewType = viewType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setSourceView and updateTouch have both been called.
        if (sourceView == null || center == null) {
            return;
        }
        canvas.save();
        // The clip keeps the enlarged chart inside the frame.
        canvas.clipRect(0, 0, getWidth(), getHeight());
        // Read these three transforms bottom up: the touch point moves to the origin, is scaled by
        // 2, then moves to the frame centre. Example: in a 200 px frame with centre (400, 300),
        // the source point (410, 300) lands at x = 100 + 2 * 10 = 120.
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.scale(SCALE, SCALE);
        canvas.translate(-center.x, -center.y);
        sourceView.draw(canvas);
        if (drawLineItems != null) {
            // Lines are drawn after the chart so they appear on top, and they use the source
            // view's limit.
            sourceView.drawLines(canvas, sourceView.getLimit(), drawLineItems);
        }
        // The canvas is restored before the crosshair and border so those are drawn unscaled.
        canvas.restore();

        borderPaint.setColor(PbFFConstants.getLoupeBorderColor());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The crosshair arms are 8 dp long on each side of the centre.
        float arm = PbViewTools.dip2pxF(getContext(), 8);
        canvas.drawLine(cx - arm, cy, cx + arm, cy, borderPaint);
        canvas.drawLine(cx, cy - arm, cx, cy + arm, borderPaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
    }
}
