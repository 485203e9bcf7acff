/*
 * Lets a quote list ask its host for header, right-column and font-switch widths computed from the
 * screen width, and for laying out the right-hand header items from a list of title settings.
 */
package com.galrero.pbmobile.home;

import android.widget.LinearLayout;

import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

/**
 * 行情列表表头的宽度与右侧栏目布局
 */
public interface PbHQHeadAttrListener {
    int getHeadWidth(int screenWidth);

    void resetRightHeadItemsLayout(ArrayList<PbMyTitleSetting> list, LinearLayout rightView);

    int getRightHeadItemsWidth(int screenWidth);

    int getSwitchFontViewWidth(int screenWidth);
}
