/*
 * Adds line drawing to the trend chart frame by filling in the empty drawing hooks of the base
 * class. addDrawingView hands the frame, trendView, cycle and magnifier event to PbLineDrawImpl
 * and keeps a reference to it. While that reference is set, redraws, data updates, finger-up
 * events and magnifier changes are forwarded to it.
 */
package com.galrero.pbmobile.customui.render.trendview;

import android.content.Context;

import com.galrero.pbmobile.customui.render.IPMagnifierTouchEvent;
import com.galrero.pbmobile.customui.render.line.view.PbLineDrawImpl;

/**
 * 可画线的分时图外框：画线工具的画层盖在分时图上，编辑画线时不弹十字线、不许换合约。
 */
public class PbFFTrendDrawingFrame extends PbFFTrendFrame {
    public PbLineDrawImpl lineDraw;

    public PbFFTrendDrawingFrame(Context context, IPTrendData trendData, boolean isPortrait) {
        super(context, trendData, isPortrait);
    }

    @Override
    public void addDrawingView(PbLineDrawImpl lineDraw, int cycle) {
        // The drawing layer is attached first and then stored, so the redraw that follows already
        // reaches it.
        lineDraw.addDrawView(this, trendView, cycle, magnifierEvent);
        this.lineDraw = lineDraw;
        inValidateAllViews();
    }

    @Override
    public void removeDrawingView(PbLineDrawImpl drawImpl) {
        drawImpl.removeDrawView(this, trendView);
        lineDraw = null;
        inValidateAllViews();
    }

    @Override
    public boolean isDrawingLine() {
        // True only while a drawing layer is attached and in edit mode; the base frame's
        // long-press handler checks this and shows no crosshair then.
        return null != lineDraw && lineDraw.isEditMode();
    }

    @Override
    public boolean disableContractChange() {
        return super.disableContractChange() || isDrawingLine();
    }

    @Override
    public void onActionUp() {
        // A finger-up on the chart is forwarded to the drawing layer when one is attached.
        if (null != lineDraw) {
            lineDraw.onActionUp();
        }
    }

    @Override
    public void inValidateAllViews() {
        super.inValidateAllViews();
        if (null != lineDraw) {
            lineDraw.invalidateLineDraw();
        }
    }

    @Override
    public void updateAllView() {
        super.updateAllView();
        if (null != lineDraw) {
            lineDraw.invalidateLineDraw();
        }
    }

    @Override
    public void setMagnifierTouchEvent(IPMagnifierTouchEvent magnifyEvent) {
        super.setMagnifierTouchEvent(magnifyEvent);
        if (null != lineDraw) {
            lineDraw.setMagnifierTouchEvent(magnifyEvent);
        }
    }
}
