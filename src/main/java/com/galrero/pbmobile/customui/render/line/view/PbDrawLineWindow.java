/*
 * Builds the drawing-mode toolbar lazily. The first time the window is shown, or the settings
 * button is requested, initViews creates an exit/settings bar, a row of line-type buttons, and an
 * edit panel with color, dash, width and setting views. The focus listener stores the newly
 * focused line, and bindCurrentLine copies its paint attributes into the pickers, hiding the panel
 * when no unlocked line is focused. Picker callbacks write into the line's paintAttrs and then
 * notify the DrawSelectionListener. Visibility is saved and restored as a Boolean under a fixed
 * bundle key.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.customui.render.PbSwitchStateInterface;
import com.galrero.pbmobile.customui.render.line.DrawSelectionListener;
import com.galrero.pbmobile.customui.render.line.PbLineType;
import com.galrero.pbmobile.customui.render.line.PbLineFocusChangeListener;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;

/**
 * 画线窗口：详情页画线模式下的工具栏。上方是“退出画线”与“设置”按钮；
 * 选中一条线后显示它的颜色、线型、线宽和线的设置，修改后通知画线层重画。
 */
public class PbDrawLineWindow extends LinearLayout implements PbSwitchStateInterface {

    /**
     * Only reports the click; the window does not hide itself.
     */
    public interface ExitDrawLineClickListener {
        void onExitDrawLine();
    }

    /**
     * Read only inside initViews, so setPortrait must be called before the views are first built
     * to affect them.
     */
    private boolean isPortrait = true;
    /**
     * Holds the requested visibility; getSwitchState saves it.
     */
    private boolean isShowed;
    private ExitDrawLineClickListener exitListener;
    /**
     * Can be set before or after the views exist. The setter forwards it to settingView once that
     * view is built.
     */
    private DrawSelectionListener selectionListener;
    /** 可画的线型及按钮上的字 */
    private static final int[] LINE_TYPES = {PbLineType.SEGMENT, PbLineType.RAY, PbLineType.STRAIGHT, PbLineType.HORIZONTAL};
    /**
     * Indexed in step with LINE_TYPES, so both arrays must keep the same length and order.
     */
    private static final String[] LINE_TYPE_NAMES = {"线段", "射线", "直线", "水平线"};
    private PbLineItem currentLineItem;

    private TextView customBtn;
    private LinearLayout editPanel;
    private PbLineColorSelectionView colorView;
    private PbLineDashSelectionView dashView;
    private PbLineHeightSelectionView widthView;
    private PbLineSettingView settingView;

    /**
     * Can fire before the views exist. bindCurrentLine then returns early, and initViews binds the
     * stored line at its end.
     */
    private final PbLineFocusChangeListener focusChangeListener = lineItem -> {
        currentLineItem = lineItem;
        bindCurrentLine();
    };

    public PbDrawLineWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    private void initViews() {
        // editPanel doubles as the built flag, so repeated calls do nothing.
        if (editPanel != null) {
            return;
        }
        Context ctx = getContext();
        LinearLayout bar = new LinearLayout(ctx);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = PbViewTools.dip2px(10);
        bar.setPadding(pad, pad, pad, pad);
        TextView exitBtn = new TextView(ctx);
        exitBtn.setText("退出画线");
        exitBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        // Zero width with weight 1 lets the exit button take the spare space, which pushes the
        // settings button to the right end.
        exitBtn.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        exitBtn.setOnClickListener(v -> {
            if (exitListener != null) {
                exitListener.onExitDrawLine();
            }
        });
        customBtn = new TextView(ctx);
        customBtn.setText("设置");
        customBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
        customBtn.setOnClickListener(v -> {
            // Does nothing without a focused line. Otherwise it toggles the settings view and
            // fills its data only when opening it.
            if (currentLineItem != null) {
                boolean show = !settingView.isShowed();
                settingView.showWindow(show);
                if (show) {
                    settingView.setViewData();
                }
            }
        });
        bar.addView(exitBtn);
        bar.addView(customBtn);
        addView(bar);

        LinearLayout typeBar = new LinearLayout(ctx);
        typeBar.setOrientation(HORIZONTAL);
        typeBar.setPadding(pad, 0, pad, pad);
        for (int i = 0; i < LINE_TYPES.length; i++) {
            // Each button captures its own final copy, so a click reports that button's type.
            final int lineType = LINE_TYPES[i];
            TextView typeBtn = new TextView(ctx);
            typeBtn.setText(LINE_TYPE_NAMES[i]);
            typeBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            typeBtn.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            typeBtn.setOnClickListener(v -> {
                if (selectionListener != null) {
                    selectionListener.onLineTypeSelected(lineType);
                }
            });
            typeBar.addView(typeBtn);
        }
        addView(typeBar);

        editPanel = new LinearLayout(ctx);
        editPanel.setOrientation(VERTICAL);
        // The flag passed is the inverse of isPortrait at build time. Later orientation changes
        // don't reach these pickers.
        colorView = new PbLineColorSelectionView(ctx, !isPortrait);
        editPanel.addView(colorView.buildView());
        colorView.setOnItemSelectedListener(color -> {
            if (currentLineItem != null) {
                currentLineItem.paintAttrs.color = color;
                notifyLineChanged();
            }
        });
        dashView = new PbLineDashSelectionView(ctx, !isPortrait);
        editPanel.addView(dashView.buildView());
        dashView.setOnItemSelectedListener(dashStyle -> {
            if (currentLineItem != null) {
                currentLineItem.paintAttrs.dashStyle = dashStyle;
                notifyLineChanged();
            }
        });
        widthView = new PbLineHeightSelectionView(ctx, !isPortrait);
        // Unlike the color and dash pickers, the width picker itself is added, and the value
        // returned by buildView is not used.
        widthView.buildView();
        editPanel.addView(widthView);
        widthView.setOnItemSelectedListener(width -> {
            if (currentLineItem != null) {
                currentLineItem.paintAttrs.width = width;
                notifyLineChanged();
            }
        });
        settingView = new PbLineSettingView(ctx);
        settingView.setParentView(this);
        settingView.setPortrait(isPortrait);
        settingView.initWindow();
        // The listener may still be null at this point. Setting it later forwards it here.
        settingView.setDrawSelectionListener(selectionListener);
        settingView.showWindow(false);
        editPanel.addView(settingView);
        addView(editPanel);
        // Shows any line that was focused before the views existed.
        bindCurrentLine();
    }

