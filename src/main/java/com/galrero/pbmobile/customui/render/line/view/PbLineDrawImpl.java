/*
 * Connects the chart to a PbDrawingView overlay and to PbLineDataManager, which stores the drawn
 * lines for each contract and cycle. addDrawView creates the overlay if needed, attaches it to the
 * parent and loads that contract's and cycle's lines into it. removeDrawView saves those lines
 * back and detaches the overlay. Cycle and contract switches move lines between the overlay, the
 * manager's in-memory map and local storage. Edit mode counts as on only while the overlay exists
 * and is visible. It decides which of the two lazily created data providers returns lines:
 * getDrawLines serves them when not editing, and getMagnifierLines serves them while editing.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.customui.render.IPMagnifierTouchEvent;
import com.galrero.pbmobile.customui.render.klineview.IPDrawingLineData;
import com.galrero.pbmobile.customui.render.line.DrawSelectionListener;
import com.galrero.pbmobile.customui.render.line.IPLimitInput;
import com.galrero.pbmobile.customui.render.line.PbLineDataManager;
import com.galrero.pbmobile.customui.render.line.PbLineFocusChangeListener;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;

import java.util.LinkedList;

/**
 * 通用画线绘制代码
 */
public class PbLineDrawImpl {
    public PbDrawingView drawingView;
    public IPDrawingLineData drawLines;
    public IPDrawingLineData magnifierLines;
    /**
     * The requested mode; isEditMode also checks that the overlay exists and is visible.
     */
    public boolean editMode;

    private LinkedList<PbLineItem> getContractLines(PbStockRecord stockRecord, int cycle) {
        return PbLineDataManager.getInstance().getContractLinesFromMap(stockRecord, cycle);
    }

    private void saveContractLines(PbStockRecord stockRecord, int cycle, LinkedList<PbLineItem> lineItems) {
        PbLineDataManager.getInstance().saveContractLinesToMap(stockRecord, cycle, lineItems);
    }

    /**
     * 添加绘图 view
     */
    public void addDrawView(ViewGroup parent, IPLimitInput limit, int cycle, IPMagnifierTouchEvent magnifierTouchEvent) {
        // The overlay is created once and reused. It is added only if this parent does not already
        // hold it, so repeated calls never add it twice.
        if (parent == null) {
            return;
        }
        if (drawingView == null) {
            drawingView = new PbDrawingView(parent.getContext());
        }
        if (parent.indexOfChild(drawingView) == -1) {
            PbLog.d("PbLineDataManager", " addDrawView to:" + parent);
            parent.addView(drawingView);
        }

        // limit is dereferenced here, so it must not be null. The overlay's lines are replaced
        // with the stored lines for this contract and cycle.
        drawingView.setLimit(limit);
        LinkedList<PbLineItem> lineItems = getContractLines(limit.getStockRecord(), cycle);
        drawingView.setLineItems(lineItems);
        drawingView.setMagnifierListener(magnifierTouchEvent);
    }

    /**
     * 切换周期
     *
     * @param nextCycle 要切换的周期
     */
    public void changeBetweenCycle(PbStockRecord stockRecord, int lastCycle, int nextCycle) {
        // Does nothing unless edit mode is active.
        if (drawingView != null && isEditMode()) {
            // 清理之前还在显示的画线
            drawingView.clearDrawingView();
            // 保存该合约上一个周期线型
            saveContractLines(stockRecord, lastCycle, drawingView.getCopyLineItemsForSave());
            // 获取该合约下一个周期线型
            LinkedList<PbLineItem> lineItems = getContractLines(stockRecord, nextCycle);
            drawingView.setLineItems(lineItems);
        }
    }

    /**
     * 非编辑模式下，获取所有线型
     */
    public IPDrawingLineData getDrawLines() {
        // Created once and cached, so every call returns the same provider.
        if (drawLines == null) {
            drawLines = (stockRecord, cycle) -> {
                // While editing, the overlay draws the lines itself, so this provider yields null.
                // Otherwise it returns the stored lines for the requested contract and cycle.
                if (isEditMode()) {
                    return null;
                }
                else{
                    return getContractLines(stockRecord, cycle);
                }
            };
        }
        return drawLines;
    }

    public DrawSelectionListener getDrawSelectionListener() {
        return drawingView;
    }

