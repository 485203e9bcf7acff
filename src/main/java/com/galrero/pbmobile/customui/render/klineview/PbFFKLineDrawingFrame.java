/*
 * Extends the k-line frame with an optional line-drawing helper and the inherited statistic
 * helper. Attaching, removing, cycle changes, touch release, magnifier updates and redraws are
 * forwarded to whichever helpers are present. lineDraw is null whenever no drawing view is
 * attached. While drawing is in edit mode, popups and contract changes are blocked.
 */
package com.galrero.pbmobile.customui.render.klineview;

import android.content.Context;

import com.galrero.pbmobile.customui.render.IPMagnifierTouchEvent;
import com.galrero.pbmobile.customui.render.line.view.PbLineDrawImpl;
import com.galrero.pbmobile.customui.render.line.view.PbStatisticImpl;

public class PbFFKLineDrawingFrame extends PbFFKLineFrame {
    /**
     * Set by addDrawingView and cleared by removeDrawingView; every forwarding method checks it
     * for null.
     */
    public PbLineDrawImpl lineDraw;

    public PbFFKLineDrawingFrame(Context context, IPKlineData klineData, boolean isPortrait) {
        super(context, klineData, isPortrait);
    }

    @Override
    public void addDrawingView(PbLineDrawImpl lineDraw, int klineViewHeight) {
        // The helper is attached before the field is set and the views are invalidated, so the
        // redraw already includes it.
        lineDraw.addDrawView(this, klineView, klineViewHeight, magnifierEvent);
        this.lineDraw = lineDraw;
        inValidateAllViews();
    }

    @Override
    public void changeBetweenCycle(int newCycle, int cycle) {
        if (null != lineDraw) {
            lineDraw.changeBetweenCycle(klineData.getStockRecord(), newCycle, cycle);
        }
    }

    @Override
    public boolean disableContractChange() {
        // Contract changes are refused while the base frame refuses them, while drawing is in edit
        // mode, or while statistic mode is active.
        return super.disableContractChange()||isDrawingLine()||inStatisticMode();
    }

    @Override
    public void inValidateAllViews() {
        super.inValidateAllViews();
        if (null != lineDraw) {
            lineDraw.invalidateLineDraw();
        }

        PbStatisticImpl statisticImpl = mStatisticImpl;
        if (null != statisticImpl) {
            statisticImpl.invalidateLineDraw();
        }
    }

    @Override
    public boolean isBlockPop() {
        // Popups are suppressed only while drawing is in edit mode.
        return isDrawingLine();
    }

    @Override
    public boolean isDrawingLine() {
        return null != lineDraw && lineDraw.isEditMode();
    }

    @Override
    public void onActionUp() {
        if (null != lineDraw) {
            lineDraw.onActionUp();
        }
        if (null != mStatisticImpl) {
            mStatisticImpl.onActionUp();
        }
    }

    @Override
    public void removeDrawingView(PbLineDrawImpl drawImpl) {
        // Detaches the helper that was passed in, not the stored field, then clears the field and
        // redraws without it.
        drawImpl.removeDrawView(this, klineView);
        lineDraw = null;
        inValidateAllViews();
    }

    @Override
    public void setMagnifierTouchEvent(IPMagnifierTouchEvent magnifyEvent) {
        // The base frame stores the event first, then an attached drawing helper receives the same
        // event.
        super.setMagnifierTouchEvent(magnifyEvent);
        if (null != lineDraw) {
            lineDraw.setMagnifierTouchEvent(magnifyEvent);
        }
    }

    @Override
    public void updateAllView() {
        super.updateAllView();
        if (null != lineDraw) {
            lineDraw.invalidateLineDraw();
        }
        if (null != mStatisticImpl) {
            mStatisticImpl.invalidateLineDraw();
        }
    }

}
