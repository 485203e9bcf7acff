package com.galrero.pbmobile;

import android.app.Activity;

import com.galrero.hqunit.data.PbCodeInfo;

import java.util.ArrayList;

/**
 * 行情列表中的分页：由所在页面创建，initData加载视图，行情刷新时updateView
 */
public abstract class PbBasePager {
    public Activity mActivity;

    public PbBasePager(Activity activity) {
        this.mActivity = activity;
    }

    public abstract void initData();

    public abstract void onThemeChanged();

    public abstract void updateView(ArrayList<PbCodeInfo> refreshdata, boolean flush);
}