    /**
     * 作为放大镜的数据提供者
     */
    public IPDrawingLineData getMagnifierLines() {
        if (magnifierLines == null) {
            magnifierLines = (stockRecord, cycle) -> {
                // The counterpart of getDrawLines: it returns the overlay's live items only while
                // editing, and null otherwise.
                if (isEditMode() && drawingView != null) {
                    return drawingView.getLineItems(true);
                }
                return null;
            };
        }
        return magnifierLines;
    }

    /**
     * 强制刷新画线界面
     */
    public void invalidateLineDraw() {
        if (drawingView != null && isEditMode()) {
            drawingView.invalidate();
        }
    }

    /**
     * 当前是否为编辑模式
     */
    public boolean isEditMode() {
        // Edit mode is reported as off when there is no overlay or it is not visible, whatever the
        // editMode field holds.
        if (drawingView == null) {
            return false;
        }
        if (drawingView.getVisibility() != View.VISIBLE) {
            return false;
        }
        return editMode;
    }

    /**
     * 界面触点抬起
     */
    public void onActionUp() {
        if (drawingView != null) {
            drawingView.tapOnBlankSpace();
        }
    }

    /**
     * 合约切换时，重新读取本地线型数据
     */
    public void onStockChanged(PbStockRecord newStockRecord) {
        if (newStockRecord != null) {
            PbLog.d("PbLineDataManager", " onStockChanged. code:" + newStockRecord.ContractID);
            // Empties the manager's in-memory lines, then loads the new contract's lines from
            // local storage. A null record leaves everything unchanged.
            PbLineDataManager.getInstance().clearLines();
            PbLineDataManager.getInstance().readLinesDataFromLocal(newStockRecord);
        }
    }

    /**
     * 保存数据到本地
     */
    public void onStockExit(PbStockRecord stockRecord, int cycle) {
        if (stockRecord != null) {
            PbLog.d("PbLineDataManager", " onStockExit. code:" + stockRecord.ContractID);
            if (drawingView != null) {
                // Stores the current items in the map for this cycle first, then writes the
                // contract's lines to local storage. Without an overlay, nothing is saved.
                saveContractLines(stockRecord, cycle, drawingView.getCopyLineItemsForSave());
                PbLineDataManager.getInstance().saveLinesDataToLocal(stockRecord);
            }
        }
    }

    /**
     * 响应音量下键
     */
    public void onVolumeDown() {
        if (drawingView != null) {
            drawingView.onVolumeDown();
        }
    }

    /**
     * 响应音量上键
     */
    public void onVolumeUp() {
        if (drawingView != null) {
            drawingView.onVolumeUp();
        }
    }

    /**
     * 移除绘图 view
     */
    public void removeDrawView(ViewGroup parent, IPLimitInput limit) {
        if (parent == null) {
            return;
        }
        if (drawingView != null) {
            if (parent.indexOfChild(drawingView) != -1) {
                // Saved before the overlay is reset below, because setLineItems(null) and
                // clearDrawingView discard what it holds.
                saveContractLines(limit.getStockRecord(), limit.getCycle(), drawingView.getCopyLineItemsForSave());

                drawingView.setLimit(null);
                drawingView.setLineItems(null);
                drawingView.clearDrawingView();
                drawingView.setMagnifierListener(null);
                parent.removeView(drawingView);
                PbLog.d("PbLineDataManager", " removeDrawView from:" + parent);
            }
        }
    }

    /**
     * 画线页面绘图焦点改变监听器
     */
    public void setDrawFocusListener(PbLineFocusChangeListener focusChangeListener) {
        if (drawingView != null) {
            drawingView.setDrawFocusListener(focusChangeListener);
        }
    }

    /**
     * 设置是否为画线状态
     */
    public void setEditMode(boolean editMode) {
        // The flag is stored even if no overlay exists yet; that overlay is not updated until this
        // method is called again after addDrawView.
        this.editMode = editMode;
        if (drawingView != null) {
            drawingView.setEditMode(editMode);
        }
    }

    /**
     * 设置放大镜触摸事件监听
     */
    public void setMagnifierTouchEvent(IPMagnifierTouchEvent listener) {
        if (this.drawingView != null) {
            this.drawingView.setMagnifierListener(listener);
        }
    }
}
