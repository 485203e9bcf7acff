/*
 * Manages one PbStatisticLineView overlay inside a host container for statistic drawing mode.
 * addDrawView creates the view lazily, attaches it if needed, and wires it to this controller, a
 * touch callback, a fresh line item and an input limit. removeDrawView clears it, detaches it,
 * drops the reference and notifies exitStatisticMode, after which removedView reports true. The
 * other methods forward to the view only while it exists.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.customui.render.IPStatisticTouchEvent;
import com.galrero.pbmobile.customui.render.line.IPLimitInput;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.pbmobile.customui.render.line.lines.PbStatisticLine;

/**
 * Class 绘图统计模式插件
 */

public class PbStatisticImpl {
    public static final String TAG = "PbStatisticImpl";

    public PbStatisticLineView drawingView;
    public IPStatisticTouchEvent statisticTouchEvent;

    private PbLineItem createLineItem() {
        PbLineItem lineItem;
        lineItem = new PbStatisticLine();
        return lineItem;
    }

    /**
     * A null container is ignored. The view is reused across calls, but each call gives it a new
     * line item.
     */
    public void addDrawView(ViewGroup container, IPLimitInput limitInput, IPStatisticTouchEvent statisticTouchEvent) {
        if (container == null) {
            return;
        }
        if (drawingView == null) {
            drawingView = new PbStatisticLineView(container.getContext());
        }

        this.statisticTouchEvent = statisticTouchEvent;
        drawingView.setStatisticTouchEvent(statisticTouchEvent);

        drawingView.setController(this);
        drawingView.setLineItem(createLineItem());
        // Adds the view only if this container does not already hold it, so repeat calls do not
        // attach it twice.
        if (container.indexOfChild(drawingView) == -1) {
            PbLog.d("PbLineDataManager", " addDrawView to:" + container);
            container.addView(drawingView);
        }
        drawingView.setLimit(limitInput);
    }

    public View getDrawView() {
        return drawingView;
    }

    public void invalidateLineDraw() {
        if (drawingView != null) {
            PbLog.d(TAG, "invalidateLineDraw: ");
            drawingView.invalidate();
        }
    }

    public void onActionUp() {
        if (drawingView != null) {
            drawingView.onActionUp();
        }
    }

    /**
     * Removal happens only while the view has a parent. A detached view keeps its reference, and
     * exitStatisticMode is not called.
     */
    public void removeDrawView() {
        if (drawingView != null) {
            ViewGroup parent = (ViewGroup) drawingView.getParent();
            if (parent != null) {
                drawingView.clearData();
                parent.removeView(drawingView);
                drawingView = null;
                if (statisticTouchEvent != null) {
                    statisticTouchEvent.exitStatisticMode();
                }

                PbLog.d("PbLineDataManager", " removeDrawView from:" + parent);
            }
        }
    }

    public boolean removedView() {
        return this.drawingView == null;
    }

    /**
     * This has no effect before addDrawView, and a view created after a removal does not keep an
     * earlier callback.
     */
    public void setRemoveCallback(RemoveCallback removeCallback) {
        if (drawingView != null) {
            drawingView.setRemoveCallback(removeCallback);
        }
    }

}
