/*
 * Draws a vertical step-progress marker, all centred horizontally: a dashed line from the top down
 * to a ring, the ring itself, and a dashed line from below the ring to the bottom edge. The ring's
 * diameter follows the view width, so the lower line starts at width plus ringMargin from the top.
 * setStyle chooses the ring colour and which dashed segments appear for the current and last step.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbProgressLineView extends View {
    public static final String TAG = "PbProcLineView";
    public Paint dashPaint;
    public Paint ringPaint;
    public final int ringStrokeWidth = PbViewTools.dip2px(2);
    public int upDashVisibility = VISIBLE;
    public int downDashVisibility = VISIBLE;
    public int ringMargin = PbViewTools.dip2px(8);
    public RectF ringRect;

    public PbProgressLineView(Context context) {
        this(context, null);
    }

    public PbProgressLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRingPaint();
        initDashPaint();
    }

    private void initRingPaint(){
        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringStrokeWidth);
        ringPaint.setColor(PbThemeManager.getInstance().getColorById("c_21_2"));
    }

    private void initDashPaint(){
        int lineColor = PbThemeManager.getInstance().getColorById("c_21_2");
        // Dash pattern is 1 dp drawn and 3 dp gap, with a 2 dp phase offset.
        float[] dashes = new float[]{PbViewTools.dip2px(1f), PbViewTools.dip2px(3f)};
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStrokeWidth(PbViewTools.dip2px(1f));
        dashPaint.setColor(lineColor);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setPathEffect(new DashPathEffect(dashes, PbViewTools.dip2px(2f)));
    }

    @Override
    public void onDraw(Canvas canvas) {
        float x = getWidth() * 0.5f;
        //绘制上半部分垂直线
        if(upDashVisibility == VISIBLE){
            canvas.drawLine(x, 0, x, ringMargin, dashPaint);
        }
        // ring fills the view width, placed below the upper line
        float radius = x - ringStrokeWidth / 2;
        // Half the stroke is subtracted from the radius so the stroke's outer edge stays inside
        // the width; ringStrokeWidth / 2 is integer division. Example: width 40 px, stroke 4 px
        // and ringMargin 16 px give x 20, radius 18 and a rect of (2, 18, 38, 54). The ring's
        // outer bottom edge is then at 56, where the lower line starts.
        float left = x - radius, right = radius + x;
        ringRect = new RectF(left, ringMargin + left, right, ringMargin + right);
        // A start angle of 360 with a sweep of 360 draws a full circle.
        canvas.drawArc(ringRect, 360f, 360f, false, ringPaint);
        //绘制下半部分垂直线
        if (downDashVisibility == VISIBLE){
            canvas.drawLine(x, getWidth() + ringMargin, x, getHeight(), dashPaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setDownDashLineVisibility(int visibility){
        downDashVisibility = visibility;
    }

    public void setRingColor(String colorId){
        if(ringPaint == null){
            initRingPaint();
        }
        ringPaint.setColor(PbThemeManager.getInstance().getColorById(colorId));
        //刷新View
        this.invalidate();
    }

    public void setStyle(boolean curStep, boolean isLastStep){
        String ringColor = curStep ? "c_21_6" : "c_21_2";
        // The current step hides the line above it and uses highlight colour c_21_6; the last step
        // hides the line below it.
        int upDash = curStep ? INVISIBLE : VISIBLE;
        int downDash = isLastStep ? INVISIBLE : VISIBLE;
        // setRingColor invalidates, which only schedules a redraw, so the dash visibilities set
        // after it still apply on the next draw. The dash setters alone do not trigger a redraw.
        setRingColor(ringColor);
        setUpDashLineVisibility(upDash);
        setDownDashLineVisibility(downDash);
    }

    public void setUpDashLineVisibility(int visibility){
        upDashVisibility = visibility;
    }
}
