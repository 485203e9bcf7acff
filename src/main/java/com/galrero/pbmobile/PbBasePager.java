/*
 * Base for a page inside a quote list: subclasses fill mflContent in initData, restyle in
 * onThemeChanged, and redraw from pushed contracts in updateView.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.widget.FrameLayout;

import com.galrero.hqunit.data.PbCodeInfo;

import java.util.ArrayList;

/**
 * 行情列表中的分页：由所在页面创建，initData加载视图，行情刷新时updateView
 */
public abstract class PbBasePager {
    public Activity mActivity;
    /**
     * 分页内容的容器，所在页面把它放进自己的布局
     */
    public FrameLayout mflContent;

    public PbBasePager(Activity activity) {
        this.mActivity = activity;
        // The container exists from construction, so the host can attach it before initData runs.
        this.mflContent = new FrameLayout(activity);
    }

    public abstract void initData();

    public abstract void onThemeChanged();

    public abstract void updateView(ArrayList<PbCodeInfo> refreshdata, boolean flush);
}
