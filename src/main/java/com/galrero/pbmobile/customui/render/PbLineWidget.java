/*
 * Base panel inside the line-drawing window. It holds the context, the host window, the selection
 * listener, the selected line and the orientation for subclasses to use. initWindow, setViewData
 * and onThemeChanged are hooks that here only clear the children or do nothing. showWindow keeps
 * isShowed and the visibility in step.
 */
package com.galrero.pbmobile.customui.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.customui.render.line.DrawSelectionListener;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

/**
 * 画线窗口中的一块面板（如线的设置）：由窗口建立内容、绑定选中的画线、显示或隐藏
 */
public class PbLineWidget extends FrameLayout implements PbOnThemeChangedListener {

    public Context mContext;
    public View mView;
    public View mParentView;
    public DrawSelectionListener mSelectionListener;
    public PbLineItem mSelectedLine;
    public boolean isPortrait = true;
    public boolean isShowed;

    public PbLineWidget(Context context) {
        super(context);
        mContext = context;
    }

    public PbLineWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * 建立面板内容，子类在此创建并加入自己的视图
     */
    public void initWindow() {
        // Clears earlier children, so a subclass that calls this before adding its views gets no
        // duplicates on a repeated call.
        removeAllViews();
    }

    public void setParentView(View parentView) {
        this.mParentView = parentView;
    }

    /**
     * 承载本面板的画线窗口
     */
    public View getParentView() {
        return mParentView;
    }

    public void setPortrait(boolean portrait) {
        this.isPortrait = portrait;
    }

    public void setDrawSelectionListener(DrawSelectionListener listener) {
        this.mSelectionListener = listener;
    }

    /**
     * 绑定选中的画线
     */
    public void setSelected(PbLineItem line) {
        this.mSelectedLine = line;
    }

    /**
     * 显示前从窗口取数据
     */
    public void setViewData() {
    }

    public void showWindow(boolean isShow) {
        // isShowed follows only showWindow calls; a setVisibility call made elsewhere leaves it
        // unchanged.
        this.isShowed = isShow;
        setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public boolean isShowed() {
        return isShowed;
    }

    @Override
    public void onThemeChanged() {
    }
}
