/*
 * Declares methods only, with no state. setForStock and updateWuDangPrices have the same names and
 * argument types as the PbFFWuDangView methods, which an implementation can forward to.
 */
package com.galrero.pbmobile.customui.render.wudangview;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * 详情页图表右侧的五档面板：放进图表容器、打开收起、随行情刷新
 */
public interface PbWudangInterface {

    void initContainer(RelativeLayout detailLayout, View leftView);

    void showWuDang();

    void hideWuDang();

    void setNoWudang();

    void setForStock(boolean forStock);

    void setIPChengJiao(IPChengJiao callback);

    void updateWuDangPrices();

    void updateWuDangView(boolean isWithAnimation);
}