    /**
     * 画线层按设置重画当前线
     */
    private void notifyLineChanged() {
        // Passes the line's setting, which may be null. The paint change itself has already been
        // written to currentLineItem.
        if (selectionListener != null && currentLineItem != null) {
            selectionListener.onSettingChanged(currentLineItem.setting);
        }
    }

    private void bindCurrentLine() {
        if (editPanel == null) {
            return;
        }
        // A locked line is treated like no selection: the panel hides and the settings view
        // closes, so it can't be edited here.
        if (currentLineItem == null || currentLineItem.isLocked()) {
            editPanel.setVisibility(GONE);
            settingView.showWindow(false);
            return;
        }
        editPanel.setVisibility(VISIBLE);
        colorView.setSelectedColor(currentLineItem.paintAttrs.color);
        dashView.setSelectedStyle(currentLineItem.paintAttrs.dashStyle);
        widthView.setSelectedWidth(currentLineItem.paintAttrs.width);
        // Refreshes the settings view only while it is open and the line has a setting.
        if (settingView.isShowed() && currentLineItem.setting != null) {
            settingView.setSelected(currentLineItem);
        }
    }

    public void setPortrait(boolean portrait) {
        this.isPortrait = portrait;
    }

    public void setExitDrawLineClickListener(ExitDrawLineClickListener listener) {
        this.exitListener = listener;
    }

    public void setDrawSelectionListener(DrawSelectionListener listener) {
        this.selectionListener = listener;
        // Keeps the settings view on the same listener once it has been built.
        if (settingView != null) {
            settingView.setDrawSelectionListener(listener);
        }
    }

    public PbLineFocusChangeListener getLineFocusChangeListener() {
        return focusChangeListener;
    }

    public PbLineItem getCurrentLineItem() {
        return currentLineItem;
    }

    public View getCustomBtn() {
        // Builds the views if needed, so a caller can get the button before the window is ever
        // shown.
        initViews();
        return customBtn;
    }

    public void showWindow(boolean isShow) {
        // Hiding also closes the settings view if it was built. The views themselves are kept for
        // the next show.
        if (isShow) {
            initViews();
        } else if (settingView != null) {
            settingView.showWindow(false);
        }
        isShowed = isShow;
        setVisibility(isShow ? VISIBLE : GONE);
    }

    public boolean isShowed() {
        return isShowed;
    }

    /**
     * 折线绘制中离开页面时收尾：取消当前线的编辑
     */
    public void procPolyLineDrawing() {
        // Clearing the line hides the edit panel and closes the settings view.
        currentLineItem = null;
        bindCurrentLine();
    }

    /**
     * Drops the listeners and the line; the views stay attached.
     */
    public void destroy() {
        exitListener = null;
        selectionListener = null;
        currentLineItem = null;
    }

    @Override
    public String getBundleKey() {
        return "PbDrawLineWindow";
    }

    @Override
    public Serializable getSwitchState() {
        return isShowed;
    }

    @Override
    public Serializable onSwitchOver(Bundle bundle) {
        // Only a Boolean is applied. A missing bundle, key or other type leaves visibility
        // unchanged, and the raw state is returned either way.
        Serializable state = bundle == null ? null : bundle.getSerializable(getBundleKey());
        if (state instanceof Boolean) {
            showWindow((Boolean) state);
        }
        return state;
    }
}
